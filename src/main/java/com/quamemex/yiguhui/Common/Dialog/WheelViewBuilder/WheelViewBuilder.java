/*
 * Shows a bottom dialog holding a wheel picker over a string array, with a title and cancel and ok
 * actions. setContent must supply the array before onInit, because onInit builds the wheel's
 * adapter from it; setViewResult supplies the optional callback. The ok action turns the wheel's
 * current item into an index in the array, reports it through IWheelViewResult and then dismisses
 * the dialog. onShow makes the window full width and bottom-aligned and attaches the view that
 * onInit inflated.
 */
package com.quamemex.yiguhui.Common.Dialog.WheelViewBuilder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.View.wheelview.IWheelViewResult;
import com.quamemex.yiguhui.Common.View.wheelview.WheelView;
import com.quamemex.yiguhui.Common.View.wheelview.adapters.ArrayWheelAdapter;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;

public class WheelViewBuilder extends DialogBuilder {
    private IWheelViewResult positionResult;
    private View cardTypeView;
    /**
     * Read by onInit to build the adapter and by ok to look up the selection, so it must not
     * change between the two.
     */
    protected String[] mContents;

    public WheelViewBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);

        cardTypeView = LayoutInflater.from(
                mContext)
                .inflate(R.layout.select_card_type,
                        null);

        TextView title = (TextView) cardTypeView.findViewById(R.id.tv_title);
        final WheelView vv_card_type = (WheelView) cardTypeView.findViewById(R.id.vv_type);
        // The adapter is built from the application context instead of the dialog's context.
        vv_card_type.setViewAdapter(new ArrayWheelAdapter<>(GAppliaction.getAppContext(), mContents));

        //设置可见条目数量
        vv_card_type.setVisibleItems(7);
        TextView tv_cancel = (TextView) cardTypeView.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) cardTypeView.findViewById(R.id.tv_ok);

        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current item indexes straight into mContents.
                String positionString = mContents[vv_card_type.getCurrentItem()];

                // Keeps the last index whose string equals the selection. With unique entries this
                // is the wheel index itself: for {"A","B","C"} with the wheel on 1, position is 1.
                // With duplicates, for {"A","B","A"} with the wheel on 0, the loop ends with
                // position 2.
                int position = -1;
                for (int i = 0; i < mContents.length; i++) {
                    if (positionString.equals(mContents[i])) {
                        position = i;
                    }
                }

                // Without a result callback, ok only closes the dialog.
                if (positionResult != null) {
                    positionResult.getItemPosition(position);
                }
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onShow(Dialog dialog) {
        // Full width, wrap height and bottom gravity make the dialog sit as a sheet along the
        // bottom of the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialog);
        dialog.setContentView(cardTypeView);
    }

    /**
     * Optional callback that receives the index chosen with ok.
     */
    public void setViewResult(IWheelViewResult positionResult) {
        this.positionResult = positionResult;
    }

    /**
     * Must be called before onInit, since the adapter and the ok lookup both read this array.
     */
    public void setContent(String[] content) {
        this.mContents = content;
    }
}

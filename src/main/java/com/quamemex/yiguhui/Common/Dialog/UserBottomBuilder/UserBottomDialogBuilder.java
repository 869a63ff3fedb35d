/*
 * Shows a bottom sheet with three entries for the head picture. onInit inflates the sheet and
 * wires each entry; onShow makes the window full width, wraps its height, pushes it to the bottom
 * of the screen and applies the bottomDialog animation. Two entries call HeadPictureListener
 * (setHeadPicture or chooseHeadPicture) and then dismiss the dialog. The cancel entry only
 * dismisses it, so a cancel listener on the dialog does not fire from that entry.
 */
package com.quamemex.yiguhui.Common.Dialog.UserBottomBuilder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.EPage.Persion.Listener.HeadPictureListener;
import com.quamemex.yiguhui.R;

public class UserBottomDialogBuilder extends DialogBuilder {
    private View mCentreContentView;
    private HeadPictureListener mListener;

    public UserBottomDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        mCentreContentView = LayoutInflater.from(mContext).inflate(R.layout.user_bottom_dialog, null);
        GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at click time, so setPhoneListener has to be called before
                // either picture entry can be tapped.
                mListener.setHeadPicture();

                dialog.dismiss();
            }
        });
        GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.chooseHeadPicture();
                dialog.dismiss();
            }
        });
        // Uses dismiss rather than cancel, so closing from this entry looks the same to the dialog
        // as picking an option.
        GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onShow(Dialog dialog) {
        // The view is attached with full-width, wrap-height layout params before the window
        // attributes are changed below.
        dialog.setContentView(this.mCentreContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        // A vertical offset equal to the display height pushes the window as far down as the
        // screen allows.
        wl.y = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes so the size and position take effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setContentView(this.mCentreContentView);
    }

    /**
     * Stores the listener that both picture entries call.
     */
    public void setPhoneListener(HeadPictureListener phoneListener) {
        this.mListener = phoneListener;
    }
}

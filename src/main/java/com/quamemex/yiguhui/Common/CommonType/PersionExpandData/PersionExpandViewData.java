/*
 * Supplies one clickable row as a BaseModelData item. getDataType reports the row kind,
 * onCreateView inflates common_persion_expand, and onFillData writes the title and binds a click
 * handler. The title must be given through setTitle before onFillData runs for it to appear. A
 * click asks AccountInfoBuilder for the current account and opens ExpandActivity from inside that
 * callback.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionExpandData;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.EPage.Expand.ExpandActivity;
import com.quamemex.yiguhui.R;

public class PersionExpandViewData extends BaseModelData<PersionExpandBean> {

    /**
     * Row kind returned by getDataType. The five row classes here use 11 to 15, each a different
     * value, so keep this one distinct from theirs.
     */
    public static final int TYPE = 14;

    /**
     * Text for tv_expand. It stays null until setTitle is called, and a TextView given null shows
     * empty text.
     */
    private String mTitle;

    @Override
    public int getDataType() {
        return TYPE;
    }

    /**
     * Kept for the row's lifetime and used both to build the Intent and to start the activity.
     */
    private Context mContext;

    public PersionExpandViewData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, inflate returns the new view itself, sized by parent's layout
        // params, and leaves adding it to the caller.
        return inflater.inflate(R.layout.common_persion_expand, parent, false);
    }

    @Override
    public void onFillData(View converView) {
        // A null view is skipped, so no text is written and no listener is set.
        if (converView != null) {
            TextView mTv = (TextView) GetViewHodler.getAdapterView(converView, R.id.tv_expand);
            mTv.setText(mTitle);

            GetViewHodler.getAdapterView(converView, R.id.layout_expand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ExpandActivity opens only when getAccountBean is called back; the bean
                    // passed in is not read here.
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, ExpandActivity.class);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only stores the text; a row that is already filled keeps its old title until onFillData runs
     * again.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

/*
 * Supplies one clickable row as a BaseModelData item. onCreateView inflates common_persion_qr, and
 * onFillData writes the title into tv_qrcode and binds layout_qrcode. A click asks
 * AccountInfoBuilder for the current account and starts QRActivity inside the getAccountBean
 * callback. setTitle must be called before onFillData for the text to show.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionQrData;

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
import com.quamemex.yiguhui.EPage.QRcode.QRActivity;
import com.quamemex.yiguhui.R;

public class PersionQrViewData extends BaseModelData<PersionQrBean> {

    /**
     * Row kind 13 from getDataType, distinct from the 11, 12, 14 and 15 used by the other row
     * classes here.
     */
    public static final int TYPE = 13;

    /**
     * Null until setTitle is called; a TextView given null shows empty text.
     */
    private String mTitle;

    @Override
    public int getDataType() {
        return TYPE;
    }

    /**
     * Context kept to build and start the Intent from the click callback.
     */
    private Context mContext;

    public PersionQrViewData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.common_persion_qr, parent, false);
    }

    @Override
    public void onFillData(View converView) {
        // A null view is skipped, so nothing is written or bound.
        if (converView != null) {
            TextView mTv = (TextView) GetViewHodler.getAdapterView(converView, R.id.tv_qrcode);
            mTv.setText(mTitle);

            GetViewHodler.getAdapterView(converView, R.id.layout_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QRActivity opens only when getAccountBean is called back; the bean passed in
                    // is unread.
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, QRActivity.class);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Only stores the text; a filled row changes only after onFillData runs again.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}

/*
 * Supplies a row with five click areas as a BaseModelData item. onCreateView inflates
 * common_persion_indent, and onFillData binds the areas; there is no text or other state to fill.
 * On a click, each area asks AccountInfoBuilder for the current account and, inside the
 * getAccountBean callback, starts IndentActivity with a "tab" string extra. The five handlers
 * differ only in that string: 全部 (all), 待付款 (awaiting payment), 待发货 (awaiting shipment), 待收货
 * (awaiting receipt) and 已完成 (completed).
 */
package com.quamemex.yiguhui.Common.CommonType.PersionIndentData;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.EPage.Indent.IndentActivity;
import com.quamemex.yiguhui.R;

public class PersionIndentViewData extends BaseModelData<PersionIndentBean> {

    /**
     * Row kind from getDataType. The value is 12 and differs from the other row classes shown,
     * which use 11, 13, 14 and 15.
     */
    public static final int TYPE = 12;

    @Override
    public int getDataType() {
        return TYPE;
    }

    /**
     * Context kept so the click callbacks can build and start each Intent.
     */
    private Context mContext;

    public PersionIndentViewData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the inflated view itself is returned and the caller adds it to
        // parent.
        return inflater.inflate(R.layout.common_persion_indent, parent, false);
    }

    @Override
    public void onFillData(View converView) {
        // A null view is skipped, so none of the five listeners is set.
        if (converView != null) {
            // layout_indent passes the tab 全部. Each of the four areas below passes a different tab
            // value.
            GetViewHodler.getAdapterView(converView, R.id.layout_indent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started only from this callback, so if getAccountBean is
                    // never called back, no activity is started.
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, IndentActivity.class);
                            // IndentActivity receives the key "tab" with this exact Chinese text,
                            // so editing either one changes what that activity gets.
                            mIntent.putExtra("tab", "全部");
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });

            // Same flow as above; the tab value is 待付款.
            GetViewHodler.getAdapterView(converView, R.id.layout_wait_payment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, IndentActivity.class);
                            mIntent.putExtra("tab","待付款");
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });

            // Same flow; the tab value is 待发货.
            GetViewHodler.getAdapterView(converView, R.id.layout_wait_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, IndentActivity.class);
                            mIntent.putExtra("tab","待发货");
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });

            // Same flow; the tab value is 待收货.
            GetViewHodler.getAdapterView(converView, R.id.layout_wait_take).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, IndentActivity.class);
                            mIntent.putExtra("tab","待收货");
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });

            // Same flow; the tab value is 已完成, the last of the five areas.
            GetViewHodler.getAdapterView(converView, R.id.layout_wait_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, IndentActivity.class);
                            mIntent.putExtra("tab","已完成");
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });
        }
    }
}

/*
 * Supplies a row as a BaseModelData item. onFillData sizes the row to half as tall as the display
 * is wide, fills the name and head image from the account state, and binds two click targets. The
 * head image opens PersionActivity and layout_collect opens CollectActivity, each from inside a
 * getCurrentAccountListener callback. The name and image come from
 * getCurrentAccountFromUserListener, which reports either a default state or an account bean.
 */
package com.quamemex.yiguhui.Common.CommonType.PersionTitleData;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.Account.Listener.UserAccountListener;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.EPage.Collect.CollectActivity;
import com.quamemex.yiguhui.EPage.Persion.PersionActivity;
import com.quamemex.yiguhui.R;

public class PersionTitleViewData extends BaseModelData<PersionTitleBean> {

    /**
     * Row kind 11 from getDataType, distinct from the 12 to 15 used by the other row classes here.
     */
    public static final int TYPE = 11;

    @Override
    public int getDataType() {
        return TYPE;
    }

    /**
     * Context used for the Intents and as the Glide request context.
     */
    private Context mContext;

    public PersionTitleViewData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.common_persion_title, parent, false);
    }

    @Override
    public void onFillData(final View converView) {
        // A null view is skipped: it is not sized, filled or bound.
        if (converView != null) {

            RelativeLayout mLayout = (RelativeLayout) GetViewHodler.getAdapterView(converView, R.id.common_persion_title);
            // Dividing by 1 keeps the full display width, and the height is half of it, so a
            // display 1080 pixels wide gives a 1080 by 540 area.
            int mWidth = DisplayMetricsTools.getDisplayWidth() / 1;
            int mHeight = mWidth / 2;
            // New AbsListView.LayoutParams replace whatever params the view had, so this size
            // overrides the layout file's size on every fill.
            mLayout.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));

            // Declared final so the click handler and the account callbacks below can reference
            // it; converView is final for the same reason.
            final CircleImageView mHeadIv = (CircleImageView) GetViewHodler.getAdapterView(converView, R.id.iv_left_pic);
            mHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PersionActivity starts only when getAccountBean is called back; the bean
                    // passed in is unread.
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean accountInfoBean) {
                            Intent mIntent = new Intent(mContext, PersionActivity.class);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });

            // Each branch sets both the name and the image, so whichever one runs replaces what
            // the view showed before.
            AccountInfoBuilder.getCurrentAccountFromUserListener(new UserAccountListener() {
                @Override
                public void getDefaultAccountBean() {
                    ((TextView) GetViewHodler.getAdapterView(converView, R.id.tv_name)).setText("请登录");
                    // Default state: the prompt 请登录 ("please log in") and the bundled icon_head
                    // picture.
                    mHeadIv.setImageResource(R.mipmap.icon_head);
                }

                @Override
                public void getAccountBean(AccountInfoBean accountInfoBean) {
                    ((TextView) GetViewHodler.getAdapterView(converView, R.id.tv_name)).setText(accountInfoBean.name);
                    // The URL is HttpConst.ACCOUNT_IMAGE with the bean's image appended; if
                    // loading fails, Glide shows icon_head instead. Glide.with(mContext) ties the
                    // request to that context's lifecycle.
                    Glide.with(mContext).load(HttpConst.ACCOUNT_IMAGE + accountInfoBean.image).error(R.mipmap.icon_head).into(mHeadIv);
                }
            });

            // Collect area: the same account callback pattern, starting CollectActivity.
            GetViewHodler.getAdapterView(converView, R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                        @Override
                        public void getAccountBean(AccountInfoBean bean) {
                            Intent mIntent = new Intent(mContext, CollectActivity.class);
                            AmcTools.startActivitySafely(mContext, mIntent, false);
                        }
                    });
                }
            });
        }
    }
}

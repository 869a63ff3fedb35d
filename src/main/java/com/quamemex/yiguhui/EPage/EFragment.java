/*
 * Builds the personal-center page: a list of five section rows (title, indent, tribe, qr, expand)
 * served by one FragmentAdapter. The list sits under a title bar padded for a translucent status
 * bar, inside a pull-to-refresh layout. The inflated view is cached in the field view and reused
 * when the fragment's view is recreated, so inflation, title wiring and adapter setup run once
 * while refresh setup runs on every onCreateView. onStart rebuilds every section model and gives
 * them to the adapter, so setData relies on initView having created fragmentAdapter.
 */
package com.quamemex.yiguhui.EPage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.PersionExpandData.PersionExpandBean;
import com.quamemex.yiguhui.Common.CommonType.PersionExpandData.PersionExpandViewData;
import com.quamemex.yiguhui.Common.CommonType.PersionIndentData.PersionIndentBean;
import com.quamemex.yiguhui.Common.CommonType.PersionIndentData.PersionIndentViewData;
import com.quamemex.yiguhui.Common.CommonType.PersionItemOtherData.PersionTribeBean;
import com.quamemex.yiguhui.Common.CommonType.PersionItemOtherData.PersionTribeViewData;
import com.quamemex.yiguhui.Common.CommonType.PersionQrData.PersionQrBean;
import com.quamemex.yiguhui.Common.CommonType.PersionQrData.PersionQrViewData;
import com.quamemex.yiguhui.Common.CommonType.PersionTitleData.PersionTitleBean;
import com.quamemex.yiguhui.Common.CommonType.PersionTitleData.PersionTitleViewData;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.View.ListView.TitleScrollListView;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.EPage.Message.MessageActivity;
import com.quamemex.yiguhui.EPage.Setting.SettingActivity;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心主页面
 */

public class EFragment extends Fragment {
    public static final String PAGE_TAG = "EFragment";

    /**
     * Kept across onCreateView calls; null only before the first inflation.
     */
    public View view;

    /**
     * 下拉刷新组件
     */
    private VerticalSwipeRefreshLayout mRefreshLayout;

    private FragmentAdapter fragmentAdapter;

    /**
     * The key order sets the row order; setData matches each key, and a key with no matching
     * branch adds no row.
     */
    private String[] mLists = {"title", "indent", "tribe", "qr", "expand"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is still attached to its old container, and a view can have only one
        // parent, so it is detached before being returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater
                    .inflate(R.layout.main_page_ee, container, false);
            //设置沉浸式
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.layout_title));
            //设置View的间距
            DisplayMetricsTools.addPaddingHeightToTragetForTranslucentStatus(view.findViewById(R.id.layout_title));
            // Together with the two status-bar adjustments above, these run only on first
            // inflation, so the added height and padding are never applied twice.
            initTitle();
            initView();
        }

        // Runs on every call, finding the layout again and installing a fresh listener, so it
        // works on a new or a reused view.
        initRefresh();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the rows are rebuilt from new beans every time
        // and replace the previous list.
        setData();
    }

    private void initTitle() {
        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen opens only from inside the account callback; if it is never
                // invoked, nothing starts.
                AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                    @Override
                    public void getAccountBean(AccountInfoBean accountInfoBean) {
                        AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), SettingActivity.class),false);
                    }
                });
            }
        });
        // 系统消息
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the settings button: the message screen opens only once the
                // account callback fires.
                AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
                    @Override
                    public void getAccountBean(AccountInfoBean accountInfoBean) {
                        AmcTools.startActivitySafely(getActivity(), new Intent(getActivity(), MessageActivity.class), false);
                    }
                });
            }
        });
        ((TextView) view.findViewById(R.id.tv_title)).setText("");
    }

    private void initView() {
        TitleScrollListView listView = (TitleScrollListView) view.findViewById(R.id.lv_content);
        // The five TYPE constants passed here match the five model classes that setData builds.
        fragmentAdapter = new FragmentAdapter(getActivity(), PersionTitleViewData.TYPE, PersionIndentViewData.TYPE, PersionTribeViewData.TYPE, PersionQrViewData.TYPE, PersionExpandViewData.TYPE);
        listView.setAdapter(fragmentAdapter);
        Drawable drawable = view.findViewById(R.id.layout_title).getBackground();
        // mutate gives this drawable its own state, so changes made to it through the list view do
        // not reach other views sharing the same resource.
        drawable.mutate();
        listView.setTitleBarBg(drawable);
    }

    private void initRefresh() {
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        // Four colours are given with the middle two the same, so the spinner cycles a, b, b, d.
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // Both callbacks only clear the refreshing flag, so a pull or load gesture ends the
        // indicator at once without fetching anything.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final int position) {
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoad(int mPosition) {

                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 赋值
     */
    private void setData() {
        // Called from onStart on the main thread, where runOnUiThread runs the block immediately
        // instead of posting it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh list each time; with the five default keys it ends with five rows in
                // order: title, indent, tribe, qr, expand.
                List<BaseModelData> datas = new ArrayList<>();
                for (int i = 0; i < mLists.length; i++) {
                    if (TextUtils.equals(mLists[i], "title")) {
                        PersionTitleViewData titleViewData = new PersionTitleViewData(getActivity());
                        PersionTitleBean titleBean = new PersionTitleBean();
                        titleViewData.setData(titleBean);
                        datas.add(titleViewData);
                    }else if (TextUtils.equals(mLists[i], "indent")) {
                        PersionIndentViewData indentViewData = new PersionIndentViewData(getActivity());
                        PersionIndentBean indentBean = new PersionIndentBean();
                        indentViewData.setData(indentBean);
                        datas.add(indentViewData);
                    }else if (TextUtils.equals(mLists[i], "tribe")){
                        PersionTribeViewData tribeViewData = new PersionTribeViewData(getActivity());
                        // Only the tribe, qr and expand rows get a section title here; the title
                        // and indent rows get none.
                        tribeViewData.setTitle("部落消息");
                        PersionTribeBean tribeBean = new PersionTribeBean();
                        tribeViewData.setData(tribeBean);
                        datas.add(tribeViewData);
                    }else if (TextUtils.equals(mLists[i], "qr")){
                        PersionQrViewData qrViewData = new PersionQrViewData(getActivity());
                        qrViewData.setTitle("二维码");
                        PersionQrBean qrBean = new PersionQrBean();
                        qrViewData.setData(qrBean);
                        datas.add(qrViewData);
                    }else if (TextUtils.equals(mLists[i], "expand")){
                        PersionExpandViewData expandViewData = new PersionExpandViewData(getActivity());
                        expandViewData.setTitle("市场推广");
                        PersionExpandBean expandBean = new PersionExpandBean();
                        expandViewData.setData(expandBean);
                        datas.add(expandViewData);
                    }
                }
                // The whole list is replaced, then notifyDataSetChanged makes the list view read
                // the adapter again.
                fragmentAdapter.setData(datas);
                fragmentAdapter.notifyDataSetChanged();
            }
        });
    }
}

/*
 * Shows a paged list of orders requested with type "1". Swipe refresh, load-more and a tab
 * visibility change after five minutes all go through getData, which fetches one page and sends
 * the rows through the Handler to getValueData. getValueData fills the adapter and advances mPage
 * and the timestamp, the state every path shares. onActivityResult turns the Ping++ payment result
 * into a toast.
 */
package com.quamemex.yiguhui.EPage.Indent.Page.Payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.EPage.Indent.Adapter.IndentAdapter;
import com.quamemex.yiguhui.EPage.Indent.Bean.IndentBean;
import com.quamemex.yiguhui.R;
import com.pingplusplus.android.Pingpp;

import java.util.List;
import java.util.Map;

/**
 * 支付中的订单
 */

public class PaymentFragment extends Fragment {

    /**
     * Message codes for the handler: MSG_SUCC carries the fetched list, MSG_FAILED only triggers
     * an error toast.
     */
    private final int MSG_SUCC = 0x1;//消息
    private final int MSG_FAILED = 0x2;//消息

    private boolean mShowRefresh = true;//是否展示刷新状态

    /**
     * Next page to request. It is reset to 1 on refresh or on a stale visibility change, and it
     * goes up by one only after a non-empty page is applied.
     */
    private int mPage = 1;//获取数据的页数

    /**
     * Time in milliseconds of the last applied page. It starts at 0, so the first staleness check
     * always passes.
     */
    private long mTimestampForDataFromNet;

    public View view;
    /**
     * Set on every onCreateView, so it holds the last instance whose view was created.
     */
    public static PaymentFragment mPaymentFragment;

    private VerticalSwipeRefreshLayout mRefreshLayout;
    private IndentAdapter mAdapter;

    /**
     * Runs on every tab visibility change, even before the view exists. getData ignores the call
     * unless the tab is visible and has a view, and with isDirection false it only fetches once
     * the five-minute interval has passed, then from page 1 again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (needRefresh(false)) {
            mPage = 1;
        }
        getData(mPage + "", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. A view can have only one parent, so it is detached
        // from its old container before being returned again, and setup runs only on the first
        // inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.pagee_indent_page, container, false);
            initView();
            initLine();
        }
        mPaymentFragment = this;
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                mPage = 1;
                getData(mPage + "", true);
            }

            @Override
            public void onLoad(int index) {
                getData(mPage + "", true);
            }
        });

        ListView mListView = (ListView) view.findViewById(R.id.lv_content);
        mAdapter = new IndentAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化网络请求
     */
    private void initLine() {
        // The first fetch needs a connected network. Otherwise a toast is shown, and nothing loads
        // until a refresh or a later stale visibility change.
        if (AmcTools.isNetworkConnected(getActivity()))
            getData(mPage + "", false);
        else
            ToastTools.textToast("网络异常，请重新连接网络");
    }

    /**
     * 发送请求
     */
    private void getData(final String page, final boolean isDirection) {
        if (getUserVisibleHint() && view != null) {//如果切换到了当前页面

            if (needRefresh(isDirection)) {//判断是否需要刷新
                mRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(true);
                    }
                });
                AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> map) {
                        // Page and type "1" are added to the account parameter map, so this list
                        // asks only for its own order type.
                        map.put("page", page);
                        map.put("type", "1");
                        HttpFactory.getIndentAddress(getActivity(), map, new HttpRequestListener<List<IndentBean>>() {
                            @Override
                            public void doSuccess(BaseBean<List<IndentBean>> result) {
                                mRefreshLayout.setRefreshing(false);
                                // Null, missing or empty data only shows a no-data toast. mPage
                                // and the timestamp stay unchanged, so the next visibility change
                                // fetches again.
                                if(result != null && result.data != null && result.data.size() > 0){
                                    Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                                    handler.sendMessage(msg);
                                }else {
                                    ToastTools.textToast("暂无数据");
                                }
                            }

                            @Override
                            public void doFail(BaseBean<List<IndentBean>> result) {
                                mRefreshLayout.setRefreshing(false);
                                if(result != null){
                                    Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 设置数据
     */
    private void getValueData(List<IndentBean> lists) {
        List<IndentBean> mList;
        // Page 1 replaces the list by clearing the adapter first, while later pages append to the
        // adapter's current list.
        if (mPage == 1){
            mAdapter.setData(null);
            mList = mAdapter.getData();
        }else {
            mList = mAdapter.getData();
        }

        // If the adapter holds no list, the new rows become the list. For example, three rows on
        // page 1 fill the adapter, and mPage goes from 1 to 2.
        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
        mPage += 1;
        mTimestampForDataFromNet = System.currentTimeMillis();
    }

    private boolean needRefresh(boolean isDirection) {
        // Five minutes is 300000 ms. After a load at time t, calls up to t + 299999 return false
        // unless isDirection is true.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet) >= 5 * 60 * 1000;
    }

    /**
     * 重写 onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are read only when they come with RESULT_OK. The pay_result values success,
        // fail, cancel and invalid each map to a toast, and any other value shows nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (TextUtils.equals(result, "success")) {
                    ToastTools.textToast("支付成功");
                } else if (TextUtils.equals(result, "fail")) {
                    ToastTools.textToast("支付失败");
                } else if (TextUtils.equals(result, "cancel")) {
                    ToastTools.textToast("取消支付");
                } else if (TextUtils.equals(result, "invalid")) {
                    ToastTools.textToast("支付插件未安装");
                }
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so getValueData
     * runs there whichever thread the HTTP callbacks use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    List<IndentBean> data = (List<IndentBean>) msg.obj;
                    getValueData(data);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("数据请求失败，请重新尝试");
                    break;

            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Clears the spinner when the fragment stops, so a request still pending does not leave it
        // showing.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

}

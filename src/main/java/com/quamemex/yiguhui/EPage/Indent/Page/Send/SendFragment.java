/*
 * Shows a paged list of orders requested with type "2", using the same fetch and paging flow as
 * the other order tabs but without payment handling. setUserVisibleHint, swipe refresh and
 * load-more all call getData. getData fetches a page only while the tab is visible with a view and
 * the data is stale or the user asked for it. Non-empty results reach getValueData through the
 * Handler, which updates the adapter, mPage and mTimestampForDataFromNet.
 */
package com.quamemex.yiguhui.EPage.Indent.Page.Send;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import java.util.List;
import java.util.Map;

/**
 * 配送中的订单
 */

public class SendFragment extends Fragment {

    /**
     * MSG_SUCC carries the fetched rows to the handler, and MSG_FAILED leads only to an error
     * toast.
     */
    private final int MSG_SUCC = 0x1;//消息
    private final int MSG_FAILED = 0x2;//消息

    private boolean mShowRefresh = true;//是否展示刷新状态

    /**
     * Page to fetch next. It moves forward only when a non-empty page has been applied, and it
     * falls back to 1 on refresh or staleness.
     */
    private int mPage = 1;//获取数据的页数

    /**
     * Millisecond time of the last applied page. Its initial 0 makes the first check count as
     * stale.
     */
    private long mTimestampForDataFromNet;

    public View view;

    private VerticalSwipeRefreshLayout mRefreshLayout;
    private IndentAdapter mAdapter;

    /**
     * Called on each visibility change, also before the view exists. getData drops the call unless
     * the tab is visible with a view, and it only fetches once the five-minute interval has
     * passed, then from page 1 again.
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
        // The view survives view recreation, so it is removed from any previous parent before
        // reuse. initView and initLine run only on the first inflation.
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
        // Without a connection only a toast appears, and the list stays empty until a refresh or a
        // later stale visibility change.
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
                        // Type "2" selects this tab's order type in the shared order request.
                        map.put("page", page);
                        map.put("type", "2");
                        HttpFactory.getIndentAddress(getActivity(), map, new HttpRequestListener<List<IndentBean>>() {
                            @Override
                            public void doSuccess(BaseBean<List<IndentBean>> result) {
                                mRefreshLayout.setRefreshing(false);
                                // An empty or null response shows a no-data toast and leaves the
                                // page counter and timestamp alone, so a later visibility change
                                // retries.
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
                                // A failure with a null result only stops the spinner and shows no
                                // toast.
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
        // On page 1 the adapter is cleared before reading its list, so the fetched rows replace
        // old ones. Later pages are added to the end.
        if (mPage == 1){
            mAdapter.setData(null);
            mList = mAdapter.getData();
        }else {
            mList = mAdapter.getData();
        }

        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
        // For example, after page 2 is appended mPage becomes 3, and restarting the five-minute
        // window blocks automatic reloads until it passes.
        mPage += 1;
        mTimestampForDataFromNet = System.currentTimeMillis();
    }

    private boolean needRefresh(boolean isDirection) {
        // The interval is 5 * 60 * 1000 = 300000 ms, measured from the last applied page.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet) >= 5 * 60 * 1000;
    }

    /**
     * Created with the looper of the constructing thread, so adapter changes run on that thread
     * regardless of where the HTTP listener is called.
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
        // Turns the spinner off when the fragment stops, so a request still running does not leave
        // it showing.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

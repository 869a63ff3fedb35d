/*
 * Lists the account's orders of request type 4 page by page in a pull-to-refresh list, using the
 * same flow as the all-orders page. Every trigger (visibility, first creation, pull-down,
 * load-more) goes through getData. getData fetches only when a gesture forces it or five minutes
 * have passed since the last successful load. The Handler delivers each non-empty page to
 * getValueData, which replaces or extends the adapter's list, then moves mPage forward and
 * refreshes mTimestampForDataFromNet. Those two fields decide both which page comes next and
 * whether a fetch happens at all.
 */
package com.quamemex.yiguhui.EPage.Indent.Page.Complete;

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
 * 已完成类别的Fragment页面
 */
public class CompleteFragment extends Fragment {

    private final int MSG_SUCC = 0x000001;
    private final int MSG_FAILED = 0x000002;
    /**
     * Cached so that a later onCreateView reuses the same layout and adapter instead of inflating
     * again.
     */
    public View view;
    // refresh
    private VerticalSwipeRefreshLayout mRefreshLayout; // 刷新
    private boolean mShowRefresh = true;

    /**
     * Starts at zero, so the first staleness check always passes.
     */
    private long mTimestampForDataFromNet; // 从网络获取数据的时间戳
    private int mPage = 1; // 默认第一页加载

    // Adapter
    private IndentAdapter mAdapter;

    /**
     * Runs on every visibility change, so an automatic reload from page 1 happens only when the
     * page is visible and its data is older than five minutes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (needRefresh(false)) {
            mPage = 1;
        }
        // Nothing is fetched here if the view is not created yet, the page is hidden, or the last
        // load is under five minutes old.
        getData("" + mPage, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view must leave its old parent before the fragment returns it, since Android
        // allows a view only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) parent.removeView(view);
        } else {
            view = inflater.inflate(R.layout.pagee_indent_page, container, false);
            initView();
            initLine();
        }
        return view;
    }

    // 加载控件
    private void initView() {
        // findViewById
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(
                R.color.red_a,
                R.color.red_b,
                R.color.red_b,
                R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(int direction) {
                // Resetting to page 1 makes getValueData discard the current orders rather than
                // append to them.
                mPage = 1;
                getData(mPage + "", true);
            }

            @Override
            public void onLoad(int direction) {
                // Requests mPage, which getValueData already set one past the last loaded page;
                // true forces the request regardless of age.
                getData(mPage + "", true);
            }
        });

        ListView mListView = (ListView) view.findViewById(R.id.lv_content);// 加载ListView
        mAdapter = new IndentAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    // 第一次加载数据
    private void initLine() {
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(mPage + "", false);
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    // 获取数据
    private void getData(final String page, boolean isDirection) {
        // This guard makes early setUserVisibleHint calls harmless, because view is still null
        // before onCreateView.
        if (!getUserVisibleHint() || view == null) return;

        if (needRefresh(isDirection)) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });

            AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                @Override
                public void doUserMap(Map<String, String> map) {
                    map.put("page", page);
                    // Category code sent with the request; the all-orders page sends 0 here.
                    map.put("type", "4");
                    HttpFactory.getIndentAddress(getActivity(), map, new HttpRequestListener<List<IndentBean>>() {
                        @Override
                        public void doSuccess(BaseBean<List<IndentBean>> result) {
                            mRefreshLayout.setRefreshing(false);
                            if (result != null && result.data != null && result.data.size() > 0) {
                                // Handing the data to the handler makes the adapter update happen
                                // on the handler's own thread.
                                Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                                handler.sendMessage(msg);
                            } else {
                                // Because nothing changes on an empty page, the page number and
                                // timestamp stay as they were and the same page is asked for next
                                // time.
                                ToastTools.textToast("暂无数据");
                            }
                        }

                        @Override
                        public void doFail(BaseBean<List<IndentBean>> result) {
                            mRefreshLayout.setRefreshing(false);
                            // With a null result no message is sent, so the user sees only the
                            // spinner stop.
                            if (result != null) {
                                Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((List<IndentBean>) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("数据请求失败，请重新尝试");
                    break;
            }
        }
    };

    // 获取数据传给适配器
    private void getValueData(List<IndentBean> lists) {
        List<IndentBean> mList;
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }
        // Later pages are appended onto the list already held by the adapter.
        if (mList == null) mList = lists;
        else mList.addAll(lists);
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged(); // 更新完数据

        // For example, after pages 1 and 2 have loaded, mPage is 3 and a load-more gesture
        // requests "3".
        mPage++;
        mTimestampForDataFromNet = System.currentTimeMillis();
    }

    // 是否需要刷新
    private boolean needRefresh(boolean isDirection) {
        // True for any gesture; otherwise true only when at least 300000 ms (five minutes) have
        // passed since the last non-empty page, e.g. 299999 ms gives false.
        return isDirection || System.currentTimeMillis() - mTimestampForDataFromNet >= 300000L;
    }

    // 停止时隐藏刷新
    @Override
    public void onStop() {
        super.onStop();
        // Posted through the layout so any spinner still on from an unfinished request is cleared
        // when the fragment stops.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

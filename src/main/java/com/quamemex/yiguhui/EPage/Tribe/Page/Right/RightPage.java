/*
 * Shows the right-hand tribe post list as a Fragment with pull-to-refresh and load-more, paging
 * through server results with RightPageAdapter. getData guards on visibility, on an existing view
 * and on data age, then fetches the account map, adds page and type, and calls
 * HttpFactory.getTribeRecordRightAddress. Results go through a Handler to getValueData, which
 * replaces the list on page 1 and appends on later pages, then advances mPage and records the load
 * time. Becoming visible reloads from page 1 once the data is at least 60 seconds old; refresh
 * gestures always fetch.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Right;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.quamemex.yiguhui.EPage.Tribe.Page.Right.Adapter.RightPageAdapter;
import com.quamemex.yiguhui.EPage.Tribe.Page.Right.Bean.RightPageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class RightPage extends Fragment {

    /**
     * Kept across onCreateView calls so the list, adapter and paging state survive when the
     * fragment's view is requested again.
     */
    public View view;

    private final int MSG_SUCC = 1;

    private final int MSG_FAILED = 2;

    private boolean mShowRefresh = true;

    /**
     * The next page to request. It starts at 1, is reset to 1 by pull-to-refresh or a stale
     * reload, and advances only after a successful, non-empty response.
     */
    private int mPage = 1;

    private VerticalSwipeRefreshLayout mRefreshLayout;

    private RightPageAdapter mAdapter;

    /**
     * Starts at 0, so the first needRefresh check is always true; it is set again only when data
     * is applied.
     */
    private long mTimestampForDataFromNet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view may still be attached to its old container, and a View can have only one
        // parent, so it is detached before being returned.
        if (view != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        } else {
            // The view, listeners, adapter and first load are set up only the first time.
            view = inflater.inflate(R.layout.pagee_indent_page, container, false);
            initView();
            initLine();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every visibility change, even before the view exists. getData drops the
        // call when hidden, unbuilt or fresh; a due reload starts again from page 1.
        if (needRefresh(false)) {
            mPage = 1;
        }
        getData(""+ mPage, false);

    }

    /**
     * 初始化控件
     */
    private void initView() {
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
            public void onRefresh(int index) {
                // A pull-down starts again from page 1 and forces the fetch, bypassing the
                // 60-second check.
                mPage = 1;
                getData("" + mPage, true);

            }

            @Override
            public void onLoad(int index) {
                // Load-more requests the current mPage, which already points past the last page
                // applied.
                getData("" + mPage, true);
            }
        });

        //列表
        ListView mListView = (ListView) view.findViewById(R.id.lv_content);
        //设置Adapter
        mAdapter = new RightPageAdapter(getActivity());
        // The adapter has no data yet; rows appear after the first successful response reaches
        // getValueData.
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据流程
     */
    private void initLine() {
        // On first creation, the load is forced when the network is connected; getData still drops
        // it if the fragment is not visible.
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(""+ mPage, true);
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    /**
     * 获取数据
     */
    private void getData(final String page, final boolean isDirection) {
        // The checks run in this order: hidden fragments never fetch, the view must exist because
        // mRefreshLayout is created with it, and non-forced calls are skipped while the data is
        // younger than 60 seconds.
        if (!getUserVisibleHint()) {
            return;
        }

        if (view == null) {
            return;
        }
        if (!needRefresh(isDirection)) {
            return;
        }

        // Posted to the layout's queue so the spinner is turned on through the view's message
        // queue instead of during the current call.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> hashMap) {
                // The server receives the page number as a string, with type fixed at "1", on top
                // of the account fields from the map.
                hashMap.put("page", page);
                hashMap.put("type", "1");
                HttpFactory.getTribeRecordRightAddress(getActivity(), hashMap, new HttpRequestListener<List<RightPageBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<RightPageBean>> result) {
                        // The spinner is turned off directly in the callback, while the list
                        // update is passed to the handler.
                        mRefreshLayout.setRefreshing(false);

                        // An empty or missing result only shows a toast; mPage and the timestamp
                        // stay unchanged, so the next attempt asks for the same page again.
                        if (result != null && result.data != null && result.data.size() > 0) {
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
                            ToastTools.textToast("暂无数据");
                        }
                    }

                    @Override
                    public void doFail(BaseBean<List<RightPageBean>> result) {
                        mRefreshLayout.setRefreshing(false);

                        // A null failure result produces no message, so no toast is shown in that
                        // case.
                        if (result != null) {
                            Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    @SuppressWarnings("unchecked")
                    List<RightPageBean> lists = (List<RightPageBean>) msg.obj;
                    getValueData(lists);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("数据请求失败，请重新尝试");
                    break;
            }
        }
    };

    /**
     * 处理网络数据
     *
     * @param lists
     */
    private void getValueData(List<RightPageBean> lists) {
        List<RightPageBean> mList;

        // Clearing the adapter first makes getData return null, so page 1 takes the response list
        // itself as the adapter's list.
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }

        // On later pages, new beans are appended to the adapter's existing list. For example, 10
        // items from page 1 plus 10 from page 2 give 20 rows, and mPage becomes 3.
        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }
        mAdapter.setData(mList);

        mAdapter.notifyDataSetChanged();

        // Advancing only here means a failed or empty load does not skip a page.
        mPage = mPage + 1;

        // Marks the data as fresh, so visibility changes within the next 60 seconds do not
        // refetch.
        mTimestampForDataFromNet = System.currentTimeMillis();

    }

    /**
     * 判断是否需要重新刷新
     *
     * @param isDirection 为true时强制刷新
     */
    private boolean needRefresh(boolean isDirection) {
        // Non-forced calls pass once 60,000 ms have elapsed. For example, data applied at time T
        // is kept at T + 30 s and reloaded from page 1 at T + 61 s; with the timestamp still 0,
        // the difference is always large enough.
        return isDirection || System.currentTimeMillis() - mTimestampForDataFromNet >= 60 * 1000;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Turns off any spinner still showing when the fragment stops, posted to the layout like
        // the code that turned it on.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

}

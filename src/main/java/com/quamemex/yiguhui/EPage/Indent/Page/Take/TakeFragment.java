/*
 * Shows a paged list of indent entries of request type "3" in a fragment, with pull-to-refresh and
 * load-more. Requests go through getData, which requires the fragment to be visible and inflated.
 * It adds page and type to the current account map and calls the indent endpoint. Callbacks hand
 * non-empty lists to handler, whose getValueData replaces or extends the adapter's data and
 * advances mPage. mPage and mTimestampForDataFromNet are shared by every path: page 1 restarts the
 * list, and automatic loads are skipped within five minutes of the last successful fill.
 */
package com.quamemex.yiguhui.EPage.Indent.Page.Take;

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

public class TakeFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so the inflated layout, adapter and loaded rows survive the
     * fragment's view being torn down and rebuilt.
     */
    public View view;
    private IndentAdapter mAdapter;//adapter
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private boolean mShowRefresh = true;
    /**
     * Set back to 1 to restart, and incremented only after a non-empty page is applied, so once
     * page 1 arrives the next load-more asks for "2".
     */
    private int mPage = 1;//请求的页码
    /**
     * Zero until the first successful fill, so the first needRefresh check is always true: the
     * current time in milliseconds is far past 300000.
     */
    private long mTimestampForDataFromNet;//上次获取数据的时间

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, so becoming visible reloads from page 1 only once the
        // five-minute window has passed. Before onCreateView, view is null and nothing is
        // requested.
        if (needRefresh(false)) {
            mPage = 1;
        }
        // While the five-minute window is still open, getData's own needRefresh(false) check also
        // fails and no request is sent; mPage stays where load-more left it.
        getData(mPage + "", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires up the layout and fires the initial load; later calls
        // return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.pagee_indent_page, container, false);
            initView();
            initLine();
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container; adding it again while attached would throw.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initView() {
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // Pull-to-refresh restarts at page 1 and load-more requests the current mPage; both pass
        // true, so the five-minute window never blocks a gesture.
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
     * 初始化数据
     */
    private void initLine() {
        // When offline only a toast is shown, and the list stays empty until a later gesture or
        // visibility change.
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(mPage + "", false);
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted to the layout so that any spinner still showing is turned off when the fragment
        // stops, including while a request is still pending.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final String page, final boolean isDirection) {
        // Nothing is requested before the view exists or while the fragment is hidden, so
        // visibility changes that arrive before onCreateView are ignored.
        if (getUserVisibleHint() && view != null) {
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
                        // Page is the string form of mPage captured when getData was called; it
                        // and the fixed type are added on top of the account fields.
                        map.put("page", page);
                        map.put("type", "3");
                        HttpFactory.getIndentAddress(getActivity(), map, new HttpRequestListener<List<IndentBean>>() {
                            @Override
                            public void doSuccess(BaseBean<List<IndentBean>> result) {
                                mRefreshLayout.setRefreshing(false);
                                // A missing or empty list only shows the no-data toast and leaves
                                // mPage and the timestamp unchanged, so the next load-more asks
                                // for the same page again.
                                if (result != null && result.data != null && result.data.size() > 0) {
                                    Message msg = handler.obtainMessage(MSG_SUCC);
                                    msg.obj = result.data;
                                    handler.sendMessage(msg);
                                } else {
                                    ToastTools.textToast("暂无数据");
                                }
                            }

                            @Override
                            public void doFail(BaseBean<List<IndentBean>> result) {
                                mRefreshLayout.setRefreshing(false);
                                // A null failure result stops the spinner without any message.
                                if (result != null) {
                                    Message msg = handler.obtainMessage(MSG_FAILED);
                                    msg.obj = result.data;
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
     * Handler() binds to the looper of the thread that creates the fragment, so adapter updates
     * and failure toasts run there rather than in the HTTP callbacks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((List<IndentBean>) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("数据请求失败，请重新尝试");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 重新包装数据
     *
     * @param lists 新获取的数据
     */
    private void getValueData(List<IndentBean> lists) {

        List<IndentBean> mList;
        // Page 1 clears the adapter before reading its list, so a refresh replaces the old rows
        // instead of appending to them.
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }

        // If the adapter has no list, the fetched list itself becomes the data; otherwise the new
        // page is appended in place to the adapter's list.
        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }


        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
        // For example, once page 1 is applied mPage becomes 2 and the timestamp is set to now, so
        // the next automatic reload waits five minutes.
        mPage++;
        mTimestampForDataFromNet = System.currentTimeMillis();


    }


    /**
     * 是否需要重新获取数据
     *
     * @return boolean
     */
    private boolean needRefresh(boolean isDirection) {
        // 5 * 60 * 1000 is 300000 ms. isDirection is true only for gestures, and then the request
        // is always allowed.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet >= 5 * 60 * 1000);
    }
}

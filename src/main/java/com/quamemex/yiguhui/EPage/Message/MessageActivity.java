/*
 * Shows the system-message list with pull-to-refresh and load-more. initView wires the refresh
 * layout and adapter, then initLine requests page 1 if the network is up. getData adds the page to
 * the current account map and calls the message endpoint. Results go through handler to
 * getValueData, which replaces the rows on page 1 or appends them otherwise, then advances mPage.
 * Every call to getData sends a request, with no visibility or time check.
 */
package com.quamemex.yiguhui.EPage.Message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.EPage.Message.Adapter.MessageAdapter;
import com.quamemex.yiguhui.EPage.Message.Bean.MessageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class MessageActivity extends ActionBarActivity {
    private MessageAdapter mAdapter;//adapter
    /**
     * Holds the list last handed to the adapter; getValueData reassigns it from the adapter on
     * each successful page.
     */
    private List<MessageBean> mList;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private boolean mShowRefresh = true;
    /**
     * Reset to 1 by pull-to-refresh and advanced by one for each non-empty page applied.
     */
    private int mPage = 1;//请求的页码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_message);
        initView();
        initLine();
    }

    private void initView() {
        setTitle("系统消息");
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // Refresh restarts from page 1; load-more reuses mPage, which already points one past the
        // last page received.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                mPage = 1;
                getData(mPage + "");
            }

            @Override
            public void onLoad(int index) {
                getData(mPage + "");
            }
        });
        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new MessageAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    private void initLine() {
        // Starting offline shows a toast and sends nothing until the user pulls to refresh.
        if (AmcTools.isNetworkConnected(this)) {
            getData(mPage + "");
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    /**
     * 获取数据
     */
    private void getData(final String page) {
        // The spinner is switched on through post, and each callback turns it off again.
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
                HttpFactory.getMessage(MessageActivity.this, map, new HttpRequestListener<List<MessageBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<MessageBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        // A missing or empty list is ignored silently: no toast is shown and mPage
                        // is not advanced, so the next load-more retries the same page.
                        if (result != null && result.data != null && result.data.size() > 0) {
                            Message msg = handler.obtainMessage(MSG_SUCC);
                            msg.obj = result.data;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void doFail(BaseBean<List<MessageBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        // A null failure result only stops the spinner.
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

    /**
     * Handler() binds to the looper of the thread that creates it, here the main thread where
     * activities are built, so list updates and toasts run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((List<MessageBean>) msg.obj);
                    break;
                case MSG_FAILED:
                    // msg.obj is not read for failures; only a generic retry toast is shown.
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
    private void getValueData(List<MessageBean> lists) {
// 重复使用这个adapter,先置空再重新addDataList
        if (mPage == 1) {
            // Page 1 empties the adapter first, so a refresh replaces the rows rather than
            // appending to the old ones.
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }

        // With no list from the adapter the fetched list is used directly; otherwise the page is
        // appended in place, e.g. 10 rows plus a 10-row page 2 give 20 rows, and mPage becomes 3.
        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
            mPage++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any spinner left running when the activity stops, including while a request is
        // still pending.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

}

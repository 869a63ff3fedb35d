/*
 * Shows a paged, pull-to-refresh list of entries fetched with HttpFactory.getExpandAddress.
 * getData sends the page number with the account map, its callbacks post results to handler, and
 * getValueData replaces the list on page 1 or appends later pages, then advances mPage.
 * Pull-to-refresh resets mPage to 1, while loading more asks for the page mPage now holds. The
 * first load starts from onCreate without checking the network.
 */
package com.quamemex.yiguhui.EPage.Expand;

import android.content.Context;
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
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.EPage.Expand.Adapter.ExpandAdapter;
import com.quamemex.yiguhui.EPage.Expand.Bean.ExpandBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class ExpandActivity extends ActionBarActivity {
    private Handler handler;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    /**
     * When true, initLine starts the spinner at once rather than waiting for the call that getData
     * posts.
     */
    private boolean mShowRefresh = true;

    private List<ExpandBean> mList;
    /**
     * Next page to request: 1 until the first page is applied, then one more after each.
     */
    private int mPage = 1;
    private ExpandAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_expand);
        // initView has to precede initLine, since the request path uses mRefreshLayout and the
        // result is written into mAdapter.
        initView();
        initLine();
    }

    private void initView() {
        setTitle("市场推广");
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Resetting to 1 makes getValueData replace the list instead of appending to it.
                mPage = 1;
                getData(mPage + "");
            }

            @Override
            public void onLoad(int index) {
                // Requests the page after the last one applied, e.g. "3" once pages 1 and 2 are
                // in.
                getData(mPage + "");
            }
        });

        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new ExpandAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initLine() {
        if (mShowRefresh) {
            mRefreshLayout.setRefreshing(true);
        }
        // Unlike a refresh, this first load does not reset mPage; it relies on the starting value
        // of 1.
        getData(mPage + "");
    }

    private void getData(final String page) {
        // Posted so it runs from the view's queue once the view is ready; the direct call in
        // initLine covers the moment before that.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        final Context context = this;
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public  void doUserMap( Map<String, String> map) {
                map.put("page",page);
                HttpFactory.getExpandAddress(context, map, new HttpRequestListener<List<ExpandBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<ExpandBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        // An empty or missing later page sends no message, so mPage stays put and
                        // a later load asks for the same page again; an empty page 1 empties the
                        // list.
                        if(result!=null&&result.data!=null&&(result.data.size()>0||"1".equals(page))){
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void doFail(BaseBean<List<ExpandBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        if(result!=null){
                            // The failure path only shows a fixed toast; result.data is ignored,
                            // and a null result shows nothing.
                            Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    private void getValueData(List<ExpandBean> lists) {
        // Page 1 discards what the adapter holds and uses the fresh list; later pages are appended
        // in place to the adapter's list, so the first list received has to accept addAll.
        // Example: 8 items and then 8 more give one list of 16, with mPage at 3.
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }
        if (mList == null) {
            mList = lists;
        } else {
            mList.addAll(lists);
        }

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();

        // Advances only after a page is applied, so a failed or skipped page is asked for again on
        // the next load.
        mPage++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the spinner once the screen is no longer in the foreground.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    {
        // Created during construction so it exists before the first request; a Handler built with
        // no Looper argument uses the constructing thread's Looper, so list updates run on that
        // thread.
        handler = new  Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage( Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SUCC: {
                        List<ExpandBean> lists = (List<ExpandBean>) msg.obj;
                        getValueData(lists);
                    }
                    break;
                    case MSG_FAILED:
                        ToastTools.textToast("数据请求失败，请重新尝试");
                        break;
                }
            }
        };
    }

}

/*
 * Shows the user's favourited goods in a paged, pull-to-refresh list and lets them delete entries
 * in an edit mode. getData sends a page request with the account map, and its callbacks hand
 * results to handler, whose MSG_SUCC branch calls getValueData to replace or extend the adapter's
 * list and advance mPage. Pull-to-refresh resets mPage to 1, while loading more asks for whatever
 * page mPage now holds. The title button flips mState and pushes it into the adapter, and
 * getValueData pushes it again after each load.
 */
package com.quamemex.yiguhui.EPage.Collect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.quamemex.yiguhui.EPage.Collect.Adapter.CollectAdapter;
import com.quamemex.yiguhui.EPage.Collect.Bean.CollectBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class CollectActivity extends ActionBarActivity {
    private Handler handler;
    /**
     * Message codes shared between the HTTP callbacks and handler.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    private List<CollectBean> mList;

    private CollectAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;

    /**
     * Next page to request: 1 before any load, raised by one after each page is applied.
     */
    private int mPage = 1;
    private boolean mShowRefresh = true;
    /**
     * Edit mode; true shows the delete control on every row.
     */
    private boolean mState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_collect);
        // initView has to run before initLine, since getData uses mRefreshLayout and the load
        // result is written into mAdapter.
        initTitle();
        initView();
        initLine();
    }

    private void initTitle(){
        setTitle("收藏");
        setRightText("编辑");
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips edit mode and the button label, then rebinds the visible rows so the
                // delete controls appear or hide.
                if(!mState){
                    mState = true;
                    setRightText("完成");
                }else{
                    mState = false;
                    setRightText("编辑");
                }
                mAdapter.setCheck(mState);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // A refresh starts over at page 1, which getValueData treats as a replace, not an
                // append.
                mPage = 1;
                getData(mPage + "");
            }

            @Override
            public void onLoad(int index) {
                // mPage already points past the last page applied: after page 1 loads it is 2, so
                // this asks for "2".
                getData(mPage + "");
            }
        });

        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new CollectAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initLine() {
        // Without a connection no request is made, and the list stays empty until the user pulls
        // to refresh.
        if (AmcTools.isNetworkConnected(this)) {
            getData(mPage + "");
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    private void getData(final String page) {
        // Posted to the view's queue so the spinner starts once the view is ready, including on
        // the first call made from onCreate.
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
                HttpFactory.getCollect(context, map, new HttpRequestListener<List<CollectBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<CollectBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        // A missing or empty later page sends no message, so mPage does not
                        // advance and the list is left as it was; an empty page 1 empties it.
                        if(result!=null&&result.data!=null&&(result.data.size()>0||"1".equals(page))){
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void doFail(BaseBean<List<CollectBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        if(result!=null){
                            // result.data is carried, but the MSG_FAILED branch ignores it and
                            // only shows a fixed toast; a null result shows nothing.
                            Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    private void getValueData(List<CollectBean> lists) {
        // For page 1 the adapter's list is dropped first, so the fresh page becomes the list;
        // later pages are appended to the list the adapter already holds. Trace: page 1 brings 10
        // items, giving a list of 10 and mPage 2; page 2 brings 10 more, giving the same list
        // object with 20 and mPage 3.
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }
        if (mList == null) {
            // The first list received is kept and later pages are added to it with addAll, so it
            // has to accept additions.
            mList = lists;
        } else {
            mList.addAll(lists);
        }

        mAdapter.setData(mList);
        // Reapplies edit mode so rows loaded while editing show their delete control too.
        mAdapter.setCheck(mState);
        mAdapter.notifyDataSetChanged();

        mPage++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the spinner when the screen leaves the foreground, so it is not left spinning for
        // a request that finishes later.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    {
        // Built in an instance initializer so it exists before onCreate starts the first request;
        // a Handler made with no Looper argument binds to the constructing thread's Looper, so
        // getValueData runs on that thread.
        handler = new  Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage( Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_SUCC: {
                        List<CollectBean> lists = (List<CollectBean>) msg.obj;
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

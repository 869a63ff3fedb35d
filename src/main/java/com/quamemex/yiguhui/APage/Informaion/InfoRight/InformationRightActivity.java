/*
 * Shows a paged, pull-to-refresh list of informationRightBean entries under the title 非遗传承, built
 * the same way as the left-hand page. The page number in mPage is sent to
 * HttpFactory.getInformaionRight. A non-empty reply goes through the Handler to getValueData,
 * which either replaces or extends the adapter's list and then advances mPage. A refresh resets
 * mPage to 1 and load-more keeps it. Empty replies and failures only produce toasts and never
 * change mPage.
 */
package com.quamemex.yiguhui.APage.Informaion.InfoRight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.quamemex.yiguhui.APage.Informaion.InfoRight.Adapter.InformaionRightAdapter;
import com.quamemex.yiguhui.APage.Informaion.InfoRight.Bean.informationRightBean;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationRightActivity extends ActionBarActivity {

    /**
     * Handler message codes. MSG_SUCC carries the reply list and MSG_FAILED carries the error
     * message string.
     */
    private final int MSG_SUCC = 1,
            MSG_FAILED = 2;

    private InformaionRightAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;

    /**
     * Names the next page to request. It is reset to 1 by a refresh and incremented only after a
     * successful merge, so 1 becomes 2 once the first page is shown.
     */
    private int mPage = 1;  /* 当前请求到网络的页码 */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagea_heritage);
        initView();
        initLine();
    }

    private void initView(){
        setTitle("非遗传承");
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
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
                // Resetting to 1 makes the next reply replace the list rather than extend it.
                mPage = 1;
                getData();
            }

            @Override
            public void onLoad(int index) {
                // Uses the current mPage, which already points one past the last page merged.
                getData();
            }
        });
        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new InformaionRightAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void initLine() {
        // The first load is attempted only when connected. Otherwise a toast is shown and the list
        // stays empty until the user pulls to refresh.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else
            ToastTools.textToast("网络异常，请重新连接网络");
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // Queued on the view's message queue, so the spinner turns on after the current work
        // finishes, including during onCreate.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        Map<String, String> map = new HashMap<String, String>();
        // For example, "page" maps to "2" when loading more after the first page.
        map.put("page", "" + mPage);
        HttpFactory.getInformaionRight(this, map, new HttpRequestListener<List<informationRightBean>>() {
            @Override
            public void doSuccess(BaseBean<List<informationRightBean>> result) {
                // Turned off before the reply is inspected, so empty replies also stop the
                // spinner.
                mRefreshLayout.setRefreshing(false);
                if (result != null){
                    // A reply with an empty list leaves both the adapter and mPage unchanged, so
                    // loading more repeats the same page request.
                    if (result.data != null && result.data.size() > 0) {
                        // Merging is routed through the handler, which was created with the
                        // activity and so runs getValueData on the main thread.
                        Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                        handler.sendMessage(msg);
                    }else  {
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastTools.textToast(result.message);
                        } else {
                            ToastTools.textToast("暂无数据");
                        }
                    }
                } else {
                    ToastTools.textToast("暂无数据");
                }
            }

            @Override
            public void doFail(BaseBean<List<informationRightBean>> result) {
                mRefreshLayout.setRefreshing(false);
                // A message from the server is shown through the handler. Without one, a fixed
                // failure toast is shown at once.
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                    handler.sendMessage(msg);
                } else
                    ToastTools.textToast("数据加载失败");
            }
        });
    }

    /**
     * 处理请求结果的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC: {
                    // This cast relies on MSG_SUCC messages being created in getData with the bean
                    // list as their object.
                    List<informationRightBean> datas = (List<informationRightBean>) msg.obj;
                    getValueData(datas);
                    break;
                }
                case MSG_FAILED: {
                    ToastTools.textToast((String) msg.obj);
                    break;
                }

            }
        }
    };

    /**
     * 把返回的数据加入列表
     */
    private void getValueData(List<informationRightBean> lists) {
        List<informationRightBean> mList;
        // Page 1 clears the adapter's list, so the following getData returns null and the reply
        // list is used as it is.
        if (mPage == 1) {
            mAdapter.setData(null);
            mList = mAdapter.getData();
        } else {
            mList = mAdapter.getData();
        }
        if (mList == null) {
            mList = lists;
        } else {
            // The adapter's existing list is extended in place. For example, 15 rows followed by a
            // 15-item page gives 30 rows.
            mList.addAll(lists);
        }
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
        // Incremented only after data was merged, so a failed or empty request retries the same
        // page number.
        mPage++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the spinner off when the activity stops, because a pending request may still be
        // outstanding and would otherwise leave it spinning.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

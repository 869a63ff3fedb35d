/*
 * Shows a paged feed of invitation posts, filtered by the "movietypeid" extra when the starting
 * Intent carries one; the "name" extra becomes the title. Each request sends the user id, a time
 * snapshot, the page number and a type flag. Non-empty results are posted to a main-thread
 * handler, which merges them into mList, rebuilds the adapter's single InvitationViewData entry
 * and advances mPage. Pull-to-refresh starts again at page 1 with a new time, and load-more asks
 * for the current mPage. Each request switches the refresh spinner on; each response and onStop
 * switch it off.
 */
package com.quamemex.yiguhui.BPage.Tribe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 部落
 */
public class TribeActivity extends ActionBarActivity {
    private final int MSG_SUCC = 0x01;
    private final int MSG_FAILED = MSG_SUCC + 1;

    /**
     * Next page to request. It starts at 1, is reset to 1 on refresh, and is incremented only
     * after a page is applied, so an empty or failed response leaves it unchanged and the same
     * page is requested again.
     */
    private int mPage = 1;
    private List<InvitationBean> mList;
    private FragmentAdapter mAdapter;
    private String movietypeid;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    /**
     * Time in whole seconds, for example 123456 ms gives "123". It is taken in initView and on
     * each refresh, so every load-more request sends the same value as the page 1 request before
     * it.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(
                R.anim.slide_in_from_right,
                R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right
        );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageb_tribe);
        initView();
        initLine();
    }

    private void initView() {
        movietypeid = getIntent().getStringExtra("movietypeid");
        time = String.valueOf(new Date().getTime() / 1000);
        setTitle(getIntent().getStringExtra("name"));
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b,
                R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Refresh starts over with page 1 and a fresh time, so getValueData will replace
                // the list rather than append to it.
                mPage = 1;
                time = String.valueOf(new Date().getTime() / 1000);
                getData("" + mPage);
            }

            @Override
            public void onLoad(int index) {
                // Load-more uses mPage as already advanced by the last successful load; after page
                // 1 is shown, mPage is 2.
                getData("" + mPage);
            }
        });
        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new FragmentAdapter(this, Paramer.TYPE_INVITATION);
        mListView.setAdapter(mAdapter);
    }

    private void initLine() {
        if(AmcTools.isNetworkConnected(this)){
            getData("" + mPage);
        }else{
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    private void getData(String page) {
        // Posted to the view's queue, so the spinner is switched on from the UI thread after
        // current work, even when the layout was only just created.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("userId", AccountInfoBuilder.getCurrentAccountId());
        map.put("time", time);
        map.put("page", page);
        //有分类时按当前分类加载
        if (!TextUtils.isEmpty(movietypeid)){
            map.put("type", "2");
            map.put("movietypeid", movietypeid);
        } else {
            map.put("type", "1");
        }

        HttpFactory.getCommunityAddress(this, map, new HttpRequestListener<List<InvitationBean>>() {
            @Override
            public void doSuccess(BaseBean<List<InvitationBean>> result) {
                // The spinner is stopped before the result is checked, so it also stops when the
                // result is empty.
                mRefreshLayout.setRefreshing(false);
                if (result != null) {
                    if (result.data != null && result.data.size() > 0) {
                        Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                        handler.sendMessage(msg);
                    } else {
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
            public void doFail(BaseBean<List<InvitationBean>> result) {
                mRefreshLayout.setRefreshing(false);
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                    handler.sendMessage(msg);
                } else {
                    ToastTools.textToast("数据加载失败");
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((List<InvitationBean>) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private void getValueData(List<InvitationBean> lists) {
        List<BaseModelData> datas = new ArrayList<>();

        // Page 1 replaces the list: the old list is emptied and the new one is taken as is. Later
        // pages append, which relies on mList having been set by an earlier page 1 result.
        if (mPage == 1) {
            if (mList != null && mList.size() != 0) {
                mList.clear();
            }
            mList = lists;
        } else {
            mList.addAll(lists);
        }
        // The adapter always gets a fresh list with at most one entry, an InvitationViewData
        // wrapping every post loaded so far; with no posts it gets an empty list.
        if (mList.size() > 0) {
            InvitationViewData invitationViewData = new InvitationViewData(this);
            invitationViewData.setPraise(true);
            invitationViewData.setChangeClicked(false);
            invitationViewData.setData(mList);
            datas.add(invitationViewData);
        }
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
        // For example, when page 1 succeeds mPage goes from 1 to 2; load-more then requests "2",
        // and after that succeeds mPage is 3.
        mPage ++;
    }

    /**
     * 停止时关闭刷新动画
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Also posted, so it is queued behind any start-spinner post that getData has already
        // made.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

}

/*
 * Shows the tribe post feed: a cached root view with a title bar, a pull-to-refresh layout and a
 * ListView backed by FragmentBAdapter. getData sends the current page number and a timestamp. The
 * network callback posts each non-empty list to a Handler, whose getValueData replaces the
 * adapter's list on page 1 or appends to it otherwise, then advances mPage. Pulling down resets
 * the page and the timestamp, while pulling up asks for the next page. The title buttons open
 * publishing after an account check, or a category chooser whose result launches TribeActivity.
 */
package com.quamemex.yiguhui.BPage;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.yiguhui.BPage.Adapter.FragmentBAdapter;
import com.quamemex.yiguhui.BPage.Publish.PublishActivity;
import com.quamemex.yiguhui.BPage.Sign.SignChooseActivity;
import com.quamemex.yiguhui.BPage.Tribe.TribeActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BFragmentOther extends Fragment {

    public static final String PAGE_TAG = "BPageFragment";
    private FragmentBAdapter mAdapter;
    /**
     * Kept across onCreateView calls for the life of this fragment instance, so the list, adapter
     * and page counter survive a view rebuild.
     */
    public View view;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Next page to request: starts at 1, rises by one after each non-empty page and goes back to 1
     * on a pull-down refresh.
     */
    private int mPage = 1;
    /**
     * Unix time in seconds, set at first view creation and on each refresh, and sent unchanged
     * with every page request in between.
     */
    private String time;//时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView reuses the view. It is first detached from its old parent, since a
        // View can have only one parent, and none of the setup or the first load runs again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.main_page_b, container, false);
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.ll_assets_title));
            DisplayMetricsTools.addPaddingHeightToTragetForTranslucentStatus(view.findViewById(R.id.ll_assets_title));
            // Integer division drops the milliseconds: 1700000000123 ms becomes "1700000000".
            time = String.valueOf(new Date().getTime() / 1000);
            initTitle();
            initView();
            // Must come after initView, because getData uses mRefreshLayout, which initView
            // assigns.
            initLine();
        }
        return view;
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        view.findViewById(R.id.ll_assets_title).setBackgroundResource(R.color.white);
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText(R.string.tribe);
        ImageView rightIv = (ImageView) view.findViewById(R.id.ibt_search);
        rightIv.setImageResource(R.mipmap.icon_add);
        rightIv.setVisibility(View.VISIBLE);

        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否登录了，登录了才能发贴
                AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> userinfoMap) {
                        // Reached only through the account callback, so the publish screen opens
                        // after the account lookup rather than on the tap itself.
                        Intent intent = new Intent(getActivity(), PublishActivity.class);
                        AmcTools.startActivitySafely(getActivity(), intent, false);
                    }
                });
            }
        });
        //类别选择
        ImageView leftIv = (ImageView) view.findViewById(R.id.ibt_left);
        leftIv.setImageResource(R.mipmap.icon_type);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), SignChooseActivity.class), Paramer.SWITCH_TYPE);
            }
        });
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Restarting at page 1 makes getValueData replace the list instead of appending,
                // and the new timestamp goes with every later page.
                mPage = 1;
                time = String.valueOf(new Date().getTime() / 1000);
                getData(mPage + "");
            }

            @Override
            public void onLoad(int index) {
                // mPage already points past the last loaded page, so this asks for the next one;
                // after an empty page it was not advanced, so the same page is requested again.
                getData(mPage + "");
            }
        });
        ListView mListView = (ListView) view.findViewById(R.id.lv_content);
        mAdapter = new FragmentBAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    /**
     * 获取网络数据
     */
    private void initLine() {
        // With no connection only a toast appears and no request is made; nothing loads until a
        // pull gesture calls getData.
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(mPage + "");
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    /**
     * 获取数据
     */
    private void getData(String page) {
        // Posted to the layout's queue, so the spinner starts after the view is laid out, even on
        // the first call from onCreateView.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        // 请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("time", time);
        map.put("page", page);
        map.put("type", "1");
        HttpFactory.getCommunityAddress(getActivity(), map, new HttpRequestListener<List<InvitationBean>>() {
            @Override
            public void doSuccess(BaseBean<List<InvitationBean>> result) {
                mRefreshLayout.setRefreshing(false);
                if (result != null) {
                    // Only a non-empty list reaches the handler. An empty or missing page shows
                    // the server message or a default toast and leaves both the list and mPage
                    // unchanged.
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
                    // A failure carrying a message is toasted through the handler; one without a
                    // message gets a generic toast directly.
                    Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                    handler.sendMessage(msg);
                } else {
                    ToastTools.textToast("数据加载失败");
                }
            }
        });
    }

    private void getValueData(List<InvitationBean> lists) {
        List<InvitationBean> mList;
        if (mPage == 1) {
            // Clearing the adapter first makes getData return null, so the branch below adopts the
            // new list as it is and the old rows are dropped.
            mAdapter.setData(null);
            mList = mAdapter.getData();// 获得原始数据

        } else {
            mList = mAdapter.getData();
        }
        if (mList == null) {
            mList = lists;
        } else {
            // Later pages are appended to the list the adapter already holds, which is the
            // response list from page 1. Example: page 1 with 10 posts leaves mPage at 2, and a
            // load-more adding 10 more gives 20 rows and mPage 3.
            mList.addAll(lists);
        }
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
        mPage++;
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that created
     * this fragment, and getValueData runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    // The cast holds because MSG_SUCC is only sent with result.data, a
                    // List<InvitationBean>.
                    getValueData((List<InvitationBean>) msg.obj);
                    break;
                case MSG_FAILED:// 请求失败
                    ToastTools.textToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public BFragmentOther() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the chooser does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Paramer.SWITCH_TYPE://类别选择回调
                    // Opens TribeActivity with the chosen category's name and movietypeid, using
                    // the application context rather than this fragment's activity.
                    Intent intent = new Intent(GAppliaction.getAppContext(), TribeActivity.class);
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("movietypeid", data.getStringExtra("movietypeid"));
                    AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
                    break;
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops the spinner when the fragment leaves the screen. Posting it puts it on the same
        // queue behind any start that getData posted earlier, so a late start cannot leave the
        // spinner running.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

/*
 * Shows a paged list of left-record posts fetched with HttpFactory.getTribeRecordLeftAddress, with
 * pull-to-refresh and load-more. Every request goes through getData, which runs only while the
 * page is visible and inflated. It skips automatic loads made within 60 s of the last successful
 * one, while swipe gestures always pass. The network callback posts results to a Handler, whose
 * getValueData either replaces the list (page 1) or appends to it, then advances mPage and stamps
 * the load time. mPage and mTimestampForDataFromNet are shared by the visibility hint, the swipe
 * listener and that Handler.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Left;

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
import com.quamemex.yiguhui.EPage.Tribe.Page.Left.Adapter.LeftPageAdapter;
import com.quamemex.yiguhui.EPage.Tribe.Page.Left.Bean.LeftPageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

/**
 * 部落记录左标
 */
public class LeftPage extends Fragment {
	/**
	 * Handler message codes for a successful page and a failed request.
	 */
	private final int MSG_SUCC = 0x01;
	private final int MSG_FAILED = 0x02;
	private VerticalSwipeRefreshLayout mRefreshLayout;
    private boolean mShowRefresh = true;
    /**
     * Kept across onCreateView calls so the same hierarchy and loaded list survive the fragment's
     * view being recreated.
     */
    public View view;
    private LeftPageAdapter mAdapter;
    private int mPage = 1; // 数据默认从第一页开始获取
    /**
     * Stays 0 until the first success, so needRefresh(false) is true on the first call because the
     * current time minus 0 exceeds 60000.
     */
    private long mTimestampForDataFromNet;

	/**
	 * Can fire before onCreateView; getData returns early until the view exists and the page is
	 * visible. Once the data is due for a reload, it starts again from page 1.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Resetting to page 1 makes getValueData replace the list instead of appending a stale
		// page.
		if (needRefresh(false)) {
			mPage = 1;
		}
		getData(mPage + "", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup p = (ViewGroup) view.getParent();
			// A View can have only one parent, so the reused view is detached before the new
			// container adds it.
			if (p != null) {
				p.removeView(view);
            }
        } else {
			view = inflater.inflate(R.layout.pagee_tribe_page, container, false);
			// initView must run before initLine, because getData needs mRefreshLayout and mAdapter
			// in place.
			initView();
			initLine();
        }

		return view;
    }

	private void initView() {
		mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        // 设置刷新动画的颜色，可以设置4个
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
		mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
			public void onRefresh(int direction) {
                // A pull from the top restarts at page 1, so the result replaces the current rows.
                mPage = 1;
				getData(mPage + "", true);
            }

            @Override
			public void onLoad(int direction) {
				// mPage already points past the last page loaded, so this requests the next one.
				getData(mPage + "", true);
            }
		});
		ListView mListView = (ListView) view.findViewById(R.id.lv_content);
		mAdapter = new LeftPageAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	private void initLine() {
		// Runs only on first inflation; getData still returns early if the page is not visible
		// yet.
		if (AmcTools.isNetworkConnected(getActivity()) == true) {
			getData(mPage + "", false);
        } else {
			ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

	/**
	 * 部落记录左标
	 */
	private void getData(final String page, boolean isDirection) {
		if (!getUserVisibleHint() || view == null) {
            return;
        }

        // Swipes pass isDirection true and skip the 60 s limit; hint and first-load calls are
        // throttled.
        if (!needRefresh(isDirection)) {
            return;
        }

        // Posted so the spinner starts after the layout has been attached and measured.
        mRefreshLayout.post(new Runnable() {
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
			public void doUserMap(Map<String, String> map) {
				// The request is the current account map plus the page number and type "1".
				map.put("page", page);
				map.put("type", "1");
				HttpFactory.getTribeRecordLeftAddress(getActivity(), map, new HttpRequestListener<List<LeftPageBean>>() {
                    @Override
					public void doSuccess(final BaseBean<List<LeftPageBean>> result) {
                        mRefreshLayout.setRefreshing(false);
						// An empty result leaves the list, mPage and the timestamp unchanged, so
						// the next visible call tries again.
						if (result != null && result.data != null && result.data.size() > 0) {
                            // List changes are handed to the Handler rather than applied in the
                            // callback.
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
                            ToastTools.textToast("暂无数据");
                        }
                    }

					/**
					 * 如果请求数据有误，可以根据result的进行自定义
					 */
                    @Override
					public void doFail(final BaseBean<List<LeftPageBean>> result) {
                        mRefreshLayout.setRefreshing(false);

                        if (result != null) {
							Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                            handler.sendMessage(msg);
                        }
                    }
                });
			}
		});
    }

	private void getValueData(List<LeftPageBean> lists) {
		List<LeftPageBean> mList;
		// 如果是第一页则清空数据
		if (mPage == 1) {
			mAdapter.setData(null);
			mList = mAdapter.getData();
        } else {
			mList = mAdapter.getData();
        }
		// 添加数据
		if (mList == null) {
			mList = lists;
        } else {
			// Later pages are appended to the list the adapter already holds.
			mList.addAll(lists);
        }
		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();

        // After page 1 loads mPage becomes 2, so the next load-more asks for "2".
        mPage++;
		mTimestampForDataFromNet = System.currentTimeMillis();
    }

	/**
	 * Bound to the looper of the thread that creates the fragment; all adapter updates run through
	 * it.
	 */
	private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SUCC:

				// The cast matches doSuccess, which only ever sends result.data for MSG_SUCC.
				getValueData((List<LeftPageBean>) msg.obj);

                break;
            case MSG_FAILED: {
                ToastTools.textToast("数据请求失败，请重新尝试");
                break;
            }
            }
        }
    };

    /**
     * @return 如果是固定时长刷新，返回值 true 需要刷新，false 刷新过于频繁取 已有的数据刷新 如果是拖拉刷新，返回值一直是true
     */
    private boolean needRefresh(boolean isDirection) {
        // With the last load at t, a call at t + 59999 ms returns false and one at t + 60000 ms
        // returns true.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet >= 60000L);
    }

	@Override
	public void onStop() {
		super.onStop();
		// Posted so a refresh still running when the fragment stops has its spinner turned off on
		// the view's queue.
		mRefreshLayout.post(new Runnable() {
            public void run() {
				mRefreshLayout.setRefreshing(false);
            }
        });
	}
}

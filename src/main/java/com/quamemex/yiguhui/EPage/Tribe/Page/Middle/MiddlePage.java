/*
 * Shows a paged list of middle-record posts fetched with HttpFactory.getTribeRecordMiddleAddress,
 * with pull-to-refresh and load-more in the pagee_indent_page layout. Loads go through getData,
 * which is gated on visibility and an inflated view, and throttled to one automatic load per 60 s
 * since the last success; swipes bypass the throttle. Network results are posted to a Handler
 * whose getValueData replaces the rows for page 1 or appends for later pages, then increments
 * mPage and records the time. mPage and mTimestampForDataFromNet tie the visibility hint, swipe
 * listener and Handler together.
 */
package com.quamemex.yiguhui.EPage.Tribe.Page.Middle;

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
import com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Adapter.MiddlePageAdapter;
import com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Bean.MiddlePageBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

/**
 * 部落记录中标
 */
public class MiddlePage extends Fragment {
	/**
	 * Handler message codes for a loaded page and a failed request.
	 */
	private final int MSG_SUCC = 0x01;
	private final int MSG_FAILED = 0x02;
	private VerticalSwipeRefreshLayout mRefreshLayout;
    private boolean mShowRefresh = true;
    /**
     * Retained between onCreateView calls so the loaded rows are not lost when the view is
     * recreated.
     */
    public View view;
    private MiddlePageAdapter mAdapter;
    private int mPage = 1; // 数据默认从第一页开始获取
    /**
     * Zero until the first success, which makes the first needRefresh(false) true.
     */
    private long mTimestampForDataFromNet;

	/**
	 * Can fire before onCreateView; getData returns early until the view exists and the page is
	 * visible. Once the data is due for a reload, it starts again from page 1.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After 60 s the page is reset, so getValueData clears the rows before adding the new
		// ones.
		if (needRefresh(false)) {
			mPage = 1;
		}
		getData(mPage + "", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup p = (ViewGroup) view.getParent();
			// The reused view must leave its previous parent, or the new container could not add
			// it.
			if (p != null) {
				p.removeView(view);
            }
        } else {
			view = inflater.inflate(R.layout.pagee_indent_page, container, false);
			// initView comes first because initLine may call getData, which uses mRefreshLayout
			// and mAdapter.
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
                // Pulling from the top reloads from page 1 and replaces the current rows.
                mPage = 1;
				getData(mPage + "", true);
            }

            @Override
			public void onLoad(int direction) {
				// Requests mPage as it stands, which is one past the last page received.
				getData(mPage + "", true);
            }
		});
		ListView mListView = (ListView) view.findViewById(R.id.lv_content);
		mAdapter = new MiddlePageAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	private void initLine() {
		// Only on first inflation; if the page is not yet visible getData returns early and the
		// hint triggers the load later.
		if (AmcTools.isNetworkConnected(getActivity()) == true) {
			getData(mPage + "", false);
        } else {
			ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

	/**
	 * 部落记录中标
	 */
	private void getData(final String page, boolean isDirection) {
		if (!getUserVisibleHint() || view == null) {
            return;
        }

        // Automatic calls pass false and obey the 60 s limit; swipe calls pass true and always
        // proceed.
        if (!needRefresh(isDirection)) {
            return;
        }

        // Posted so the spinner is started once the refresh layout is attached.
        mRefreshLayout.post(new Runnable() {
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
			public void doUserMap(Map<String, String> map) {
				// The page number and type "1" are added to the current account map before
				// sending.
				map.put("page", page);
				map.put("type", "1");
				HttpFactory.getTribeRecordMiddleAddress(getActivity(), map, new HttpRequestListener<List<MiddlePageBean>>() {
                    @Override
					public void doSuccess(final BaseBean<List<MiddlePageBean>> result) {
                        mRefreshLayout.setRefreshing(false);
						// No rows means the list, the page counter and the timestamp stay as they
						// were.
						if (result != null && result.data != null && result.data.size() > 0) {
                            // The list is handed to the Handler so adapter changes happen on its
                            // looper.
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
					public void doFail(final BaseBean<List<MiddlePageBean>> result) {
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

	private void getValueData(List<MiddlePageBean> lists) {
		List<MiddlePageBean> mList;
		// 如果是第一页则清空数据
		if (mPage == 1) {
			// Dropping the list on page 1 makes getData return null, so the response list is used
			// as is.
			mAdapter.setData(null);
			mList = mAdapter.getData();
        } else {
			mList = mAdapter.getData();
        }
		// 添加数据
		if (mList == null) {
			mList = lists;
        } else {
			// For later pages the new rows are appended to the adapter's existing list.
			mList.addAll(lists);
        }

		mAdapter.setData(mList);
		mAdapter.notifyDataSetChanged();
        // Advancing only after a success means a failed load-more asks for the same page again.
        mPage++;
		mTimestampForDataFromNet = System.currentTimeMillis();
    }

	/**
	 * Tied to the looper of the thread that constructs the fragment; it processes both message
	 * codes.
	 */
	private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SUCC:

				// Only MSG_SUCC carries a List<MiddlePageBean>, which makes this cast hold.
				getValueData((List<MiddlePageBean>) msg.obj);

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
        // If the last load was at t, t + 30000 ms returns false for automatic calls and t + 60000
        // ms returns true.
        return isDirection || (System.currentTimeMillis() - mTimestampForDataFromNet >= 60000L);
    }

	@Override
	public void onStop() {
		super.onStop();
		// Posting clears any spinner still showing when the fragment stops.
		mRefreshLayout.post(new Runnable() {
            public void run() {
				mRefreshLayout.setRefreshing(false);
            }
        });
	}
}

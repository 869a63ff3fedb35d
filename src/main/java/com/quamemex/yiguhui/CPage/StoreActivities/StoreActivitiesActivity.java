/*
 * Shows one store activity. It reads the activity id from the launching intent, requests the
 * activity detail from the server, and renders the first image as a list header and the activity's
 * goods as one list block. Loading runs on create and on each pull-down refresh. The network
 * callbacks pass results to a Handler created with the activity, which calls getValueData to
 * rebuild the header and the adapter contents. The refresh spinner is switched on when a request
 * starts and off in both callbacks and on stop.
 */
package com.quamemex.yiguhui.CPage.StoreActivities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreActivities.Bean.StoreActivitiesBean;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivitiesActivity extends ActionBarActivity {
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private ListView mListView;
    private FragmentAdapter mAdapter;

    /**
     * Message codes for handler: MSG_SUCC carries a StoreActivitiesBean in obj, and MSG_FAILED
     * carries the server's error message string.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Set once in initView from the intent and reused by every refresh.
     */
    private String activityId;
    /**
     * The current header view, kept so that the next load can remove it before adding a new one.
     */
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagec_activities);
        // initView must run first, because getData, reached through initLine, uses the refresh
        // layout and activityId that initView sets.
        initView();
        initLine();
    }

    private void initView() {
        // Without the extra this is null, and it is put into the request map as a null value.
        activityId = getIntent().getStringExtra("activityId");
        setTitle("活动");
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // Pull-down refresh reloads without the network check that initLine makes. Load-more has
        // no action on this page.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                getData();
            }

            @Override
            public void onLoad(int index) {
            }
        });
        mListView = (ListView) findViewById(R.id.lv_content);
        // The adapter is built here but attached to the list only in getValueData, after the
        // header is placed.
        mAdapter = new FragmentAdapter(this, MasterViewData.TYPE);
    }

    private void initLine() {
        // Network state is checked only for the first load. When offline nothing is requested, and
        // the page stays empty until a refresh.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    private void getData() {
        // The spinner is switched on through post, so the call runs once the view is attached,
        // even when getData is called from onCreate.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("activityId", activityId);
        // Present data goes to the handler. Missing data toasts the server message or a default
        // text. A failure toasts its message through the handler, or a default text directly.
        HttpFactory.getActivitiesDetailAddress(this, map, new HttpRequestListener<StoreActivitiesBean>() {
            @Override
            public void doSuccess(BaseBean<StoreActivitiesBean> result) {
                mRefreshLayout.setRefreshing(false);
                if (result != null) {
                    if (result.data != null) {
                        // Only non-null data reaches getValueData, which dereferences the bean
                        // without a check.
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
            public void doFail(BaseBean<StoreActivitiesBean> result) {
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

    /**
     * Created with the activity, so handleMessage runs on the main thread's looper. Message codes
     * other than the two above are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC: {
                    getValueData((StoreActivitiesBean) msg.obj);
                }
                break;
                case MSG_FAILED: {
                    ToastTools.textToast((String) msg.obj);
                }
                break;
            }
        }
    };

    private void getValueData(StoreActivitiesBean bean) {
        // Removing the previous header first keeps a refresh from stacking a second image above
        // the list.
        if (mListView.getHeaderViewsCount() != 0) {
            mListView.removeHeaderView(layout);
        }
        if (mListView.getHeaderViewsCount() == 0) {
            // Without images no header is added, so the list starts directly with the goods.
            if (bean.image != null && bean.image.length > 0) {
                layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                //删除所有子view
                if (layout.getChildCount() != 0) {
                    layout.removeAllViews();
                }
                RecycledImageView imageview = new RecycledImageView(this);
                imageview.setClickable(true);
                // A fixed 900:450 ratio, so the banner height is half its width.
                imageview.setRatio(900, 450);
                imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
                // Only the first image name is shown, appended to the store image base address.
                // The white placeholder stays if loading fails.
                Glide.with(this).load(HttpConst.STORE_IMAGE + bean.image[0]).placeholder(R.color.white_click).error(R.color.white_click).into(imageview);
                layout.addView(imageview);
                mListView.addHeaderView(layout);
            }
        }
        // The adapter is set after the header is placed, the order that a ListView before API 19
        // requires.
        mListView.setAdapter(mAdapter);
        List<BaseModelData> datas = new ArrayList<>();
        // All goods go into a single MasterViewData block. With no goods the data list is empty
        // and the adapter shows nothing.
        if (bean.goods != null && bean.goods.size() > 0) {
            MasterViewData masterViewData = new MasterViewData(this);
            masterViewData.setData(bean.goods);
            datas.add(masterViewData);
        }
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the spinner off when the page is left.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

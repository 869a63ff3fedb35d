/*
 * Shows the goods of one sub-category in a pull-to-refresh list, with tabs for default, newest,
 * price and discount sorting. The typeId and title come from the launching Intent's extras. Each
 * tab tap resets paging to page 1, clears the rows on screen, updates the tab highlight and arrow
 * icons, and calls getData. The HTTP callback forwards results to handler, which passes a fetched
 * list to getValueData; that method replaces or appends to mList depending on mPage and then
 * advances mPage. Pull-down restarts from page 1 with ascending order, and pull-up fetches the
 * page stored in mPage.
 */
package com.quamemex.yiguhui.CPage.CategorySpecific;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorySpecificActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Message codes: MSG_SUCC carries the fetched List<MasterData>, and MSG_FAILED carries the
     * server's error text.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Sub-category id read from the Intent and sent with every request.
     */
    private String mTypeId;

    private FragmentAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    /**
     * Arrow icons beside the price and discount tabs, set only through refreshSign.
     */
    private ImageView mSignPrice, mSignChoose;

    //0是默认，1是最新...
    private int mType = 0;
    // 0是升序，1是降序
    private int mOrder = 0;
    // 第几页
    private int mPage = 1;
    // 判断升序还是降序
    private boolean mPriceState = true;
    /**
     * True means the next discount-tab tap sorts ascending. It flips on each discount tap and is
     * set back to true whenever another tab is chosen.
     */
    private boolean mDiscountState = true;

    /**
     * All goods loaded so far: a page-1 load replaces it, and later pages append to it.
     */
    private List<MasterData> mList;// 数据
    /**
     * Rebuilt on each load as the adapter's row list. It holds either one MasterViewData wrapping
     * mList, or nothing when there are no goods.
     */
    private List<BaseModelData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagec_specific);
        // initView must run first, because getData uses mRefreshLayout and mTypeId, which initView
        // sets.
        initView();
        initLine();
    }

    private void initView() {
        mTypeId = getIntent().getStringExtra("typeId");
        setTitle(getIntent().getStringExtra("name"));
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Pull-down returns to page 1 and ascending order but keeps mType. It does not
                // touch the arrow icons or the two toggle flags.
                mOrder = 0;
                mPage = 1;
                getData(mTypeId, mType + "", mOrder + "", mPage + "");
            }

            @Override
            public void onLoad(int index) {
                // Requests the page held in mPage, which getValueData already advanced after the
                // last success. If this request fails or comes back empty, mPage is unchanged and
                // the next pull-up asks for the same page again.
                getData(mTypeId, mType + "", mOrder + "", mPage + "");
            }
        });
        ListView mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new FragmentAdapter(this, MasterViewData.TYPE);
        mListView.setAdapter(mAdapter);

        findViewById(R.id.layout_default).setOnClickListener(this);
        findViewById(R.id.layout_time).setOnClickListener(this);
        findViewById(R.id.layout_price).setOnClickListener(this);
        findViewById(R.id.layout_discount).setOnClickListener(this);
        // Marks the default tab as selected at start, which matches mType 0.
        refreshBtn(findViewById(R.id.tv_choose_default));

        mSignPrice = (ImageView) findViewById(R.id.iv_price_sign);
        mSignChoose = (ImageView) findViewById(R.id.iv_choose_sign);

    }

    private void initLine() {
        // Without a network, no request is sent and the sort bar is hidden. Only the refresh
        // gestures will request data later.
        if (AmcTools.isNetworkConnected(this)) {
            getData(mTypeId, mType + "", mOrder + "", mPage + "");
            findViewById(R.id.layout_choose).setVisibility(View.VISIBLE);
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
            findViewById(R.id.layout_choose).setVisibility(View.GONE);
        }
    }

    /**
     * type 默认是0  最新是1   价格是2    优惠排序是3
     * order  升序为0  降序为1
     * page 更新加载
     */
    private void getData(String typeId, String type, String order, String page) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        // All values are sent as strings. For example, the first tap on the price tab sends type
        // "2", order "0" and page "1".
        Map<String, String> map = new HashMap<>();
        map.put("typeId", typeId);
        map.put("type", type);
        map.put("order", order);
        map.put("page", page);
        // Results go through handler instead of being handled here. A null result or an empty list
        // only shows a toast and leaves mList and mPage untouched.
        HttpFactory.getStoreSpecificGoods(this, map, new HttpRequestListener<List<MasterData>>() {

            @Override
            public void doSuccess(BaseBean<List<MasterData>> result) {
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
            public void doFail(BaseBean<List<MasterData>> result) {
                mRefreshLayout.setRefreshing(false);
                // A failure with a server message is toasted through handler; otherwise a fixed
                // failure text is toasted directly.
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
     * Merges one fetched page into mList and rebuilds the adapter rows. Example: page 1 returns 10
     * goods, so mList becomes that list and mPage becomes 2. A pull-up then fetches page 2 and
     * appends 10 more, giving 20 goods and mPage 3.
     */
    private void getValueData(List<MasterData> list) {
        datas = new ArrayList<>();
        if (mPage == 1) {
            if (mList != null && mList.size() != 0)
                mList.clear();
            mList = list;
        } else {
            // Appending relies on an earlier page-1 load having set mList; every tab tap and
            // pull-down resets mPage to 1 before fetching.
            mList.addAll(list);
        }

        // When mList is empty, datas stays empty and the list is blanked.
        if (mList.size() > 0) {
            MasterViewData masterViewData = new MasterViewData(this);
            masterViewData.setData(mList);
            datas.add(masterViewData);
        }

        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
        // Advanced only after a successful non-empty page, so the next pull-up asks for the
        // following page.
        mPage++;
    }

    @Override
    public void onClick(View view) {
        // Every tab resets to page 1 and clears mList and datas before fetching, so rows from the
        // previous sort disappear at once instead of mixing with the new results.
        switch (view.getId()) {
            case R.id.layout_default:
                refreshBtn(findViewById(R.id.tv_choose_default));
                // mOrder is not changed for this tab, so the request carries whatever order the
                // last price tap, discount tap or pull-down left.
                mType = 0;
                mPage = 1;
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (datas != null && datas.size() > 0) {
                    datas.clear();
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                }
                refreshSign("", false);
                getData(mTypeId, mType + "", mOrder + "", mPage + "");
                // Resetting both toggles makes the next price or discount tap start ascending.
                mPriceState = true;
                mDiscountState = true;
                break;

            case R.id.layout_time:
                refreshBtn(findViewById(R.id.tv_choose_time));
                mType = 1;
                mPage = 1;
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (datas != null && datas.size() > 0) {
                    datas.clear();
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                }
                refreshSign("", false);
                getData(mTypeId, mType + "", mOrder + "", mPage + "");
                mPriceState = true;
                mDiscountState = true;
                break;

            case R.id.layout_price:
                refreshBtn(findViewById(R.id.tv_choose_price));
                mType = 2;
                mPage = 1;
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (datas != null && datas.size() > 0) {
                    datas.clear();
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                }
                // 点击第一次时是升序，排序时是降序
                if (mPriceState) {
                    // Two-state toggle: the first tap sends order "0" with the up arrow, the
                    // second sends "1" with the down arrow, and the third goes back to "0".
                    mOrder = 0;
                    mPriceState = false;
                    refreshSign("price", true);
                    getData(mTypeId, mType + "", mOrder + "", mPage + "");
                } else {
                    mOrder = 1;
                    mPriceState = true;
                    refreshSign("price", false);
                    getData(mTypeId, mType + "", mOrder + "", mPage + "");

                }
                // Choosing price resets the discount toggle, so discount starts ascending next
                // time.
                mDiscountState = true;
                break;

            case R.id.layout_discount:
                refreshBtn(findViewById(R.id.tv_choose_discount));
                mType = 3;
                mPage = 1;
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                }
                if (datas != null && datas.size() > 0) {
                    datas.clear();
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                }
                // Same toggle as the price tab, using mDiscountState and the arrow beside the
                // discount tab.
                if (mDiscountState) {
                    mOrder = 0;
                    mDiscountState = false;
                    refreshSign("choose", true);
                    getData(mTypeId, mType + "", mOrder + "", mPage + "");
                } else {
                    mOrder = 1;
                    mDiscountState = true;
                    refreshSign("choose", false);
                    getData(mTypeId, mType + "", mOrder + "", mPage + "");

                }
                mPriceState = true;
                break;
        }
    }

    /**
     * Clears the selected state on all four tab labels, then selects the given view, so only that
     * label looks active.
     */
    private void refreshBtn(View view) {
        findViewById(R.id.tv_choose_default).setSelected(false);
        findViewById(R.id.tv_choose_time).setSelected(false);
        findViewById(R.id.tv_choose_price).setSelected(false);
        findViewById(R.id.tv_choose_discount).setSelected(false);
        view.setSelected(true);
    }

    // 升序和降序的箭头改变颜色
    private void refreshSign(String type, boolean up) {
        // An empty type resets both arrows to neutral. "price" or "choose" sets that arrow up or
        // down and makes the other neutral. Any other text leaves both arrows unchanged.
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, "price")) {
                if (up) {
                    mSignPrice.setImageResource(R.mipmap.cimmodity_select_up);
                } else {
                    mSignPrice.setImageResource(R.mipmap.cimmodity_select_normal_bottom);
                }
                mSignChoose.setImageResource(R.mipmap.cimmodity_select_normal);
            } else if (TextUtils.equals(type, "choose")) {
                if (up) {
                    mSignChoose.setImageResource(R.mipmap.cimmodity_select_up);
                } else {
                    mSignChoose.setImageResource(R.mipmap.cimmodity_select_normal_bottom);
                }
                mSignPrice.setImageResource(R.mipmap.cimmodity_select_normal);
            }
        } else {
            mSignPrice.setImageResource(R.mipmap.cimmodity_select_normal);
            mSignChoose.setImageResource(R.mipmap.cimmodity_select_normal);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the spinner when the activity leaves the screen, so it does not keep spinning
        // while a request is still pending.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, here
     * the main thread. As a result, getValueData and the toasts it triggers run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    // Unchecked cast; MSG_SUCC is only sent with result.data, which is a
                    // List<MasterData>.
                    getValueData((List<MasterData>) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

}

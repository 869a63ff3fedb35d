/*
 * Builds the order confirmation screen for one product whose goodsId and count come from the
 * launching Intent. getData adds them to the account parameter map and requests the order data;
 * the callback stores the response in data and posts it to handler, whose getValueData fills the
 * address header, the goods list and the running total. Tapping the header opens the address
 * picker, and its choice, stored in addressBean, overrides the server address. The submit area's
 * onClick puts address, product and total into a map for the payment dialog, and onActivityResult
 * reports the payment outcome.
 */
package com.quamemex.yiguhui.CPage.StoreIndent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.yiguhui.CPage.Address.AddressActivity;
import com.quamemex.yiguhui.CPage.Address.Bean.AddressBean;
import com.quamemex.yiguhui.CPage.StoreIndent.Adapter.OrderIndentAdapter;
import com.quamemex.yiguhui.CPage.StoreIndent.Bean.StoreIndentBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.pingplusplus.android.Pingpp;

import java.math.BigDecimal;
import java.util.Map;

public class StoreIndentActivity extends ActionBarActivity implements View.OnClickListener {

    private ListView mListView;
    private OrderIndentAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    /**
     * Set in onCreate to the newest instance so other classes can reach this screen. It is never
     * cleared here.
     */
    public static StoreIndentActivity mStoreIndentActivity;

    /**
     * Message codes for handler: success carries the StoreIndentBean, and failure carries the
     * result's data, which handleMessage ignores.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    private boolean mShowRefresh = true;
    private TextView mSumTv;
    /**
     * Running order total. getValueData adds to it, and both the footer text and the payment map
     * read it.
     */
    private BigDecimal total = new BigDecimal("0");
    private View mHeadLayout;
    /**
     * Address chosen in the picker. When set, it takes precedence over the server-supplied address
     * at submit.
     */
    private AddressBean addressBean;
    /**
     * Last successful response, assigned in doSuccess before the message is sent. onClick checks
     * it to know that loading finished.
     */
    private StoreIndentBean data;
    /**
     * Product id and quantity from the launching Intent, sent with both the order request and the
     * payment map.
     */
    private String goodsId;
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagec_query_indent);
        mStoreIndentActivity = this;
        initView();
        initLine();
    }

    private void initLine() {
        // Without a network the first load is skipped and only a toast is shown, but
        // pull-to-refresh calls getData without this check and can retry.
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    private void initView() {
        setTitle("确认订单");
        goodsId = getIntent().getStringExtra("goodsId");
        count = getIntent().getStringExtra("count");
        mSumTv = (TextView) findViewById(R.id.tv_sum);
        mListView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new OrderIndentAdapter(this);
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b,
                R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Reset before refetching, because getValueData adds every item onto total;
                // otherwise each pull-to-refresh would double the total.
                total = new BigDecimal("0");
                getData();
            }

            @Override
            public void onLoad(int index) {

            }
        });
        findViewById(R.id.layout_submit).setOnClickListener(this);
    }

    private void getData() {
        // Posted rather than called directly because getData first runs from onCreate, before the
        // refresh layout has been laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        // The account helper supplies the base request parameters through a callback, and goodsId
        // and count are added to that map before the request goes out.
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("goodsId", goodsId);
                map.put("count", count);
                HttpFactory.getStoreOrderAddress(
                        StoreIndentActivity.this,
                        map, new HttpRequestListener<com.quamemex.yiguhui.CPage.StoreIndent.Bean.StoreIndentBean>() {
                            @Override
                            public void doSuccess(BaseBean<StoreIndentBean> result) {
                                // The spinner is stopped on every outcome, including an empty
                                // result, which returns without touching the list.
                                mRefreshLayout.setRefreshing(false);
                                if (result == null || result.data == null) {
                                    return;
                                }
                                data = result.data;
                                // Rendering goes through handler, so getValueData changes views on
                                // the thread that owns handler rather than inside the HTTP
                                // callback.
                                Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void doFail(BaseBean<StoreIndentBean> result) {
                                mRefreshLayout.setRefreshing(false);
                                // A null failure result shows no toast.
                                if (result != null) {
                                    Message msg = handler.obtainMessage(MSG_FAILED, result.data);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((StoreIndentBean) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast("数据请求失败，请重新尝试");
                    break;
            }
        }
    };


    @SuppressLint("SetTextI18n")
    private void getValueData(StoreIndentBean data) {
        // The header is inflated and added only on the first load, so later refreshes neither
        // duplicate it nor rebind it to a new server address.
        if (mListView.getHeaderViewsCount() == 0) {
            mHeadLayout = View.inflate(this, R.layout.pagec_order_indent_head, null);
            setHeanLayout(mHeadLayout, data.address);
            // The header is added before setAdapter, which older ListView versions require.
            mListView.addHeaderView(mHeadLayout);
        }
        mListView.setAdapter(mAdapter);
        if (data.goodsList != null && data.goodsList.size() > 0) {
            mAdapter.setData(data.goodsList);
            // Example: items 12.50 × 2 and 3 × 1 add 25.00 and 3, giving 28.00 on the first load.
            // Only pull-to-refresh resets total.
            for (int i = 0; i < data.goodsList.size(); i++) {
                BigDecimal price = new BigDecimal(data.goodsList.get(i).price);
                BigDecimal quantity = new BigDecimal(data.goodsList.get(i).buyCount);
                total = total.add(price.multiply(quantity));
            }
            // With no goods the footer keeps its previous text and total stays unchanged.
            mSumTv.setText("总计：¥" + total);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setHeanLayout(View headLayout, AddressBean address) {
        // With an address the whole header opens the picker; without one only the name line does,
        // and the address block is hidden. Both use request code 50, which onActivityResult
        // matches.
        if (address != null) {
            ((TextView) headLayout.findViewById(R.id.tv_name)).setText("收货人：" + address.name);
            ((TextView) headLayout.findViewById(R.id.tv_telephone)).setText(address.phone);
            ((TextView) headLayout.findViewById(R.id.tv_address)).setText("收货地址：" + address.address);
            headLayout.findViewById(R.id.layout_address).setVisibility(View.VISIBLE);
            headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreIndentActivity.this, AddressActivity.class);
                    startActivityForResult(intent, 50);
                }
            });
        } else {
            ((TextView) headLayout.findViewById(R.id.tv_name)).setText("请点击设置收货地址");
            headLayout.findViewById(R.id.layout_address).setVisibility(View.GONE);
            headLayout.findViewById(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreIndentActivity.this, AddressActivity.class);
                    startActivityForResult(intent, 50);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Submitting needs a loaded response and some address, either from the server or from the
        // picker.
        if (data == null || (data.address == null && addressBean == null)) {
            ToastTools.textToast("请设置收货地址");
            return;
        }
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                // The picker's choice wins for each field. When addressBean is null, the guard
                // above ensures data.address is non-null.
                map.put("name", addressBean != null ? addressBean.name : data.address.name);// 收货人姓名
                map.put("phone", addressBean != null ? addressBean.phone : data.address.phone);// 收货人电话
                map.put("address", addressBean != null ? addressBean.address : data.address.address);// 收货人地址
                map.put("goodsId", goodsId);
                map.put("count", count);
                // Remarks and delivery method are sent as fixed strings, and total is sent as the
                // BigDecimal's string form, such as 28.00.
                map.put("remarks", "备注");// 备注
                map.put("express", "快递");// 配送方式
                map.put("total", "" + total);// 商品总价
                map.put("type", "1");
                DialogFactory.showPaymentView(StoreIndentActivity.this, map, true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, including backing out of the address picker, is ignored before
        // the request code is checked.
        if (resultCode != RESULT_OK) return;
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // The pay_result values success, fail, cancel and invalid each show a toast, and
            // success also opens MainActivity. Any other value shows nothing.
            String result = data.getExtras().getString("pay_result");
            if (TextUtils.equals(result, "success")) {
                ToastTools.textToast("支付成功");
                final Intent intent = new Intent(this, MainActivity.class);
                AmcTools.startActivitySafely(StoreIndentActivity.this, intent, false);
            } else if (TextUtils.equals(result, "fail")) {
                ToastTools.textToast("支付失败");
            } else if (TextUtils.equals(result, "cancel")) {
                ToastTools.textToast("取消支付");
            } else if (TextUtils.equals(result, "invalid")) {
                ToastTools.textToast("支付插件未安装");
            }
        } else if (requestCode == 50) {
            // Re-binds the header created in getValueData; mHeadLayout stays null until the first
            // successful load.
            addressBean = (AddressBean) data.getExtras().getSerializable("Address");
            // A null extra still clears addressBean, so submit falls back to the server address
            // while the header keeps showing the last choice.
            if (addressBean != null) {
                setHeanLayout(mHeadLayout, addressBean);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted so it runs after any setRefreshing(true) that getData has already queued, leaving
        // the spinner off.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

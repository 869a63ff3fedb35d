/*
 * Shows the signed-in user's shopping cart and lets the user check rows, delete rows and go to
 * checkout with the checked ones. Each resume or pull-down first obtains the account's request
 * map, then fetches the cart and passes it through a Handler to getValueData. getValueData refills
 * mLocalCar, rebuilds the header and the recommendation footer, and rebinds the adapter. The
 * adapter reports checkbox changes and delete taps through two listener fields. These adjust the
 * running total and item count and the two labels that show them. mLocalCar is the shared state:
 * the adapter is given it, and listener positions, totals and checkout all read it.
 */
package com.quamemex.yiguhui.CPage.StoreCar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.yiguhui.CPage.StoreCar.Adapter.StoreCarAdapter;
import com.quamemex.yiguhui.CPage.StoreCar.Adapter.StoretemAdapter;
import com.quamemex.yiguhui.CPage.StoreCar.Bean.CarListBean;
import com.quamemex.yiguhui.CPage.StoreCar.Bean.ShoppingCarBean;
import com.quamemex.yiguhui.CPage.StoreIndent.StoreIndentActivity;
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
import com.quamemex.yiguhui.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreCarActivity extends ActionBarActivity {
    private ListView mListView;
    private StoreCarAdapter mAdapter;
    /**
     * mSumTv shows the total price. mSubmitBtn is the checkout label, which also shows the checked
     * count.
     */
    private TextView mSumTv, mSubmitBtn;

    /**
     * mHeadLayout is the empty-cart header, added only when there are no rows. mFootLayout holds
     * the grid of recommended goods.
     */
    private View mHeadLayout, mFootLayout;

    private VerticalSwipeRefreshLayout mRefreshLayout;
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;
    /**
     * Local cart rows in server order. Each row's state flag marks it as checked, and adapter
     * positions index into this list.
     */
    private List<CarListBean> mLocalCar = new ArrayList<>();
    /**
     * total is the sum of price × count over checked items, and numShopping is the sum of their
     * counts. Both change on check, uncheck and delete, and are zeroed on reload.
     */
    private BigDecimal total = new BigDecimal("0");
    private BigDecimal numShopping = new BigDecimal("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagec_shopping_car);
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AmcTools.isNetworkConnected(this)) {
            getData();
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    private void initTitle() {
        setTitle("购物车");
    }

    private void initView() {
        mSumTv = (TextView) findViewById(R.id.tv_sum);
        mSubmitBtn = (TextView) findViewById(R.id.tv_submit);
        mListView = (ListView) findViewById(R.id.lv_content);
        // The adapter reports checkbox and delete events back through the two listener fields
        // defined below.
        mAdapter = new StoreCarAdapter(this, mCheckListener, mDeleteListener);
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                getData();
            }

            @Override
            public void onLoad(int index) {
                mRefreshLayout.setRefreshing(false);
            }
        });
        findViewById(R.id.layout_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty cart and a cart with nothing checked produce different toasts.
                if (mLocalCar != null && mLocalCar.size() > 0) {
                    String mGoodsId = null;
                    String mCount = null;
                    // Joins the goodsId and count of each checked row, in list order, into two
                    // comma-separated strings whose positions match. Example: checked rows with
                    // goodsId "7" count "2" and goodsId "9" count "1" give "7,9" and "2,1".
                    for (int pos = 0; pos < mLocalCar.size(); pos++) {
                        if (mLocalCar.get(pos).state) {
                            // When both strings are still empty this is the first checked row, so
                            // no leading comma is added.
                            if (TextUtils.isEmpty(mGoodsId) && TextUtils.isEmpty(mCount)) {
                                mGoodsId = mLocalCar.get(pos).goodsId;
                                mCount = mLocalCar.get(pos).count;
                            } else {
                                mGoodsId = mGoodsId + "," + mLocalCar.get(pos).goodsId;
                                mCount = mCount + "," + mLocalCar.get(pos).count;
                            }
                        }
                    }
                    // Checkout starts only when at least one row was checked. The two strings go
                    // to the order page as extras.
                    if (!TextUtils.isEmpty(mGoodsId) && !TextUtils.isEmpty(mCount)) {
                        Intent intent = new Intent(StoreCarActivity.this, StoreIndentActivity.class);
                        intent.putExtra("goodsId", mGoodsId);
                        intent.putExtra("count", mCount);
                        AmcTools.startActivitySafely(StoreCarActivity.this, intent, false);
                    } else {
                        ToastTools.textToast("请选择商品");
                    }
                } else {
                    ToastTools.textToast("请添加商品");
                }
            }
        });
    }

    private void getData() {
        // The spinner starts through post, so it shows even before the layout is attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        // The account map is obtained through a callback first. The cart request is made inside
        // that callback, with the map as its parameters.
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                HttpFactory.getShoppingCar(StoreCarActivity.this, map, new HttpRequestListener<ShoppingCarBean>() {
                    @Override
                    public void doSuccess(BaseBean<ShoppingCarBean> result) {
                        mRefreshLayout.setRefreshing(false);
                        if (result != null) {
                            if (result.data != null) {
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
                    public void doFail(BaseBean<ShoppingCarBean> result) {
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
        });
    }

    /**
     * Created with the activity, so it runs on the main thread. MSG_SUCC carries a ShoppingCarBean
     * and MSG_FAILED carries the error string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC: {
                    getValueData((ShoppingCarBean) msg.obj);
                }
                break;
                case MSG_FAILED: {
                    ToastTools.textToast((String) msg.obj);
                }
                break;
            }
        }
    };

    private void getValueData(ShoppingCarBean bean) {
        // Rows and totals are reset before refilling, so a reload starts counting from zero. This
        // happens only when rows existed.
        if (mLocalCar != null && mLocalCar.size() > 0) {
            mLocalCar.clear();
            total = new BigDecimal("0");
            numShopping = new BigDecimal("0");
        }
        // The old footer is removed and a new one inflated on each load, so the grid matches the
        // latest best list. With an empty best list no footer is shown.
        if (mFootLayout != null) {
            if (mListView.getFooterViewsCount() != 0) {
                mListView.removeFooterView(mFootLayout);
            }
        }
        if (mListView.getFooterViewsCount() == 0) {
            if (bean.best != null && bean.best.size() > 0) {
                mFootLayout = View.inflate(StoreCarActivity.this, R.layout.pagec_shopping_car_gridview, null);
                GridView mGridView = (GridView) mFootLayout.findViewById(R.id.gridv_pic);
                mGridView.setAdapter(new StoretemAdapter(this, bean.best));
                mListView.addFooterView(mFootLayout);
            }
        }
        // The header is likewise removed and re-inflated, but further below it is added only when
        // the cart is empty.
        if (mHeadLayout != null) {
            if (mListView.getHeaderViewsCount() != 0) {
                mListView.removeHeaderView(mHeadLayout);
            }
        }
        if (mListView.getHeaderViewsCount() == 0) {
            mHeadLayout = View.inflate(this, R.layout.pagec_shopping_car_head, null);
        }
        // bean.cart must not be null, or the for-each throws.
        for (CarListBean carListBean : bean.cart) {
            mLocalCar.add(carListBean);
        }
        // The labels are reset to match the zeroed totals.
        mSumTv.setText("");
        mSubmitBtn.setText("结算");
        if (mLocalCar != null && mLocalCar.size() > 0) {
            // With rows present, no header is added.
            mListView.setAdapter(mAdapter);
            mAdapter.setData(mLocalCar);
        } else {
            // In the empty case the header is added while the list has no adapter, keeping the
            // pre-API 19 ListView order also on a reload.
            mListView.setAdapter(null);
            mListView.addHeaderView(mHeadLayout);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    private StoreCarAdapter.DeleteListener mDeleteListener = new StoreCarAdapter.DeleteListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void setDeleteListener(final int position) {
            // The row's goodsId and count are read at tap time and sent with the request. position
            // is used again when the answer arrives.
            getDelete(mLocalCar.get(position).goodsId, mLocalCar.get(position).count, position);
        }
    };

    private void getDelete(final String goodsId, final String count, final int position) {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                // The account map is extended with the row's goodsId, its count and a type of "4"
                // for the manage-cart request.
                map.put("goodsId", goodsId);
                map.put("type", "4");
                map.put("count", count);
                HttpFactory.getManagerShoppingCar(StoreCarActivity.this, map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        mRefreshLayout.setRefreshing(false);
                        // The local list changes only when the server answers with a non-empty
                        // message. A success without a message leaves the row in place.
                        if (result != null && !TextUtils.isEmpty(result.message)) {
                            ToastTools.textToast(result.message);
                            if (mLocalCar.size() > 0) {
                                // Each checked row whose goodsId equals the deleted row's goodsId
                                // has its price × count subtracted. Example: a checked row with
                                // price "8" and count "2" lowers total by 16 and numShopping by 2,
                                // and the labels show the new values.
                                for (int pos = 0; pos < mLocalCar.size(); pos++) {
                                    // Only a checked item is in the totals.
                                    if (mLocalCar.get(pos).state && TextUtils.equals(mLocalCar.get(pos).goodsId, mLocalCar.get(position).goodsId)) {
                                        if (mLocalCar.size() > 0) {
                                            BigDecimal price = new BigDecimal(mLocalCar.get(pos).price);
                                            BigDecimal quantity = new BigDecimal(mLocalCar.get(pos).count);
                                            total = total.subtract(price.multiply(quantity));
                                            numShopping = numShopping.subtract(quantity);
                                            mSumTv.setText("总计：¥" + String.valueOf(total));
                                            mSubmitBtn.setText("结算（" + String.valueOf(numShopping) + "）");
                                        } else {
                                            mSumTv.setText("");
                                            mSubmitBtn.setText("结算");
                                        }
                                    }
                                }
                            }
                            // The row is removed by position after the totals are adjusted.
                            // Removing the last item brings back the header view, added while the
                            // list has no adapter, as pre-API 19 ListView requires.
                            mLocalCar.remove(position);
                            if (mLocalCar.size() == 0) {
                                mListView.setAdapter(null);
                                mListView.addHeaderView(mHeadLayout);
                                mListView.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        // A null result shows no toast. Otherwise the server message or a default
                        // text is shown.
                        mRefreshLayout.setRefreshing(false);
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            } else {
                                ToastTools.textToast("删除失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies one checkbox toggle to the totals. Checking adds price × count and unchecking
     * subtracts it. Example: price "12.50" and count "3" change total by 37.50 and numShopping
     * by 3. price and count must be numeric strings, or the BigDecimal constructor throws.
     */
    private StoreCarAdapter.CheckListener mCheckListener = new StoreCarAdapter.CheckListener() {
        @Override
        public void setCheckListener(CarListBean bean, boolean mAllState, int position) {
            if (bean != null) {
                BigDecimal price = new BigDecimal(bean.price);
                BigDecimal quantity = new BigDecimal(bean.count);
                // bean.state already holds the new checkbox value, so true means the row was just
                // checked.
                if (bean.state) {
                    total = total.add(price.multiply(quantity));
                    numShopping = numShopping.add(quantity);
                } else {
                    total = total.subtract(price.multiply(quantity));
                    numShopping = numShopping.subtract(quantity);
                }
                // The new state is copied into mLocalCar, so that checkout and delete see which
                // rows are counted.
                mLocalCar.get(position).state = bean.state;
            }
            // The labels show BigDecimal text, which keeps the inputs' scale: 12.50 × 3 shows as
            // 37.50. A null bean leaves the totals unchanged but still refreshes the labels.
            mSumTv.setText("总计：¥" + String.valueOf(total));
            mSubmitBtn.setText("结算（" + String.valueOf(numShopping) + "）");
            mAdapter.notifyDataSetChanged();
        }
    };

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

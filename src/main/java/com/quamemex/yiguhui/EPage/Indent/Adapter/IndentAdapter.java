/*
 * Binds a list of IndentBean orders to rows showing a status title, two action buttons, a courier
 * number, a goods count, a total price and one picture-and-name entry per goods. The status string
 * "0" to "3" picks the labels through the six-argument setData and also decides what the buttons
 * do: the left one cancels, and the right one opens the payment dialog for "0", confirms receipt
 * for "2" and deletes for "3". Cancel, confirm and delete each get the current account's parameter
 * map, add the order id, send the request, and on success remove the bean from the shared list and
 * refresh.
 */
package com.quamemex.yiguhui.EPage.Indent.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.EPage.Indent.Bean.IndentBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

public class IndentAdapter extends BaseAdapter {
    private Context mContext;
    private List<IndentBean> mData;
    private LayoutInflater inflater;
    /**
     * Views of the row being bound; getView assigns them just before calling the six-argument
     * setData, so they only point at the right row during that call.
     */
    private TextView mStateTv;
    private Button mLeftBtn,mRightBtn;

    public IndentAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pagee_indent_page_item, parent, false);
        }

        // Both branches set the divider, because a recycled row may come from position 0 with the
        // divider hidden.
        if(position == 0){
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.GONE);
        }else{
            GetViewHodler.getAdapterView(convertView, R.id.divider).setVisibility(View.VISIBLE);
        }

        // mData is read without a null check; getView only runs for positions below getCount,
        // which is 0 while no list is set.
        final IndentBean indentBean = mData.get(position);
        if (indentBean != null) {
            mStateTv = (TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_state);
            mLeftBtn = (Button)GetViewHodler.getAdapterView(convertView, R.id.btn_left);
            mRightBtn = (Button)GetViewHodler.getAdapterView(convertView, R.id.btn_right);
            // Listeners are re-set on every bind, so a recycled row acts on its current bean, which
            // is the one later removed on success.
            mLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCancleData(indentBean,position);
                }
            });
            mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen from the status at click time; status "1" or any other
                    // value does nothing.
                    if(!TextUtils.isEmpty(indentBean.status)){
                        if(TextUtils.equals(indentBean.status, "0")){
                            getPaymentData(indentBean);
                        }else if(TextUtils.equals(indentBean.status, "2")){
                            getConfirmData(indentBean,position);
                        }else if(TextUtils.equals(indentBean.status, "3")){
                            getDeleteData(indentBean,position);
                        }
                    }
                }
            });

            // The row click opens the order's first goods.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StoreDetailActivity.class);
                    intent.putExtra("goodsId",indentBean.goods.get(0).id);
                    AmcTools.startActivitySafely(mContext,intent,false);
                }
            });

            // The courier number is hidden first, so a view last bound to a status "2" order does
            // not keep showing it.
            GetViewHodler.getAdapterView(convertView, R.id.tv_courierno).setVisibility(View.GONE);
            if(!TextUtils.isEmpty(indentBean.status)){
                if(TextUtils.equals(indentBean.status, "0")){
                    setData("等待买家付款","取消订单",true,"去支付",true,true);
                    //设置样式，返回状态标题、左侧按钮文字、左侧按钮是否显示、右侧按钮文字、右侧按钮是否显示、右侧按钮是否红色背景
                }else if(TextUtils.equals(indentBean.status, "1")){
                    // Status "1" hides both buttons; the right button is still given the red
                    // style, but it stays out of sight.
                    setData("买家已付款","",false,"",false,true);
                }else if(TextUtils.equals(indentBean.status, "2")){
                    setData("卖家已发货","",false,"确认收货",true,true);
                    // The courier number is only shown for status "2".
                    if(!TextUtils.isEmpty(indentBean.courierno)){
                        ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_courierno)).setText("快递单号："+indentBean.courierno);
                        GetViewHodler.getAdapterView(convertView, R.id.tv_courierno).setVisibility(View.VISIBLE);
                    }else {
                        GetViewHodler.getAdapterView(convertView, R.id.tv_courierno).setVisibility(View.GONE);
                    }
                }else if(TextUtils.equals(indentBean.status, "3")){
                    // Status "3" is the only one that gives the right button the plain white
                    // style.
                    setData("交易成功","",false,"删除订单",true,false);
                }
            }

            if(indentBean.goods != null && indentBean.goods.size() > 0){
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_num)).setText("共"+indentBean.goods.size()+"件商品");
                GetViewHodler.getAdapterView(convertView, R.id.tv_num).setVisibility(View.VISIBLE);
            }else{
                GetViewHodler.getAdapterView(convertView, R.id.tv_num).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(indentBean.total)){
                ((TextView) GetViewHodler.getAdapterView(convertView, R.id.tv_price)).setText("需付款：￥"+indentBean.total+"（含运费）");
                GetViewHodler.getAdapterView(convertView, R.id.tv_price).setVisibility(View.VISIBLE);
            }else{
                GetViewHodler.getAdapterView(convertView, R.id.tv_price).setVisibility(View.GONE);
            }

            if(indentBean.goods != null && indentBean.goods.size() > 0){

                // Each picture is square: the screen width less 30dp, divided by 5. If 30dp is
                // 90px on a 1080px-wide screen, that is (1080 - 90) / 5 = 198px.
                int width = (DisplayMetricsTools.getDisplayWidth() - AmcTools.dp2Px(mContext,30)) / 5;
                LinearLayout layout = (LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_info);
                // A recycled row still holds the item views of its last order, so they are removed
                // before this order's goods are added.
                layout.removeAllViews();
                for(int i = 0 ; i < indentBean.goods.size() ; i ++){
                    View itemView = inflater.inflate(R.layout.pagee_indent_page_item_content, layout, false);
                    LinearLayout mLayoutPic = (LinearLayout) GetViewHodler.getAdapterView(itemView, R.id.layout_first_right);
                    // The freshly inflated picture holder is emptied of any children from its
                    // layout before the one image is added.
                    if (mLayoutPic.getChildCount() != 0) {
                        mLayoutPic.removeAllViews();
                    }
                    ImageView mImg = new ImageView(mContext);
                    mImg.setClickable(true);
                    mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
                    mImg.setLayoutParams(params);
                    // The same color shows while loading and when the load fails.
                    Glide.with(mContext)
                            .load(HttpConst.COMMODITY_IMAGE + indentBean.goods.get(i).icon)
                            .placeholder(R.color.white_click)
                            .error(R.color.white_click)
                            .into(mImg);
                    mLayoutPic.addView(mImg);
                    ((TextView) GetViewHodler.getAdapterView(itemView, R.id.tv_first_top)).setText(indentBean.goods.get(i).name);
                    layout.addView(itemView);
                }
            }else{
                ((LinearLayout) GetViewHodler.getAdapterView(convertView, R.id.layout_info)).removeAllViews();
            }
        }
        return convertView;
    }

    /**
     * Confirms receipt of the order. On a non-null success it removes this order's row and
     * refreshes. A null result leaves the list unchanged.
     */
    private void getConfirmData(final IndentBean indentBean, final int position){
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("orderId",indentBean.id);
                HttpFactory.getIndentConfirm(mContext,map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        if (result != null) {
                            // The bean is removed by identity, not by position, so the right order
                            // goes even if the list shifted after this row was bound.
                            mData.remove(indentBean);
                            notifyDataSetChanged();
                            ToastTools.textToast(result.message);
                        }
                    }
                    @Override
                    public void doFail(BaseBean result) {
                        // On failure only the server message is shown and the list stays as it
                        // was.
                        if (result != null) {
                            ToastTools.textToast(result.message);
                        }
                    }
                });
            }
        });
    }

    /**
     * No request is sent here. The order id, number, total and creation time are added to the
     * account map and passed to the payment dialog, and the list is not changed.
     */
    private void getPaymentData(final IndentBean indentBean){
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("orderId",indentBean.id);
                map.put("orderno",indentBean.orderno);
                map.put("total",indentBean.total);
                map.put("createtime",indentBean.createtime);

                DialogFactory.showPaymentView(mContext,map, false);
            }
        });
    }

    /**
     * Deletes the order, which the right button offers for status "3". A non-null success removes
     * this order's row.
     */
    private void getDeleteData(final IndentBean indentBean, final int position){
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("orderId",indentBean.id);
                HttpFactory.getIndentDelete(mContext,map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        if (result != null) {
                            mData.remove(indentBean);
                            notifyDataSetChanged();
                            ToastTools.textToast(result.message);
                        }
                    }
                    @Override
                    public void doFail(BaseBean result) {
                        if (result != null) {
                            ToastTools.textToast(result.message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels the order, which the left button offers for status "0". A non-null success removes
     * this order's row.
     */
    private void getCancleData(final IndentBean indentBean, final int position){
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> map) {
                map.put("orderId",indentBean.id);
                HttpFactory.getIndentCancle(mContext,map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        if (result != null) {
                            mData.remove(indentBean);
                            notifyDataSetChanged();
                            ToastTools.textToast(result.message);
                        }
                    }
                    @Override
                    public void doFail(BaseBean result) {
                        if (result != null) {
                            ToastTools.textToast(result.message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies one status's labels and visibility to the row views held in the fields, so it must
     * run after getView assigns them. The button texts are set even when a button is hidden.
     * rightButtonType true gives the red outlined style, and false gives the white background with
     * the common text color.
     */
    public void setData(String indentStateTitle,
                        String indentStateLeftButtonTitle,
                        boolean leftButtonVisible,
                        String indentStateRightButtonTitle,
                        boolean rightButtonVisible,
                        boolean rightButtonType){
        mStateTv.setText(indentStateTitle);
        mLeftBtn.setText(indentStateLeftButtonTitle);
        if(leftButtonVisible){
            mLeftBtn.setVisibility(View.VISIBLE);
        }else {
            mLeftBtn.setVisibility(View.GONE);
        }
        mRightBtn.setText(indentStateRightButtonTitle);
        if(rightButtonVisible){
            mRightBtn.setVisibility(View.VISIBLE);
        }else {
            mRightBtn.setVisibility(View.GONE);
        }
        if(!rightButtonType){
            mRightBtn.setBackgroundResource(R.drawable.bg_layout_shape_white);
            mRightBtn.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
        }else {
            mRightBtn.setBackgroundResource(R.drawable.bg_layout_shape_red_white);
            mRightBtn.setTextColor(mContext.getResources().getColor(R.color.red_btn_common));
        }
    }

    /**
     * Stores the caller's list itself, so the removals after cancel, confirm or delete also shrink
     * the caller's list. It does not refresh the view.
     */
    public void setData(List<IndentBean> data) {
        this.mData = data;
    }

    public List<IndentBean> getData() {
        return mData;
    }
}

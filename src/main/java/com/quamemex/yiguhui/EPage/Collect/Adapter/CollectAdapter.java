/*
 * Renders favourited goods as list rows and removes one from the server on request. The owning
 * screen hands in a list with setData and an edit flag with setCheck, then calls
 * notifyDataSetChanged; getView reads both each time it binds a row. When the flag is true each
 * row shows its right-hand control, and a tap there sends a delete request carrying that row's
 * goodsId. Only after the server answers with a non-null success is the bean dropped from the same
 * list object the caller passed in, so the caller's reference sees the removal too.
 */
package com.quamemex.yiguhui.EPage.Collect.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.EPage.Collect.Bean.CollectBean;
import com.quamemex.yiguhui.R;

import java.util.List;
import java.util.Map;

/**
 * @Description : 收藏适配器
 */

public class CollectAdapter extends BaseAdapter {

    private Context mContext;
    private List<CollectBean> mData;
    /**
     * When true, every bound row shows its right-hand delete control; it is read at bind time, so
     * a change only appears after notifyDataSetChanged.
     */
    private boolean mState;

    private LayoutInflater inflater;

    public CollectAdapter( Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return (mData!=null) ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, or no data at all, yield the boxed Integer 0 rather than a
        // CollectBean, so a caller must check the type before casting.
        return (mData!=null&&position<mData.size()) ? mData.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position,  View convertView,  ViewGroup parent) {
        // Rows are recycled: for a non-null bean every view set below is reset on each bind, so
        // nothing from the item the view showed before remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.pagee_collect_item, parent, false);

        final CollectBean collectBean=mData.get(position);
        // The first row hides its divider so there is no line above the top item; the else branch
        // restores it on recycled views.
        if(position==0){
            GetViewHodler.getAdapterView(convertView,R.id.divider).setVisibility(View.GONE);
        }else{
            GetViewHodler.getAdapterView(convertView,R.id.divider).setVisibility(View.VISIBLE);
        }

        if (collectBean != null) {
            // Splits the display width, less a margin, into five: if the display is 1080 px wide
            // and dp2Px returns 90, each side is (1080-90)/5 = 198 px.
            final int width= (DisplayMetricsTools.getDisplayWidth()-AmcTools.dp2Px(mContext,30))/5;
            if (collectBean!=null) {
                // An empty field empties its view, so a recycled row keeps no earlier item's text.
                if (!TextUtils.isEmpty(collectBean.name)){
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_content)).setText(collectBean.name);
                }else{
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_content)).setText("");
                }

                if (!TextUtils.isEmpty(collectBean.price)){
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_money)).setText("¥"+collectBean.price);
                }else{
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_money)).setText("");
                }

                if (!TextUtils.isEmpty(collectBean.count)){
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_count)).setText("库存"+ collectBean.count);
                }else{
                    ((TextView)GetViewHodler.getAdapterView(convertView,R.id.tv_count)).setText("");
                }

                LinearLayout mLayoutPic=(LinearLayout) GetViewHodler.getAdapterView(convertView,R.id.layout_pic);
                // Removes the image left by the previous bind so the row holds exactly one
                // thumbnail.
                if (mLayoutPic.getChildCount() != 0) {
                    mLayoutPic.removeAllViews();
                }

                ImageView mImg = new ImageView(mContext);
                mImg.setClickable(true);
                mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImg.setLayoutParams(new ViewGroup.LayoutParams(width, width));
                // The icon path is appended to the image base address; while loading and after a
                // failed load the view shows the same colour.
                Glide.with(mContext).load(HttpConst.COMMODITY_IMAGE+ collectBean.icon).placeholder(R.color.white_click)
                        .error(R.color.white_click).into(mImg);
                mLayoutPic.addView(mImg);

                if(mState){
                    GetViewHodler.getAdapterView(convertView,R.id.layout_right).setVisibility(View.VISIBLE);
                }else{
                    GetViewHodler.getAdapterView(convertView,R.id.layout_right).setVisibility(View.GONE);
                }

                // The listener is replaced on each bind so it captures this row's bean, not the
                // one the recycled view held before.
                GetViewHodler.getAdapterView(convertView,R.id.layout_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCollectDel(collectBean.goodsId,collectBean);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Stores the reference, not a copy; removals here and appends by the caller act on the same
     * list.
     */
    public void setData(List<CollectBean> data) {
        mData=data;
    }

    public List<CollectBean> getData(){
        return mData;
    }

    public void setCheck(boolean state){
        mState=state;
    }

    /**
     * Builds the account's request map, adds goodsId and posts the delete. On success the bean is
     * removed by reference from mData and the list redrawn; on failure only the server message is
     * shown. A null result in either callback does nothing.
     */
    private void getCollectDel(final String goodsId, final CollectBean collectBean) {
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public  void doUserMap( Map<String, String> map) {
                map.put("goodsId", goodsId);
                HttpFactory.getCollectDel( mContext, map, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        if(result!=null){
                            mData.remove(collectBean);
                            notifyDataSetChanged();
                            ToastTools.textToast(result.message);
                        }
                    }
                    @Override
                    public void doFail(BaseBean result) {
                        if(result!=null){
                            ToastTools.textToast(result.message);
                        }
                    }
                });
            }
        });
    }
}

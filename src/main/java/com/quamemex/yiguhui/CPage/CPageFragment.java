/*
 * Builds the store page: a pull-to-refresh list whose header shows a banner of top goods and a
 * category grid, followed by typed sections of goods. The inflated view is cached in a field and
 * reused each time the fragment's view is recreated, so setup and the first fetch run only once.
 * getData sends the start index to the store request. The callback hands the resulting StoreData
 * to a Handler, and the Handler passes it to getValueData. That method converts it into view-data
 * objects for a FragmentAdapter. Pulling down resets the index to 0 and fetches again, and onStop
 * clears the spinner.
 */
package com.quamemex.yiguhui.CPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.yiguhui.CPage.Adapter.HeadViewAdapter;
import com.quamemex.yiguhui.CPage.Bean.StoreData;
import com.quamemex.yiguhui.CPage.StoreCar.StoreCarActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BannerData.BannerData;
import com.quamemex.yiguhui.Common.CommonType.BannerData.BannerView;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.ImageBannerData.ImageBannerBean;
import com.quamemex.yiguhui.Common.CommonType.ImageBannerData.ImageBannerViewData;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterViewData;
import com.quamemex.yiguhui.Common.CommonType.SiftData.SiftData;
import com.quamemex.yiguhui.Common.CommonType.SiftData.SiftViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPageFragment extends Fragment {
    /**
     * Cached root view. It is kept across onCreateView calls, so the same widgets, header and
     * adapter survive when the fragment's view is rebuilt.
     */
    public View view;
    public static final String PAGE_TAG = "CPageFragment";
    private VerticalSwipeRefreshLayout mRefreshLayout;//刷新加载控件
    private ListView mListView;
    private FragmentAdapter mAdapter;
    private final int MSG_SUCC = 1;//请求成功
    private final int MSG_FAILED = 2;//请求失败
    /**
     * Only ever set to 0 in this class. It is passed both as the refresh layout's first index and
     * as the request's start index.
     */
    private int startIndex =  0;//第一页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still belong to the container it was last attached to. It must be
        // detached first, because adding a view that already has a parent throws
        // IllegalStateException.
        if( view != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else{
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            view = inflater.inflate(R.layout.main_page_c,container,false);
            DisplayMetricsTools.addHeightToTargetForTranslucentStateus(view.findViewById(R.id.ll_assets_title));
            DisplayMetricsTools.addPaddingHeightToTragetForTranslucentStatus(view.findViewById(R.id.ll_assets_title));
            // Order matters here. initView must run before initLine, because getData uses
            // mRefreshLayout and that field is assigned in initView.
            initTitle();
            initView();
            initLine();
        }
        return view;
    }

    private void initTitle(){
        view.findViewById(R.id.ll_assets_title).setBackgroundResource(R.color.white);
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText(R.string.store);
        view.findViewById(R.id.layout_shopping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart activity is started only from inside the listener's doUserMap. The
                // button opens it only when the account call delivers a map, and the map itself is
                // not used.
                AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
                    @Override
                    public void doUserMap(Map<String, String> lineMap) {
                        AmcTools.startActivitySafely(getActivity(),new Intent(getActivity(), StoreCarActivity.class),false);
                    }
                });
            }
        });
    }


    private void initView(){
        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        // Four colour resources cycle in the refresh spinner. Two of them are the same colour.
        mRefreshLayout.setColorSchemeResources(R.color.red_a,R.color.red_b,R.color.red_b,R.color.red_d);
        mRefreshLayout.setFirstIndex(startIndex);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int currentPage) {
                // The page number supplied by the layout is ignored. A refresh always reloads from
                // index 0.
                startIndex = 0;
                getData(startIndex);
            }
            @Override
            public void onLoad(int currentPage) {

            }
        });
        mListView = (ListView) view.findViewById(R.id.lv_content);
        // The adapter is registered with the three section view types that getValueData produces.
        // It is not attached to the ListView until the first successful load.
        mAdapter = new FragmentAdapter(getActivity(),ImageBannerViewData.TYPE,SiftViewData.TYPE,MasterViewData.TYPE);
    }

    private void initLine(){
        // With no network the user only gets a toast, and no spinner is shown. A later
        // pull-to-refresh still calls getData without this check.
        if(AmcTools.isNetworkConnected(getActivity())){
            getData(startIndex);
        }else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    /**
     * The parameter shadows the field of the same name. The request uses whatever value the caller
     * passes.
     */
    private void getData(int startIndex){
        //开始请求数据加载刷新动画
        mRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.setRefreshing(true);
                                }
                            }
        );
        Map<String, String> lineMap = new HashMap<>();
        // The index is sent as a decimal string. For example, 0 becomes "0".
        lineMap.put("startIndex", "" + startIndex);
        HttpFactory.getStoreAddress(getActivity(), lineMap, new HttpRequestListener<StoreData>() {
            @Override
            public void doSuccess(BaseBean<StoreData> result) {
                mRefreshLayout.setRefreshing(false);
                // Three outcomes are possible. Non-null data goes to the handler as MSG_SUCC. A
                // null data field with a server message shows that message. Anything else,
                // including a null result, shows the "no data" toast.
                if(result !=null){
                    if(result.data != null){
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SUCC;
                        msg.obj = result.data;
                        handler.sendMessage(msg);
                    }else if(!TextUtils.isEmpty(result.message)){
                        ToastTools.textToast(result.message);
                    }else{
                        ToastTools.textToast("暂无数据");
                    }
                }else{
                    ToastTools.textToast("暂无数据");
                }

            }

            @Override
            public void doFail(BaseBean<StoreData> result) {
                mRefreshLayout.setRefreshing(false);
                // Only a non-empty server message is routed through the handler. A null result or
                // an empty message falls back to the generic load-failed toast.
                if(result != null && !TextUtils.isEmpty(result.message)){
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_FAILED;
                    msg.obj = result.message;
                    handler.sendMessage(msg);
                }else{
                    ToastTools.textToast("数据加载失败");
                }

            }
        });
    }

    private void getValueData(Activity activity,StoreData data){
        // The header is built only on the first successful load. Later loads keep it, so new
        // topGoods or category values from a refresh do not change what the header shows.
        if(mListView.getHeaderViewsCount() == 0){
            LinearLayout headView = new LinearLayout(activity);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(params);
            headView.setGravity(Gravity.CENTER);
            headView.setOrientation(LinearLayout.VERTICAL);
            // The banner is added only when topGoods has at least one entry. The category grid
            // below follows the same rule.
            if(data.topGoods !=null && data.topGoods.size()> 0) {
                BannerView bannerView = new BannerView(activity);
                BannerData bannerData = new BannerData();
                BannerData.OneBannerData mOneBannerData;
                for(StoreData.TopStoreBean bean:data.topGoods){
                    // Each banner's image address is the getplitContent result for the link,
                    // followed by the bean's image value. The link itself is passed as the
                    // banner's second argument.
                    mOneBannerData = new BannerData.OneBannerData(AmcTools.getplitContent(bean.link)+bean.image,bean.link);
                    bannerData.addBanner(mOneBannerData);
                }
                bannerView.bindData(bannerData);
                headView.addView(bannerView);
            }
            if(data.category !=null && data.category.size()> 0){
                // The local variable shadows the view field. The fragment's root view is given
                // only as the parent for layout parameters and is not attached to.
                View view = LayoutInflater.from(activity).inflate(R.layout.common_gridview, (ViewGroup) this.view, false);
                MyGridView mGridView = (MyGridView)view.findViewById(R.id.gridv_pic);
                mGridView.setAdapter(new HeadViewAdapter(activity,data.category));
                headView.addView(view);
            }
            // The header is added before setAdapter is called. Older Android versions reject
            // addHeaderView once an adapter is set.
            mListView.addHeaderView(headView);
        }
        // setAdapter is called on every load. The first call attaches the adapter, and later calls
        // re-set the same instance.
        mListView.setAdapter(mAdapter);
        // A fresh section list is built on each load and replaces the adapter's previous data
        // entirely.
        List<BaseModelData> mList = new ArrayList<>();
        if(data.list !=null && data.list.size() >0){
            for(int i =0;i< data.list.size();i++){
                // Sections are chosen by type string. Any type other than middleImage, microImage
                // or hugeImage is skipped without output.
                if(TextUtils.equals(data.list.get(i).type,"middleImage")){
                    ImageBannerViewData mOneImageBannerViewData = new ImageBannerViewData(getActivity());
                    ImageBannerBean mImageBannerBean = new ImageBannerBean();
                    mImageBannerBean.id = data.list.get(i).id;
                    mImageBannerBean.image = data.list.get(i).image;
                    mImageBannerBean.title = data.list.get(i).title;
                    /*content*/
                    List<ImageBannerBean.OneItemBean> mContentList = new ArrayList<>();
                    ImageBannerBean.OneItemBean mOneItemBean;
                    // A middleImage section is added only when its content is non-empty. For
                    // example, a middleImage entry with an empty content list produces no row. In
                    // contrast, microImage and hugeImage sections are added even with no content.
                    if(data.list.get(i).content !=null && data.list.get(i).content.size()> 0){
                        for(int j = 0; j< data.list.get(i).content.size();j++){
                            mOneItemBean = new ImageBannerBean.OneItemBean();
                            mOneItemBean.id = data.list.get(i).content.get(j).id;
                            mOneItemBean.icon = data.list.get(i).content.get(j).icon;
                            mOneItemBean.name = data.list.get(i).content.get(j).name;
                            mOneItemBean.price = data.list.get(i).content.get(j).price;
                            mContentList.add(mOneItemBean);
                        }
                        mImageBannerBean.content = mContentList;
                        mOneImageBannerViewData.setData(mImageBannerBean);
                        mList.add(mOneImageBannerViewData);
                    }
                }else if(TextUtils.equals(data.list.get(i).type,"microImage")){
                    SiftViewData siftViewData = new SiftViewData(getActivity());
                    siftViewData.setTitle(data.list.get(i).title);
                    List<SiftData> mDatas = new ArrayList<SiftData>();
                    SiftData siftData;
                    // Each content item is copied into a SiftData carrying its goods count, id,
                    // name and icon.
                    if(data.list.get(i).content !=null && data.list.get(i).content.size()> 0){
                        for(int k = 0; k< data.list.get(i).content.size();k++){
                            siftData = new SiftData();
                            siftData.goodsCount = data.list.get(i).content.get(k).goodsCount;
                            siftData.id = data.list.get(i).content.get(k).id;
                            siftData.name = data.list.get(i).content.get(k).name;
                            siftData.icon = data.list.get(i).content.get(k).icon;
                            mDatas.add(siftData);
                        }
                    }
                    siftViewData.setData(mDatas);
                    mList.add(siftViewData);
                }else if(TextUtils.equals(data.list.get(i).type,"hugeImage")){
                    MasterViewData mMasterViewData = new MasterViewData(getActivity());
                    mMasterViewData.setTitle(data.list.get(i).title);
                    List<MasterData> mMasterDatas = new ArrayList<MasterData>();
                    MasterData mMasterData;
                    // Each content item becomes a MasterData with icon, id, name and price. Its
                    // goods count is not copied.
                    if(data.list.get(i).content !=null && data.list.get(i).content.size()> 0){
                        for(int k = 0; k< data.list.get(i).content.size();k++){
                            mMasterData = new MasterData();
                            mMasterData.icon = data.list.get(i).content.get(k).icon;
                            mMasterData.id = data.list.get(i).content.get(k).id;
                            mMasterData.name = data.list.get(i).content.get(k).name;
                            mMasterData.price = data.list.get(i).content.get(k).price;
                            mMasterDatas.add(mMasterData);
                        }
                    }
                    mMasterViewData.setData(mMasterDatas);
                    mList.add(mMasterViewData);
                }
            }
        }
        // Setting the data and then calling notifyDataSetChanged makes the ListView redraw with
        // the new sections.
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Both request outcomes pass through this Handler, so building views and showing error toasts
     * happen inside handleMessage. The Handler is created when the fragment is constructed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC :
                    // The reply may come after the fragment has left its activity: nothing is shown then.
                    if (getActivity() != null) {
                        getValueData(getActivity(),(StoreData) msg.obj);
                    }
                    break;
                case MSG_FAILED :
                    // The message sent with MSG_FAILED is always a non-empty String, because
                    // doFail checks this before sending it.
                    ToastTools.textToast((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the spinner is posted rather than done immediately. This way it does not remain
        // spinning when the fragment stops with a request still pending. A reply arriving later
        // can still reach the handler.
        mRefreshLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            }
        );
    }



}

/*
 * Shows the recommend home page as a ListView with an optional banner header and mixed sections
 * rendered by FragmentAdapter. getData asks HttpFactory.getHomePageAddress for a RecommendData
 * when the page is visible, its view exists and a reload is requested. The callback stops the
 * spinner and passes the data or the error text to a Handler, which runs setVoluation to turn the
 * response into a list of BaseModelData. mRefresh starts true and turns false once the handler has
 * processed a message, so after that only pull-to-refresh fetches again. The inflated view is
 * cached across onCreateView calls and set up only once.
 */
package com.quamemex.yiguhui.APage.Recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BannerData.BannerData;
import com.quamemex.yiguhui.Common.CommonType.BannerData.BannerView;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.HeritageData.HeritageBean;
import com.quamemex.yiguhui.Common.CommonType.HeritageData.HeritageViewData;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationViewData;
import com.quamemex.yiguhui.Common.CommonType.ProductsData.ProductsBean;
import com.quamemex.yiguhui.Common.CommonType.ProductsData.ProductsViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment {
    private View view;
    private ListView mListView;
    private FragmentAdapter mAdapter;
    private VerticalSwipeRefreshLayout mRefreshLayout;

    /**
     * These are the what codes for handler messages: a parsed RecommendData or an error string.
     */
    private final int MSG_SUCC = 1;
    private final int MSG_FAILED = 2;

    /**
     * Stays true until the handler processes a success or failure message. A null-data success or
     * a failure without a message never reaches the handler, so in those cases becoming visible
     * still triggers a fetch.
     */
    private boolean mRefresh = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getData(mRefresh);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned. initView and initLine run only on first inflation, so the list,
        // adapter and listener are not rebuilt, and re-creation alone starts no load.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.account_left, container, false);
            initView();
            initLine();
        }
        return view;
    }

    private void initView() {
        mListView = (ListView) view.findViewById(R.id.lv_content);

        // The adapter is given the three view types that setVoluation produces: heritage, products
        // and invitation sections.
        mAdapter = new FragmentAdapter(getActivity(), Paramer.TYPE_HERITAGE, Paramer.TYPE_PRODUCTS, Paramer.TYPE_INVITATION);

        mRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // The spinner is shown right away for the first load. initLine hides it again when there
        // is no network.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Pull-down always passes true, so it fetches even after mRefresh has been
                // cleared.
                getData(true);
            }

            @Override
            public void onLoad(int index) {

            }
        });

    }

    private void initLine() {
        // With no network only a toast is shown, no request is made and the spinner closes.
        if (AmcTools.isNetworkConnected(getActivity())) {
            getData(true);
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void getData(boolean state) {
        // Nothing happens unless the page is visible to the user, the view and refresh layout
        // exist, and the caller asked for a reload.
        if (getUserVisibleHint() && view != null && state) {
            mRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(true);
                        }
                    }

            );
            HttpRequestListener<RecommendData> listener = new HttpRequestListener<RecommendData>() {
                @Override
                public void doSuccess(BaseBean<RecommendData> result) {
                    // The spinner is stopped before any branching, so it closes whatever the
                    // response holds.
                    mRefreshLayout.setRefreshing(false);
                    if (result != null) {
                        if (result.data != null) {
                            // The data goes through the Handler, which was built with the
                            // no-argument constructor and is bound to the looper of the thread
                            // that created the fragment, so setVoluation runs on that thread.
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
                            // When there is no data, the server's message is shown if it has one,
                            // otherwise a "no data" toast. The handler is skipped, so mRefresh
                            // stays unchanged.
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
                public void doFail(BaseBean<RecommendData> result) {
                    mRefreshLayout.setRefreshing(false);
                    // Only a failure with a message goes through the handler, which also clears
                    // mRefresh. A failure without a message shows a generic toast and leaves
                    // mRefresh true.
                    if (result != null && !TextUtils.isEmpty(result.message)) {
                        Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                        handler.sendMessage(msg);
                    } else {
                        ToastTools.textToast("数据加载失败");
                    }
                }
            };
            HttpFactory.getHomePageAddress(getActivity(), null, listener);

        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is cleared for both message kinds, so later visibility changes no longer
            // refetch.
            mRefresh = false;
            switch (msg.what) {
                case MSG_SUCC:
                    setVoluation((RecommendData) msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast((String) msg.obj);
                    break;

            }
        }
    };

    private void setVoluation(RecommendData recommendData) {
        // The banner header is added only while the list has no header, so a refresh never stacks
        // a second banner. For example, if the first response has 3 ads, a header with 3 banners
        // is built; if a later response has 5 ads, the header count is 1, so this block is skipped
        // and the 3-banner header stays.
        if (recommendData.advertisement != null && recommendData.advertisement.size() > 0 && mListView.getHeaderViewsCount() == 0) {
            LinearLayout headView = new LinearLayout(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(params);
            headView.setGravity(Gravity.CENTER);
            headView.setOrientation(LinearLayout.VERTICAL);
            BannerView bannerView = new BannerView(getActivity());

            BannerData bannerData = new BannerData();
            for (RecommendData.BannerBean bean : recommendData.advertisement) {
                // Each banner URL is HttpConst.BANNER_IMAGE joined with the ad's image path,
                // paired with its click link.
                BannerData.OneBannerData oneBannerData = new BannerData.OneBannerData(HttpConst.BANNER_IMAGE + bean.image, bean.link);
                bannerData.addBanner(oneBannerData);
            }
            bannerView.bindData(bannerData);

            headView.addView(bannerView);
            mListView.addHeaderView(headView);
        }
        // The adapter is set after any header is added, because on older platform versions header
        // views could only be added before setAdapter.
        mListView.setAdapter(mAdapter);
        // A new list is built on every response, so sections are replaced rather than appended;
        // they keep the server's order.
        List<BaseModelData> datas = new ArrayList<>();

        if (recommendData.list != null && recommendData.list.size() > 0) {
            for (RecommendData.InfoBean bean : recommendData.list) {
                if (TextUtils.equals(bean.type, "information")) {
                    HeritageViewData heritageViewData = new HeritageViewData(getActivity());
                    heritageViewData.setTitle(bean.title);
                    List<HeritageBean> mHeritageList = new ArrayList<>();
                    // Each information item copies six fields into a HeritageBean; image stays a
                    // string array.
                    for (RecommendData.InfoBean.ItemRecommendBean itemRecommendBean : bean.content) {
                        HeritageBean heritageBean = new HeritageBean();
                        heritageBean.id = itemRecommendBean.id;
                        heritageBean.name = itemRecommendBean.name;
                        heritageBean.image = itemRecommendBean.image;
                        heritageBean.link = itemRecommendBean.link;
                        heritageBean.time = itemRecommendBean.time;
                        heritageBean.source = itemRecommendBean.source;
                        mHeritageList.add(heritageBean);
                    }
                    heritageViewData.setData(mHeritageList);
                    datas.add(heritageViewData);
                } else if (TextUtils.equals(bean.type, "actgoods")) {
                    ProductsViewData productsViewData = new ProductsViewData(getActivity());
                    productsViewData.setTitle(bean.title);
                    List<ProductsBean> mProducesList = new ArrayList<>();
                    // Each actgoods item becomes one ProductsBean with its own type, and its
                    // nested OneItem list becomes OnePicInfo entries. For example, 2 items with 3
                    // OneItems each give 2 ProductsBeans of 3 pictures each.
                    for (int pos = 0; pos < bean.content.size(); pos++) {
                        List<RecommendData.InfoBean.ItemRecommendBean.OneItem> oneItemList = bean.content.get(pos).content;
                        List<ProductsBean.OnePicInfo> onePicInfos = new ArrayList<>();
                        for (int i = 0; i < oneItemList.size(); i++) {
                            ProductsBean.OnePicInfo onePicInfo = new ProductsBean.OnePicInfo();
                            onePicInfo.id = oneItemList.get(i).id;
                            onePicInfo.name = oneItemList.get(i).name;
                            onePicInfo.icon = oneItemList.get(i).icon;
                            onePicInfo.price = oneItemList.get(i).price;
                            onePicInfos.add(onePicInfo);
                        }
                        ProductsBean productsBean = new ProductsBean();
                        productsBean.type = bean.content.get(pos).type;
                        productsBean.content = onePicInfos;
                        mProducesList.add(productsBean);
                    }
                    productsViewData.setData(mProducesList);
                    datas.add(productsViewData);
                } else if (TextUtils.equals(bean.type, "posts")) {
                    InvitationViewData invitationViewData = new InvitationViewData(getActivity());

                    invitationViewData.setTitle(bean.title);
                    invitationViewData.setChangeClicked(false);
                    invitationViewData.setPraise(false);
                    List<InvitationBean> invitationList = new ArrayList<InvitationBean>();

                    // Each posts item copies its eight post fields, including the thumbnail array,
                    // into an InvitationBean.
                    for (int i = 0; i < bean.content.size(); i++) {
                        InvitationBean invitationBean = new InvitationBean();
                        invitationBean.postId = bean.content.get(i).postId;
                        invitationBean.article = bean.content.get(i).article;
                        invitationBean.thumimage = bean.content.get(i).thumimage;
                        invitationBean.posttime = bean.content.get(i).posttime;
                        invitationBean.replycount = bean.content.get(i).replycount;
                        invitationBean.name = bean.content.get(i).name;
                        invitationBean.avatar = bean.content.get(i).avatar;
                        invitationBean.movietypename = bean.content.get(i).movietypename;
                        invitationList.add(invitationBean);

                    }
                    invitationViewData.setData(invitationList);
                    datas.add(invitationViewData);
                }
            }
        }
        // When no section matches, an empty list is still handed over before the change
        // notification.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}

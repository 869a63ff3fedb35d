/*
 * Sends each of the app's backend calls asynchronously through one shared Volley queue, which is
 * created once with the application context the first time the class is used, so that context must
 * exist before any method here is called. Every method follows the same path: it builds a Gson
 * TypeToken for the BaseBean shape it expects back, takes an endpoint constant from HttpConst,
 * encrypts the caller's parameter map with HttpUtils.encryptParams, wraps all of it in a ProxyHttp
 * and calls send with the shared queue. No method returns data; each result reaches the
 * HttpRequestListener that was passed in. Only getPaymentOrder chooses between two endpoints and
 * sets an extra status tag before sending.
 */
package com.quamemex.yiguhui.Common.Http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.quamemex.yiguhui.APage.Informaion.InfoLeft.Bean.InformationLeftBean;
import com.quamemex.yiguhui.APage.Informaion.InfoRight.Bean.informationRightBean;
import com.quamemex.yiguhui.APage.Informaion.InformaionData;
import com.quamemex.yiguhui.APage.Recommend.RecommendData;
import com.quamemex.yiguhui.BPage.Publish.Bean.PublicSignBean;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailBean;
import com.quamemex.yiguhui.CPage.Address.Bean.AddressBean;
import com.quamemex.yiguhui.CPage.Bean.StoreData;
import com.quamemex.yiguhui.CPage.Category.Bean.LeftBean;
import com.quamemex.yiguhui.CPage.Category.Bean.RightBean;
import com.quamemex.yiguhui.CPage.StoreActivities.Bean.StoreActivitiesBean;
import com.quamemex.yiguhui.CPage.StoreCar.Bean.ShoppingCarBean;
import com.quamemex.yiguhui.CPage.StoreDetail.Bean.StoreDetailBean;
import com.quamemex.yiguhui.CPage.StoreIndent.Bean.StoreIndentBean;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.CommonType.MasterData.MasterData;
import com.quamemex.yiguhui.Common.Dialog.TopBuilder.TopBean;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Http.HttpUtils.HttpUtils;
import com.quamemex.yiguhui.EPage.Collect.Bean.CollectBean;
import com.quamemex.yiguhui.EPage.Expand.Bean.ExpandBean;
import com.quamemex.yiguhui.EPage.Indent.Bean.IndentBean;
import com.quamemex.yiguhui.EPage.Message.Bean.MessageBean;
import com.quamemex.yiguhui.EPage.Tribe.Page.Left.Bean.LeftPageBean;
import com.quamemex.yiguhui.EPage.Tribe.Page.Middle.Bean.MiddlePageBean;
import com.quamemex.yiguhui.EPage.Tribe.Page.Right.Bean.RightPageBean;
import com.quamemex.yiguhui.EPage.Version.Bean.VersionBean;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean.LoginBean;

import java.util.List;
import java.util.Map;

// 网络请求工厂
public class HttpFactory {

    // 创建请求队列
    public static  RequestQueue mRequestQueue = Volley.newRequestQueue(GAppliaction.getAppContext());

    // 首页
    public static void getHomePageAddress(final Context context, Map<String, String> map, HttpRequestListener listener) {
        // The empty braces make an anonymous subclass of TypeToken, which is how Gson keeps the
        // full generic type BaseBean<RecommendData> at runtime despite erasure; a plain
        // TypeToken<...> instance would lose the payload type. The same pattern repeats in every
        // method below.
        TypeToken<BaseBean<RecommendData>> token = new TypeToken<BaseBean<RecommendData>>() {
        };
        // The constructor arguments are the calling context, the endpoint, the parse type, the
        // parameters already run through encryptParams with that same context, and the callback.
        // The encryption runs here on the caller's thread, before the request object exists.
        ProxyHttp<BaseBean<RecommendData>> http = new ProxyHttp<BaseBean<RecommendData>>(context, HttpConst.HomePageAddress, token, HttpUtils.encryptParams(context, map), listener);
        // Passing the single static queue means every request shares one Volley dispatcher. The
        // call returns at once, and the response or error reaches the listener later.
        http.send(mRequestQueue);
    }
    // 资讯
    public static void getInformationAddress(final Context context, Map<String, String> map, HttpRequestListener listener) {
        // The payload is a single InformaionData object, not a list, so the server's data field
        // has to be a JSON object for this to map.
        TypeToken<BaseBean<InformaionData>> token = new TypeToken<BaseBean<InformaionData>>() {
        };
        ProxyHttp<BaseBean<InformaionData>> http = new ProxyHttp<BaseBean<InformaionData>>(context, HttpConst.InformationAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 部落帖子列表
    public static void getCommunityAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The element type has to be inside the token as List<InvitationBean>. A token of
        // BaseBean<List> would leave every item as Gson's untyped map instead of an
        // InvitationBean.
        TypeToken<BaseBean<List<InvitationBean>>> token = new TypeToken<BaseBean<List<InvitationBean>>>() {
        };
        ProxyHttp<BaseBean<List<InvitationBean>>> http = new ProxyHttp<BaseBean<List<InvitationBean>>>(context, HttpConst.CommunityAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落的帖子分类
    public static void getCommunityTypeAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The category list comes back as TopBean items, the bean type used by the dialog
        // builder's top list.
        TypeToken<BaseBean<List<TopBean>>> token = new TypeToken<BaseBean<List<TopBean>>>() {
        };
        ProxyHttp<BaseBean<List<TopBean>>> http = new ProxyHttp<BaseBean<List<TopBean>>>(context, HttpConst.CommunityTypeAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落详情标题
    public static void getCommunityDetailsAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // This is the same InvitationBean used by the post list above, but as one object. The
        // response for the detail header must therefore be an object where the list call expects
        // an array.
        TypeToken<BaseBean<InvitationBean>> token = new TypeToken<BaseBean<InvitationBean>>() {
        };
        ProxyHttp<BaseBean<InvitationBean>> http = new ProxyHttp<BaseBean<InvitationBean>>(context, HttpConst.CommunityDetailsTitleAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落详情评论
    public static void getCommunityDetailsCommentAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Comments come back as a list of TribeDetailBean. Paging or the post id travel only in
        // the caller's map, so the caller owns those keys.
        TypeToken<BaseBean<List<TribeDetailBean>>> token = new TypeToken<BaseBean<List<TribeDetailBean>>>() {
        };
        ProxyHttp<BaseBean<List<TribeDetailBean>>> http = new ProxyHttp<BaseBean<List<TribeDetailBean>>>(context, HttpConst.CommunityDetailCommentAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落回复主帖
    public static void getCommunityRelyHostAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The raw BaseBean token binds no payload type, so any data field is not mapped to a bean
        // class. This suits write calls like a reply, where the listener mainly needs the
        // envelope.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        // This differs from the two methods below only in the endpoint constant:
        // CommunityRelyHostAddress here, CommunityReplyOtherAddress and CommunityRelyLikeAddress
        // there.
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.CommunityRelyHostAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落回复楼层评论
    public static void getCommunityReplyAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Again a raw envelope token, since a floor reply returns no typed payload here.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.CommunityReplyOtherAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落点赞评论
    public static void getCommunityRelyLikeAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // A like uses the same raw envelope handling as the two reply methods above.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.CommunityRelyLikeAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 获取发帖分类标签
    public static void getSignLabel(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The PublicSignBean list is the only difference from getCommunityTypeAddress.
        TypeToken<BaseBean<List<PublicSignBean>>> token = new TypeToken<BaseBean<List<PublicSignBean>>>() {
        };
        // This uses the same HttpConst.CommunityTypeAddress endpoint as getCommunityTypeAddress,
        // so the same response is parsed two ways. Because the token alone decides the mapping, a
        // change to that endpoint's JSON affects both TopBean and PublicSignBean.
        ProxyHttp<BaseBean<List<PublicSignBean>>> http = new ProxyHttp<BaseBean<List<PublicSignBean>>>(context, HttpConst.CommunityTypeAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    //  商城
    public static void getStoreAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The whole store page arrives as one StoreData object.
        TypeToken<BaseBean<StoreData>> token = new TypeToken<BaseBean<StoreData>>() {
        };
        ProxyHttp<BaseBean<StoreData>> http = new ProxyHttp<BaseBean<StoreData>>(context, HttpConst.StoreAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    //  商城分类
    public static void getStoreCategory(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The left-hand category column is a List<LeftBean> from StoreCategory.
        TypeToken<BaseBean<List<LeftBean>>> token = new TypeToken<BaseBean<List<LeftBean>>>() {
        };
        ProxyHttp<BaseBean<List<LeftBean>>> http = new ProxyHttp<BaseBean<List<LeftBean>>>(context, HttpConst.StoreCategory, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    //  商城分类 右侧内容
    public static void getStoreCategoryOther(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The right-hand content has its own endpoint, StoreCategoryOther, and bean, RightBean.
        // The caller picks which category to load through the map, so the two columns are two
        // separate requests.
        TypeToken<BaseBean<List<RightBean>>> token = new TypeToken<BaseBean<List<RightBean>>>() {
        };
        ProxyHttp<BaseBean<List<RightBean>>> http = new ProxyHttp<BaseBean<List<RightBean>>>(context, HttpConst.StoreCategoryOther, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 商品详情
    public static void getStoreDetail(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Product detail is one StoreDetailBean object.
        TypeToken<BaseBean<StoreDetailBean>> token = new TypeToken<BaseBean<StoreDetailBean>>() {
        };
        ProxyHttp<BaseBean<StoreDetailBean>> http = new ProxyHttp<BaseBean<StoreDetailBean>>(context, HttpConst.StoreDetail, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 商城订单页
    public static void getStoreOrderAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The order page expects one StoreIndentBean rather than a list.
        TypeToken<BaseBean<StoreIndentBean>> token = new TypeToken<BaseBean<StoreIndentBean>>() {
        };
        // The endpoint is GET_ORDER_PAGE, while the user's order list later in the class uses
        // getUserOrderList.
        ProxyHttp<BaseBean<StoreIndentBean>> http = new ProxyHttp<BaseBean<StoreIndentBean>>(context, HttpConst.GET_ORDER_PAGE, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 商城指定商品
    public static void getStoreSpecificGoods(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Specific goods are parsed as MasterData items, a shared bean type from CommonType, not a
        // store-specific bean.
        TypeToken<BaseBean<List<MasterData>>> token = new TypeToken<BaseBean<List<MasterData>>>() {
        };
        ProxyHttp<BaseBean<List<MasterData>>> http = new ProxyHttp<BaseBean<List<MasterData>>>(context, HttpConst.StoreSpecificGoods, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 活动详情
    public static void getActivitiesDetailAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Activity detail arrives as one StoreActivitiesBean.
        TypeToken<BaseBean<StoreActivitiesBean>> token = new TypeToken<BaseBean<StoreActivitiesBean>>() {
        };
        ProxyHttp<BaseBean<StoreActivitiesBean>> http = new ProxyHttp<BaseBean<StoreActivitiesBean>>(context, HttpConst.GET_ACTIVITY_DETAIL, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 订单确认
    public static void getIndentConfirm(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Confirming an order returns only the envelope, so the raw token is enough.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_CONFIRM_ORDER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 订单取消
    public static void getIndentCancle(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Cancelling works exactly like confirm but goes to GET_CANCLE_ORDER.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_CANCLE_ORDER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 支付：state 为 true 时创建订单，否则支付已有订单
    public static void getPaymentOrder(final Context context, Map<String, String> map, boolean state, HttpRequestListener listener){
        // The payment call also reads only the envelope, whichever endpoint is chosen below.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        // The empty initial value is always replaced, because the if and else branches below cover
        // both values of state.
        String url = "";
        // For example, state true sends to GET_CREATE_ORDER, and state false sends to
        // GET_PAY_ORDER with the same encrypted map. The caller must therefore supply the
        // parameters that the chosen endpoint expects.
        if(state){
            url = HttpConst.GET_CREATE_ORDER;
        }else{
            url = HttpConst.GET_PAY_ORDER;
        }
        // The url is the only thing that changes between the two payment cases. The token,
        // encryption and listener are the same for both.
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, url, token, HttpUtils.encryptParams(context, map), listener);
        // This is the only method that sets a status tag. It is set after construction and before
        // send, so the request goes out with the tag already set.
        http.setStatustag("1");
        http.send(mRequestQueue);
    }

    // 订单删除
    public static void getIndentDelete(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Deleting an order is another envelope-only call.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_DEL_ORDER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 登出
    public static void getUserLogout(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Logout sends whatever session fields the caller puts in the map. The class itself keeps
        // no login state.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.UserLogout, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 意见反馈
    public static void getOptionBack(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Feedback uses the raw token as well. Any reply payload beyond the envelope is ignored by
        // the typing.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_OPTION_BACK, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 修改密码
    public static void getAlterPassword(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Changing the password reads only the envelope, like the other account write calls.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.AlterPassword, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 消息
    public static void getMessage(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Messages come back as List<MessageBean> from MessageList.
        TypeToken<BaseBean<List<MessageBean>>> token = new TypeToken<BaseBean<List<MessageBean>>>() {
        };
        ProxyHttp<BaseBean<List<MessageBean>>> http = new ProxyHttp<BaseBean<List<MessageBean>>>(context, HttpConst.MessageList, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 修改个人信息
    public static void getPersonUpdate(final Context context, Map<String, String> map, HttpRequestListener listener){
        // A profile update is envelope-only, so refreshed profile data has to be fetched
        // separately, for example through getAccountAddress.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.PersonUpdate, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 收藏列表
    public static void getCollect(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The favorites list is parsed as CollectBean items.
        TypeToken<BaseBean<List<CollectBean>>> token = new TypeToken<BaseBean<List<CollectBean>>>() {
        };
        // The endpoint constant is named GET_COllECT_ORDER, although the request fetches the
        // favorites list.
        ProxyHttp<BaseBean<List<CollectBean>>> http = new ProxyHttp<BaseBean<List<CollectBean>>>(context, HttpConst.GET_COllECT_ORDER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 购物车
    public static void getShoppingCar(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The cart arrives as one ShoppingCarBean object rather than a list of items.
        TypeToken<BaseBean<ShoppingCarBean>> token = new TypeToken<BaseBean<ShoppingCarBean>>() {
        };
        ProxyHttp<BaseBean<ShoppingCarBean>> http = new ProxyHttp<BaseBean<ShoppingCarBean>>(context, HttpConst.GET_SHOPPING_CAR, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 购物车，管理
    public static void getManagerShoppingCar(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Cart management reads only the envelope. Which action to take is decided entirely by the
        // caller's map.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_MANAGER_CART, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 增加收藏
    public static void getCollectAdd(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Adding a favorite reads only the envelope.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_COllECT_ADD, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    //  删除收藏
    public static void getCollectDel(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Removing a favorite also reads only the envelope, but goes to GET_COllECT_CANCEL.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_COllECT_CANCEL, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 用户订单列表
    public static void getIndentAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The user order list is List<IndentBean>. It uses a different bean from the single
        // StoreIndentBean on the order page.
        TypeToken<BaseBean<List<IndentBean>>> token = new TypeToken<BaseBean<List<IndentBean>>>() {
        };
        ProxyHttp<BaseBean<List<IndentBean>>> http = new ProxyHttp<BaseBean<List<IndentBean>>>(context, HttpConst.getUserOrderList, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 部落动态左列表
    public static void getTribeRecordLeftAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The three tribe record methods share one shape. Each has its own bean list and endpoint,
        // so the three tabs load on their own.
        TypeToken<BaseBean<List<LeftPageBean>>> token = new TypeToken<BaseBean<List<LeftPageBean>>>() {
        };
        // The left list reads getPersionTribeDetailforMy.
        ProxyHttp<BaseBean<List<LeftPageBean>>> http = new ProxyHttp<BaseBean<List<LeftPageBean>>>(context, HttpConst.getPersionTribeDetailforMy, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 部落动态中
    public static void getTribeRecordMiddleAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        TypeToken<BaseBean<List<MiddlePageBean>>> token = new TypeToken<BaseBean<List<MiddlePageBean>>>() {
        };
        // The middle list reads getPersionTribeDetailforMyJoin.
        ProxyHttp<BaseBean<List<MiddlePageBean>>> http = new ProxyHttp<BaseBean<List<MiddlePageBean>>>(context, HttpConst.getPersionTribeDetailforMyJoin, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 部落动态右列表
    public static void getTribeRecordRightAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        TypeToken<BaseBean<List<RightPageBean>>> token = new TypeToken<BaseBean<List<RightPageBean>>>() {
        };
        // The right list reads getPersionTribeDetail.
        ProxyHttp<BaseBean<List<RightPageBean>>> http = new ProxyHttp<BaseBean<List<RightPageBean>>>(context, HttpConst.getPersionTribeDetail, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 登录用户信息
    public static void getAccountAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Login and register both parse a LoginBean, so a change to that bean affects both flows.
        TypeToken<BaseBean<LoginBean>> token = new TypeToken<BaseBean<LoginBean>>() {
        };
        ProxyHttp<BaseBean<LoginBean>> http = new ProxyHttp<BaseBean<LoginBean>>(context, HttpConst.getAccountAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 注册 用户验证码
    public static void getSendCodeAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Sending the sign-up code returns only the envelope; the code itself is not read here.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.getSendCodeAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 注册用户信息
    public static void getRegisterAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Registration returns the same LoginBean shape as login, from getRegisterAddress.
        TypeToken<BaseBean<LoginBean>> token = new TypeToken<BaseBean<LoginBean>>() {
        };
        ProxyHttp<BaseBean<LoginBean>> http = new ProxyHttp<BaseBean<LoginBean>>(context, HttpConst.getRegisterAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 忘记密码 用户验证码
    public static void getForgotSendCodeAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // This mirrors getSendCodeAddress but uses the forgot-password endpoint,
        // getForgotSendCodeAddress.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.getForgotSendCodeAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 忘记密码
    public static void getForgotPasAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Resetting the password reads only the envelope.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.getForgotPasswordAddress, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    //  推广列表
    public static void getExpandAddress(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The referral list is List<ExpandBean> from USER_REFER.
        TypeToken<BaseBean<List<ExpandBean>>> token = new TypeToken<BaseBean<List<ExpandBean>>>() {
        };
        ProxyHttp<BaseBean<List<ExpandBean>>> http = new ProxyHttp<BaseBean<List<ExpandBean>>>(context, HttpConst.USER_REFER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    //  版本升级
    public static void getVersion(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Version data arrives as one VersionBean. Any comparison with the installed version
        // happens in the caller.
        TypeToken<BaseBean<VersionBean>> token = new TypeToken<BaseBean<VersionBean>>() {
        };
        ProxyHttp<BaseBean<VersionBean>> http = new ProxyHttp<BaseBean<VersionBean>>(context, HttpConst.GET_VERSION, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    //  获取地址
    public static void getAddressInfo(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Addresses arrive as List<AddressBean>.
        TypeToken<BaseBean<List<AddressBean>>> token = new TypeToken<BaseBean<List<AddressBean>>>() {
        };
        ProxyHttp<BaseBean<List<AddressBean>>> http = new ProxyHttp<BaseBean<List<AddressBean>>>(context, HttpConst.GET_ADDRESS, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    //  编辑地址
    public static void getAddressAlter(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Editing, deleting and adding an address all read only the envelope. They differ only in
        // the GET_ADDRESS_ALTER, GET_ADDRESS_DELEFT and GET_ADDRESS_ADD constants.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_ADDRESS_ALTER, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }
    // 删除地址
    public static void getAddressDel(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The delete endpoint is GET_ADDRESS_DELEFT.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_ADDRESS_DELEFT, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 添加地址
    public static void getAddressAdd(final Context context, Map<String, String> map, HttpRequestListener listener){
        // Adding an address goes to GET_ADDRESS_ADD.
        TypeToken<BaseBean> token = new TypeToken<BaseBean>() {
        };
        ProxyHttp<BaseBean> http = new ProxyHttp<BaseBean>(context, HttpConst.GET_ADDRESS_ADD, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 资讯详情左边
    public static void getInformaionLeft(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The left pane of the information page is List<InformationLeftBean>.
        TypeToken<BaseBean<List<InformationLeftBean>>> token = new TypeToken<BaseBean<List<InformationLeftBean>>>() {
        };
        // This uses GET_MAIN_PAGE_C, and the right pane below uses GET_MAIN_PAGE_D.
        ProxyHttp<BaseBean<List<InformationLeftBean>>> http = new ProxyHttp<BaseBean<List<InformationLeftBean>>>(context, HttpConst.GET_MAIN_PAGE_C, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }

    // 资讯详情右边
    public static void getInformaionRight(final Context context, Map<String, String> map, HttpRequestListener listener){
        // The right pane's bean class is informationRightBean, with a lowercase first letter.
        TypeToken<BaseBean<List<informationRightBean>>> token = new TypeToken<BaseBean<List<informationRightBean>>>() {
        };
        ProxyHttp<BaseBean<List<informationRightBean>>> http = new ProxyHttp<BaseBean<List<informationRightBean>>>(context, HttpConst.GET_MAIN_PAGE_D, token, HttpUtils.encryptParams(context, map), listener);
        http.send(mRequestQueue);
    }


}

/*
 * Static helpers shared across screens: starting activities without crashing when nothing can
 * handle them, network state, dp to pixels, hiding the keyboard, base request parameters, and
 * banner link routing. setBannerLink sends http(s) links to the shared web page. Action links are
 * split by splitAction into a type and an id and open a post, goods or activity page, and
 * getplitContent uses the same split to choose an image directory. The link helpers start
 * activities from the application context, so startActivitySafely adds the new-task flag for them.
 */
package com.quamemex.yiguhui.Common.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Web.Base.WebViewConst;
import com.quamemex.yiguhui.Common.Web.WebCommonActivity;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.Paramer;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用工具：启动页面、网络、尺寸、键盘、链接跳转
 */
public class AmcTools {

    /**
     * 启动页面；没有可处理的页面时返回false，showToast为true时提示用户
     */
    public static boolean startActivitySafely(Context context, Intent intent, boolean showToast) {
        // A non-activity context (the app context) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A null result means no installed activity matches; that, or an exception while
            // starting, falls through to return false.
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showToast) {
            ToastTools.textToast("没有可以打开的应用");
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 3dp at density 1.5 is 4.5 and
        // becomes 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 收起这些输入框弹出的键盘
     */
    public static void hidetKeyboard(Activity activity, EditText... editTexts) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText editText : editTexts) {
            // Null fields are skipped, so callers can pass fields that may not exist.
            if (editText != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 进入页面时不弹键盘，已弹出的收起
     */
    public static void hideInputMethod(Activity activity, View view) {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus. The view's window
        // token closes a keyboard already showing; a null view only sets the mode.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 以当前用户的userId开始的请求参数
     */
    public static Map<String, String> getParameter(AccountInfoBean bean) {
        Map<String, String> map = new HashMap<>();
        // With no account or no userId the value is an empty string, so the map never holds a null
        // and userId is always sent.
        map.put("userId", bean != null && bean.userId != null ? bean.userId : "");
        return map;
    }

    /**
     * 用通用网页打开链接，标题取网页标题
     */
    public static void setWebLink(String url) {
        Context context = GAppliaction.getAppContext();
        Intent intent = new Intent(context, WebCommonActivity.class);
        intent.putExtra(WebViewConst.TITLE, "");
        intent.putExtra(WebViewConst.IS_REFRESHEN_TITLE, true);
        intent.putExtra(WebViewConst.DEFAULT_LOAD_URL, url);
        startActivitySafely(context, intent, false);
    }

    /**
     * 轮播图点击：http(s)链接打开网页，action://post|detail|activity/<id> 打开帖子、商品、活动
     */
    public static void setBannerLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Web links are checked first, so an http(s) URL never reaches the action split.
        if (url.startsWith(Paramer.MSG_HTTP) || url.startsWith(Paramer.MSG_HTTPS)) {
            setWebLink(url);
            return;
        }
        String[] action = splitAction(url);
        // The id must be non-empty. A remainder such as type/123 splits to {type, 123}, while
        // type/ loses its trailing empty part in split and gives one element, so it is ignored.
        // Extra segments after the id are ignored.
        if (action == null || action.length < 2 || TextUtils.isEmpty(action[1])) {
            return;
        }
        Context context = GAppliaction.getAppContext();
        Intent intent;
        if (Paramer.MSG_ACTION_POST.equals(action[0])) {
            intent = new Intent(context, TribeDetailActivity.class);
            intent.putExtra("postId", action[1]);
        } else if (Paramer.MSG_ACTION_DETAIL.equals(action[0])) {
            intent = new Intent(context, StoreDetailActivity.class);
            intent.putExtra("goodsId", action[1]);
        } else if (Paramer.MSG_ACTION_ACTIVITY.equals(action[0])) {
            intent = new Intent(context, StoreActivitiesActivity.class);
            intent.putExtra("activityId", action[1]);
        } else {
            // An unknown action type does nothing.
            return;
        }
        startActivitySafely(context, intent, false);
    }

    /**
     * 轮播图图片所在目录：按链接指向的内容取对应的图片目录
     */
    public static String getplitContent(String url) {
        // Null URLs, web links and unknown action types all fall through to BANNER_IMAGE.
        String[] action = splitAction(url);
        if (action != null) {
            if (Paramer.MSG_ACTION_POST.equals(action[0])) {
                return HttpConst.POST_IMAGE;
            } else if (Paramer.MSG_ACTION_DETAIL.equals(action[0])) {
                return HttpConst.COMMODITY_IMAGE;
            } else if (Paramer.MSG_ACTION_ACTIVITY.equals(action[0])) {
                return HttpConst.STORE_IMAGE;
            }
        }
        return HttpConst.BANNER_IMAGE;
    }

    /**
     * action://type/id 拆成 {type, id}，其他链接返回null
     */
    private static String[] splitAction(String url) {
        if (url == null || !url.startsWith(Paramer.MSG_ACTION)) {
            return null;
        }
        // Removes the prefix and splits the rest on every slash.
        return url.substring(Paramer.MSG_ACTION.length()).split("/");
    }
}

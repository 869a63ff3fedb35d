/*
 * Drives MainActivity's home tab under Robolectric against the backend Server and checks what a
 * user sees and where taps lead. Each test opens the screen through open, home or openNews, which
 * store the activity in main for the helpers. Tests then wait with waitFor, because rows and
 * pictures arrive after the screen opens. The helpers find views by walking the shown view tree,
 * tap through the nearest clickable ancestor, and pull by sending a synthetic drag to the list's
 * refresh layout. Navigation is checked through the intents of the activities started from main.
 */
package com.quamemex.yiguhui.APage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamemex.yiguhui.APage.Informaion.InfoLeft.InformationLeftActivity;
import com.quamemex.yiguhui.APage.Informaion.InfoRight.InformationRightActivity;
import com.quamemex.yiguhui.APage.Informaion.InformationFragment;
import com.quamemex.yiguhui.APage.Recommend.RecommendFragment;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.View.ViewPager.CircularViewPager;
import com.quamemex.yiguhui.Common.Web.Base.WebViewConst;
import com.quamemex.yiguhui.Common.Web.WebCommonActivity;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab (MainActivity's first tab) as a new user meets it, against the backend stand-in. A tall screen lays
 * every row of a page out at once.
 */
@Config(qualifiers = "w320dp-h2000dp")
public class HomeTabTest extends AppTestBase {
    /**
     * Set by open; the helpers that look up fragments or started activities use it, so open must
     * run first.
     */
    private MainActivity main;

    @Test
    public void recommendations() {
        ListView list = home();
        List<String> texts = texts(list);
        // The section headings must appear in this order among the list's texts, read top to
        // bottom.
        assertTrue(texts.indexOf("非遗资讯") >= 0 && texts.indexOf("非遗资讯") < texts.indexOf("活动好物")
                && texts.indexOf("活动好物") < texts.indexOf("热门帖子"));
        // 轮播图：首张 ad1 链向帖子 1
        CircularViewPager banner = views(list, CircularViewPager.class).get(0);
        // The banner page on screen is the child whose left edge equals the pager's scroll
        // position.
        ImageView ad = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                ad = (ImageView) banner.getChildAt(i);
            }
        }
        tapPicture(ad);
        assertEquals("1", next(main, TribeDetailActivity.class).getIntent().getStringExtra("postId"));
        // 资讯：一张图的一行，三张图的一行；点行打开网页
        assertEquals(1, ((ViewGroup) shown(list, R.id.layout_first_right).get(0)).getChildCount());
        assertEquals(3, ((ViewGroup) shown(list, R.id.layout_second_traverseItem).get(0)).getChildCount());
        tap(text(list, "皮影戏进校园，孩子们玩出新花样"));
        assertEquals("https://www.site.example/news/2", next(main, WebCommonActivity.class).getIntent()
                .getStringExtra(WebViewConst.DEFAULT_LOAD_URL));
        // 活动好物：活动两格，商品三格
        ViewGroup activities = (ViewGroup) shown(list, R.id.gridv_pic_top).get(0);
        ViewGroup goods = (ViewGroup) shown(list, R.id.gridv_pic_bottom).get(0);
        assertEquals(2, activities.getChildCount());
        assertEquals(Arrays.asList("¥39.00", "¥68.00", "¥45.50"), texts(goods));
        tapPicture(views(activities.getChildAt(1), ImageView.class).get(0));
        assertEquals("2", next(main, StoreActivitiesActivity.class).getIntent().getStringExtra("activityId"));
        // 商品和帖子先过登录
        ImageView good = views(goods.getChildAt(0), ImageView.class).get(0);
        View post = text(list, "今天整理了几件剪纸作品，老手艺也要有新花样。");
        // Before login, both taps open LoginActivity instead of the detail screens.
        tapPicture(good);
        next(main, LoginActivity.class);
        tap(post);
        next(main, LoginActivity.class);
        login();
        // The good's picture has already loaded, so a plain tap is enough after login.
        tap(good);
        assertEquals("1", next(main, StoreDetailActivity.class).getIntent().getStringExtra("goodsId"));
        tap(post);
        assertEquals("2", next(main, TribeDetailActivity.class).getIntent().getStringExtra("postId"));
        // 下拉重新加载，轮播图不叠加
        Object before = list.getAdapter().getItem(1);
        pull(list, true);
        waitFor(() -> list.getAdapter().getItem(1) != before);
        // A second header would mean the refresh added the banner again.
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void news() {
        ListView list = openNews();
        // Taking the news tab switches the inner pager to its second page.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(list).containsAll(Arrays.asList("非遗影像展本周开幕", "大美非遗", "非遗传承")));
        tapPicture(views(shown(list, R.id.layout_top).get(0), ImageView.class).get(0));
        assertEquals("https://www.site.example/news/exhibition", next(main, WebCommonActivity.class).getIntent()
                .getStringExtra(WebViewConst.DEFAULT_LOAD_URL));
        // 上拉追加下一页（共 12 条，每页 10 条），再上拉是空页，下拉回到第一页
        pull(list, false);
        waitFor(() -> rows(list) == 12);
        assertTrue(texts(list).contains("年画里的春天"));
        pull(list, false);
        waitFor(() -> list.getTranslationY() == 0); // 转圈收起：回复已到
        // The empty page adds nothing, so the count stays at 12.
        assertEquals(12, rows(list));
        pull(list, true);
        // Pulling down reloads page one, so the list drops back to the first 10 rows.
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void filmLists() {
        ListView news = openNews();
        String[][] names = {{"昆曲", "皮影戏", "剪纸", "糖画"},
                {"周票房冠军：星河之旅", "周票房亚军：山海奇谭", "周票房季军：老街故事", "新片预售：追光者"}};
        String[] links = {"https://www.site.example/heritage/1", "https://www.site.example/boxoffice/1"};
        for (int side = 0; side < 2; side++) {
            // Tile 0 leads to the left list screen, tile 1 to the right one.
            Class<? extends Activity> screen = side == 0 ? InformationLeftActivity.class : InformationRightActivity.class;
            tile(news, side);
            Activity films = next(main, screen);
            ListView list = films.findViewById(R.id.lv_content);
            // Each list shows four rows; the tall screen lays them all out.
            waitFor(() -> list.getChildCount() == 4);
            assertEquals(Arrays.asList(names[side]), texts(list));
            // 第 2 页是空页：提示，列表不变
            pull(list, false);
            waitForToast("暂无更多数据");
            assertEquals(4, list.getChildCount());
            if (side == 1) { // 票房第三条没有链接：点了不跳转
                tapPicture(views(list.getChildAt(2), ImageView.class).get(0));
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            // The first row of each list opens its link in the web screen, and links[side] holds
            // the expected address.
            tapPicture(views(list.getChildAt(0), ImageView.class).get(0));
            assertEquals(links[side], next(films, WebCommonActivity.class).getIntent().getStringExtra(WebViewConst.DEFAULT_LOAD_URL));
        }
    }

    @Test
    public void webPage() {
        ListView list = home();
        tap(text(list, "老手艺上大银幕：非遗纪录片单公布"));
        WebCommonActivity web = next(main, WebCommonActivity.class);
        // The web view loaded the news row's link, read through the shadow's last loaded URL.
        assertEquals("https://www.site.example/news/1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("", ((TextView) web.findViewById(R.id.tv_actionbar_middle_title)).getText().toString());
    }

    @Test
    public void noNetworkAndServerFailure() {
        // 服务端失败：提示其消息，转圈收起，下拉可再试
        Server.get().on("ygh/homepage/index", req -> {
            throw new Server.Fail("服务器繁忙");
        });
        ListView list = open();
        waitForToast("服务器繁忙");
        // Restores normal replies, so the pull-down retry loads four rows.
        Server.get().reset();
        pull(list, true);
        waitFor(() -> list.getChildCount() == 4);
        // 没有网络：只提示
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        // Checked without waiting, so the message must appear while the screen opens.
        assertEquals("网络异常，请重新连接网络", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the main screen and waits for the recommendations. */
    private ListView home() {
        ListView list = open();
        // Four children means every recommendation row is laid out, which the tall screen allows.
        waitFor(() -> list.getChildCount() == 4);
        return list;
    }

    private ListView open() {
        main = show(MainActivity.class, null).get();
        return page(RecommendFragment.class);
    }

    /** Opens the main screen, takes the 资讯 tab and waits for its first page. */
    private ListView openNews() {
        home();
        // The second child of the tab strip is the news tab.
        tap(((ViewGroup) main.findViewById(R.id.layout_tab_style)).getChildAt(1));
        ListView list = page(InformationFragment.class);
        waitFor(() -> rows(list) == 10);
        return list;
    }

    private ListView page(Class<? extends Fragment> type) {
        // The page fragments are children of the home tab fragment found by
        // MainActivity.TAB_HOME_TAG, and the first one of the given type gives its list.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB_HOME_TAG);
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.lv_content);
            }
        }
        // Fails the test with the fragment type's name when no such page is attached.
        throw new AssertionError(type.getSimpleName());
    }

    /** News rows shown (one-picture and three-picture rows). */
    private static int rows(View list) {
        return shown(list, R.id.tv_first_top).size() + shown(list, R.id.tv_second_top).size();
    }

    /** Taps one of the two tiles under the news picture (their art is the app's own, not waited for). */
    private static void tile(ListView news, int index) {
        // The first shown layout_leftAndRight block holds the tiles; index 0 and 1 pick its first
        // two shown images.
        tap(views(shown(news, R.id.layout_leftAndRight).get(0), ImageView.class).get(index));
    }

    /** Taps a picture once it has come from the stand-in (a failed load leaves the solid placeholder). */
    private static void tapPicture(ImageView picture) {
        waitFor(() -> {
            Drawable d = picture.getDrawable();
            // A ColorDrawable means the picture is still loading or failed, so only another kind
            // of drawable passes.
            return d != null && !(d instanceof ColorDrawable);
        });
        tap(picture);
    }

    /** Taps as a finger would: the view itself or the nearest parent that takes clicks. */
    private static void tap(View view) {
        // Climbs until it finds a view with a click listener; some ancestor must have one, because
        // the walk has no other stop.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a finger down (pull-down) or up (pull-up) across the refresh layout around the list. */
    private static void pull(ListView list, boolean down) {
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Six events 20 ms apart, moving 80 px per step. At i=0 the finger goes down at the
            // centre, i=1 to 4 are moves, and at i=5 it lifts 400 px away; when pulling down, i=3
            // is at y+240 at time t+60.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y + (down ? 80 : -80) * i, 0);
            // Sent to the refresh layout rather than the list, so the layout sees the whole drag.
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static View text(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            // Matches the whole text exactly, and the first shown match in tree order wins.
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // Fails with the wanted text when no shown TextView carries it.
        throw new AssertionError(text);
    }

    private static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View view : views(root, View.class)) {
            // Only shown views are compared, since views skips hidden ones; several matches come
            // back in tree order.
            if (view.getId() == id) {
                out.add(view);
            }
        }
        return out;
    }

    /** Shown views of a type under root, in drawing order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // A hidden root is left out but still searched; isShown is false for its children too, so
        // they drop out the same way.
        if (type.isInstance(root) && root.isShown()) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Back after following a link in a web page goes back a page instead of closing it. */
    @Test
    public void backInAWebPageGoesBackAPage() {
        tap(text(home(), "老手艺上大银幕：非遗纪录片单公布"));
        WebCommonActivity web = next(main, WebCommonActivity.class);
        WebView view = web.findViewById(R.id.webView);
        // The pages the web view has shown: the news, then a link in it
        shadowOf(view).pushEntryToHistory("https://www.site.example/news/1");
        // Hands the link to the screen's WebViewClient as a tap inside the page would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.site.example/news/2");
        shadowOf(view).pushEntryToHistory("https://www.site.example/news/2");
        // Sends the Back key straight to the activity.
        web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        org.junit.Assert.assertFalse(web.isFinishing());
        assertEquals("https://www.site.example/news/1", view.getUrl());
    }
}

/*
 * These Robolectric tests drive the shop tab and the screens it opens (category, type grid,
 * activity page, goods detail, cart, order and address list) by taps, drags and raw touch events.
 * They then check the texts shown, which screen was started with which extras, the toasts, and the
 * backend's state, read either by reflection on Shop or by posting to its URLs. Most helpers find
 * a view by its text and climb the view tree to whatever takes the click. Some tests seed or
 * change Shop's goods and orders arrays first so the screens must fetch the change. settle and
 * blocks synchronized on Server.get() line actions up with requests still in flight.
 */
package com.quamemex.yiguhui.CPage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.CPage.Address.AddressActivity;
import com.quamemex.yiguhui.CPage.Address.AddressAddActivtiy;
import com.quamemex.yiguhui.CPage.Category.CategoryActivity;
import com.quamemex.yiguhui.CPage.CategorySpecific.CategorySpecificActivity;
import com.quamemex.yiguhui.CPage.StoreActivities.StoreActivitiesActivity;
import com.quamemex.yiguhui.CPage.StoreCar.StoreCarActivity;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.CPage.StoreIndent.StoreIndentActivity;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Server;
import backend.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop tab (CPage), driven as a user would. A tall screen lets every list row be laid out. */
@Config(qualifiers = "w360dp-h4000dp")
public class ShopTest extends AppTestBase {

    /**
     * Set by each shopTab call and read by tests that call next(main, ...), so such a test must
     * open the shop tab before asking main for the screen it started.
     */
    private static MainActivity main;

    /**
     * Opens the main screen and clicks the third child (index 2) of the tab strip. It waits for
     * the fragment tagged CPageFragment.PAGE_TAG, then waits for 为你推荐 to appear before returning
     * that fragment's root view.
     */
    private static View shopTab() {
        main = show(MainActivity.class, null).get();
        synchronized (Server.get()) { // see show(): the spinner comes up before the reply
            ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
            // Only the fragment's arrival is awaited while the server's monitor is held; the wait
            // for the home texts comes after the block releases it.
            waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(CPageFragment.PAGE_TAG) != null);
        }
        View root = main.getSupportFragmentManager().findFragmentByTag(CPageFragment.PAGE_TAG).getView();
        waitFor(() -> texts(root).contains("为你推荐"));
        return root;
    }

    private static View root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** Taps the text as a finger would: the nearest view that takes the tap gets it. */
    private static void tap(View root, String text) {
        // Fails with every text on screen listed when the text is absent, which makes a wrong
        // label easy to spot.
        View v = find(root, text);
        assertTrue("no " + text + " in " + texts(root), v != null);
        // Climbs from the text's own view. The first ancestor with a click listener gets
        // performClick, unless an AdapterView is met first.
        while (!v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // A row inside a list is chosen through the list's item click, with the position
                // the list reports for that row and an id of 0, since a row usually has no click
                // listener of its own.
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) parent;
        }
        v.performClick();
    }

    /** The list row that shows this text. */
    private static View row(View root, String text) {
        // The text must sit inside an AdapterView row; the loop stops at the child whose parent is
        // the list, which is the whole row.
        View v = find(root, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void waitForText(View root, String text) {
        waitFor(() -> find(root, text) != null);
    }

    /** A finger drag on the refresh layout from y to y. */
    private static void drag(View layout, float from, float to) {
        // One gesture: DOWN at from, four MOVEs each a quarter of the way on at 10 ms steps, and
        // UP at to after 50 ms. With x fixed at 100, dragging from 100 to 600 moves through 225,
        // 350, 475 and 600, a pull-down; 600 to 100 is a pull-up.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, to, 0));
    }

    /** Starts the screen the given one asked for, as AppTestBase.show does. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // once; the class name must match before the screen is shown.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(type, intent);
    }

    /** Asks the backend stand-in directly. */
    private static JsonObject post(String path, String form) throws Exception {
        // Setting doOutput and writing a body makes HttpURLConnection send a POST, here a UTF-8
        // form string such as userId=1. The reply must be a JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL(Server.get().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Does the action, then waits until each request it sent is answered and the reply handled. */
    private static void settle(Runnable action) throws Exception {
        // Reads Volley's private set of requests not yet finished from the app's shared queue.
        // Volley locks that set itself, so every read here is done under the same lock.
        Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
        f.setAccessible(true);
        Set<?> pending = (Set<?>) f.get(HttpFactory.mRequestQueue);
        Set<Object> before;
        synchronized (pending) {
            before = new HashSet<>(pending);
        }
        // Requests present before the action are left out of sent, so only those the action added
        // are awaited; if it added none, sent is empty and the wait ends at once.
        action.run();
        Set<Object> sent;
        synchronized (pending) {
            sent = new HashSet<>(pending);
        }
        sent.removeAll(before);
        // Done once none of the action's requests is left in the set, that is, each has been
        // finished by the queue.
        waitFor(() -> {
            synchronized (pending) {
                return Collections.disjoint(pending, sent);
            }
        });
    }

    /**
     * Reflection returns the object the Shop field holds, so adding to or changing the returned
     * array changes what the server answers next.
     */
    private static JsonArray shopState(String field) throws Exception {
        Field f = Shop.class.getDeclaredField(field);
        f.setAccessible(true);
        return (JsonArray) f.get(Server.get().area(Shop.class));
    }

    /** The order screen of "buy now" on a goods detail. */
    private static StoreIndentActivity buyNow(String goodsId) {
        // Builds the detail screen directly with the goodsId extra. With no user logged in, 立即购买
        // opens the login screen instead, so callers log in first.
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                new Intent().putExtra("goodsId", goodsId)).setup().get();
        tap(root(detail), "立即购买");
        return next(detail, StoreIndentActivity.class);
    }

    /** Hands the result of a screen that finished back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // The screen must already be finishing. Its own intent, result code and result intent are
        // handed back to from, as Android would on return.
        assertTrue(to.isFinishing());
        ShadowActivity shadow = shadowOf(to);
        shadowOf(from).receiveResult(to.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String header(View root) {
        // tv_name on the order screen shows the chosen consignee, e.g. 收货人：王五 after picking that
        // address.
        return ((TextView) root.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void shopHomeShowsBannerCategoriesAndRowsAndLeadsOn() throws Exception {
        View home = shopTab();
        List<String> t = texts(home);
        // Exactly ten category labels, from 电影周边 through 更多, must appear in this order with
        // nothing between them.
        assertEquals(Arrays.asList("电影周边", "非遗手作", "文创家居", "图书音像", "茶与器", "服饰", "文具", "玩具", "数码配件", "更多"),
                t.subList(t.indexOf("电影周边"), t.indexOf("更多") + 1));
        assertTrue(t.indexOf("手工牛皮皮影") < t.indexOf("精选活动") && t.indexOf("相关产品3款") < t.indexOf("为你推荐"));

        // 轮播图第一张 action://detail/1
        ViewGroup pager = home.findViewById(R.id.viewpager);
        pager.getChildAt(0).performClick();
        // next consumes the started intent, so the following next(main, ...) sees only what the 更多
        // tap starts.
        assertEquals("1", next(main, StoreDetailActivity.class).getIntent().getStringExtra("goodsId"));
        tap(home, "更多");
        assertEquals("10", next(main, CategoryActivity.class).getIntent().getStringExtra("categoryId"));

        // 下拉刷新取到服务器的新数据
        shopState("goods").get(5).getAsJsonObject().addProperty("name", "新到票根册");
        drag(home.findViewById(R.id.layout_refresh), 100, 600);
        waitForText(home, "新到票根册");

        // 购物车先登录
        tap(home, "购物车");
        next(main, LoginActivity.class);
        login();
        // The same tap after login goes straight to the cart, so the login state is read on each
        // tap, not once when the page loads.
        tap(home, "购物车");
        next(main, StoreCarActivity.class);
    }

    /** The shop home asks for no pull-up: one must not leave the spinner on and block the next pull-down. */
    @Test
    public void pullUpOnTheShopHomeDoesNotBlockPullDown() throws Exception {
        View home = shopTab();
        View refresh = home.findViewById(R.id.layout_refresh);
        // The pull-up runs first; if it left the refresh spinner on, the later pull-down would not
        // reload and the renamed goods would never show.
        drag(refresh, 600, 100);
        shopState("goods").get(5).getAsJsonObject().addProperty("name", "新到票根册");
        drag(refresh, 100, 600);
        waitForText(home, "新到票根册");
    }

    /** The shop's first reply may come after its screen is gone: it is dropped, nothing fails. */
    @Test
    public void theShopsReplyAfterItsScreenIsGoneIsDropped() throws Exception {
        // Built without setup so setup can run inside the server's monitor; settle then waits
        // until the startup requests are answered.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        settle(() -> {
            synchronized (Server.get()) {
                screen.setup();
            }
        });
        // 商城的回复还没到，页面就关了
        settle(() -> {
            synchronized (Server.get()) {
                ((ViewGroup) screen.get().findViewById(android.R.id.tabs)).getChildAt(2).performClick();
                // Idling the main looper runs the tab change's fragment transaction while the
                // monitor is still held, so the fragment exists but its shop reply has not been
                // handled.
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag(CPageFragment.PAGE_TAG) != null);
                // The screen is destroyed before the lock is released; the enclosing settle then
                // waits for the shop's reply to arrive, so any crash in handling it would fail
                // this test.
                screen.pause().stop().destroy();
            }
        });
    }

    private static boolean lit(View root, String category) {
        // left_tag is visible only on the chosen category's row in the left list.
        return row(root, category).findViewById(R.id.left_tag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void categoriesShowTheChosenOnesTypesAndOpenAType() {
        tap(shopTab(), "非遗手作");
        CategoryActivity category = next(main, CategoryActivity.class);
        View root = root(category);
        waitForText(root, "皮影");
        assertTrue(texts(root).containsAll(Arrays.asList("电影周边", "其他", "剪纸")));
        // The tapped 非遗手作 is the initially chosen category and its types, such as 剪纸 and 皮影, are
        // listed; the other categories stay in the list unmarked.
        assertTrue(lit(root, "非遗手作") && !lit(root, "电影周边"));

        tap(root, "文创家居");
        waitForText(root, "抱枕");
        assertTrue(lit(root, "文创家居") && !lit(root, "非遗手作"));
        // Choosing 文创家居 replaces the type list, so 剪纸 from the earlier category must be gone.
        assertFalse(texts(root).contains("剪纸"));
        tap(root, "杯具");
        CategorySpecificActivity goods = next(category, CategorySpecificActivity.class);
        // The type screen gets the tapped type's id, 5 for 杯具.
        assertEquals("5", goods.getIntent().getStringExtra("typeId"));
        waitForText(root(goods), "胶片造型马克杯");
    }

    /** The first goods name of the type's grid. */
    private static String first(View root) {
        // The first text inside lv_content, which is the name on the grid's top item.
        return texts(root.findViewById(R.id.lv_content)).get(0);
    }

    @Test
    public void goodsOfATypeSortAndPage() throws Exception {
        // 海报类再加10件，共12件，两页
        for (int i = 0; i < 10; i++) {
            JsonObject g = new JsonObject();
            // Every field is a string built by concatenation, so i = 3 gives id g3, price 103,
            // time 1700000003 and discount 5.3; all ten are in type 1 with a count of 5.
            for (String[] kv : new String[][]{{"id", "g" + i}, {"typeId", "1"}, {"name", "海报" + i}, {"icon", "goods1.png"},
                    {"price", "10" + i}, {"count", "5"}, {"time", "170000000" + i}, {"discount", "5." + i}}) {
                g.addProperty(kv[0], kv[1]);
            }
            shopState("goods").add(g);
        }
        Activity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("categoryId", "1")).setup().get();
        waitForText(root(category), "海报");
        tap(root(category), "海报");
        // open checks the started intent is for CategorySpecificActivity before showing it with
        // that intent.
        View root = root(open(category, CategorySpecificActivity.class).get());
        // The first page holds ten items: the two original posters plus 海报0 to 海报7. 海报8 is absent
        // until more are loaded.
        waitForText(root, "海报7");
        assertEquals("经典电影复刻海报", first(root));
        assertTrue(find(root, "海报8") == null);
        // A pull-up on the grid loads the second page, 海报8 and 海报9, and keeps the first page's
        // items.
        drag(root.findViewById(R.id.layout_refresh), 600, 100);
        waitForText(root, "海报9");
        assertTrue(find(root, "经典电影复刻海报") != null);

        // Each pair is a sort label to tap and the name expected first afterwards. A second tap on
        // the same label gives a different first item. 价格 first puts 限量版电影票根册 on top, then 海报9,
        // whose price of 109 is the highest of the ten added. 优惠 first gives 海报0, whose discount
        // of 5.0 is the lowest added, then 经典电影复刻海报.
        String[][] sorts = {{"最新", "限量版电影票根册"}, {"价格", "限量版电影票根册"}, {"价格", "海报9"}, {"优惠", "海报0"},
                {"优惠", "经典电影复刻海报"}, {"默认", "经典电影复刻海报"}};
        for (String[] sort : sorts) {
            tap(root, sort[0]);
            waitFor(() -> find(root.findViewById(R.id.lv_content), sort[1]) != null && first(root).equals(sort[1]));
        }
    }

    @Test
    public void anActivityShowsItsPictureAndGoods() {
        tap(shopTab(), "非遗手作节");
        StoreActivitiesActivity activity = next(main, StoreActivitiesActivity.class);
        View root = root(activity);
        waitForText(root, "手工牛皮皮影");
        android.widget.ListView list = root.findViewById(R.id.lv_content);
        // The activity's picture is the list's single header, so the goods rows start at position
        // 1 and tap passes positions counted that way.
        assertEquals(1, list.getHeaderViewsCount());
        // Only the two goods rows' texts, name then price, are expected; the header contributes no
        // text.
        assertEquals(Arrays.asList("十二生肖剪纸套装", "¥68.00", "手工牛皮皮影", "¥128.00"), texts(list));
        tap(root, "十二生肖剪纸套装");
        assertEquals("3", next(activity, StoreDetailActivity.class).getIntent().getStringExtra("goodsId"));
    }

    private static int icon(View root) {
        // Robolectric's shadow reports which drawable resource built the favourite icon, which
        // tells the plain and selected states apart.
        return shadowOf(((ImageView) root.findViewById(R.id.iv_sign)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void goodsDetailFavouritesAndCartGoThroughLogin() throws Exception {
        tap(shopTab(), "经典电影复刻海报");
        StoreDetailActivity detail = next(main, StoreDetailActivity.class);
        View root = root(detail);
        // Each of the four actions, while logged out, must start the login screen; next consumes
        // it so each round checks its own.
        for (String action : new String[]{"收藏", "购物车", "加入购物车", "立即购买"}) {
            tap(root, action);
            next(detail, LoginActivity.class);
        }
        login();
        // 页面标题带来收藏状态
        WebView web = root.findViewById(R.id.webView);
        // Calling the WebChromeClient's onReceivedTitle with 1 stands for a page title marking the
        // goods as a favourite; the icon must switch to its selected form.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "1");
        assertEquals(R.mipmap.icon_shopping_collect_select, icon(root));
        // Two taps toggle the state twice, cancelling and then adding back, and the server's
        // collection for user 1 then lists goods 1 first.
        tap(root, "收藏");
        waitForToast("取消收藏成功");
        assertEquals(R.mipmap.icon_shopping_collect, icon(root));
        tap(root, "收藏");
        waitForToast("收藏成功");
        assertEquals(R.mipmap.icon_shopping_collect_select, icon(root));
        assertEquals("1", post("ygh/shop/getUserCollection", "userId=1").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("goodsId").getAsString());

        tap(root, "加入购物车");
        waitForToast("已加入购物车");
        // A single add to the cart stores a count of 1 on the server, and 立即购买 passes goods 1 with
        // count 1 to the order screen.
        assertEquals("1", post("ygh/shop/getUserCartList", "userId=1").getAsJsonObject("data").getAsJsonArray("cart").get(0)
                .getAsJsonObject().get("count").getAsString());
        tap(root, "立即购买");
        Intent buy = next(detail, StoreIndentActivity.class).getIntent();
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(buy.getStringExtra("goodsId"), buy.getStringExtra("count")));
        tap(root, "购物车");
        next(detail, StoreCarActivity.class);
    }

    private static void sums(View root, String sum, String submit) {
        assertEquals(sum, ((TextView) root.findViewById(R.id.tv_sum)).getText().toString());
        assertEquals(submit, ((TextView) root.findViewById(R.id.tv_submit)).getText().toString());
    }

    @Test
    public void cartSumsTickedRowsDeletesAndChecksOut() throws Exception {
        login();
        // Seeds the cart before opening it: goods 1 twice and goods 4 once, type=1 in each post.
        post("ygh/shop/userHandleCart", "userId=1&goodsId=1&type=1&count=2");
        post("ygh/shop/userHandleCart", "userId=1&goodsId=4&type=1&count=1");
        tap(shopTab(), "购物车");
        StoreCarActivity car = next(main, StoreCarActivity.class);
        View root = root(car);
        waitForText(root, "本仓总计：¥128.00");
        assertTrue(texts(root).contains("限量版电影票根册"));
        tap(root, "结算");
        // 结算 with no row ticked shows 请选择商品 and starts nothing.
        waitForToast("请选择商品");

        // Ticking the goods 1 row, which has a count of 2, gives a total of 78.00 and 结算（2）, so
        // the button counts pieces, not rows.
        row(root, "经典电影复刻海报").findViewById(R.id.checkbox_left).performClick();
        sums(root, "总计：¥78.00", "结算（2）");
        row(root, "本仓总计：¥128.00").findViewById(R.id.checkbox_left).performClick();
        // Adding the 128.00 row makes 78 + 128 = 206.00 and 2 + 1 = 3 pieces.
        sums(root, "总计：¥206.00", "结算（3）");
        tap(row(root, "本仓总计：¥128.00"), "删除");
        waitForToast("删除成功");
        // Deleting a ticked row takes its amount and pieces off the totals, back to 78.00 and 2,
        // and leaves one cart entry on the server.
        sums(root, "总计：¥78.00", "结算（2）");
        assertTrue(find(root, "本仓总计：¥128.00") == null);
        assertEquals(1, post("ygh/shop/getUserCartList", "userId=1").getAsJsonObject("data").getAsJsonArray("cart").size());

        tap(root, "结算（2）");
        Intent order = next(car, StoreIndentActivity.class).getIntent();
        // Checkout passes the ticked row's goods id and count, 1 and 2.
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(order.getStringExtra("goodsId"), order.getStringExtra("count")));
    }

    private static View box(View root, String text) {
        return row(root, text).findViewById(R.id.checkbox_left);
    }

    @Test
    public void cartRowsKeepTheirDeleteButtonAndTheTotals() throws Exception {
        login();
        post("ygh/shop/userHandleCart", "userId=1&goodsId=1&type=1&count=2");
        post("ygh/shop/userHandleCart", "userId=1&goodsId=4&type=1&count=1");
        post("ygh/shop/userHandleCart", "userId=1&goodsId=3&type=1&count=1");
        tap(shopTab(), "购物车");
        View root = root(next(main, StoreCarActivity.class));
        waitForText(root, "本仓总计：¥68.00");
        // Ticking and unticking the 128.00 row leaves it out. The 68.00 and 78.00 rows then give
        // 68 + 78 = 146.00, and 1 + 2 = 3 pieces.
        box(root, "本仓总计：¥128.00").performClick();
        box(root, "本仓总计：¥128.00").performClick();
        box(root, "本仓总计：¥68.00").performClick();
        box(root, "本仓总计：¥78.00").performClick();
        sums(root, "总计：¥146.00", "结算（3）");

        // 删去第一行，勾着的剪纸套装移到第二行，它的删除可以点
        tap(row(root, "本仓总计：¥78.00"), "删除");
        // Removing the 78.00 row leaves 68.00 and 1 piece, and the moved row's delete button stays
        // enabled.
        waitForToast("删除成功");
        sums(root, "总计：¥68.00", "结算（1）");
        assertTrue(row(root, "本仓总计：¥68.00").findViewById(R.id.layout_delete).isEnabled());

        // 删除还在路上时取消勾选：总计已经减过，不再减
        ShadowToast.reset();
        // The delete tap and the untick both happen inside the server's monitor, so the untick
        // lands while the delete request is still outstanding.
        synchronized (Server.get()) {
            tap(row(root, "本仓总计：¥68.00"), "删除");
            box(root, "本仓总计：¥68.00").performClick();
        }
        // The untick has already taken the row's 68.00 off, so the later delete reply must leave
        // the total at 0.00, not subtract it a second time.
        sums(root, "总计：¥0.00", "结算（0）");
        waitForToast("删除成功");
        sums(root, "总计：¥0.00", "结算（0）");
        assertTrue(find(root, "本仓总计：¥68.00") == null);
    }

    @Test
    public void orderPicksAnAddressAndPaymentComesBackUnpaid() throws Exception {
        login();
        // Gives user 1 a second address; the order first shows the existing consignee 易小谷.
        post("ygh/users/submituseraddress", "userId=1&name=王五&phone=13900000000&address=上海市人民路1号");
        StoreIndentActivity order = buyNow("4");
        View root = root(order);
        waitForText(root, "总计：¥128.00");
        assertTrue(texts(root).containsAll(Arrays.asList("收货人：易小谷", "收货地址：北京市朝阳区建国路88号1单元101", "手工牛皮皮影")));

        tap(root, "收货人：易小谷");
        AddressActivity address = next(order, AddressActivity.class);
        waitForText(root(address), "收货人：王五");
        tap(root(address), "收货人：王五");
        // Picking 王五 finishes the address list; handing its result back updates the order's
        // consignee.
        back(order, address);
        assertEquals("收货人：王五", header(root));

        tap(root, "提交订单");
        // The payment dialog's WeChat option sends the order; the payment screen starts only once
        // that request is answered, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.transaction_pay_weixin_layout).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        PaymentActivity payment = next(order, PaymentActivity.class);
        // The payment screen is returned with no result set, which the order screen reports as
        // 支付失败.
        back(order, payment);
        waitForToast("支付失败");
        // Four orders exist beforehand, so index 4 is the new one: unpaid status 0, total 128.00
        // and the chosen consignee.
        JsonObject created = shopState("orders").get(4).getAsJsonObject();
        assertEquals(Arrays.asList("0", "128.00", "王五"), Arrays.asList(created.get("status").getAsString(),
                created.get("total").getAsString(), created.get("name").getAsString()));
    }

    /**
     * Fills the three fields, clears earlier toasts so only this save's toast counts, taps 保存 and
     * waits for the expected toast.
     */
    private static void save(Activity add, String name, String phone, String address, String toast) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_telephone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_address)).setText(address);
        ShadowToast.reset();
        tap(root(add), "保存");
        waitForToast(toast);
    }

    private static AddressAddActivtiy addAddress(ActivityController<AddressActivity> list, String name) {
        // The action bar's right icon opens the add screen. A valid save must show 添加成功 and finish
        // it.
        list.get().findViewById(R.id.iv_actionbar_layout_right).performClick();
        AddressAddActivtiy add = next(list.get(), AddressAddActivtiy.class);
        save(add, name, "13800000002", "杭州市西湖区1号", "添加成功");
        assertTrue(add.isFinishing());
        // Pausing and resuming the list screen is what precedes the wait for the new row.
        list.pause().resume();
        waitForText(root(list.get()), "收货人：" + name);
        return add;
    }

    @Test
    public void aNewUserAddsAddressesSetsADefaultDeletesAndPicksOne() throws Exception {
        login("13800000002", "123456");
        StoreIndentActivity order = buyNow("1");
        View root = root(order);
        waitForText(root, "请点击设置收货地址");
        tap(root, "提交订单");
        waitForToast("请设置收货地址");
        tap(root, "请点击设置收货地址");
        ActivityController<AddressActivity> list = open(order, AddressActivity.class);
        View rows = root(list.get());

        AddressAddActivtiy first = addAddress(list, "甲");
        // The first address of a user with none gets state 1, and the second gets state 0.
        assertEquals("1", first.getIntent().getStringExtra("state"));
        // Empty name, empty phone and empty address are each refused with their own message. A
        // phone with ten digits, with eleven digits starting 12, or with a letter is refused as a
        // number to re-enter.
        save(first, "", "", "", first.getString(R.string.person_name_no_null));
        save(first, "乙", "", "", "联系方式不能为空");
        save(first, "乙", "13800000002", "", "详细地址不能为空");
        save(first, "乙", "1380000000", "杭州", "请重新输入电话号码");
        save(first, "乙", "12345678901", "杭州", "请重新输入电话号码");
        save(first, "乙", "1380000000a", "杭州", "请重新输入电话号码");
        assertEquals("0", addAddress(list, "乙").getIntent().getStringExtra("state"));

        CheckBox a = row(rows, "收货人：甲").findViewById(R.id.checkbox_left);
        // The first address added is ticked as the default. Ticking 乙 moves the default, and the
        // server's list for user 2 then marks 甲 0 and 乙 1.
        assertTrue(a.isChecked());
        ((View) row(rows, "收货人：乙").findViewById(R.id.checkbox_left)).performClick();
        waitForToast("修改成功");
        assertFalse(((CheckBox) row(rows, "收货人：甲").findViewById(R.id.checkbox_left)).isChecked());
        JsonArray saved = post("ygh/users/getuseraddress", "userId=2").getAsJsonArray("data");
        assertEquals("0", saved.get(0).getAsJsonObject().get("isdefault").getAsString());
        assertEquals("1", saved.get(1).getAsJsonObject().get("isdefault").getAsString());

        tap(row(rows, "收货人：乙"), "删除");
        // The default address cannot be deleted; 甲, no longer the default, can, leaving one
        // address on the server.
        waitForToast("默认地址不可删除");
        tap(row(rows, "收货人：甲"), "删除");
        waitForToast("删除成功");
        assertTrue(find(rows, "收货人：甲") == null);
        assertEquals(1, post("ygh/users/getuseraddress", "userId=2").getAsJsonArray("data").size());

        tap(rows, "收货人：乙");
        // Tapping the remaining row picks it and finishes the list, and the order then shows 乙.
        back(order, list.get());
        assertEquals("收货人：乙", header(root));
    }

    /** A row scrolled out and back in keeps no tap of the row it showed before. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theDefaultAddressStaysAfterScrollingTheList() throws Exception {
        login();
        // Eight more addresses make nine rows with 易小谷 at position 0. On the 640dp screen they
        // cannot all fit, so rows are reused while scrolling.
        for (int i = 1; i <= 8; i++) {
            post("ygh/users/submituseraddress", "userId=1&name=王" + i + "&phone=13900000000&address=上海市人民路" + i + "号");
        }
        View root = root(show(AddressActivity.class, null).get());
        waitForText(root, "收货人：易小谷");
        ListView list = root.findViewById(R.id.lv_content);
        // Scrolls down until position 8, the last row, is visible, then back until position 0 is
        // visible again.
        while (list.getLastVisiblePosition() < 8) {
            list.scrollListBy(100);
        }
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-100);
        }
        // Ticking 易小谷's row after the scroll must leave it the default on the server, isdefault 1
        // for user 1's first address.
        settle(() -> box(root, "收货人：易小谷").performClick());
        assertEquals("1", post("ygh/users/getuseraddress", "userId=1").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("isdefault").getAsString());
    }

    /** The server refuses an order beyond the stock: its message reaches the user and no order or payment follows. */
    @Test
    public void anOrderBeyondTheStockIsRefused() throws Exception {
        login();
        // The fourth goods entry, 手工牛皮皮影, gets a stock count of 0.
        shopState("goods").get(3).getAsJsonObject().addProperty("count", "0");
        StoreIndentActivity order = buyNow("4");
        waitForText(root(order), "总计：¥128.00");
        tap(root(order), "提交订单");
        // The Alipay option sends the order; the server's refusal must appear as the goods name
        // followed by 库存不足.
        ShadowDialog.getLatestDialog().findViewById(R.id.transaction_pay_zhifubao_layout).performClick();
        waitForToast("手工牛皮皮影 库存不足");
        // The order count stays at four and no payment screen is started.
        assertEquals(4, shopState("orders").size());
        assertTrue(shadowOf(order).peekNextStartedActivity() == null);
    }

    /** A finger on a store's icon in the activities row opens the store, as on the rest of the row. */
    @Test
    public void anActivityIconOpensTheStore() {
        View title = find(shopTab(), "影迷收藏季");
        // Three levels above the title is the activity item that owns both the text and
        // layout_pic.
        ViewGroup item = (ViewGroup) title.getParent().getParent().getParent();
        View icon = ((ViewGroup) item.findViewById(R.id.layout_pic)).getChildAt(0);
        // Turns the icon's centre into the item's coordinates by adding each view's left and top
        // on the way up. An 80-wide icon at left 12 inside a layout at left 16 gives x = 40 + 12 +
        // 16 = 68.
        float x = icon.getWidth() / 2f, y = icon.getHeight() / 2f;
        for (View v = icon; v != item; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long t = SystemClock.uptimeMillis();
        // A raw DOWN and UP 50 ms apart at that point, sent to the item so its own touch handling
        // decides who receives it.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Android posts a click to run after UP, so the main looper is idled before the started
        // screen is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The item for 影迷收藏季 opens the activities screen with activity id 2.
        assertEquals("2", next(main, StoreActivitiesActivity.class).getIntent().getStringExtra("activityId"));
    }

    /** The covers of a category's types are squares within their column. */
    @Test
    public void typeCoversAreSquare() {
        tap(shopTab(), "非遗手作");
        View root = root(next(main, CategoryActivity.class));
        waitForText(root, "剪纸");
        // The cover is the first child of category_pic beside 剪纸's label, and its column is two
        // levels above the cover.
        View cover = ((ViewGroup) ((View) find(root, "剪纸").getParent()).findViewById(R.id.category_pic)).getChildAt(0);
        View column = (View) cover.getParent().getParent();
        assertTrue(cover.getWidth() > 0 && cover.getWidth() <= column.getWidth());
        // The cover must have a width no wider than its column, and a height equal to that width.
        assertEquals(cover.getWidth(), cover.getHeight());
    }
}

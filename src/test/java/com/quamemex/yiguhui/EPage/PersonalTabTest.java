/*
 * Drives the personal tab of MainActivity and the screens it opens under Robolectric, against the
 * HTTP backend served by backend.Server. Helpers find the tab, find ViewPager pages by their
 * adapter tag android:switcher:<pager id>:<position>, find list rows and the clickable ancestor of
 * a label, and simulate drags on the refresh layout. post, status and createOrder change the
 * backend's data directly, so a test can set up orders or change them behind the app's back.
 * Replies arrive asynchronously, so tests wait for list counts, toasts or started intents rather
 * than checking at once.
 */
package com.quamemex.yiguhui.EPage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pingplusplus.android.PaymentActivity;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.CPage.StoreDetail.StoreDetailActivity;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.EPage.Collect.CollectActivity;
import com.quamemex.yiguhui.EPage.Expand.ExpandActivity;
import com.quamemex.yiguhui.EPage.Indent.IndentActivity;
import com.quamemex.yiguhui.EPage.Message.MessageActivity;
import com.quamemex.yiguhui.EPage.Persion.PersionActivity;
import com.quamemex.yiguhui.EPage.QRcode.QRActivity;
import com.quamemex.yiguhui.EPage.Setting.SettingActivity;
import com.quamemex.yiguhui.EPage.Tribe.TribeRecordActivity;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.Server;
import backend.Shop;
import backend.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab (EFragment) and the screens it opens, against the backend stand-in. */
public class PersonalTabTest extends AppTestBase {

    /** The personal tab of a started MainActivity. */
    private static View personalTab(MainActivity main) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget()
                .getChildTabViewAt(3).performClick();
        // The fragment may not exist right after the click, so its tag is awaited before getView
        // is read.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(EFragment.PAGE_TAG) != null);
        View view = main.getSupportFragmentManager().findFragmentByTag(EFragment.PAGE_TAG).getView();
        // The tab's views are looked up only once layout_expand can be found in it.
        waitFor(() -> view.findViewById(R.id.layout_expand) != null);
        return view;
    }

    /** Clicks the view and gives the screen it asked for. */
    private static Intent opens(Activity from, View view, Class<?> type) {
        view.performClick();
        // A screen started from the activity is recorded on the activity's shadow, and one started
        // through the application context on the application's shadow. Checking both lets the
        // helper accept either way of starting.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        // If neither shadow recorded a start, intent is null here and the helper throws instead of
        // passing.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Posts a form straight to the stand-in, to set up its state. */
    private static String post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // pairs is name, value, name, value, and so on; only values are URL-encoded, and the first
        // pair gets no leading &. For example ("a", "1", "b", "x y") gives a=1&b=x+y. An odd count
        // of arguments makes pairs[i + 1] go out of range.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Server.get().baseUrl() + path).openConnection();
        // With doOutput set, writing the body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException for an error status, so a refused setup call fails
        // the test instead of going unnoticed.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets an order's status in the stand-in, as the shop's side does when an order is paid or sent. */
    private static void status(String orderId, String status) throws Exception {
        // Reaches the private orders array of the Shop area by reflection and edits the matching
        // JSON object in place, so the app sees the new status on its next request.
        Field orders = Shop.class.getDeclaredField("orders");
        orders.setAccessible(true);
        // Holds the Server instance's monitor during the edit, the same lock the default-head test
        // takes before changing user data.
        synchronized (Server.get()) {
            for (JsonElement order : (JsonArray) orders.get(Server.get().area(Shop.class))) {
                // Every order with the given id is changed; an unknown id changes nothing and
                // raises no error.
                if (order.getAsJsonObject().get("id").getAsString().equals(orderId)) {
                    order.getAsJsonObject().addProperty("status", status);
                }
            }
        }
    }

    /** Creates an unpaid order of one goods for user 1 and gives its id. */
    private static String createOrder(String goodsId) throws Exception {
        // If the reply has no data object, getAsJsonObject gives null and the chained call throws.
        return JsonParser.parseString(post("ygh/shop/createOrder", "userId", "1", "goodsId", goodsId, "count", "1",
                "name", "易小谷", "phone", "13800000001", "address", "北京", "channel", "wx"))
                .getAsJsonObject().getAsJsonObject("data").get("orderId").getAsString();
    }

    /** Moves the last load of the pager's page at position six minutes back, as if that time had passed. */
    private static void sixMinutesPass(FragmentActivity activity, int position) throws Exception {
        // The page is found by the pager adapter's tag for that position.
        Object page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // getDeclaredField searches only the fragment's own class, so the field must be declared
        // there and not in a superclass.
        Field loaded = page.getClass().getDeclaredField("mTimestampForDataFromNet");
        loaded.setAccessible(true);
        // 6 * 60 * 1000 = 360000 ms is subtracted from the stored time, which puts the last load
        // past the five-minute age at which a shown tab reloads.
        loaded.setLong(page, loaded.getLong(page) - 6 * 60 * 1000);
    }

    /** Taps the button of the first two rows before either reply arrives. */
    private static void tapTwo(View page, int button) {
        // Both views are looked up before either click, so a row removed by the first reply cannot
        // change which view the second tap hits. Rows 0 and 1 must both be on screen, because
        // getChildAt counts only visible rows.
        View first = list(page).getChildAt(0).findViewById(button), second = list(page).getChildAt(1).findViewById(button);
        first.performClick();
        second.performClick();
    }

    private static void click(View root, String text) {
        // find gives null when no view shows the text, as the favourites test relies on, and then
        // isClickable throws.
        View view = find(root, text);
        // Climbs from the view showing the text to its nearest clickable ancestor, so a label
        // inside a button or row container is tapped through that container.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view of the pager's page at position. */
    private static View page(FragmentActivity activity, int position) {
        // The wait covers pages the pager has not created yet, such as one just selected by a tab
        // click.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.lv_content);
    }

    /** The row at position, scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view. ListView children are only the visible
        // rows, so the child index is the position minus the first visible position: position 10
        // with first visible 4 is child 6.
        list.setSelection(position);
        waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags the refresh layout's list down (refresh) or, scrolled to its end, up (next page). */
    private static void pull(View page, boolean up) {
        ListView list = list(page);
        if (up) {
            // The next page loads only on a pull from the list's end, so the list is first
            // scrolled to its last item.
            list.setSelection(list.getCount() - 1);
            waitFor(() -> true);
        }
        View layout = page.findViewById(R.id.layout_refresh);
        // The drag starts at the horizontal centre, 10 px from the bottom edge for up or from the
        // top edge for down, and moves 100 px per step toward the other side.
        float x = layout.getWidth() / 2f, from = up ? layout.getHeight() - 10 : 10, step = up ? -100 : 100;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 20 ms apart. Math.min(i, 3) keeps the finger at the third move's spot for
            // the UP, so a down pull goes through y = 10, 110, 210, 310, 310.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, from + Math.min(i, 3) * step, 0);
            layout.dispatchTouchEvent(e);
            // Each obtained event is recycled after dispatch, giving it back to MotionEvent's
            // pool.
            e.recycle();
        }
    }

    /** Logs user 1 in and opens the entry of the personal tab. */
    private static <T extends Activity> T openFromTab(int entry, Class<T> type) {
        login();
        MainActivity main = show(MainActivity.class, null).get();
        // The entry's click is expected to start the screen of type, which next then returns as
        // the activity the test works with.
        personalTab(main).findViewById(entry).performClick();
        return next(main, type);
    }

    /**
     * These ids are in the same order as screens and orderTabs in the first test: index 0 opens
     * settings, and indexes 4 to 8 are the five order entries.
     */
    private static final int[] ENTRIES = {R.id.iv_left, R.id.tv_right, R.id.iv_left_pic, R.id.layout_collect,
            R.id.layout_indent, R.id.layout_wait_payment, R.id.layout_wait_send, R.id.layout_wait_take,
            R.id.layout_wait_finish, R.id.layout_tribe, R.id.layout_qrcode, R.id.layout_expand};

    @Test
    public void tabGatesEveryEntryAndShowsTheUser() {
        ActivityController<MainActivity> controller = show(MainActivity.class, null);
        MainActivity main = controller.get();
        View tab = personalTab(main);
        // Logged out, the name reads 请登录 and every entry opens LoginActivity instead of its own
        // screen.
        assertEquals("请登录", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        for (int id : ENTRIES) {
            opens(main, tab.findViewById(id), LoginActivity.class);
        }

        // The same activity and tab view are kept; only a stop and restart surround the login,
        // after which the name must update in place.
        controller.pause().stop();
        login();
        controller.restart().start().resume();
        waitFor(() -> "易小谷".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        // the avatar comes from the server
        waitFor(() -> ((ImageView) tab.findViewById(R.id.iv_left_pic)).getDrawable() instanceof GlideDrawable);
        Class<?>[] screens = {SettingActivity.class, MessageActivity.class, PersionActivity.class, CollectActivity.class,
                IndentActivity.class, IndentActivity.class, IndentActivity.class, IndentActivity.class,
                IndentActivity.class, TribeRecordActivity.class, QRActivity.class, ExpandActivity.class};
        String[] orderTabs = {"全部", "待付款", "待发货", "待收货", "已完成"};
        for (int i = 0; i < ENTRIES.length; i++) {
            Intent intent = opens(main, tab.findViewById(ENTRIES[i]), screens[i]);
            // Entries 4 to 8 all open IndentActivity, and the tab extra tells which list to show.
            // For example, entry 5 (layout_wait_payment) must carry orderTabs[1], 待付款.
            if (i >= 4 && i <= 8) {
                assertEquals(orderTabs[i - 4], intent.getStringExtra("tab"));
            }
        }
    }

    @Test
    public void ordersListPayCancelConfirmDeleteAndOpenGoods() throws Exception {
        // Seven unpaid orders of goods 6 are added to the orders user 1 already has in the
        // backend's data, and the counts below include both.
        for (int i = 0; i < 7; i++) {
            post("ygh/shop/createOrder", "userId", "1", "goodsId", "6", "count", "1", "name", "易小谷", "phone", "13800000001",
                    "address", "北京", "channel", "wx");
        }
        IndentActivity indent = openFromTab(R.id.layout_wait_payment, IndentActivity.class);
        ViewPager pager = (ViewPager) indent.findViewById(R.id.viewpager);
        // Opening from the wait-for-payment entry must select pager page 1.
        assertEquals(1, pager.getCurrentItem());

        // 全部: ten a page, the rest on pulling up
        click(indent.findViewById(R.id.layout_tab_style), "全部");
        View all = page(indent, 0);
        // The first page holds ten rows, and pulling up adds the remaining one, 11 in all.
        waitFor(() -> list(all).getCount() == 10);
        pull(all, true);
        waitFor(() -> list(all).getCount() == 11);
        // the last row, of the second page, is the first order, of goods 1
        assertEquals("1", opens(indent, row(list(all), 10), StoreDetailActivity.class).getStringExtra("goodsId"));

        // 待付款: pay (Ping++ answers unpaid), then cancel
        click(indent.findViewById(R.id.layout_tab_style), "待付款");
        View unpaid = page(indent, 1);
        // Eight unpaid orders: the seven added above plus one that was already there.
        waitFor(() -> list(unpaid).getCount() == 8);
        click(unpaid, "去支付");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信支付");
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        // Each poll takes one recorded start off the shadow, so starts before the payment screen
        // are skipped until a start for Ping++'s PaymentActivity appears.
        waitFor(() -> (pay[0] = shadowOf(indent).getNextStartedActivityForResult()) != null
                && pay[0].intent.getComponent().getClassName().equals(PaymentActivity.class.getName()));
        // Runs PaymentActivity itself from the app's intent and hands whatever result it set back
        // to IndentActivity as that request's activity result.
        PaymentActivity ping = Robolectric.buildActivity(PaymentActivity.class, pay[0].intent).setup().get();
        shadowOf(indent).receiveResult(pay[0].intent, shadowOf(ping).getResultCode(), shadowOf(ping).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        click(unpaid, "取消订单");
        waitForToast("订单已取消");
        // The cancelled order's row leaves the list: 8 becomes 7.
        assertEquals(7, list(unpaid).getCount());

        // 待收货: confirm receipt; 已完成: delete
        click(indent.findViewById(R.id.layout_tab_style), "待收货");
        View sent = page(indent, 3);
        waitFor(() -> list(sent).getCount() == 1);
        assertTrue(texts(sent).contains("快递单号：SF1234567890"));
        click(sent, "确认收货");
        waitForToast("确认收货成功");
        // Confirming receipt moves the only order out of this list. 已完成 then holds two orders, and
        // deleting one leaves one.
        assertEquals(0, list(sent).getCount());
        click(indent.findViewById(R.id.layout_tab_style), "已完成");
        View done = page(indent, 4);
        waitFor(() -> list(done).getCount() == 2);
        click(done, "删除订单");
        waitForToast("删除成功");
        assertEquals(1, list(done).getCount());
    }

    @Test
    public void favouritesListAndEditModeRemovesOne() throws Exception {
        post("ygh/shop/collect", "userId", "1", "goodsId", "2");
        post("ygh/shop/collect", "userId", "1", "goodsId", "3");
        CollectActivity collect = openFromTab(R.id.layout_collect, CollectActivity.class);
        View root = collect.findViewById(android.R.id.content);
        waitFor(() -> list(root).getCount() == 2);
        assertTrue(texts(root).containsAll(Arrays.asList("十二生肖剪纸套装", "¥68.00", "动画角色手办")));
        // Outside edit mode each row's layout_right is hidden; 编辑 shows it, and a tap on it
        // removes that favourite.
        assertEquals(View.GONE, row(list(root), 0).findViewById(R.id.layout_right).getVisibility());
        click(root, "编辑");
        row(list(root), 0).findViewById(R.id.layout_right).performClick();
        waitForToast("取消收藏成功");
        assertEquals(1, list(root).getCount());
        assertNull(find(root, "十二生肖剪纸套装"));
        // The backend's own collection list confirms that the removal reached the server, not only
        // the list adapter.
        assertTrue(post("ygh/shop/getUserCollection", "userId", "1").contains("动画角色手办"));
        assertFalse(post("ygh/shop/getUserCollection", "userId", "1").contains("十二生肖剪纸套装"));
    }

    /** Ten a page; a page past the end adds nothing; pulling down starts again from the first page. */
    @Test
    public void messagesArePaged() {
        MessageActivity messages = openFromTab(R.id.tv_right, MessageActivity.class);
        View root = messages.findViewById(android.R.id.content);
        waitFor(() -> list(root).getCount() == 10);
        // newest first, times shown as dates
        assertEquals("端午节期间发货时间调整的通知。", ((TextView) row(list(root), 0).findViewById(R.id.tv_message_content)).getText().toString());
        // The expected text comes from TimeUtil.getChatTime on the raw seconds string, so the
        // check follows whatever format that method produces.
        assertEquals(TimeUtil.getChatTime("1710291200"), ((TextView) row(list(root), 0).findViewById(R.id.tv_message_time)).getText().toString());
        pull(root, true);
        // The second page holds two messages: 10 + 2 = 12.
        waitFor(() -> list(root).getCount() == 12);
        assertEquals("欢迎加入易谷汇，快去部落里发第一篇帖子吧！", ((TextView) row(list(root), 11).findViewById(R.id.tv_message_content)).getText().toString());
        pull(root, true);
        // This pull asks for a page past the end. Waiting for translationY to return to 0 lets the
        // drag settle before the test checks that no row was added.
        waitFor(() -> list(root).getTranslationY() == 0);
        assertEquals(12, list(root).getCount());
        // A pull down refreshes only from the list's top, so the list is scrolled there first. The
        // refresh then starts again from the first page's 10 rows.
        list(root).setSelection(0);
        waitFor(() -> list(root).getFirstVisiblePosition() == 0);
        pull(root, false);
        waitFor(() -> list(root).getCount() == 10);
    }

    @Test
    public void qrCodeCarriesTheReferralAndOffersSaving() throws Exception {
        QRActivity qr = openFromTab(R.id.layout_qrcode, QRActivity.class);
        assertEquals("YGH001", ((TextView) qr.findViewById(R.id.tv_qr)).getText().toString());
        assertEquals("易小谷", ((TextView) qr.findViewById(R.id.name)).getText().toString());
        ImageView code = (ImageView) qr.findViewById(R.id.mSurfaceView1);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Copies the shown bitmap's ARGB pixels and decodes them with ZXing, so the check covers
        // the drawn code and not only the text view.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text, text.endsWith("referral=YGH001"));
        // a tap offers saving it: the picture goes to the gallery
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the app writes to the image URI ending in /1 land in saved, so the stored picture
        // can be decoded afterwards.
        shadowOf(qr.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        code.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        waitForToast("图片已保存到相册");
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // Decoding must succeed, and only the width is compared with the shown bitmap.
        assertEquals(bitmap.getWidth(), picture.getWidth());
    }

    @Test
    public void referralsListTheUsersWhoUsedTheCode() {
        ExpandActivity expand = openFromTab(R.id.layout_expand, ExpandActivity.class);
        View root = expand.findViewById(android.R.id.content);
        // The referral list is expected to hold two users.
        waitFor(() -> list(root).getCount() == 2);
        assertTrue(texts(root).containsAll(Arrays.asList("影迷阿青", "老街手艺人")));
    }

    @Test
    public void myPostsRepliesAndJoinedPostsOpenThePost() {
        TribeRecordActivity tribe = openFromTab(R.id.layout_tribe, TribeRecordActivity.class);
        View mine = page(tribe, 0);
        waitFor(() -> list(mine).getCount() == 2);
        // Row times come from TimeUtil.getChatTime applied to the seconds string.
        assertEquals(TimeUtil.getChatTime("1709539200"), ((TextView) row(list(mine), 0).findViewById(R.id.right_time)).getText().toString());
        // Tapping a row opens TribeDetailActivity with that post's id in the postId extra.
        assertEquals("4", opens(tribe, row(list(mine), 0), TribeDetailActivity.class).getStringExtra("postId"));

        // Tabs are chosen by their label; 回复@我 selects pager page 1 and 参与帖子 selects page 2.
        click(tribe.findViewById(R.id.layout_tab_style), "回复@我");
        View replies = page(tribe, 1);
        waitFor(() -> list(replies).getCount() == 2);
        View reply = row(list(replies), 1);
        assertEquals("影迷阿青", ((TextView) reply.findViewById(R.id.user_name)).getText().toString());
        assertEquals("我也看了，结尾太感人了！", ((TextView) reply.findViewById(R.id.user_content)).getText().toString());
        assertEquals(TimeUtil.getChatTime("1709290000"), ((TextView) reply.findViewById(R.id.user_time)).getText().toString());
        assertEquals("1", opens(tribe, reply, TribeDetailActivity.class).getStringExtra("postId"));

        click(tribe.findViewById(R.id.layout_tab_style), "参与帖子");
        View joined = page(tribe, 2);
        waitFor(() -> list(joined).getCount() == 2);
        assertEquals("2", opens(tribe, row(list(joined), 0), TribeDetailActivity.class).getStringExtra("postId"));
    }

    /** An action on an order changed elsewhere shows the server's refusal and keeps the row; a paid order has none. */
    @Test
    public void staleOrderActionsAreRefusedAndKeepTheRow() throws Exception {
        IndentActivity indent = openFromTab(R.id.layout_indent, IndentActivity.class);
        View all = page(indent, 0);
        waitFor(() -> list(all).getCount() == 4);
        // a paid order offers no action
        View paid = row(list(all), 2);
        assertEquals("买家已付款", ((TextView) paid.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.btn_right).getVisibility());

        // Cancels order 1 directly on the server, so the app still lists it but any action on it
        // is now out of date.
        post("ygh/shop/cancelOrder", "userId", "1", "orderId", "1");
        // The fourth row's actions are expected to reach that cancelled order: the left button and
        // the payment choice behind the right button must both get the server's 订单不存在.
        row(list(all), 3).findViewById(R.id.btn_left).performClick();
        waitForToast("订单不存在");
        row(list(all), 3).findViewById(R.id.btn_right).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付宝支付");
        // Toasts are reset so the second wait needs a new 订单不存在 rather than the one left by the
        // left button.
        ShadowToast.reset();
        waitForToast("订单不存在");
        assertEquals(4, list(all).getCount());
        // No screen was started, so the refused payment never reached PaymentActivity.
        assertNull(shadowOf(indent).getNextStartedActivity());
    }

    /** Each reply removes the order it answers, also when an earlier reply has already shifted the rows. */
    @Test
    public void quickActionsOnTwoOrdersRemoveTheirOwnRows() throws Exception {
        // Adds an unpaid order of goods 2 and sets order 2's status to "2", after which the test
        // expects two unpaid and two to-receive orders.
        createOrder("2");
        status("2", "2");
        IndentActivity indent = openFromTab(R.id.layout_wait_payment, IndentActivity.class);
        View unpaid = page(indent, 1);
        waitFor(() -> list(unpaid).getCount() == 2);
        // Both rows must go. That holds only if each reply removes the order it answers, whatever
        // the row positions are by then.
        tapTwo(unpaid, R.id.btn_left);
        waitFor(() -> list(unpaid).getCount() == 0);

        click(indent.findViewById(R.id.layout_tab_style), "待收货");
        View sent = page(indent, 3);
        waitFor(() -> list(sent).getCount() == 2);
        tapTwo(sent, R.id.btn_right);
        waitFor(() -> list(sent).getCount() == 0);

        click(indent.findViewById(R.id.layout_tab_style), "已完成");
        View done = page(indent, 4);
        waitFor(() -> list(done).getCount() == 3);
        // From three finished orders two are deleted, and the one left must be the ￥267.00 order,
        // which shows that each reply removed its own row.
        tapTwo(done, R.id.btn_right);
        waitFor(() -> list(done).getCount() == 1);
        assertTrue(texts(done).contains("需付款：￥267.00（含运费）"));
    }

    @Test
    public void aRowShowsNoCourierNumberOfTheOrderItShowedBefore() {
        IndentActivity indent = openFromTab(R.id.layout_indent, IndentActivity.class);
        View all = page(indent, 0);
        waitFor(() -> list(all).getCount() == 4);
        // After confirming receipt on row 1, that position is expected to show a paid order. The
        // row view may be recycled from the one that showed a courier number, and that number must
        // now be hidden.
        row(list(all), 1).findViewById(R.id.btn_right).performClick();
        waitForToast("确认收货成功");
        waitFor(() -> "买家已付款".equals(((TextView) row(list(all), 1).findViewById(R.id.tv_state)).getText().toString()));
        assertEquals(View.GONE, row(list(all), 1).findViewById(R.id.tv_courierno).getVisibility());
    }

    /** A tab shown again after five minutes loads its first page anew, not the page after it. */
    @Test
    public void orderTabsReloadFromTheFirstPageWhenDue() throws Exception {
        IndentActivity indent = openFromTab(R.id.layout_wait_send, IndentActivity.class);
        View tabs = indent.findViewById(R.id.layout_tab_style);
        View paid = page(indent, 2);
        // Page 2 (待发货) starts with one order.
        waitFor(() -> list(paid).getCount() == 1);
        // A new order set to status "1" and order 2 set to "2" change what pages 2 and 3 should
        // show. Page 2's last load is then backdated by six minutes.
        String order = createOrder("2");
        status(order, "1");
        status("2", "2");
        sixMinutesPass(indent, 2);
        click(tabs, "待收货");
        View sent = page(indent, 3);
        waitFor(() -> list(sent).getCount() == 2);
        click(tabs, "待发货");
        // Returning to page 2 reloads from its first page: still one row, but now the ￥199.00
        // order instead of order 2.
        waitFor(() -> texts(paid).contains("需付款：￥199.00（含运费）"));
        assertEquals(1, list(paid).getCount());

        // The new order changes status again and page 3 is backdated, so 待收货 reloads from its
        // first page and grows from 2 to 3 rows.
        status(order, "2");
        sixMinutesPass(indent, 3);
        click(tabs, "待收货");
        waitFor(() -> list(sent).getCount() == 3);
    }

    @Test
    public void twoQuickRemovalsOfFavouritesRemoveTheirOwnRows() throws Exception {
        for (String goodsId : new String[]{"2", "3", "4"}) {
            post("ygh/shop/collect", "userId", "1", "goodsId", goodsId);
        }
        CollectActivity collect = openFromTab(R.id.layout_collect, CollectActivity.class);
        View root = collect.findViewById(android.R.id.content);
        waitFor(() -> list(root).getCount() == 3);
        click(root, "编辑");
        // tapTwo clicks rows 0 and 1, so the test waits until edit mode shows the second row's
        // delete area.
        waitFor(() -> list(root).getChildAt(1).findViewById(R.id.layout_right).isShown());
        tapTwo(root, R.id.layout_right);
        // Three favourites minus two leaves one, and it must be 动画角色手办.
        waitFor(() -> list(root).getCount() == 1);
        assertTrue(texts(root).contains("动画角色手办"));
    }

    @Test
    public void aReferralWithoutPictureShowsTheDefaultHead() {
        ExpandActivity expand = openFromTab(R.id.layout_expand, ExpandActivity.class);
        View root = expand.findViewById(android.R.id.content);
        waitFor(() -> list(root).getCount() == 2);
        // First the second referral's head loads as a GlideDrawable from its picture.
        waitFor(() -> ((ImageView) list(root).getChildAt(1).findViewById(R.id.iv_pic)).getDrawable() instanceof GlideDrawable);
        // Clears user 3's image in the backend's Users data under the Server lock. After the
        // pull-down reload, that head must no longer be a GlideDrawable.
        synchronized (Server.get()) {
            Server.get().area(Users.class).user("3").addProperty("image", "");
        }
        pull(root, false);
        waitFor(() -> !(((ImageView) list(root).getChildAt(1).findViewById(R.id.iv_pic)).getDrawable() instanceof GlideDrawable));
    }

    /** The system may recreate the profile screen while the gallery or the cropper is open. */
    @Test
    public void aCroppedAvatarUploadsAfterTheScreenWasRecreated() {
        login();
        // Grants the camera and storage permissions and creates the external storage directory
        // before the picture flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStorageDirectory().mkdirs();
        ActivityController<PersionActivity> controller = show(PersionActivity.class, null);
        controller.get().findViewById(R.id.ll_person_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_layout_choose).performClick();
        // The gallery request's code is kept, so the result can be delivered with the same code to
        // the activity that recreate builds.
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // recreate destroys and rebuilds PersionActivity, so whatever the crop and upload steps
        // need must come through the saved instance state.
        controller.recreate();
        PersionActivity persion = controller.get();
        // An avatar file from the backend's static folder is used as the picked picture.
        File picture = new File("stubs/backend/static/avatar/user2.png");
        shadowOf(persion).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(persion).getNextStartedActivityForResult();
        // The cropper's reply carries a 100x100 bitmap scaled from that file in the data extra,
        // and the upload must then end with 头像修改成功.
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 100, 100, true);
        shadowOf(persion).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("头像修改成功");
    }
}

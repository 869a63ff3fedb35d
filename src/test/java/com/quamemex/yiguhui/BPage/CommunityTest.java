/*
 * Covers the community tab and the screens reached from it: the paged post feed, tag lists, a
 * post's detail with comments and likes, publishing with gallery and camera pictures, and the
 * picture viewer. Content from other users goes straight to the server through server() and
 * many(), while the app's own requests come from taps. Results are read back from ListView rows
 * with shown(), all() and texts(). Gestures are real touch events built by drag() and pull().
 * Screens that return a result hand it back by hand through back(), and started screens are built
 * only when next() asks for them.
 */
package com.quamemex.yiguhui.BPage;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.BPage.Publish.BigImageActivity;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.ImagesSelectorActivity;
import com.quamemex.yiguhui.BPage.Publish.PublishActivity;
import com.quamemex.yiguhui.BPage.Publish.PublishSignActivity;
import com.quamemex.yiguhui.BPage.Reply.ReplyActivity;
import com.quamemex.yiguhui.BPage.Sign.SignChooseActivity;
import com.quamemex.yiguhui.BPage.Tribe.TribeActivity;
import com.quamemex.yiguhui.BPage.TribeDetail.TribeDetailActivity;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends AppTestBase {

    /**
     * Article texts of seed posts 1 and 4, as the feed and the details show them.
     */
    static final String POST1 = "周末去看了新上映的国产动画，画面和配乐都很用心，推荐大家去影院看。";
    static final String POST4 = "逛了一趟非遗市集：皮影、糖画、竹编、泥塑，每一样都想带回家。";
    /**
     * A seeded picture on disk, reused as the gallery pictures' content and as the camera's shot.
     */
    static final File PICTURE = new File("stubs/backend/static/post/post1_1.png");

    /** A new Glide each test: Robolectric drops the looper's messages between tests, so loads left running never end. */
    /** Another user acts straight on the stand-in. */
    static String server(String path, String form) throws Exception {
        // Builds the address from the server's base URL; setDoOutput makes this a POST with form
        // as its body, so form values must already be URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(Server.get().baseUrl() + "ygh/posts/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply completes the request; the whole body comes back as text, for checks
        // such as the like refusal.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Posts or comments numbered 1..count, the number after the text. */
    static void many(String path, String form, String text, int count) throws Exception {
        // Item i gets text plus i, URL-encoded and appended to form, so form must end with a field
        // name and "="; since they are made in order, item count is the newest.
        for (int i = 1; i <= count; i++) {
            server(path, form + URLEncoder.encode(text + i, "UTF-8"));
        }
    }

    /** The community tab of the main screen. */
    static BFragmentOther feed() {
        // Built directly rather than through show(): the lock is taken below around the tab switch
        // instead, which is where the fragment's first requests start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BFragmentOther[] feed = new BFragmentOther[1];
        synchronized (Server.get()) { // see next()
            ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
            // A one-element array lets the lambda keep the fragment it finds; the wait ends once
            // the fragment exists and its view is attached, still under the lock, so no reply can
            // overtake the attach.
            waitFor(() -> (feed[0] = (BFragmentOther) main.getSupportFragmentManager().findFragmentByTag(BFragmentOther.PAGE_TAG)) != null
                    && feed[0].view.isAttachedToWindow());
        }
        // Outside the lock, because replies take it; the feed is ready once its list has rows.
        waitFor(() -> list(feed[0].view).getCount() > 0);
        return feed[0];
    }

    static ListView list(View root) {
        return root.findViewById(R.id.lv_content);
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv_content);
    }

    /** A tap on the feed's row at this position opens the post. */
    static TribeDetailActivity detail(BFragmentOther feed, int row) {
        shown(list(feed.view), row).performClick();
        // next() builds the post screen that the row tap asked for; a tap while logged out starts
        // the login screen instead and fails here.
        TribeDetailActivity detail = next(feed.getActivity(), TribeDetailActivity.class);
        waitFor(() -> list(detail).getCount() >= 2);
        return detail;
    }

    static TribeDetailActivity detail(int row) {
        login();
        return detail(feed(), row);
    }

    /** Scrolls the list until the item at this position shows. */
    static View shown(ListView list, int position) {
        // setSelection takes effect only at the next layout, so the wait idles the looper until
        // the position is visible; ListView children are only the visible rows, hence the offset
        // from the first visible position.
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of all items of the list, scrolled through. */
    static List<String> all(ListView list) {
        List<String> out = new ArrayList<>();
        for (int p = 0; p < list.getCount(); p++) {
            // Rows are reused while scrolling, so each position's texts are read while its row is
            // on screen.
            out.addAll(texts(shown(list, p)));
        }
        return out;
    }

    /** The first view under root (itself included) that passes the test. */
    static View first(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The like icon's picture. */
    static int icon(Activity detail) {
        // Compares by the mipmap resource that the like icon's background was created from, that
        // is, the lit or the unlit tag icon.
        return shadowOf(detail.findViewById(R.id.iv_right).getBackground()).getCreatedFromResId();
    }

    static String title(Activity activity) {
        return text(activity, R.id.tv_actionbar_middle_title);
    }

    static void send(Activity activity) {
        activity.findViewById(R.id.tv_actionbar_layout_right).performClick();
    }

    /** The screen closed with a result, which goes back to the one that asked for it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // The finished screen's result code and intent go to the requester together with the
        // intent the screen was started with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The intent of the screen just started, not built. */
    static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the started queue without building the screen, so a later next() on
        // the same activity sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Drags a finger from the list's end: down from the top (refresh) or up from the bottom (next page). */
    static void pull(View refresh, boolean down) {
        ListView list = (ListView) ((ViewGroup) refresh).getChildAt(0);
        // A pull-down puts the first item at the top; a pull-up selects the last item with a large
        // negative offset to bring the list's end on screen, then waits until it can scroll no
        // further that way.
        list.setSelectionFromTop(down ? 0 : list.getCount() - 1, down ? 0 : -100000);
        waitFor(() -> !list.canScrollVertically(down ? -1 : 1));
        // The finger starts 5 pixels inside the edge it pulls from and ends 5 pixels inside the
        // other: on an 800-pixel layout, 5 to 795 for down and 795 to 5 for up.
        float from = down ? 5 : refresh.getHeight() - 5;
        drag(refresh, refresh.getWidth() / 2f, from, refresh.getWidth() / 2f, refresh.getHeight() - from);
    }

    /** A finger put down, moved in ten steps and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // Twelve events: i = 0 is the down at the start, 1 to 10 move in tenths to the end point,
        // and 11 lifts there, since f stays 1 past 10; all share the time t.
        for (int i = 0; i <= 11; i++) {
            float f = Math.min(i, 10) / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0));
        }
    }

    static long count(List<String> texts, String text) {
        return texts.stream().filter(text::equals).count();
    }

    /** Waits for a picture from the server (after a fade from the placeholder, when it has one). */
    static void loaded(ImageView image) {
        // With a placeholder, Glide fades in through a TransitionDrawable whose second layer is
        // the loaded picture; without one, the picture is set directly.
        waitFor(() -> (image.getDrawable() instanceof TransitionDrawable
                ? ((TransitionDrawable) image.getDrawable()).getDrawable(1) : image.getDrawable()) instanceof GlideDrawable);
    }

    /** The picture of the thumbnail at this index of a grid. */
    static ImageView thumbnail(GridView grid, int index) {
        // Each grid item holds an iv_pic group whose first child is the picture.
        return (ImageView) ((ViewGroup) ((ViewGroup) grid.getChildAt(index)).findViewById(R.id.iv_pic)).getChildAt(0);
    }

    @Test
    public void feedShowsPostsPagesAndOpensDetailsThroughTheLoginGate() throws Exception {
        BFragmentOther feed = feed();
        Activity main = feed.getActivity();
        ListView list = list(feed.view);
        // The seed holds four posts, newest first, so row 0 is post 4.
        assertEquals(4, list.getCount());
        View row = list.getChildAt(0);
        List<String> texts = texts(row);
        // remove(1) takes out the date after checking that it looks like yyyy-MM-dd; the remaining
        // texts must then match exactly.
        assertTrue(texts.remove(1).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals(Arrays.asList("易小谷", POST4, "非遗", "赞 ", "5", "评论 ", "1"), texts);
        loaded(row.findViewById(R.id.iv_left_pic));
        GridView grid = row.findViewById(R.id.gridv_pic);
        assertEquals(4, grid.getAdapter().getCount());
        loaded(thumbnail(grid, 3));

        // a row, a blank part of its grid and a thumbnail: first the login, then the post
        row.performClick();
        started(main, LoginActivity.class);
        login();
        row.performClick();
        assertEquals("4", started(main, TribeDetailActivity.class).getStringExtra("postId"));
        // A drag of zero length is a tap, here on the grid's bottom-right corner away from the
        // thumbnails, and it still opens the post.
        drag(grid, grid.getWidth() - 2, grid.getHeight() - 2, grid.getWidth() - 2, grid.getHeight() - 2);
        assertEquals("4", started(main, TribeDetailActivity.class).getStringExtra("postId"));
        thumbnail(grid, 0).performClick();
        assertEquals("4", started(main, TribeDetailActivity.class).getStringExtra("postId"));

        // others post 7 more: a pull-down shows the newest first page, a pull-up appends the rest
        many("usersubmitpost", "userId=2&movietypeid=3&article=", "今日打卡", 7);
        View refresh = feed.view.findViewById(R.id.layout_refresh);
        pull(refresh, true);
        // The refreshed first page holds ten posts with number 7 on top; the pull-up then adds the
        // eleventh, the oldest seed post.
        waitFor(() -> list.getCount() == 10);
        assertEquals("今日打卡7", texts(shown(list, 0)).get(2));
        pull(refresh, false);
        waitFor(() -> list.getCount() == 11);
        assertEquals(POST1, texts(shown(list, 10)).get(2));
        pull(refresh, false);
        // A third page is empty, so the toast shows and the count stays at 11.
        waitForToast("暂无更多数据");
        assertEquals(11, list.getCount());
    }

    /** Posts without pictures above ones with: scrolled down and back up, each reused row shows its own post's pictures. */
    @Test
    public void aReusedRowShowsOnlyItsOwnPostsPictures() throws Exception {
        many("usersubmitpost", "userId=2&movietypeid=3&article=", "今日打卡", 7);
        login();
        BFragmentOther feed = feed();
        Activity main = feed.getActivity();
        ListView list = list(feed.view);
        // Scrolling to the bottom first means rows are reused on the way back up.
        shown(list, 9);
        for (int p = 9; p >= 0; p--) {
            View row = shown(list, p);
            row.performClick();
            String post = started(main, TribeDetailActivity.class).getStringExtra("postId");
            GridView grid = row.findViewById(R.id.gridv_pic);
            // Picture counts by post id are 4 for post 4, 3 for post 2, 1 for post 3 and none for
            // the new posts; a reused row still showing another post's thumbnails fails here.
            assertEquals(post, "4".equals(post) ? 4 : "2".equals(post) ? 3 : "3".equals(post) ? 1 : 0, grid.getChildCount());
            if (grid.getChildCount() > 0) {
                thumbnail(grid, 0).performClick();
                assertEquals(post, started(main, TribeDetailActivity.class).getStringExtra("postId"));
            }
        }
    }

    @Test
    public void aCategoryPickShowsThatTagsPostsPaged() throws Exception {
        // Nine posts by user 3 with movietypeid 2 join two tagged seed posts, giving the 11 under
        // the second tag.
        many("usersubmitpost", "userId=3&movietypeid=2&article=", "剪纸", 9);
        BFragmentOther feed = feed();
        Activity main = feed.getActivity();
        feed.view.findViewById(R.id.ibt_left).performClick();
        SignChooseActivity sign = next(main, SignChooseActivity.class);
        GridView tags = sign.findViewById(R.id.gridv_pic);
        waitFor(() -> tags.getChildCount() == 3);
        assertEquals(Arrays.asList("电影", "非遗", "生活"), texts(tags));
        // The second tag is picked; its screen closes with a result that main receives, and main
        // then starts that tag's list.
        tags.getChildAt(1).performClick();
        back(sign, main);

        // 11 posts are tagged 非遗: 10 on the first page, the last after a pull-up
        TribeActivity tribe = next(main, TribeActivity.class);
        assertEquals("非遗", title(tribe));
        ListView list = list(tribe);
        // Every row shows its tag, so the number of tag labels is the number of posts loaded, 10
        // on a page.
        waitFor(() -> count(texts(list), "非遗") == 10);
        assertTrue(texts(list).containsAll(Arrays.asList("剪纸9", "剪纸1", POST4)));
        pull(tribe.findViewById(R.id.layout_refresh), false);
        waitFor(() -> count(texts(list), "非遗") == 11);
        // The pull-up brings the older seed post of this tag, while a seed post of another tag
        // stays out.
        assertTrue(texts(list).contains("今天整理了几件剪纸作品，老手艺也要有新花样。"));
        assertFalse(texts(list).contains("早起爬山，山顶的云海太美了。"));
    }

    /** The tribe list asks for its posts as the user signed in. */
    @Test
    public void aTribeListAsksAsTheSignedInUser() {
        login("13800000002", "123456");
        List<String> users = new ArrayList<>();
        // The handler replaces the server's reply to the list request with an empty list and
        // records the userId each request carried.
        Server.get().on("ygh/posts/getnewpostlist", req -> {
            users.add(req.p("userId"));
            return new ArrayList<>();
        });
        // With the empty reply, the list shows its no-more-data toast, which marks the request as
        // done.
        show(TribeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TribeActivity.class).putExtra("movietypeid", "2"));
        waitForToast("暂无更多数据");
        assertEquals(Arrays.asList("2"), users);
    }

    @Test
    public void postDetailShowsThePostLikesAndPagedComments() throws Exception {
        // Nine comments by user 3 on post 1 join two seeded ones, 11 in all, of which the first
        // page shows 10.
        many("usercommentpost", "userId=3&postId=1&content=", "顶", 9);
        TribeDetailActivity detail = detail(3);
        ListView list = list(detail);
        assertEquals("详情", title(detail));
        List<String> texts = all(list);
        assertTrue(texts.containsAll(Arrays.asList("易小谷", POST1, "共 11 条评论", "赞3", "顶9", "老街手艺人", "回复: 影迷阿青是啊，值得二刷。")));
        assertEquals(10, texts.stream().filter(t -> t.startsWith("顶") || t.startsWith("回复")).count());
        assertFalse(texts.contains("我也看了，结尾太感人了！"));
        // User 1 has not liked post 1, so the icon is the unlit one.
        assertEquals(R.mipmap.tag_talkshow_birght_no, icon(detail));

        // a pull-down reloads nothing and leaves the pull-up working
        View refresh = detail.findViewById(R.id.layout_refresh);
        // The pull-down must not reset paging: the pull-up after it still loads page two, bringing
        // the list to four items.
        pull(refresh, true);
        pull(refresh, false);
        waitFor(() -> list.getCount() == 4);
        assertTrue(all(list).contains("我也看了，结尾太感人了！"));

        // Item 0 is the post itself; its first thumbnail opens the viewer with the post's picture
        // names and the tapped index.
        thumbnail(shown(list, 0).findViewById(R.id.gridv_pic), 0).performClick();
        Intent big = started(detail, BigImageActivity.class);
        assertEquals(Arrays.asList("post1_1.png"), Arrays.asList(big.getStringArrayExtra("imageUrls")));
        assertEquals(0, big.getIntExtra("position", -1));
    }

    /** Offline the detail has no post: a pull-up only closes the spinner again. */
    @Test
    public void anOfflineDetailTakesAPullUp() {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app treat the device as offline; the toast is shown
        // while the screen is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TribeDetailActivity detail = show(TribeDetailActivity.class, new Intent(app, TribeDetailActivity.class).putExtra("postId", "3")).get();
        assertEquals("网络异常，请重新连接网络", toast());
        pull(detail.findViewById(R.id.layout_refresh), false);
        // A translation of 0 means the list is back in place after the pull, with no spinner held
        // open.
        assertEquals(0, list(detail).getTranslationY(), 0);
    }

    @Test
    public void aCommentAndAReplyShowOnTheDetailAndRaiseTheCount() {
        TribeDetailActivity detail = detail(3);
        ListView list = list(detail);
        detail.findViewById(R.id.ll_left).performClick();
        ReplyActivity reply = next(detail, ReplyActivity.class);
        assertEquals("评论", title(reply));
        // Empty text and then 10001 characters are refused at once; the padded text is sent
        // trimmed, as the later check for it shows.
        send(reply);
        assertEquals("评论内容不能为空", toast());
        EditText text = reply.findViewById(R.id.et_repyle);
        text.setText("长".repeat(10001));
        send(reply);
        assertEquals("输入的内容过长", toast());
        text.setText("  画面真美 ");
        send(reply);
        waitFor(reply::isFinishing);
        // The delivered result brings the success toast and a reload that raises the count in the
        // counts row from 2 to 3.
        back(reply, detail);
        assertEquals("评论成功", toast());
        waitFor(() -> texts(shown(list, 1)).contains("共 3 条评论"));
        assertTrue(all(list).contains("画面真美"));

        // a tap on 影迷阿青's comment answers them
        first(shown(list, 2), v -> v.hasOnClickListeners() && texts(v).contains("我也看了，结尾太感人了！")).performClick();
        reply = next(detail, ReplyActivity.class);
        ((EditText) reply.findViewById(R.id.et_repyle)).setText("同感");
        send(reply);
        waitFor(reply::isFinishing);
        back(reply, detail);
        waitFor(() -> texts(shown(list, 1)).contains("共 4 条评论"));
        assertTrue(all(list).contains("回复: 影迷阿青同感"));
    }

    @Test
    public void aLikeRaisesTheCountAndLightsTheIconOnce() throws Exception {
        login();
        BFragmentOther feed = feed();
        // Row 1 is post 3, seeded with one like.
        TribeDetailActivity detail = detail(feed, 1);
        ListView list = list(detail);
        View like = detail.findViewById(R.id.ll_right);
        assertTrue(texts(shown(list, 1)).contains("赞1"));
        like.performClick();
        waitFor(() -> texts(shown(list, 1)).contains("赞2"));
        assertEquals(R.mipmap.tag_talkshow_birght, icon(detail));
        like.performClick();
        // A second like gets a refusal from the server; once the progress dialog closes, the count
        // is still 2.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(shown(list, 1)).contains("赞2"));
        assertTrue(server("userlikepost", "userId=1&postId=3").contains("您已经点过赞了"));

        // Opened again from the feed, the detail reads the like back from the server, with a count
        // of 2 and a lit icon.
        TribeDetailActivity again = detail(feed, 1);
        assertTrue(texts(shown(list(again), 1)).contains("赞2"));
        assertEquals(R.mipmap.tag_talkshow_birght, icon(again));
    }

    /** Gallery pictures of 100 KB (the selector hides less), written where MediaStore says (its streams need java.io
     * opened to reflection on JDK 17). */
    static void gallery(int count) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each picture gets a MediaStore row, then a size, then a DATA path where the file is
        // written.
        for (int i = 0; i < count; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + i + ".png");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            row = new ContentValues();
            row.put(MediaStore.Images.Media.SIZE, 100000);
            resolver.update(uri, row, null, null);
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                // copyOf pads the seed picture with zeros or cuts it to exactly 100000 bytes,
                // matching the size set on its row.
                Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(PICTURE.toPath()), 100000));
            }
        }
    }

    /** From the publish screen: asks the gallery for pictures, picks these and confirms. */
    static ImagesSelectorActivity pick(PublishActivity publish, int... positions) {
        publish.findViewById(R.id.layout_pic).performClick();
        ImagesSelectorActivity selector = next(publish, ImagesSelectorActivity.class);
        GridView grid = (GridView) first(selector.getWindow().getDecorView(), GridView.class::isInstance);
        waitFor(() -> grid.getChildCount() > 0);
        for (int p : positions) {
            // getChildAt counts only visible children, so each position must be on screen; each
            // tap toggles that picture's tick.
            grid.performItemClick(grid.getChildAt(p), p, p);
        }
        return selector;
    }

    @Test
    public void publishingWithATagAndPicturesLeadsTheFeed() throws Exception {
        gallery(3);
        BFragmentOther feed = feed();
        Activity main = feed.getActivity();
        View add = feed.view.findViewById(R.id.ibt_search);
        add.performClick();
        started(main, LoginActivity.class);
        login();
        add.performClick();
        PublishActivity publish = next(main, PublishActivity.class);
        EditText text = publish.findViewById(R.id.edittext);
        // The text is checked before the tag: empty, then 1001 characters, then a missing tag,
        // each refused at once.
        send(publish);
        assertEquals("请输入内容", toast());
        text.setText("长".repeat(1001));
        send(publish);
        assertEquals("输入的内容过长", toast());
        text.setText("晒晒新剪的窗花");
        send(publish);
        assertEquals("请选择标签", toast());

        publish.findViewById(R.id.layout_indent).performClick();
        PublishSignActivity sign = next(publish, PublishSignActivity.class);
        GridView tags = sign.findViewById(R.id.gridview_sign);
        waitFor(() -> tags.getChildCount() == 3);
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        back(sign, publish);
        assertEquals("非遗", text(publish, R.id.tv_sign));

        // the system asks for the camera and storage first; granted, a second tap opens the gallery
        publish.findViewById(R.id.layout_pic).performClick();
        // The first tap only asks for permissions, the camera among them, and does not open the
        // gallery.
        assertTrue(Arrays.asList(shadowOf(publish).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagesSelectorActivity selector = pick(publish, 0, 2);
        // The confirm label counts picks against the limit of nine.
        assertEquals("确定(2/9)", text(selector, R.id.tv_actionbar_layout_right));
        send(selector);
        back(selector, publish);
        GridView pictures = publish.findViewById(R.id.gridview_pic);
        assertEquals(2, pictures.getAdapter().getCount());

        // a shot from the camera joins them; a picture can be taken out again
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(publish.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        publish.findViewById(R.id.layout_phone).performClick();
        Intent shot = shadowOf(publish).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // Writes the shot where the app asked the camera to put it, then returns RESULT_OK with no
        // data, since the picture is in that file.
        Files.copy(PICTURE.toPath(), new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(publish).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> pictures.getChildCount() == 3);
        pictures.getChildAt(0).findViewById(R.id.R2_image2).performClick();
        waitFor(() -> pictures.getChildCount() == 2);

        send(publish);
        waitFor(publish::isFinishing);
        assertEquals("发表成功", toast());
        // The feed shows the new post only after a pull-down, with the poster, the just-now time
        // and the tag.
        pull(feed.view.findViewById(R.id.layout_refresh), true);
        ListView list = list(feed.view);
        waitFor(() -> texts(shown(list, 0)).contains("晒晒新剪的窗花"));
        assertTrue(texts(shown(list, 0)).containsAll(Arrays.asList("易小谷", "刚刚", "非遗")));
        GridView grid = shown(list, 0).findViewById(R.id.gridv_pic);
        assertEquals(2, grid.getAdapter().getCount());
        loaded(thumbnail(grid, 1));
    }

    @Test
    public void thePictureViewerPagesClosesOnATapAndSaves() {
        // Row 0 is post 4 with four pictures; its second thumbnail opens the viewer at 2 of 4, and
        // two swipes to the left reach 4 of 4.
        TribeDetailActivity detail = detail(0);
        thumbnail(shown(list(detail), 0).findViewById(R.id.gridv_pic), 1).performClick();
        BigImageActivity big = next(detail, BigImageActivity.class);
        TextView now = big.findViewById(R.id.now_number), sum = big.findViewById(R.id.sum_number);
        assertEquals("2/4", now.getText() + "" + sum.getText());
        ViewPager pager = big.findViewById(R.id.big_photo_image_viewpager);
        for (int i = 0; i < 2; i++) {
            drag(pager, pager.getWidth() - 10, pager.getHeight() / 2f, 10, pager.getHeight() / 2f);
            // A second of looper time lets each page change settle before the next swipe.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("4/4", now.getText() + "" + sum.getText());

        // the picture goes to MediaStore's first row, caught there (see gallery())
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // No gallery rows exist in this test, so the saved picture goes to row 1, whose stream is
        // captured here.
        shadowOf(big.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        View save = big.findViewById(R.id.tv_save);
        // The save control gets its listener only later, so the tap waits for it.
        waitFor(save::hasOnClickListeners);
        save.performClick();
        assertEquals("图片已保存到相册", toast());
        assertTrue(saved.size() > 0);

        drag(pager, 100, 100, 100, 100);
        waitFor(big::isFinishing);
    }

    /** Pages keep the time of their first page: what others post meanwhile waits for a pull-down, nothing shows twice. */
    @Test
    public void pagesKeepTheTimeOfTheirFirstPage() throws Exception {
        many("usersubmitpost", "userId=2&movietypeid=3&article=", "今日打卡", 7);
        BFragmentOther feed = feed();
        ListView list = list(feed.view);
        View refresh = feed.view.findViewById(R.id.layout_refresh);
        // The sleep puts the new post's time after that of the first page, so the page-two
        // request, which asks up to that time, leaves it out.
        Thread.sleep(1000);
        many("usersubmitpost", "userId=3&movietypeid=1&article=", "新片速递", 1);
        pull(refresh, false);
        waitFor(() -> list.getCount() == 11);
        List<String> texts = all(list);
        assertFalse(texts.contains("新片速递1"));
        assertEquals(1, count(texts, "今日打卡1"));
        assertEquals(1, count(texts, POST1));
        pull(refresh, true);
        waitFor(() -> texts(shown(list, 0)).contains("新片速递1"));
        // A pull-down starts over with a new time: ten rows with the new post first.
        assertEquals(10, list.getCount());
    }

    /** A comment rebuilds the detail from page 1 with a new time: others' new comments join, a like made here stays. */
    @Test
    public void aCommentRebuildsTheDetailAndKeepsTheLike() throws Exception {
        TribeDetailActivity detail = detail(1);
        ListView list = list(detail);
        detail.findViewById(R.id.ll_right).performClick();
        waitFor(() -> texts(shown(list, 1)).contains("赞2"));
        Thread.sleep(1000);
        // Another user's comment, made a second after the page time, stays off the next page.
        many("usercommentpost", "userId=2&postId=3&content=", "山顶见", 1);
        pull(detail.findViewById(R.id.layout_refresh), false);
        waitFor(() -> list.getTranslationY() == 0);
        assertFalse(all(list).contains("山顶见1"));

        detail.findViewById(R.id.ll_left).performClick();
        ReplyActivity reply = next(detail, ReplyActivity.class);
        ((EditText) reply.findViewById(R.id.et_repyle)).setText("一起");
        send(reply);
        waitFor(reply::isFinishing);
        back(reply, detail);
        // Posting a comment reloads page 1 with a new time, so both comments appear while the like
        // count and the lit icon stay.
        waitFor(() -> list.getCount() == 3);
        assertTrue(all(list).containsAll(Arrays.asList("山顶见1", "一起")));
        assertTrue(texts(shown(list, 1)).contains("赞2"));
        assertEquals(R.mipmap.tag_talkshow_birght, icon(detail));
    }

    /** Nine pictures at most: the gallery refuses a tenth and the camera any more; the gallery opens with them ticked. */
    @Test
    public void aPostTakesNinePicturesAtMost() throws Exception {
        gallery(10);
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BFragmentOther feed = feed();
        feed.view.findViewById(R.id.ibt_search).performClick();
        PublishActivity publish = next(feed.getActivity(), PublishActivity.class);
        // Ten taps: the tenth is refused with the limit toast, and the label stays at 9 of 9.
        ImagesSelectorActivity selector = pick(publish, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        TextView confirm = selector.findViewById(R.id.tv_actionbar_layout_right);
        assertEquals("最多只能选择9张图片", toast());
        assertEquals("确定(9/9)", confirm.getText().toString());
        GridView grid = (GridView) first(selector.getWindow().getDecorView(), GridView.class::isInstance);
        // Unticking one frees a place (8 of 9), and ticking it again fills it back up.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("确定(8/9)", confirm.getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        send(selector);
        back(selector, publish);
        assertEquals(9, ((GridView) publish.findViewById(R.id.gridview_pic)).getAdapter().getCount());

        publish.findViewById(R.id.layout_phone).performClick();
        assertEquals("最多只能选择9张图片", toast());
        // Opening the selector again without taps shows the nine chosen pictures still ticked.
        selector = pick(publish);
        assertEquals("确定(9/9)", text(selector, R.id.tv_actionbar_layout_right));
    }
}

/*
 * Drives ActMain's home screen under Robolectric against the TestHost server: the public feed with
 * refresh and paging, likes, the post detail with its comments, nearby places as a list and on the
 * map, topics, announcements, and publishing from the My Share tab. Each test seeds data through
 * ApiServer (share, addPet, comment), opens the main screen, switches pages with list(), and waits
 * with awaitRow or TestHost.await, because replies arrive asynchronously. The helpers at the
 * bottom post as the logged-in user, simulate pull and load-more gestures, and unwrap the list
 * adapter so row counts leave out the header and footer. share, page, list, rows and awaitRow are
 * public for use elsewhere.
 */
package com.evdevel.petsay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.TestHost.Reply;
import com.evdevel.petsay.adapter.MainAdaper;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRankPet;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.widget.EditDialog;
import com.evdevel.petsay.ui.widget.LoginDialog;
import com.evdevel.petsay.ui.widget.xlistview.XListView;
import com.evdevel.petsay.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static com.evdevel.petsay.TestHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8-J15: the home screen's five tabs, the post detail, a topic's posts and the places map. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Used as a nickname long enough to test whether the author's name is shown in full (see
     * assertWholeName).
     */
    private static final String LONG_NAME = "小柴主人12345678";

    /**
     * Seeds twenty text posts and one photo post, checks the first rows, refreshes to pick up a
     * new post, then loads pages until the list holds the server's total.
     */
    @Test
    public void theFeedShowsEveryonesPostsNewestFirstRefreshesAndLoadsMoreToTheTotal() throws IOException {
        TestHost.startServer();
        TestHost.login();
        for (int i = 1; i <= 20; i++) {
            share("第" + i + "条分享", null);
        }
        TestHost.login();
        // A 200 by 100 photo; since its width is twice its height, its view below is expected to
        // be half the screen width tall.
        ResultShareRoom photo = share("带图的分享", picture(File.createTempFile("picture", ".jpg"), 200, 100));
        ActMain main = TestHost.openMain(false);
        // Opening the main screen pops a version-update dialog; the test waits for it and checks
        // its title before using the feed.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        final XListView list = list(main, R.id.tab1, 0);
        awaitRow(list, 0, "带图的分享");
        TestHost.settle(main);
        // The list's header is child 0, so child 1 is row 0, here the photo post.
        View first = list.getChildAt(1);
        assertTrue(texts(first).startsWith(photo.uname + "\n"));
        View pic = first.findViewById(R.id.shareroom_pic);
        assertEquals(PetSayApplication.mScreenWidth / 2, pic.getLayoutParams().height);
        assertTrue(texts(list.getChildAt(2)).contains("第20条分享"));
        assertEquals("+0", ((TextView) first.findViewById(R.id.bt_like)).getText().toString());

        share("刚刚发的", null);
        pull(list);
        awaitRow(list, 0, "刚刚发的");

        // Asks the server directly for page 1 only to learn the total post count the list must
        // reach.
        Reply feed = new Reply();
        ApiServer.getInstance(main).shareRoom(1, 1, 0, 0, feed);
        int total = feed.await().total;
        boolean dropped = false;
        // Each pass taps the footer once and waits until the row count grows; the loop ends when
        // the count equals total.
        while (rows(list).getCount() < total) {
            assertTrue(texts(list.mFooterView).contains("加载更多"));
            final int before = rows(list).getCount();
            if (!dropped) {
                // The first load-more fails on the network; the next one asks for the same page.
                dropped = true;
                TestHost.offline(true);
                loadMore(main, list);
                TestHost.awaitLoaded(main);
                TestHost.offline(false);
                // The failed load must add no rows; the retry below then has to fetch the same
                // page.
                assertEquals(before, rows(list).getCount());
            }
            loadMore(main, list);
            TestHost.await(new Callable<Boolean>() {
                public Boolean call() {
                    return rows(list).getCount() > before;
                }
            });
        }
        assertEquals(total, rows(list).getCount());
        // With every post loaded, the footer shows no text.
        assertEquals("", texts(list.mFooterView));
    }

    @Test
    public void aLikeFirstAsksToLogInThenIsStoredSentAndNotRepeated() {
        TestHost.startServer();
        TestHost.login();
        final ResultShareRoom post = share("求点赞", null);
        // Logs the device out so the first tap on like has no user to act for.
        PreferenceUtils.clearUser();
        ActMain main = TestHost.openMain(false);
        XListView list = list(main, R.id.tab1, 0);
        awaitRow(list, 0, "求点赞");
        TestHost.settle(main);
        TextView like = (TextView) list.getChildAt(1).findViewById(R.id.bt_like);
        // Without a user, a tap on like only opens the login dialog.
        click(like);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        dialog.dismiss();

        ResultRegist me = TestHost.login();
        click(like);
        TestHost.settle(main);
        // After login, the like is recorded in the local agree table, the counter turns to +1 with
        // white text, and the server's digg_count reaches 1 asynchronously.
        assertTrue(DBHelper.getInstance(main).isAgree(me.uid, post.feed_id));
        assertEquals("+1", like.getText().toString());
        assertEquals(0xffffffff, like.getCurrentTextColor());
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return newest().digg_count == 1;
            }
        });
        // A second tap leaves the count at +1, so a post is liked at most once per user.
        click(like);
        TestHost.settle(main);
        assertEquals("+1", like.getText().toString());
    }

    @Test
    public void aPostOpensWithItsCommentsAndTakesANewCommentOfTwoCharactersOrMore() {
        TestHost.startServer();
        // The author uses LONG_NAME, and a second user then adds the first comment through the API
        // before the screen opens.
        TestHost.login(TestHost.newPhone(), LONG_NAME);
        ResultShareRoom post = share("我家猫会握手", null);
        ResultRegist friend = TestHost.login();
        Reply earlier = new Reply();
        ApiServer.getInstance(PetSayApplication.mAppContext).comment(post.feed_id, post.uid, friend.uid, "太厉害了", earlier);
        earlier.await();
        ActMain main = TestHost.openMain(false);
        XListView feed = list(main, R.id.tab1, 0);
        awaitRow(feed, 0, "我家猫会握手");
        TestHost.settle(main);
        assertWholeName(feed.getChildAt(1));
        // The comment button opens the detail with the input focused; tapping the row itself opens
        // it without focus.
        click(feed.getChildAt(1).findViewById(R.id.bt_comment));
        assertTrue(TestHost.next(main).findViewById(R.id.et_input).isFocused());
        shadowOf(feed).clickFirstItemContainingText("我家猫会握手");
        ActShareDetail detail = TestHost.next(main);
        assertFalse(detail.findViewById(R.id.et_input).isFocused());
        XListView comments = TestHost.find(detail.getWindow().getDecorView(), XListView.class);
        awaitRow(comments, 0, "太厉害了");
        TestHost.settle(detail);
        // The detail's header reads the text, the like count and the comment count, each on its
        // own line.
        assertTrue(texts(comments).contains("我家猫会握手\n0人赞\n1条评论\n"));
        assertWholeName(comments);
        assertTrue(texts(comments).contains("太厉害了"));

        EditText input = (EditText) detail.findViewById(R.id.et_input);
        // One character is refused with a toast and nothing is sent; the padded text below passes,
        // clears the input, and leaves two comments.
        input.setText("好");
        click(detail.findViewById(R.id.iv_commit));
        assertEquals("评论内容不少于2个字符", toast());
        input.setText(" 教教我家的 ");
        click(detail.findViewById(R.id.iv_commit));
        awaitRow(comments, 0, "教教我家的");
        assertEquals("", input.getText().toString());
        assertEquals(2, rows(comments).getCount());
    }

    /**
     * No server start or login here; the six places and their distances come from the host's fixed
     * location, nearest first.
     */
    @Test
    public void nearbyPlacesAroundTheHostsFixShowNearestFirst() {
        ActMain main = TestHost.openMain(false);
        final XListView list = list(main, R.id.tab2, 1);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).getCount() == 6;
            }
        });
        TestHost.settle(main);
        assertEquals("爱宠动物医院(东华门店)\n北京市东城区东华门大街18号\n010-65120001\n距离399M\n",
                texts(list.getChildAt(1)));
        assertEquals("萌宠之家宠物店\n北京市西城区西安门大街45号\n010-66170002\n距离950M\n",
                texts(list.getChildAt(2)));
    }

    @Test
    public void theMapFromTheHomeBarMarksNearbyPlacesAndTellsAboutATappedOne() {
        ActMain main = TestHost.openMain(false);
        // The action bar's more button opens the map screen.
        click(main.findViewById(R.id.actionbar_more));
        ActLBSMap map = TestHost.next(main);
        final BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        // Waits until all six nearby places have markers.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return baidu.getMarkers().size() == 6;
            }
        });
        View extra = map.findViewById(R.id.map_overlay_extra);
        // Tapping a marker fills the overlay with that place's name, distance, address and phone;
        // the third place has no phone line.
        assertTrue(baidu.performMarkerClick(baidu.getMarkers().get(0)));
        assertEquals("爱宠动物医院(东华门店)  距离399M\n北京市东城区东华门大街18号\n010-65120001\n", texts(extra));
        assertTrue(baidu.performMarkerClick(baidu.getMarkers().get(2)));
        assertEquals("汪星人宠物美容  距离1KM\n北京市东城区王府井大街201号\n", texts(extra));
        // Advancing the main looper three seconds hides the overlay again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(extra.isShown());
    }

    @Test
    public void topicsComeFromPostsAndATopicShowsItsPostsWithRefreshAndNextPage() {
        // The nanoTime suffix makes the topic name differ between runs, so the posts counted below
        // are only this test's.
        String name = "晒猫" + System.nanoTime() % 1000000;
        TestHost.startServer();
        TestHost.login();
        for (int i = 1; i <= 21; i++) {
            share("#" + name + "# 第" + i + "张", null);
        }
        ActMain main = TestHost.openMain(false);
        XListView topics = list(main, R.id.tab3, 2);
        awaitRow(topics, 0, name);
        TestHost.settle(main);
        // The topic row shows the name, its newest post and the post count, 21.
        assertEquals(name + "\n#" + name + "# 第21张\n共21条\n", texts(topics.getChildAt(1)));

        shadowOf(topics).clickFirstItemContainingText(name);
        ActTopicDetail detail = TestHost.next(main);
        final XListView posts = TestHost.find(detail.getWindow().getDecorView(), XListView.class);
        // Pages hold 20 posts, newest first, so with 21 posts row 19 is the second one.
        awaitRow(posts, 19, "第2张");
        share("#" + name + "# 新的一张", null);
        pull(posts);
        awaitRow(posts, 0, "新的一张");
        // After one more post and a refresh, the list still holds one page of 20, starting with
        // the new post.
        assertEquals(20, rows(posts).getCount());
        loadMore(detail, posts);
        // Load-more brings page 2: rows 20 and 21 are the second and first posts, 22 rows in all,
        // and the footer goes blank.
        awaitRow(posts, 21, "第1张");
        assertEquals("", texts(posts.mFooterView));

        shadowOf(posts).clickFirstItemContainingText("第1张");
        ActShareDetail post = TestHost.next(detail);
        assertTrue(texts(post.getWindow().getDecorView()).contains("#" + name + "# 第1张\n"));
    }

    @Test
    public void announcementsShowWithAndWithoutPictureAndATapOpensOne() {
        ActMain main = TestHost.openMain(false);
        XListView list = list(main, R.id.tab4, 3);
        // Waits for a fourth announcement row, then checks that row 0 has no picture view and row
        // 1 has one as tall as the screen is wide.
        awaitRow(list, 3, "欢迎加入");
        TestHost.settle(main);
        assertTrue(texts(list.getChildAt(1)).startsWith("新版本已发布"));
        assertEquals(null, TestHost.find(list.getChildAt(1), NetworkImageView.class));
        View pic = TestHost.find(list.getChildAt(2), NetworkImageView.class);
        assertTrue(pic.isShown());
        assertEquals(PetSayApplication.mScreenWidth, pic.getLayoutParams().height);

        shadowOf(list).clickFirstItemContainingText("宠物排行榜上线啦");
        ActShareDetail detail = TestHost.next(main);
        // An announcement opens in the post detail, whose text starts with its title bar and the
        // author.
        assertTrue(texts(detail.getWindow().getDecorView()).startsWith("详情\n宠爱它官方\n"));
    }

    @Test
    public void myShareListsMyPostsAndPublishesTextThenACroppedPhotoTaggedWithMyPet() throws IOException {
        TestHost.startServer();
        ResultRegist me = TestHost.login();
        share("我的第一条", null);
        Reply added = new Reply();
        ApiServer.getInstance(PetSayApplication.mAppContext).addPet(me.uid, 1, 1400000000L, 101, "豆豆", 5000, 40,
                30, 1, 1, "", null, added);
        long petId = ((ResultPetInfo) added.await().results).id;
        ActMain main = TestHost.openMain(false);
        // The My Share page starts with only this user's single post.
        XListView mine = list(main, R.id.tab5, 4);
        awaitRow(mine, 0, "我的第一条");
        assertEquals(1, rows(mine).getCount());
        // The page's third child is taken as the publish button, so this depends on the order of
        // that page's layout.
        View edit = ((ViewGroup) page(main, 4).getView()).getChildAt(2);

        click(edit);
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        TestHost.awaitLoaded(main);
        // Submitting with empty text is refused with a toast.
        click(dialog.findViewById(R.id.btn_msg_commit));
        assertEquals("亲，分享文字不能不填", toast());
        ((EditText) dialog.findViewById(R.id.shareroom_content)).setText("今天去公园了");
        click(dialog.findViewById(R.id.btn_msg_commit));
        // A text post shows first in My Share and then in the public feed.
        awaitRow(mine, 0, "今天去公园了");
        assertEquals("分享成功", toast());
        awaitRow(list(main, R.id.tab1, 0), 0, "今天去公园了");

        click(main.findViewById(R.id.tab5));
        click(edit);
        TestHost.installMediaStore();
        click(dialog.findViewById(R.id.btn_picker_camera));
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 400 by 300 JPEG where the camera intent asked for its output, then hands back
        // RESULT_OK.
        picture(new File(output.getPath()), 400, 300);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        ActPhotoCrop crop = TestHost.next(main);
        click(crop.findViewById(R.id.Button_crop));
        assertTrue(crop.isFinishing());
        // The crop screen finishes with its result, and the test passes that result back to the
        // main screen so the dialog takes the cropped photo.
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        assertTrue(dialog.hasPicture());
        TestHost.settle(main);
        ((EditText) dialog.findViewById(R.id.shareroom_content)).setText("豆豆的新照片");
        click(dialog.findViewById(R.id.btn_msg_commit));
        awaitRow(mine, 0, "豆豆的新照片");
        // Three rows now: the first post, the park post and the photo post, with the photo post's
        // picture shown.
        assertEquals(3, rows(mine).getCount());
        TestHost.settle(main);
        assertTrue(mine.getChildAt(1).findViewById(R.id.shareroom_pic).isShown());
        awaitRow(list(main, R.id.tab1, 0), 0, "豆豆的新照片");

        Reply ranks = new Reply();
        // Integer.MAX_VALUE as the page size fetches the whole ranking in one reply; the new pet
        // must appear in it.
        ApiServer.getInstance(main).rankPetList(1, Integer.MAX_VALUE, ranks);
        boolean tagged = false;
        for (ResultRankPet rank : (ResultRankPet[]) ranks.await().results) {
            tagged |= rank.pet_id == petId;
        }
        assertTrue(tagged);
    }

    /** A post by the user logged in on this device. */
    public static ResultShareRoom share(String text, File picture) {
        // With no file the text-only call is used, otherwise the multipart call; both post as the
        // user stored in preferences, so someone must be logged in.
        Reply reply = new Reply();
        ApiServer api = ApiServer.getInstance(PetSayApplication.mAppContext);
        if (picture == null) {
            api.shareText(PreferenceUtils.getUser().uid, 0, text, reply);
        } else {
            api.shareMutiple(PreferenceUtils.getUser().uid, 0, text, picture, reply);
        }
        // Returns the first entry of the reply's results, which the callers treat as the new post.
        return ((ResultShareRoom[]) reply.await().results)[0];
    }

    /** The newest post of the public feed, as the server has it now. */
    private static ResultShareRoom newest() {
        Reply reply = new Reply();
        // Page 1 of the public feed; entry 0 is the newest post.
        ApiServer.getInstance(PetSayApplication.mAppContext).shareRoom(1, 1, 0, 0, reply);
        return ((ResultShareRoom[]) reply.await().results)[0];
    }

    /** A photo of the given size, written as the camera writes it. */
    private static File picture(File file, int width, int height) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        // An empty bitmap compressed to JPEG at quality 90 gives a real image file of the asked
        // size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Takes the fragment from the pager's adapter by position (0 feed, 1 places, 2 topics, 3
     * announcements, 4 My Share, as the tests use them).
     */
    public static android.support.v4.app.Fragment page(ActMain main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        return ((MainAdaper) pager.getAdapter()).getItem(index);
    }

    /** The author's name takes the width its text needs, so it shows whole on its line. */
    private static void assertWholeName(View post) {
        TextView name = (TextView) post.findViewById(R.id.shareroom_username);
        assertEquals(LONG_NAME, name.getText().toString());
        // The label must be at least as wide as the measured text, so the name cannot be cut off.
        assertTrue(name.getWidth() >= name.getPaint().measureText(LONG_NAME));
    }

    /** Taps the home tab and gives the list of its page. */
    public static XListView list(ActMain main, int tab, int index) {
        // The tab has to be clicked first, so its page's view exists before the list is looked up
        // in it.
        click(main.findViewById(tab));
        return TestHost.find(page(main, index).getView(), XListView.class);
    }

    /**
     * Unwraps the header adapter so counts and positions cover the data rows only, without the
     * pull header and footer.
     */
    public static ListAdapter rows(XListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Waits until the list has the row and it shows the text. */
    public static void awaitRow(final XListView list, final int row, final String text) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                // Builds the row's view from the adapter instead of reading on-screen children, so
                // rows scrolled out of view, such as row 19 or row 21, can still be checked.
                return rows(list).getCount() > row && texts(rows(list).getView(row, null, list)).contains(text);
            }
        });
    }

    /** Pulls the list down past its header and lets go, as a finger does. */
    private static void pull(XListView list) {
        long now = SystemClock.uptimeMillis();
        // Presses at y 10, moves in 50-pixel steps to y 610 (a 600-pixel drag), releases, then
        // idles so the refresh can start.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 610, 0));
        TestHost.idle();
    }

    /** Scrolls to the end of the list and taps its "load more" footer. */
    private static void loadMore(Activity activity, XListView list) {
        // getCount includes the header and footer, so with n rows the position n (count minus 2)
        // is the last data row; selecting it brings the footer on screen.
        list.setSelection(list.getCount() - 2);
        TestHost.settle(activity);
        click(list.mFooterView);
    }
}

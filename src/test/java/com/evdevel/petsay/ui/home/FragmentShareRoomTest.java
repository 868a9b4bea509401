/*
 * Robolectric tests for the share feed on the first home tab (page index 0), covering the two
 * answers a full page doesn't. Both tests wait in loaded until the page's list is enabled. They
 * then hand the fragment an answer directly, by calling its success or fail callback with
 * API_SHARE_ROOM, so the answer under test doesn't come from the server.
 */
package com.evdevel.petsay.ui.home;

import android.view.View;

import com.android.volley.VolleyError;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.model.RespShareRoom;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.HomeJobsTest;
import com.evdevel.petsay.ui.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feed's answers besides a full page: none at all, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class FragmentShareRoomTest {

    @Test
    public void anEmptyFeedShowsItsTextAndOffersNoMore() {
        ActMain main = TestHost.openMain(false);
        FragmentShareRoom room = loaded(main);
        RespShareRoom empty = new RespShareRoom();
        empty.results = new ResultShareRoom[0];
        // A results array of length zero is given straight to the callback as the answer.
        room.success(ApiMethod.API_SHARE_ROOM, empty);
        TestHost.settle(main);
        assertTrue(texts(room.getView()).contains("分享大厅寂寞孤独冷"));
        // An empty footer text means the list offers no load-more.
        assertEquals("", texts(TestHost.find(room.getView(), XListView.class).mFooterView));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheFeedAgain() {
        TestHost.startServer();
        TestHost.login();
        ActMain main = TestHost.openMain(false);
        FragmentShareRoom room = loaded(main);
        // A bare VolleyError stands for any failed load, and it brings up the retry control
        // button1.
        room.fail(ApiMethod.API_SHARE_ROOM, new VolleyError());
        View retry = room.getView().findViewById(android.R.id.button1);
        // The share is posted after the failure, so seeing it in row 0 proves the retry made a new
        // request and didn't show old data.
        HomeJobsTest.share("重试后看到的分享", null);
        click(retry);
        // The retry control hides as soon as it is clicked, before the reload answers.
        assertFalse(retry.isShown());
        HomeJobsTest.awaitRow(TestHost.find(room.getView(), XListView.class), 0, "重试后看到的分享");
    }

    /** The feed page once its first answer has come. */
    private static FragmentShareRoom loaded(ActMain main) {
        final XListView list = HomeJobsTest.list(main, R.id.tab1, 0);
        // The first load answers asynchronously, so the test polls the list's enabled state
        // instead of checking it once.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.isEnabled();
            }
        });
        return (FragmentShareRoom) HomeJobsTest.page(main, 0);
    }
}

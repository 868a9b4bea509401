/*
 * Runs the developer screen ActDemo against a fresh TestHost server and checks what each demo
 * button does. The test first builds the data the demo's hard-coded ids point at: the logged-in
 * user, a pet and its first reminder. Then it taps each button. For the AES button it checks the
 * printed output. For the server buttons it queries the server through ApiServer. For the
 * navigation buttons it checks the next activity started.
 */
package com.evdevel.petsay.ui;

import android.content.Intent;

import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.TestHost.Reply;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.ResultFeedbackList;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.model.ResultShareRoom;
import com.evdevel.petsay.ui.pet.type.ActPetCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;

import petsay.server.PetSayServer;

import static com.evdevel.petsay.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: the developer screen, started by its explicit intent, on the demo's sample ids. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    @Test
    public void demoButtonsReachTheServerAndOpenTheirScreens() {
        // A fresh stand-in, so the demo's sample ids (user 2, pet 1, reminder 1) are this test's.
        TestHost.startServer();
        // Clears the server's data so the ids it hands out start over, which is what makes the
        // user, pet and reminder ids below come out as 2, 1 and 1.
        PetSayServer.reset();
        final ApiServer api = ApiServer.getInstance(com.evdevel.petsay.PetSayApplication.mAppContext);
        final ResultRegist user = TestHost.login();
        assertEquals(2, user.uid);
        Reply added = new Reply();
        // The first pet added after the reset must get id 1, because the demo's buttons address
        // pet 1.
        api.addPet(user.uid, 1, 1400000000L, 101, "旺财", 5000, 40, 30, 1, 1, "", null, added);
        assertEquals(1, ((ResultPetInfo) added.await().results).id);
        final Reply reminds = new Reply();
        // Lists pet 1's reminders and takes the first one, which must have id 1.
        api.petRemindList(1, 6, 0, reminds);
        final ResultRemind remind = ((List<ResultRemind>) reminds.await().results).get(0);
        assertEquals(1, remind.id);

        // The demo screen is built with a plain Intent carrying no extras.
        ActDemo demo = Robolectric.buildActivity(ActDemo.class, new Intent()).setup().get();
        // stdout is captured only while the AES button runs and is restored in finally, so a
        // failing click cannot leave System.out redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            click(demo.findViewById(R.id.demo_aes_test));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("decrypted:0123456789"));

        // These three buttons send their requests asynchronously; the checks below ask the server
        // afterwards.
        click(demo.findViewById(R.id.demo_feedback_add));
        click(demo.findViewById(R.id.demo_shareText));
        click(demo.findViewById(R.id.demo_pet_remind_handle));
        // Polls until the handled reminder has a deal_time above zero on the server, since the
        // click returns before the request finishes.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                Reply list = new Reply();
                api.petRemindList(1, 6, 0, list);
                return ((List<ResultRemind>) list.await().results).get(0).deal_time > 0;
            }
        });
        Reply feedback = new Reply();
        api.FeedbackList(0, feedback);
        // The feedback and share checks compare against the fixed texts the demo buttons send.
        assertEquals("机会了当时就发了多少", ((ResultFeedbackList) feedback.await().results).feedback);
        Reply mine = new Reply();
        api.myShare(1, 1, 0, 0, user.uid, mine);
        assertEquals("测试分享文字", ((ResultShareRoom[]) mine.await().results)[0].content);

        // These buttons only start activities; getNextStartedActivity removes the intent it
        // returns, so each check sees the activity its own click started.
        click(demo.findViewById(R.id.demo_pick_pet_type));
        assertEquals(ActPetCategory.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
        click(demo.findViewById(R.id.demo_login));
        assertEquals(ActLogin.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}

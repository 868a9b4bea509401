/*
 * Robolectric tests that drive the app's shell screens: the first-run guide, the side menu, login
 * and registration, logout, settings, about and feedback. Each test starts through TestHost
 * (launch or openMain) and then acts on views by clicking, typing and picking menu items. It reads
 * the outcome from toasts, preferences and the fragment manager. Main-screen fragments are looked
 * up by a tag that is the menu item's id as a string, which the shown helper relies on. Steps that
 * wait on a server reply or a finishing activity pass a condition to TestHost.await instead of
 * asserting at once.
 */
package com.evdevel.petsay.ui;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.model.ResultFeedbackList;
import com.evdevel.petsay.ui.home.FragmentMainHome;
import com.evdevel.petsay.ui.pet.FragmentMainPet;
import com.evdevel.petsay.ui.pet.sickness.type.FragmentPetSickness;
import com.evdevel.petsay.ui.remind.FragmentMainRemind;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.ui.stat.FragmentMainStat;
import com.evdevel.petsay.utils.PackageUtil;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.evdevel.petsay.utils.StringUtils;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.RespFeedbackAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static com.evdevel.petsay.TestHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J7: the start, the side menu, login, logout, settings, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Test
    public void firstRunCopiesTheDatabaseReportsTheDeviceAndShowsTheGuide() {
        ActStartup startup = TestHost.launch();
        // The database file already exists right after launch, so the copy happens during startup,
        // before the guide is used.
        assertTrue(PetSayApplication.mAppContext.getDatabasePath(DBHelper.DATABASE_NAME).exists());
        // The phoneId preference is filled only once the device report has gone through, so the
        // test waits for a non-empty value instead of reading it once.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return !PreferenceUtils.getString(PetSayApplication.mAppContext, "phoneId").isEmpty();
            }
        });
        ViewPager pager = (ViewPager) startup.findViewById(R.id.pager);
        // The guide has four pages, indexes 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        TextView indicator = (TextView) ((android.widget.RadioGroup) startup.findViewById(R.id.startup_indicate))
                .getChildAt(2);
        // Moving to page 2 must check the third radio button, which shows the indicator follows
        // the pager.
        pager.setCurrentItem(2);
        assertTrue(((android.widget.RadioButton) indicator).isChecked());
        // On the last page, index 3, the indicator is hidden; idle lets the page change's posted
        // work run before isShown is read.
        pager.setCurrentItem(3);
        TestHost.idle();
        assertFalse(startup.findViewById(R.id.startup_indicate).isShown());

        // The start button is looked up inside the pager, so it sits on the guide's last page
        // itself.
        click(pager.findViewById(android.R.id.button1));
        ActMain main = TestHost.next(startup);
        // Startup finishes after starting ActMain, so back cannot return to the guide.
        assertTrue(startup.isFinishing());
        assertTrue(texts(main.getWindow().getDecorView()).contains("分享大厅"));
    }

    @Test
    public void laterRunsOpenTheMainScreenAtOnce() {
        // Marks the first run as done, so startup skips the guide, starts ActMain and finishes
        // itself.
        PreferenceUtils.noMoreFirst();
        ActStartup startup = TestHost.launch();
        assertTrue(startup.isFinishing());
        assertEquals(ActMain.class.getName(),
                shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuSwitchesEverySectionKeepingEachFragment() {
        ActMain main = TestHost.openMain(false);
        // items and fragments are parallel arrays: selecting items[i] must show a fragment of
        // class fragments[i]. menu_6 is left out because it starts ActLogin or logs out, as the
        // later tests show.
        int[] items = {R.id.menu_2, R.id.menu_3, R.id.menu_4, R.id.menu_5, R.id.menu_7, R.id.menu_8,
                R.id.menu_9, R.id.menu_1};
        Class<?>[] fragments = {FragmentMainPet.class, FragmentSetting.class, FragmentFeedback.class,
                FragmentAbout.class, FragmentMainRemind.class, FragmentMainStat.class, FragmentPetSickness.class,
                FragmentMainHome.class};
        // The home fragment is kept before switching, so the later assertSame can prove it was
        // reused, not recreated.
        Fragment home = shown(main, R.id.menu_1);
        for (int i = 0; i < items.length; i++) {
            TestHost.menu(main, items[i]);
            assertEquals(fragments[i], shown(main, items[i]).getClass());
        }
        assertSame(home, shown(main, R.id.menu_1));
        // The pets fragment is fetched before it is picked again; picking the same item must show
        // that same instance.
        Fragment pets = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_2));
        TestHost.menu(main, R.id.menu_2);
        assertSame(pets, shown(main, R.id.menu_2));

        // The first back press only shows the exit hint and keeps the activity; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次返回退出应用！", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRotatedMainScreenKeepsOneMenuAndOneHomeAndTheMenuStillSwitches() {
        PreferenceUtils.noMoreFirst();
        TestHost.startServer();
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        TestHost.awaitLoaded(screen.get());
        // Rotating to landscape and applying the change takes the activity through its
        // configuration handling, after which the menu must still work.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        ActMain main = screen.visible().get();
        TestHost.awaitLoaded(main);
        int added = 0;
        // getFragments can hold null entries, so only non-null ones are counted.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            added += fragment == null ? 0 : 1;
        }
        // Exactly two fragments, the menu and home; re-adding them after rotation would raise the
        // count.
        assertEquals(2, added);
        Fragment home = shown(main, R.id.menu_1);
        TestHost.menu(main, R.id.menu_2);
        assertEquals(FragmentMainPet.class, shown(main, R.id.menu_2).getClass());
        // The old home is hidden once the pets fragment is shown.
        assertFalse(home.isVisible());
    }

    @Test
    public void registerFromTheMenuChecksTheFormAndLogsIn() {
        ActMain main = TestHost.openMain(false);
        TextView menuLogin = (TextView) main.findViewById(R.id.menu_6);
        // The menu_6 label reflects the login state: 登录 while logged out, 注销 while logged in.
        assertEquals("登录", menuLogin.getText().toString());
        TestHost.menu(main, R.id.menu_6);
        ActLogin login = TestHost.next(main);
        // An empty form fails the phone check first; with a valid phone and a five-character
        // password the length check fires, so the phone is validated before the password.
        click(login.findViewById(R.id.login_submit_group));
        assertEquals("请输入合法的手机号", toast());
        type(login, R.id.login_username, "13800000000");
        type(login, R.id.login_pwd, "12345");
        click(login.findViewById(R.id.login_submit_group));
        assertEquals("请输入至少6~18位密码", toast());

        click(login.findViewById(R.id.goto_regist));
        String tel = TestHost.newPhone();
        type(login, R.id.regist_tel, tel);
        type(login, R.id.regist_username, "小红");
        type(login, R.id.regist_pwd, "123456");
        // The mismatched repeat password is refused before any request is made.
        type(login, R.id.regist_repwd, "654321");
        click(login.findViewById(R.id.regist_submit_group));
        assertEquals("两次密码不一致，请重新输入", toast());
        type(login, R.id.regist_repwd, "123456");
        click(login.findViewById(R.id.regist_submit_group));
        // Registering is a server round trip; success shows up as ActLogin finishing.
        waitFinished(login);

        assertTrue(PreferenceUtils.isLogin());
        assertEquals("注销", menuLogin.getText().toString());
        TestHost.menu(main, R.id.menu_7);
        // With a user logged in, the remind page's login overlay is not shown.
        assertFalse(shown(main, R.id.menu_7).getView().findViewById(R.id.longin_view).isShown());
    }

    @Test
    public void loginChecksThePasswordOnTheServer() {
        ActMain main = TestHost.openMain(false);
        String tel = TestHost.newPhone();
        TestHost.Reply regist = new TestHost.Reply();
        // Registers directly through ApiServer with the MD5 hash of the password. The login form
        // later succeeds with the plain "abcdef", so it must send the same hash.
        ApiServer.getInstance(main).userRegist(tel, "小刚", StringUtils.md5("abcdef"), regist);
        long uid = ((ResultRegist) regist.await().results).uid;

        TestHost.menu(main, R.id.menu_6);
        ActLogin login = TestHost.next(main);
        type(login, R.id.login_username, tel);
        // "abcdeg" passes the length check, so the refusal has to come from the server.
        type(login, R.id.login_pwd, "abcdeg");
        click(login.findViewById(R.id.login_submit_group));
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return "手机号或密码错误".equals(toast());
            }
        });
        assertFalse(PreferenceUtils.isLogin());
        type(login, R.id.login_pwd, "abcdef");
        click(login.findViewById(R.id.login_submit_group));
        waitFinished(login);
        assertEquals(uid, PreferenceUtils.getUser().uid);
        assertEquals("注销", ((TextView) main.findViewById(R.id.menu_6)).getText().toString());

        // The first pick logs out and the second opens the login screen, which is prefilled with
        // the last phone but not the password.
        TestHost.menu(main, R.id.menu_6);
        TestHost.menu(main, R.id.menu_6);
        login = TestHost.next(main);
        assertEquals(tel, ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_pwd)).getText().toString());
    }

    @Test
    public void logoutClearsTheUserAndGatesThePages() {
        // openMain(true) starts with a user already logged in.
        ActMain main = TestHost.openMain(true);
        assertFalse(myShareLogin(main).isShown());
        TestHost.menu(main, R.id.menu_6);
        assertEquals("注销成功", toast());
        assertFalse(PreferenceUtils.isLogin());
        assertEquals("登录", ((TextView) main.findViewById(R.id.menu_6)).getText().toString());
        assertTrue(myShareLogin(main).isShown());
    }

    @Test
    public void settingsShowsItsTitleAndBackOpensTheMenu() {
        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_3);
        Fragment settings = shown(main, R.id.menu_3);
        assertEquals("系统设置", ((TextView) settings.getView().findViewById(R.id.actionbar_title)).getText());
        // The pane is closed first, so its reopening can only come from the back button; settle
        // lets the slide finish.
        main.getSlidingPaneLayout().closePane();
        TestHost.settle(main);
        assertFalse(main.getSlidingPaneLayout().isOpen());
        click(settings.getView().findViewById(R.id.actionbar_back_group));
        TestHost.settle(main);
        assertTrue(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheck() {
        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_5);
        Fragment about = shown(main, R.id.menu_5);
        assertEquals("宠爱它 V1.0", ((TextView) about.getView().findViewById(R.id.about_version)).getText());
        // Resetting clears any earlier dialog, so the wait below only sees one opened by this
        // click.
        ShadowAlertDialog.reset();
        click(about.getView().findViewById(R.id.about_update));
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());

        // The code raises versionCode on the PackageInfo that PackageUtil returns to 100, so the
        // second check takes the up-to-date path and shows a toast instead of a dialog.
        PackageUtil.getPackageInfo().versionCode = 100;
        click(about.getView().findViewById(R.id.about_update));
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return toast().startsWith("当前版本为最新版本");
            }
        });
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsTheRest() {
        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_4);
        final Fragment feedback = shown(main, R.id.menu_4);
        // An empty text is refused before anything is sent.
        click(feedback.getView().findViewById(R.id.button));
        assertEquals("请输入您的意见", toast());
        ((EditText) feedback.getView().findViewById(R.id.feedback)).setText("希望增加猫粮提醒");
        ((EditText) feedback.getView().findViewById(R.id.feedback_contact)).setText("qq 12345");
        click(feedback.getView().findViewById(R.id.button));
        // The feedback field is cleared only after a successful send, so it marks the request as
        // done.
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) feedback.getView().findViewById(R.id.feedback)).getText().length() == 0;
            }
        });
        assertEquals("反馈成功，我们会尽快联系您", toast());
        TestHost.Reply latest = new TestHost.Reply();
        // Reading the latest feedback back from the server proves the text really reached it.
        ApiServer.getInstance(main).FeedbackList(0, latest);
        assertEquals("希望增加猫粮提醒", ((ResultFeedbackList) latest.await().results).feedback);

        EditText text = (EditText) feedback.getView().findViewById(R.id.feedback);
        text.setText("再加一个体重提醒");
        // A reply with status 1 is passed straight to success to act as a refusal without the
        // server. The failure toast shows and the typed text stays, so it can be sent again.
        RespFeedbackAdd refused = new RespFeedbackAdd();
        refused.status = 1;
        ((FragmentFeedback) feedback).success(ApiMethod.API_FEEDBACK_ADD, refused);
        assertEquals("反馈失败，请稍后重试", toast());
        assertEquals("再加一个体重提醒", text.getText().toString());
    }

    /** The LoginView over the home screen's "my shares" tab. */
    private static LoginView myShareLogin(ActMain main) {
        // tab5 is clicked first so that its page, holding the LoginView, is shown; the search runs
        // inside the home fragment's view.
        click(main.findViewById(R.id.tab5));
        return TestHost.find(shown(main, R.id.menu_1).getView(), LoginView.class);
    }

    private static Fragment shown(ActMain main, int menuId) {
        // Fails the test if no fragment carries the menu id's tag or if it is hidden.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(menuId));
        assertNotNull(fragment);
        assertTrue(fragment.isVisible());
        return fragment;
    }

    /**
     * Sets the text directly without key events, so the screen only validates it on submit.
     */
    private static void type(ActLogin login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void waitFinished(final ActLogin login) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }
}

/*
 * Robolectric tests for the reminders page (menu_7) and the stats page (menu_8) of ActMain, the
 * reminder detail and handling screens, and the weight chart. Pets are added straight through
 * ApiServer for whichever user PreferenceUtils holds. The reminders page is then polled with
 * awaitReminders until every group of its four tabs holds one reminder for the expected pet, or
 * none. Login happens either through logIn, which writes credentials and answers main with an OK
 * result, or through the login screen reached from the menu. Dialog inputs go through enter, and
 * spinner picks go through choose, which turns on real spinner selection only for its own call.
 */
package com.evdevel.petsay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.db.model.EntityPetRemindType;
import com.evdevel.petsay.ui.remind.ActRemindDetail;
import com.evdevel.petsay.ui.remind.RemindDetailActivity;
import com.evdevel.petsay.ui.remind.handle.RemindHandleActivity;
import com.evdevel.petsay.ui.stat.StatDetailActivity;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static com.evdevel.petsay.TestHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27-J30: reminders, a reminder's detail and handling, the weight chart. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {
    /**
     * Group titles of the four reminder tabs, in order. awaitReminders also uses their counts to
     * tell when a tab has fully loaded.
     */
    private static final String[][] GROUPS = {{"疫苗", "体内驱虫", "体外驱虫", "基础体检", "全面体检"},
            {"喂食", "饮水"}, {"洗澡", "修剪指甲", "护理耳道", "护理眼睛"}, {"定点排便", "握手"}};

    @Test
    public void remindersShowEachPetsRemindersByTabOnceLoggedIn() {
        TestHost.startServer();
        // Logs a new user in through the API to own the pets. clearUser then makes main open
        // logged out, so the page is gated.
        ResultRegist user = TestHost.login();
        final ResultPetInfo a = addPet("团团"), b = addPet("圆圆");
        PreferenceUtils.clearUser();
        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_7);
        Fragment remind = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_7));
        // logIn restores this user's credentials and returns an OK login result to main.
        logIn(main, remind, user);

        Spinner spinner = (Spinner) remind.getView().findViewById(R.id.pet_spinner);
        awaitReminders(remind, a.id);
        // The spinner lists both pets in the order added, and the first one starts out selected.
        assertEquals(2, spinner.getCount());
        assertEquals("圆圆", ((ResultPetInfo) spinner.getItemAtPosition(1)).name);
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        for (int i = 0; i < 4; i++) {
            click(remind.getView().findViewById(tabs[i]));
            ExpandableListView list = tab(remind, i);
            assertTrue(list.isShown());
            for (int g = 0; g < GROUPS[i].length; g++) {
                // Each tab's groups are reminder types, in the order of GROUPS.
                assertEquals(GROUPS[i][g], ((EntityPetRemindType) list.getExpandableListAdapter().getGroup(g)).getTitle());
            }
        }
        ExpandableListView medical = tab(remind, 0);
        // Switches back to the first tab before expanding, so the medical list is on screen for
        // texts.
        click(remind.getView().findViewById(R.id.tab1));
        medical.expandGroup(0);
        TestHost.idle();
        String shown = texts(medical);
        // The vaccine row shows the pet, its breed and the days left until the next run, accepting
        // either 364 or 365.
        assertTrue(shown, shown.contains("疫苗\n团团\n金毛\n") && shown.matches("(?s).*距离下次执行时间36[45]天.*"));

        // choose fires one real selection, which switches all tabs to the second pet.
        choose(main, spinner, 1);
        awaitReminders(remind, b.id);
        ViewPager pager = (ViewPager) remind.getView().findViewById(R.id.view_pager);
        // Feeds each tab's fragment an answer for the first pet after the switch. awaitReminders
        // then checks that the tabs still show only the second pet's reminders.
        for (int i = 0; i < 4; i++) {
            TestHost.Reply late = new TestHost.Reply();
            EntityPetRemindType type = (EntityPetRemindType) tab(remind, i).getExpandableListAdapter().getGroup(0);
            ApiServer.getInstance(main).petRemindList(a.id, type.getId().intValue(), 0, late);
            ((ResponseListener) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i))
                    .success(ApiMethod.API_PET_REMIND_LIST, late.await());
        }
        awaitReminders(remind, b.id);
    }

    @Test
    public void remindersAndStatsFollowTheMenusLogoutAndLoginAndANewPet() {
        TestHost.startServer();
        String tel = TestHost.newPhone();
        // The first user, with a known phone, owns 团团. The second login is a new user, who owns 豆豆
        // and stays logged in.
        TestHost.login(tel);
        ResultPetInfo mine = addPet("团团");
        TestHost.login();
        ResultPetInfo before = addPet("豆豆");
        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_8);
        Fragment stat = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_8));
        TestHost.menu(main, R.id.menu_7);
        Fragment remind = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_7));
        // Opening stats and then reminders creates both fragments, which the later steps find by
        // their tags.
        awaitReminders(remind, before.id);

        // Choosing menu_6 while logged in gates the reminders page and empties its groups, which
        // awaitReminders checks with petId 0.
        TestHost.menu(main, R.id.menu_6);
        assertTrue(gated(remind));
        awaitReminders(remind, 0);
        TestHost.menu(main, R.id.menu_8);
        assertTrue(gated(stat));
        TestHost.menu(main, R.id.menu_7);
        // Choosing menu_6 while logged out opens the login screen, where the first user's phone is
        // submitted.
        TestHost.menu(main, R.id.menu_6);
        TestHost.submitLogin(TestHost.<ActLogin>next(main), tel);
        assertFalse(gated(remind));
        // Both pages follow the new login, and the reminders now show the first user's pet.
        awaitReminders(remind, mine.id);
        TestHost.menu(main, R.id.menu_8);
        assertFalse(gated(stat));

        TestHost.menu(main, R.id.menu_2);
        // The pet is added while main stays open; back on reminders, the spinner must grow to two
        // rows.
        addPet("圆圆");
        TestHost.menu(main, R.id.menu_7);
        final Spinner spinner = (Spinner) remind.getView().findViewById(R.id.pet_spinner);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getCount() == 2;
            }
        });
    }

    @Test
    public void aReminderOpensItsDetailAsTabs() {
        ActMain main = TestHost.openMain(true);
        ResultPetInfo pet = addPet("团团");
        TestHost.menu(main, R.id.menu_7);
        Fragment remind = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_7));
        awaitReminders(remind, pet.id);
        click(remind.getView().findViewById(R.id.tab2));
        // Group 0 of the second tab is 喂食, the reminder whose detail is checked.
        RemindDetailActivity detail = openDetail(main, tab(remind, 1), 0);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        String[] titles = {"基本信息", "简介", "原因", "目的", "操作步骤", "注意事项", "危害"};
        // Seven titled pages, in this order.
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        assertTrue(texts(detail.findViewById(R.id.indicator)).startsWith("基本信息\n简介\n"));
        String basic = texts(pager);
        // The first page lists the reminder's type and the pet's name, sex and breed.
        assertTrue(basic, basic.contains("提醒类型\n喂食\n") && basic.contains("宠物名称\n团团\n") && basic.contains("性别\n雄性\n") && basic.contains("所属类别\n金毛"));

        // The detail screen was started with the reminder as a parcelable extra.
        // ActRemindDetail.newInstance builds an intent for that same reminder.
        ResultRemind item = detail.getIntent().getParcelableExtra(RemindDetailActivity.REMIND_TAG);
        ActRemindDetail one = Robolectric.buildActivity(ActRemindDetail.class,
                ActRemindDetail.newInstance(main, item)).setup().get();
        // ActRemindDetail shows the same facts as HTML in a WebView; the check reads the data last
        // loaded into it.
        String page = shadowOf(TestHost.find(one.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("提醒类型<br/>喂食<br/>") && page.contains("宠物名称<br/>团团<br/>")
                && page.contains("简介<br/>每天定时定量喂食。"));
    }

    @Test
    public void handlingABodyCheckSendsTheEnteredValuesAndMovesTheNextTimeOn() {
        ActMain main = TestHost.openMain(true);
        ResultPetInfo pet = addPet("团团");
        TestHost.menu(main, R.id.menu_7);
        Fragment remind = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_7));
        awaitReminders(remind, pet.id);
        // Group 3 of the medical tab is 基础体检, whose handling form takes body measurements.
        RemindDetailActivity detail = openDetail(main, tab(remind, 0), 3);
        click(detail.findViewById(R.id.actionbar_more));
        final RemindHandleActivity handle = TestHost.next(detail);

        enter(handle, R.id.body_length_action, "46");
        enter(handle, R.id.shoulder_height_action, "31.5");
        // A lone "." is not a number, so a toast appears and the weight is entered again.
        enter(handle, R.id.weight_action, ".");
        assertEquals("请输入正确的数值", toast());
        enter(handle, R.id.weight_action, "5.87");
        // The weight label shows the entered value with its unit.
        assertEquals("体重: 5.87 kg", texts(handle.findViewById(R.id.weight_text)).trim());
        click(handle.findViewById(R.id.remind_date_action));
        Calendar day = Calendar.getInstance();
        // The handled day is set ten days back.
        day.add(Calendar.DAY_OF_MONTH, -10);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(handle.findViewById(R.id.submit));
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return handle.isFinishing();
            }
        });
        assertEquals("提交成功.", toast());
        // Truncates to local midnight, since the expected next time is counted from the start of
        // the handled day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The next run is 30 days after that midnight, in seconds. For a day handled ten days ago,
        // that is about twenty days ahead.
        final long next = day.getTimeInMillis() / 1000 + 30 * 86400;
        final ExpandableListView medical = tab(remind, 0);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                ExpandableListAdapter adapter = medical.getExpandableListAdapter();
                // The group must hold one reminder whose start time has moved on to next.
                return adapter.getChildrenCount(3) == 1
                        && ((ResultRemind) adapter.getChild(3, 0)).start_execute_time == next;
            }
        });
        TestHost.awaitLoaded(main);
        medical.expandGroup(3);
        TestHost.idle();
        // Days left are next minus now, divided by 86400 with integer truncation; for example,
        // 19.5 days shows as 19.
        assertTrue(texts(medical).contains("距离下次执行时间" + (next - System.currentTimeMillis() / 1000) / 86400 + "天"));
        // Ten of the thirty days have passed, which gives a progress of about 33 or more.
        assertTrue(TestHost.find(medical, ProgressBar.class).getProgress() >= 33);

        TestHost.Reply pets = new TestHost.Reply();
        ApiServer.getInstance(main).petList(pet.id, 0, 0, 1, 1, pets);
        ResultPetInfo now = ((ResultPetInfo[]) pets.await().results)[0];
        // The length of 46 is stored as is, a shoulder height of 31.5 is stored as 32, and a
        // weight of 5.87 is stored as 5870.
        assertEquals(46, now.length);
        assertEquals(32, now.height);
        assertEquals(5870, now.weight);
    }

    @Test
    public void theWeightChartPlotsTheChosenPetsLatestWeightPerMonth() throws Exception {
        TestHost.startServer();
        ResultRegist user = TestHost.login();
        ResultPetInfo a = addPet("团团"), b = addPet("圆圆");
        TestHost.Reply reminds = new TestHost.Reply();
        ApiServer api = ApiServer.getInstance(PetSayApplication.mAppContext);
        api.petRemindList(a.id, 6, 0, reminds);
        // The first reminder of type 6 for pet a; handling it records a weight.
        long checkup = ((List<ResultRemind>) reminds.await().results).get(0).id;
        // Seconds of local midnight on the parsed day.
        long march = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-15").getTime() / 1000;
        TestHost.Reply handled = new TestHost.Reply(), edited = new TestHost.Reply();
        // Handles the checkup on that day with a weight of 4800, so the chart gets a point in that
        // month.
        api.petRemindHandle(checkup, march, 0, 0, 4800, 0, 0, 0, handled);
        handled.await();
        // Editing the pet sets its current weight to 6000, which the chart shows for the current
        // month.
        api.editPet(a.id, "团团", 6000, 45, 30, 1, 1, "", null, edited);
        edited.await();
        PreferenceUtils.clearUser();

        ActMain main = TestHost.openMain(false);
        TestHost.menu(main, R.id.menu_8);
        Fragment stat = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_8));
        logIn(main, stat, user);
        ((Spinner) stat.getView().findViewById(R.id.stat_spinner)).setSelection(2);
        // stat_ok starts StatDetailActivity; the test builds that activity from the started
        // intent.
        click(stat.getView().findViewById(R.id.stat_ok));
        ActivityController<StatDetailActivity> screen = Robolectric.buildActivity(StatDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        StatDetailActivity detail = screen.get();
        final LineChartView chart = TestHost.find(detail.getWindow().getDecorView(), LineChartView.class);
        String thisMonth = new SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        // The first pet shows the handled month and then the current month, with one latest weight
        // each.
        assertEquals("2024-03=4800.0 " + thisMonth + "=6000.0", awaitPoints(chart, "2024-03"));
        TestHost.awaitLoaded(detail);
        choose(detail, (Spinner) detail.findViewById(R.id.pet_spinner), 1);
        // The second pet has only its seeded weight of 5230, in the current month.
        assertEquals(thisMonth + "=5230.0", awaitPoints(chart, thisMonth + "=5230.0"));

        // After the switch to landscape, the chart stays shown with the same points.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertTrue(chart.isShown());
        assertEquals(thisMonth + "=5230.0", awaitPoints(chart, thisMonth));

        // recreate builds a fresh activity, whose spinner reloads both pets.
        screen.recreate();
        TestHost.awaitLoaded(screen.get());
        assertEquals(2, ((Spinner) screen.get().findViewById(R.id.pet_spinner)).getCount());
        assertTrue(TestHost.find(screen.get().getWindow().getDecorView(), LineChartView.class).isShown());
    }

    /** The page shows its LoginView in place of its content. */
    private static boolean gated(Fragment page) {
        return TestHost.find(page.getView(), LoginView.class).isShown()
                && !page.getView().findViewById(R.id.content_view).isShown();
    }

    /** The chart's points as "label=weight", once they start with the given text. */
    private static String awaitPoints(final LineChartView chart, final String start) {
        // A one-element array lets the anonymous Callable hand out the last string it built.
        final String[] points = new String[1];
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                LineChartData data = chart.getLineChartData();
                StringBuilder sb = new StringBuilder();
                List<PointValue> values = data.getLines().get(0).getValues();
                // With no bottom axis yet the string is empty, and await keeps polling.
                List<AxisValue> axis = data.getAxisXBottom() == null ? new ArrayList<AxisValue>() : data.getAxisXBottom().getValues();
                for (int i = 0; i < axis.size(); i++) {
                    // Each axis label is paired with the point at the same index.
                    sb.append(i == 0 ? "" : " ").append(axis.get(i).getLabelAsChars()).append('=').append(values.get(i).getY());
                }
                points[0] = sb.toString();
                return points[0].startsWith(start);
            }
        });
        return points[0];
    }

    /** Chooses the row as a device's spinner does: one selection event, on the next layout. */
    private static void choose(Activity activity, Spinner spinner, int position) {
        // The property is set only around this selection and cleared in finally, so other spinner
        // calls keep Robolectric's default behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            TestHost.settle(activity);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Taps 登录 on the page's LoginView; the login screen (J3) logs the user in and answers OK. */
    private static void logIn(ActMain main, Fragment page, ResultRegist user) {
        // The page must start out gated.
        assertTrue(gated(page));
        LoginView gate = TestHost.find(page.getView(), LoginView.class);
        click(gate.findViewById(android.R.id.button1));
        // Writes the credentials the login screen would have stored, then answers the login
        // activity main started with RESULT_OK.
        PreferenceUtils.updateUser(user.uid, user.access_token);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        TestHost.idle();
        assertFalse(gate.isShown());
    }

    private static void enter(RemindHandleActivity handle, int id, String value) {
        click(handle.findViewById(id));
        // The latest dialog is the input for the clicked field; the value is typed and confirmed
        // with the positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(value);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static RemindDetailActivity openDetail(ActMain main, ExpandableListView list, int group) {
        list.expandGroup(group);
        TestHost.idle();
        // Turns the packed position of the group's first child into a flat position. The child
        // view index then subtracts the first visible position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // performItemClick returns true only when a listener handled the click.
        assertTrue(list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0));
        return TestHost.next(main);
    }

    private static ExpandableListView tab(Fragment remind, int i) {
        ViewPager pager = (ViewPager) remind.getView().findViewById(R.id.view_pager);
        // Each pager item is a fragment whose root view is that tab's ExpandableListView.
        return (ExpandableListView) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Waits until every group of the four tabs holds the stand-in's reminder of the pet, or none for 0. */
    private static void awaitReminders(final Fragment remind, final long petId) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < 4; i++) {
                    ExpandableListAdapter adapter = tab(remind, i).getExpandableListAdapter();
                    // A null adapter or the wrong group count means the tab has not loaded yet.
                    if (adapter == null || adapter.getGroupCount() != GROUPS[i].length) {
                        return false;
                    }
                    for (int g = 0; g < GROUPS[i].length; g++) {
                        // Each group must hold exactly one reminder, or none when petId is 0. &&
                        // binds tighter than ||, so the reminder's pet id is compared only when
                        // petId is not 0.
                        if (adapter.getChildrenCount(g) != (petId == 0 ? 0 : 1)
                                || petId != 0 && ((ResultRemind) adapter.getChild(g, 0)).pet_info.id != petId) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    private static ResultPetInfo addPet(String name) {
        TestHost.Reply reply = new TestHost.Reply();
        // Birthday 400 days back, type 101, weight 5230 (plotted as 5230), length 45 and height
        // 30, with no photo file.
        ApiServer.getInstance(PetSayApplication.mAppContext).addPet(PreferenceUtils.getUser().uid, 1,
                System.currentTimeMillis() / 1000 - 400 * 86400L, 101, name, 5230, 45, 30, 1, 1, "", null, reply);
        return (ResultPetInfo) reply.await().results;
    }
}

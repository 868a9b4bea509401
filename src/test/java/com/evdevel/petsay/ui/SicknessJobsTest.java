/*
 * Robolectric tests for the sickness screens: diagnosis by symptoms, the category tree, the A–Z
 * list with its side bar, the detail pager and the demo pickers. Tests reach the section through
 * menu_9 and one of its tabs, then wait for a list to load or for a started activity. Lists are
 * driven by tap, which clicks the row actually on screen. Assertions compare the output of texts,
 * which gives each shown text in order, each followed by a newline. Detail pages are found by the
 * tag the pager gives each page, "android:switcher:<pager id>:<position>".
 */
package com.evdevel.petsay.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.ui.pet.sickness.symptom.type.ActPetSicknessSymptomCategoryTree;
import com.evdevel.petsay.ui.pet.sickness.type.ActPetSicknessCategory;
import com.evdevel.petsay.ui.pet.sickness.type.ActPetSicknessCategoryTree;
import com.evdevel.petsay.ui.pet.sickness.type.PetSicknessDetailActivity;
import com.evdevel.petsay.ui.pet.sickness.type.PetSicknessDiagnosisActivity;
import com.evdevel.petsay.ui.pet.sickness.type.PetSicknessListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static com.evdevel.petsay.TestHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22-J26: diagnosis by symptoms, the sickness tree, A-Z, the detail, and the demo pickers. */
@RunWith(RobolectricTestRunner.class)
public class SicknessJobsTest {

    @Test
    public void diagnosisListsTheSicknessesOfTheChosenSymptomsBestMatchFirst() {
        ActMain main = TestHost.openMain(false);
        View page = sicknessTab(main, R.id.tab1);
        ((Spinner) page.findViewById(R.id.diagnosis_spinner)).setSelection(1);
        click(page.findViewById(R.id.diagnosis_ok));
        PetSicknessDiagnosisActivity diagnosis = TestHost.next(main);
        ExpandableListView groups = (ExpandableListView) diagnosis.findViewById(R.id.diagnosis_list);
        assertEquals("全身症状\n消化系统\n呼吸系统\n皮肤毛发\n", texts(groups));
        assertNotNull(((ImageView) groups.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable());
        // Expanding group 0 puts its symptom grid at child 1, right below the group. The flat rows
        // become group0, grid, group1, group2, group3.
        tap(groups, 0);
        assertEquals("发热\n精神沉郁\n食欲不振\n", texts(groups.getChildAt(1)));
        tap((GridView) groups.getChildAt(1), 0);
        // So flat position 3 is 呼吸系统, and its grid, once expanded, is child 4; tapping that grid's
        // item 0 adds a second symptom.
        tap(groups, 3);
        tap((GridView) groups.getChildAt(4), 0);
        click(diagnosis.findViewById(R.id.actionbar_more));
        // The symptoms are submitted through the action bar; the list screen opens only after the
        // reply.
        PetSicknessListActivity list = opened(diagnosis);
        assertEquals("提交成功.", toast());
        ListView rows = (ListView) list.findViewById(R.id.diagnosis_list);
        // 犬瘟热 comes first as the best match for the chosen symptoms; row 1, 感冒, is then opened.
        assertEquals("犬瘟热\n感冒\n犬细小病毒病\n", texts(rows));
        tap(rows, 1);
        PetSicknessDetailActivity detail = TestHost.next(list);
        assertTrue(page(detail, 0).startsWith("疾病名称\n感冒\n"));
    }

    @Test
    public void theTreeExpandsCategoriesAndALeafOpensItsDetail() {
        ActMain main = TestHost.openMain(false);
        ListView tree = (ListView) loaded(sicknessTab(main, R.id.tab2), R.id.id_tree);
        assertEquals("传染病\n内科病\n皮肤病\n", texts(tree));
        // Tapping row 0 twice expands and then collapses 传染病; tapping row 1 expands 内科病, so its
        // leaves take rows 2 and 3.
        tap(tree, 0);
        tap(tree, 0);
        tap(tree, 1);
        assertEquals("传染病\n内科病\n感冒\n胃肠炎\n皮肤病\n", texts(tree));
        // Row 3 is the leaf 胃肠炎; a leaf opens its detail instead of expanding.
        tap(tree, 3);
        PetSicknessDetailActivity detail = opened(main);
        assertEquals("基本信息\n简介\n病因\n症状\n治疗\n", texts(detail.findViewById(R.id.indicator)));
        assertTrue(page(detail, 0).startsWith("疾病名称\n胃肠炎\n"));
    }

    @Test
    public void theLetterListGroupsTheLeavesAndTheSideBarJumpsToALetter() {
        ActMain main = TestHost.openMain(false);
        View page = sicknessTab(main, R.id.tab3);
        ExpandableListView list = (ExpandableListView) loaded(page, R.id.list);
        assertTrue(texts(list).startsWith("G\n感冒\nK\n狂犬病\nQ\n犬瘟热\n犬细小病毒病\n"));
        // texts reads only rows on screen, so the Z entry is still off screen before the jump.
        assertFalse(texts(list).contains("真菌性皮炎"));
        View bar = page.findViewById(R.id.sidrbar);
        // 25.5/27 of the bar's height is the middle of slot 25 of 27 equal slots; the next
        // assertion shows that slot is Z.
        float z = bar.getHeight() * 25.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
        assertEquals("Z", ((TextView) page.findViewById(R.id.dialog)).getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, z, 0));
        // After the touch is lifted, idle lets the list's scroll run, so the Z group ends up at
        // the bottom.
        TestHost.idle();
        assertTrue(texts(list).endsWith("Z\n真菌性皮炎\n"));
        // Offline, the detail request fails; the error toast shows and the loading dialog must be
        // dismissed.
        TestHost.offline(true);
        tap(list, 12);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return "获取疾病详情失败，请稍后再试".equals(toast());
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestHost.offline(false);
        tap(list, 12);
        PetSicknessDetailActivity detail = opened(main);
        assertTrue(page(detail, 0).startsWith("疾病名称\n真菌性皮炎\n"));
    }

    @Test
    public void theDetailHasATabPerTextAndTheStripSwitchesPages() {
        ActMain main = TestHost.openMain(false);
        // In the A–Z list, G(0) 感冒(1) K(2) 狂犬病(3) Q(4) 犬瘟热(5), so position 5 is 犬瘟热.
        tap((ExpandableListView) loaded(sicknessTab(main, R.id.tab3), R.id.list), 5);
        PetSicknessDetailActivity detail = opened(main);
        ViewGroup strip = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.indicator)).getChildAt(0);
        // Six tabs here against five for 胃肠炎: one tab for each text the sickness has.
        assertEquals("基本信息\n简介\n病因\n症状\n治疗\n预防\n", texts(strip));
        assertEquals("疾病名称\n犬瘟热\n\n疾病英文名称\nCanine Distemper\n\n症状关键词\n发热,精神沉郁,食欲不振,咳嗽,流鼻涕\n\n",
                page(detail, 0));
        // Clicking tab 3 moves the pager to 3; moving the pager to 5 then selects tab 5 and clears
        // tab 3, so each follows the other.
        click(strip.getChildAt(3));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(page(detail, 3).startsWith("体温升高至39.5℃以上，呈双相热；"));
        pager.setCurrentItem(5);
        assertTrue(strip.getChildAt(5).isSelected());
        assertFalse(strip.getChildAt(3).isSelected());
        assertEquals("按程序接种犬瘟热疫苗；隔离病犬，环境彻底消毒。", page(detail, 5));
    }

    @Test
    public void theDemoScreenOpensTheSicknessPickerAndBothTrees() {
        TestHost.startServer();
        ActDemo demo = Robolectric.buildActivity(ActDemo.class,
                new Intent(PetSayApplication.mAppContext, ActDemo.class)).setup().get();
        click(demo.findViewById(R.id.demo_pet_sickness));
        ActPetSicknessCategory picker = TestHost.next(demo);
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
        assertEquals("C\n传染病\nN\n内科病\nP\n皮肤病\n", texts(list));
        // Position 1 is 传染病 under its letter C; picking a category finishes this picker and opens
        // another one with its children.
        tap(list, 1);
        assertTrue(picker.isFinishing());
        ActPetSicknessCategory level2 = TestHost.next(picker);
        list = (ExpandableListView) level2.findViewById(R.id.list);
        assertEquals("K\n狂犬病\nQ\n犬瘟热\n犬细小病毒病\n", texts(list));
        // Position 3 is 犬瘟热, a leaf, so the picker finishes without starting anything.
        tap(list, 3);
        assertTrue(level2.isFinishing());
        assertNull(shadowOf(level2).getNextStartedActivity());

        click(demo.findViewById(R.id.demo_pet_sickness_tree));
        ListView tree = (ListView) TestHost.<ActPetSicknessCategoryTree>next(demo).findViewById(R.id.id_tree);
        // Row 1 expands 内科病, so row 2 is its leaf 感冒, whose name, id and parent id are shown in a
        // toast.
        tap(tree, 1);
        tap(tree, 2);
        assertEquals("名称：感冒ID：4002父级ID:4000", toast());

        click(demo.findViewById(R.id.demo_pet_sickness_symptom_type));
        tree = (ListView) TestHost.<ActPetSicknessSymptomCategoryTree>next(demo).findViewById(R.id.id_tree);
        assertEquals("症状\n", texts(tree));
        // Expanding the root 症状 lists four categories; row 3 expands 呼吸系统, so row 4 is its first
        // child 咳嗽.
        tap(tree, 0);
        assertEquals("症状\n全身症状\n消化系统\n呼吸系统\n皮肤毛发\n", texts(tree));
        tap(tree, 3);
        tap(tree, 4);
        assertEquals("名称：咳嗽ID：41父级ID:4", toast());
    }

    /** Taps the row at the adapter position, as a finger on the shown row does. */
    public static void tap(AdapterView<?> list, int position) {
        TestHost.idle();
        // A list only has child views for the rows on screen, so the child index is the position
        // minus the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not shown", row != null && row.isShown());
        // The click goes through the list's own item handling; the idle calls before and after let
        // posted layout and listener work run.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestHost.idle();
    }

    /** The activity the given one starts once the server's reply has come. */
    public static <T extends Activity> T opened(final Activity from) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                // Peeking does not take the intent, so next below can still read it.
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return TestHost.next(from);
    }

    /** The text of the detail's page at the position. */
    public static String page(PetSicknessDetailActivity detail, int position) {
        return ((TextView) detail.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView()
                .findViewById(R.id.content_text)).getText().toString();
    }

    private static View sicknessTab(ActMain main, int tab) {
        // The section's fragment is tagged with menu_9's id, and the tab click switches its shown
        // page.
        TestHost.menu(main, R.id.menu_9);
        View page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_9)).getView();
        click(page.findViewById(tab));
        return page;
    }

    /** The list of the shown page once its rows are read from the database. */
    private static View loaded(final View page, final int id) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                // The list is shown only once its rows have loaded, so the test waits until it is
                // visible.
                return page.findViewById(id).isShown();
            }
        });
        return page.findViewById(id);
    }
}

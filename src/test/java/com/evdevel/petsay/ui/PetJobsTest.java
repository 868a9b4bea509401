/*
 * Robolectric tests that drive the pet screens against the local server that ApiServer talks to:
 * rankings, the my-pets list, adding, detail, editing, deleting, record screens, and the demo
 * activity's type pickers and trees. Each test opens ActMain through TestHost and seeds pets or
 * posts with direct ApiServer calls, each blocking on a TestHost.Reply. It then clicks views and
 * polls with TestHost.await until a view's newline-joined text holds the expected rows. An
 * activity started by a click is fetched with TestHost.next, and once it finishes, returnTo hands
 * its result to the activity that started it. addPet, myPets and ownerName read the logged-in user
 * from PreferenceUtils, so they need a logged-in main first.
 */
package com.evdevel.petsay.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultUserInfoDetail;
import com.evdevel.petsay.ui.pet.ActAddPet;
import com.evdevel.petsay.ui.pet.ActEditPet;
import com.evdevel.petsay.ui.pet.ActPetOneDetail;
import com.evdevel.petsay.ui.pet.ActPetRecord;
import com.evdevel.petsay.ui.pet.ActPetRecordButton;
import com.evdevel.petsay.ui.pet.FragmentAddpetMine;
import com.evdevel.petsay.ui.pet.FragmentRankPerson;
import com.evdevel.petsay.ui.pet.FragmentRankPet;
import com.evdevel.petsay.ui.pet.type.ActPetCategory;
import com.evdevel.petsay.ui.widget.LoginView;
import com.evdevel.petsay.utils.DateUtils;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.evdevel.petsay.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.evdevel.petsay.TestHost.click;
import static com.evdevel.petsay.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J21: rankings, my pets, add, detail, edit, delete, records, type pickers and trees. */
@RunWith(RobolectricTestRunner.class)
public class PetJobsTest {
    /**
     * Two years plus one day in seconds: 730 × 86400 + 86400 = 63158400. addPet subtracts it from
     * now, so every seeded pet gets a birthday in the past.
     */
    private static final long TWO_YEARS = 2 * 365 * 86400L + 86400;
    /**
     * The text the my-pets page shows when the user has no pets. The trailing newline matches how
     * texts ends each line, so contains matches the whole row.
     */
    private static final String NO_PETS = "你还没有宠物哦，添加宠物吧\n";

    @Test
    public void theUserRankingShowsARankedUserWithHisPets() {
        // openMain(true) starts with a logged-in user, which rankedPet and ownerName both read.
        ActMain main = TestHost.openMain(true);
        String owner = ownerName();
        String pet = rankedPet(main).name;
        // The person row lists the owner's name, then his ranked pet on its own line.
        View page = page(main, R.id.tab1, FragmentRankPerson.class);
        waitFor(page, owner + "\n宠物：" + pet + "\n");
    }

    @Test
    public void thePetRankingShowsARankedPetWithItsOwner() {
        ActMain main = TestHost.openMain(true);
        String pet = rankedPet(main).name;
        View page = page(main, R.id.tab2, FragmentRankPet.class);
        waitFor(page, pet + "\n主人：" + ownerName() + "\n");
    }

    @Test
    public void myPetsShowsTheProfileAndEachPetWithBreedAndAge() {
        ActMain main = TestHost.openMain(true);
        // The seeded pet has type 101, which the tree test shows as 金毛, so the row lists that
        // breed under the name.
        ResultPetInfo pet = addPet(main, "旺财");
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        waitFor(page, ownerName() + "\n");
        // The age text comes from the same DateUtils.time2Age call, so the check holds on whatever
        // day the test runs.
        waitFor(page, "旺财\n金毛\n" + DateUtils.time2Age(pet.birthday) + "\n");
    }

    @Test
    public void myPetsIsGatedAndSaysSoWhenThereAreNoPets() {
        // Opened logged out, so the page must show its LoginView and hide the add button.
        ActMain main = TestHost.openMain(false);
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        LoginView gate = TestHost.find(page, LoginView.class);
        assertTrue(gate.isShown());
        assertFalse(page.findViewById(R.id.addpet_add).isShown());

        String tel = TestHost.newPhone();
        TestHost.Reply regist = new TestHost.Reply();
        // Registers a fresh phone number first, then logs in through the gate's button. The
        // profile then shows the registered name and the empty-pets text.
        ApiServer.getInstance(main).userRegist(tel, "小白", StringUtils.md5("123456"), regist);
        regist.await();
        click(gate.findViewById(android.R.id.button1));
        TestHost.submitLogin(TestHost.<ActLogin>next(main), tel);
        waitFor(page, "小白\n");
        waitFor(page, NO_PETS);
        assertFalse(gate.isShown());
    }

    @Test
    public void anInvalidTokenBringsMyPetsLoginViewBack() {
        ActMain main = TestHost.openMain(true);
        // Keeps the uid but swaps in an access token the server does not know. Loading my pets
        // then fails with the token-expired toast, and the page falls back to its login view.
        PreferenceUtils.updateUser(PreferenceUtils.getUser().uid, "0123456789abcdef0123456789abcdef");
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return "登陆口令失效了，请重新登陆。".equals(TestHost.toast());
            }
        });
        assertTrue(TestHost.find(page, LoginView.class).isShown());
        assertFalse(page.findViewById(R.id.addpet_add).isShown());
    }

    @Test
    public void addAPetPickingBirthdayBreedAndPhoto() throws Exception {
        ActMain main = TestHost.openMain(true);
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        waitFor(page, NO_PETS);
        click(page.findViewById(R.id.addpet_add));
        ActAddPet add = TestHost.next(main);
        // Committing an empty form stops at the first check, the missing birthday.
        click(add.findViewById(R.id.addpet_commit));
        assertEquals("没有设置生日", TestHost.toast());

        click(add.findViewById(R.id.pick_birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March. The field then reads the day
        // without zero padding.
        date.updateDate(2014, 2, 7);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2014-3-7", text(add, R.id.pick_birthday));
        // With a birthday set, the next failing check is the numeric fields, and the activity
        // stays open.
        click(add.findViewById(R.id.addpet_commit));
        assertEquals("请输入正确的体重、身长和肩高", TestHost.toast());
        assertFalse(add.isFinishing());

        click(add.findViewById(R.id.addpet_category));
        ActPetCategory kinds = TestHost.next(add);
        // Choosing 狗 opens a second ActPetCategory holding that kind's breeds, grouped by first
        // letter.
        tap(list(kinds), "狗");
        ActPetCategory breeds = TestHost.next(kinds);
        ExpandableListView list = list(breeds);
        touchLetter(breeds, "J");
        assertEquals("B\n比熊\nH\n哈士奇\nJ\n金毛\nT\n泰迪\n", texts(list));
        // J is the third group (B, H, J, T), so touching it must select the flat position of group
        // index 2.
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)),
                list.getSelectedItemPosition());
        // Picking a breed finishes the picker and writes the breed name into the add form's
        // category field.
        tap(list, "金毛");
        assertTrue(breeds.isFinishing());
        assertEquals("金毛", text(add, R.id.addpet_category));

        ((EditText) add.findViewById(R.id.pet_name)).setText("小金");
        add.findViewById(R.id.radioFemale).performClick();
        add.findViewById(R.id.radioPregnancy3).performClick();
        add.findViewById(R.id.radioSick2).performClick();
        ((EditText) add.findViewById(R.id.pet_weight)).setText("4.567");
        ((EditText) add.findViewById(R.id.pet_length)).setText("50");
        ((EditText) add.findViewById(R.id.pet_height)).setText("30");
        ((EditText) add.findViewById(R.id.pet_autograugh)).setText("爱吃骨头");
        // With a real shot, the crop result puts a bitmap into the form's preview before commit.
        takePhoto(add, true);

        click(add.findViewById(R.id.addpet_commit));
        waitFinished(add);
        assertEquals("添加宠物成功", TestHost.toast());
        returnTo(add, main);
        waitFor(page, "小金\n金毛\n");
        assertFalse(texts(page).contains(NO_PETS));
        // myPets lists pets in the order they were added, so index 0 is this first pet.
        ResultPetInfo pet = myPets()[0];
        assertEquals("2014-03-07", DateUtils.shortDate(pet.birthday));
        assertEquals(101, pet.pet_type_id);
        // The radio buttons map to 2, 3 and 2. The weight typed as 4.567 comes back as 4570, so
        // the third decimal is rounded away and the value is kept in thousandths of the shown
        // kilogram.
        assertEquals(Arrays.asList(2, 3, 2, 4570, 50, 30, "爱吃骨头"),
                Arrays.<Object>asList(pet.sex, pet.pregnancy, pet.sick, pet.weight, pet.length, pet.height, pet.autograph));
        // A photo was sent, so the avatar url is not the default one.
        assertFalse(pet.avatar_big.contains("default"));

        click(page.findViewById(R.id.addpet_add));
        ActAddPet second = TestHost.next(main);
        click(second.findViewById(R.id.pick_birthday));
        // Accepting the dialog as it opens still sets a birthday, which is enough for this second
        // pet.
        click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) second.findViewById(R.id.pet_name)).setText("小黑");
        ((EditText) second.findViewById(R.id.pet_weight)).setText("3");
        ((EditText) second.findViewById(R.id.pet_length)).setText("40");
        ((EditText) second.findViewById(R.id.pet_height)).setText("25");
        // No shot is taken here, so this pet must keep the default avatar.
        takePhoto(second, false);
        click(second.findViewById(R.id.addpet_commit));
        waitFinished(second);
        returnTo(second, main);
        waitFor(page, "小黑\n");
        assertTrue(myPets()[1].avatar_big.contains("default"));
    }

    @Test
    public void aPetsDetailEditsAndShowsTheNewValues() throws Exception {
        ActMain main = TestHost.openMain(true);
        addPet(main, "阿黄");
        ActPetOneDetail detail = openPet(main, "阿黄");
        View shown = detail.getWindow().getDecorView();
        waitFor(shown, "阿黄\n");
        // Detail rows show each label followed by its value. The seeded weight of 5200 shows as
        // 5.2.
        assertTrue(texts(shown).contains("雄\n品种\n金毛\n"));
        assertTrue(texts(shown).contains("健康\n孕期\n无\n体重(kg)\n5.2\n身长(cm)\n60\n肩高(cm)\n40\n"));

        // The editor opens filled with 阿黄, and the helper types 大黄.
        ActEditPet edit = edit(detail, "阿黄", "大黄");
        ((EditText) edit.findViewById(R.id.pet_weight)).setText("");
        click(edit.findViewById(R.id.addpet_commit));
        assertEquals("请输入正确的体重、身长和肩高", TestHost.toast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.pet_weight)).setText("6.25");
        ((EditText) edit.findViewById(R.id.pet_length)).setText("65");
        ((EditText) edit.findViewById(R.id.pet_height)).setText("42");
        edit.findViewById(R.id.radioSick2).performClick();
        edit.findViewById(R.id.radioPregnancy2).performClick();
        ((EditText) edit.findViewById(R.id.pet_autograugh)).setText("看家");
        // A new photo replaces the avatar. Its url is kept to show that a later edit without a
        // photo leaves it unchanged.
        takePhoto(edit, true);
        commit(edit, detail);
        waitFor(shown, "大黄\n");
        // Sick button 2 shows as 生病 and pregnancy button 2 as 备孕. 6.25 is shown with both
        // decimals.
        assertTrue(texts(shown).contains("生病\n孕期\n备孕\n体重(kg)\n6.25\n身长(cm)\n65\n肩高(cm)\n42\n签名\n看家\n"));
        String photo = myPets()[0].avatar_big;
        assertFalse(photo.contains("default"));

        edit = edit(detail, "大黄", "二黄");
        edit.findViewById(R.id.radioSick1).performClick();
        edit.findViewById(R.id.radioPregnancy1).performClick();
        commit(edit, detail);
        waitFor(shown, "二黄\n");
        assertTrue(texts(shown).contains("健康\n孕期\n无\n"));
        // Committing without takePhoto keeps the stored avatar url.
        assertEquals(photo, myPets()[0].avatar_big);
    }

    @Test
    public void deletingAPetAfterTheConfirmTakesItOffTheList() {
        ActMain main = TestHost.openMain(true);
        addPet(main, "咪咪");
        addPet(main, "球球");
        // Deletes the two pets in turn, so the list is checked first with one pet left and then
        // with none.
        for (final String name : new String[]{"咪咪", "球球"}) {
            ActPetOneDetail detail = openPet(main, name);
            click(detail.findViewById(R.id.btn_pet_del));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // The confirm dialog must come up before anything is deleted.
            assertEquals("确定删除该宠物吗？", shadowOf(confirm).getMessage().toString());
            click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            waitFinished(detail);
            assertEquals("删除宠物成功", TestHost.toast());
            returnTo(detail, main);
            // page is called again after returning, since it reopens the pets section and looks
            // the tab's fragment up afresh.
            final View page = page(main, R.id.tab3, FragmentAddpetMine.class);
            TestHost.await(new Callable<Boolean>() {
                public Boolean call() {
                    return !texts(page).contains(name);
                }
            });
            // After the first delete 球球 is still listed; after the second it is gone.
            assertEquals(name.equals("咪咪"), texts(page).contains("球球\n"));
        }
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        // With every pet deleted, the list has no rows and the empty-pets text shows.
        assertEquals(0, ((ListView) page.findViewById(R.id.list_view_pet)).getCount());
        assertTrue(texts(page).contains(NO_PETS));
    }

    @Test
    public void theRecordsGridAndTheRecordButtonsOpenEdit() {
        ActMain main = TestHost.openMain(true);
        ResultPetInfo pet = addPet(main, "花花");
        ActPetOneDetail detail = openPet(main, "花花");
        click(detail.findViewById(R.id.btn_pet_record));
        ActPetRecord record = TestHost.next(detail);
        GridView grid = (GridView) record.findViewById(R.id.gridView1);
        // settle lets the grid lay out its children before they are counted and read.
        TestHost.settle(record);
        // Ten record kinds, the same number as the ten buttons checked below.
        assertEquals(10, grid.getCount());
        assertTrue(texts(grid).startsWith("生病\n洗澡\n基本体貌\n疫苗\n"));
        // Position 3 is 疫苗, the fourth cell. A grid tap opens the pet editor filled with this pet.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ActEditPet edit = TestHost.next(record);
        waitFor(edit.findViewById(R.id.pet_name), "花花");

        Intent open = new Intent(main, ActPetRecordButton.class).putExtra("pet_id", pet.id);
        // The buttons screen is built directly with the pet id extra instead of being reached by a
        // click.
        ActPetRecordButton buttons = Robolectric.buildActivity(ActPetRecordButton.class, open).setup().get();
        for (int id : new int[]{R.id.btn_pet_sick, R.id.btn_pet_wash, R.id.btn_normal_ti_jian, R.id.btn_yi_miao,
                R.id.btn_mark_day, R.id.btn_ti_nei_qu_chong, R.id.btn_ti_wai_qu_chong, R.id.btn_mei_rong,
                R.id.btn_eat, R.id.btn_use}) {
            click(buttons.findViewById(id));
            // Each button must start ActEditPet with the same pet id. getNextStartedActivity takes
            // the intent off the queue, so each pass reads only its own.
            Intent next = shadowOf(buttons).getNextStartedActivity();
            assertEquals(ActEditPet.class.getName(), next.getComponent().getClassName());
            assertEquals(pet.id, next.getLongExtra("pet_id", 0));
        }
    }

    @Test
    public void theDemoTreesExpandCollapseAndNameALeaf() {
        // The demo activity needs only the server, not a logged-in user.
        TestHost.startServer();
        ActDemo demo = Robolectric.buildActivity(ActDemo.class).setup().get();
        // For each tree: the top rows, the node to expand, the rows once it is expanded, the leaf
        // to tap, and the toast that leaf gives with its name, id and parent id.
        String[][] trees = {
                {"狗\n猫\n", "狗", "狗\n比熊\n哈士奇\n金毛\n泰迪\n猫\n", "金毛", "名称：金毛ID：101父级ID:1"},
                {"护理耳道\n护理眼睛\n体内驱虫\n体外驱虫\n疫苗\n", "疫苗",
                        "疫苗\n狂犬病疫苗\n猫三联疫苗\n犬瘟热疫苗\n", "猫三联疫苗", "名称：猫三联疫苗ID：13父级ID:1"},
                {"护毛素\n香波\n", "香波", "香波\n茶树香波\n除蚤香波\n燕麦香波\n", "除蚤香波", "名称：除蚤香波ID：1003父级ID:1000"}};
        int[] buttons = {R.id.demo_pick_pet_type_tree, R.id.demo_pet_drug_tree, R.id.demo_pick_pet_used_brand_type_tree};
        for (int i = 0; i < buttons.length; i++) {
            click(demo.findViewById(buttons[i]));
            Activity screen = TestHost.next(demo);
            ListView tree = (ListView) screen.findViewById(R.id.id_tree);
            TestHost.settle(screen);
            assertEquals(trees[i][0], texts(tree));
            tap(tree, trees[i][1]);
            assertTrue(texts(tree).contains(trees[i][2]));
            tap(tree, trees[i][3]);
            assertEquals(trees[i][4], TestHost.toast());
            // Tapping the same node again collapses it back to the top rows.
            tap(tree, trees[i][1]);
            assertEquals(trees[i][0], texts(tree));
        }
    }

    @Test
    public void theDemoPickersGroupByLetterJumpAndDrillDownToALeaf() {
        TestHost.startServer();
        ActDemo demo = Robolectric.buildActivity(ActDemo.class).setup().get();
        // For each picker: the rows grouped by letter, the side-bar letter, the top item, that
        // item's children grouped by letter, and the leaf to pick.
        String[][] pickers = {{"H\n护理耳道\n护理眼睛\nT\n体内驱虫\n体外驱虫\nY\n疫苗\n", "Y", "疫苗",
                "K\n狂犬病疫苗\nM\n猫三联疫苗\nQ\n犬瘟热疫苗\n", "狂犬病疫苗"},
                {"H\n护毛素\nX\n香波\n", "X", "香波", "C\n茶树香波\n除蚤香波\nY\n燕麦香波\n", "燕麦香波"}};
        int[] buttons = {R.id.demo_pet_drug, R.id.demo_pick_pet_used_brand_type};
        for (int i = 0; i < buttons.length; i++) {
            click(demo.findViewById(buttons[i]));
            Activity top = TestHost.next(demo);
            ExpandableListView list = list(top);
            TestHost.settle(top);
            assertEquals(pickers[i][0], texts(list));
            touchLetter(top, pickers[i][1]);
            // The touched letter is the last group in both pickers, so the selection must land on
            // the last group's flat position.
            assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(
                    list.getExpandableListAdapter().getGroupCount() - 1)), list.getSelectedItemPosition());
            tap(list, pickers[i][2]);
            // Choosing a top item finishes this picker and opens the next level.
            assertTrue(top.isFinishing());
            Activity level = TestHost.next(top);
            TestHost.settle(level);
            assertEquals(pickers[i][3], texts(list(level)));
            tap(list(level), pickers[i][4]);
            assertTrue(level.isFinishing());
            // Picking a leaf finishes the level without starting another screen.
            assertNull(shadowOf(level).getNextStartedActivity());
        }
    }

    /** A pet of the logged-in user, with enough posts tagged with it this week to rank. */
    private static ResultPetInfo rankedPet(ActMain main) {
        // The uid suffix keeps the name apart from pets of other users, so the ranked row found is
        // this user's.
        ResultPetInfo pet = addPet(main, "豆豆" + PreferenceUtils.getUser().uid);
        // Each of the five posts is tied to the pet's id and awaited before the next one is sent.
        for (int i = 0; i < 5; i++) {
            TestHost.Reply post = new TestHost.Reply();
            ApiServer.getInstance(main).shareText(PreferenceUtils.getUser().uid, pet.id, "遛" + pet.name, post);
            post.await();
        }
        return pet;
    }

    private static ResultPetInfo addPet(ActMain main, String name) {
        TestHost.Reply add = new TestHost.Reply();
        // Arguments: sex 1, a birthday two years and a day back, type 101, weight 5200 (shown as
        // 5.2 kg), length 60 and height 40. Then come two 1s, which the detail shows as 健康 and 无,
        // an empty signature and the file none.jpg.
        ApiServer.getInstance(main).addPet(PreferenceUtils.getUser().uid, 1, DateUtils.now() - TWO_YEARS, 101,
                name, 5200, 60, 40, 1, 1, "", new File("none.jpg"), add);
        // await blocks until the server answers; results holds the created pet with its id.
        return (ResultPetInfo) add.await().results;
    }

    private static ResultPetInfo[] myPets() {
        TestHost.Reply mine = new TestHost.Reply();
        // Uses the application context, since no activity is needed; results is an array of the
        // user's pets.
        ApiServer.getInstance(PetSayApplication.mAppContext).petList(0, 0, 0, 1, 30, mine);
        return (ResultPetInfo[]) mine.await().results;
    }

    /** The logged-in user's name, as the server has it. */
    private static String ownerName() {
        TestHost.Reply info = new TestHost.Reply();
        // userInfoDetai takes an int, so the uid is narrowed.
        ApiServer.getInstance(PetSayApplication.mAppContext).userInfoDetai((int) PreferenceUtils.getUser().uid, info);
        return ((ResultUserInfoDetail) info.await().results).uname;
    }

    /** Opens the pets section and the tab; returns the view of its page. */
    private static View page(ActMain main, int tab, Class<? extends Fragment> cls) {
        // menu_2 opens the pets section, whose fragment is tagged with that menu id as a string.
        TestHost.menu(main, R.id.menu_2);
        Fragment pets = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.menu_2));
        click(pets.getView().findViewById(tab));
        // Waits for the tab's loading to finish before searching the child fragments.
        TestHost.awaitLoaded(main);
        // Returns the view of the first child fragment of the requested class, and fails the test
        // if the tab added none.
        for (Fragment f : pets.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + cls);
    }

    /** Opens the pet's edit screen from its detail and renames it once the form is filled. */
    private static ActEditPet edit(ActPetOneDetail detail, String name, String newName) {
        click(detail.findViewById(R.id.btn_pet_edit));
        ActEditPet edit = TestHost.next(detail);
        EditText field = (EditText) edit.findViewById(R.id.pet_name);
        // The field is filled only once the pet has loaded, so the old name is awaited before the
        // new one is typed.
        waitFor(field, name);
        field.setText(newName);
        return edit;
    }

    private static void commit(ActEditPet edit, ActPetOneDetail detail) {
        click(edit.findViewById(R.id.addpet_commit));
        waitFinished(edit);
        // The toast confirms the save. returnTo then gives the detail screen the editor's result.
        assertEquals("编辑宠物成功", TestHost.toast());
        returnTo(edit, detail);
    }

    private static void waitFor(final View view, final String text) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    private static ExpandableListView list(Activity picker) {
        return (ExpandableListView) picker.findViewById(R.id.list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The finished activity's result, handed to the one that started it, as the system does. */
    private static void returnTo(Activity child, Activity parent) {
        // The child must have called finish, or it has no result to hand over.
        assertTrue(child.isFinishing());
        // Passes the child's start intent, result code and result intent to the parent's
        // onActivityResult. idle then runs the work that the result posts.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        TestHost.idle();
    }

    private static void waitFinished(final Activity activity) {
        TestHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Taps the camera button and answers as the device: the media provider turns the file Uri of a
     * targetSdk 22 app into a content Uri for that file, the camera writes its shot there (or
     * leaves the file empty when it took none, which decodes to nothing as on a device), then the
     * crop screen runs.
     */
    private static void takePhoto(Activity activity, boolean shotTaken) throws Exception {
        // Installs the media provider that the camera intent's output Uri resolves through.
        TestHost.installMediaStore();
        click(activity.findViewById(R.id.btn_picker_camera));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.YELLOW);
        // The path of the EXTRA_OUTPUT Uri is where the test writes the picture.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        if (shotTaken) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            // With no bytes written and invalid data disallowed, decoding the file yields nothing,
            // so the crop screen finishes at once.
            ShadowBitmapFactory.setAllowInvalidImageData(false);
        }
        out.close();
        // RESULT_OK carries no data, so the app reads the picture from the output file it chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        ActPhotoCrop crop = TestHost.next(activity);
        if (!shotTaken) {
            assertTrue(crop.isFinishing());
            returnTo(crop, activity);
            return;
        }
        // Cropping returns the picture, and the form's preview must then show it.
        click(crop.findViewById(R.id.Button_crop));
        returnTo(crop, activity);
        assertNotNull(((ImageView) activity.findViewById(R.id.shareroom_pic)).getDrawable());
    }

    /** Opens my pets and taps the pet's row. */
    private static ActPetOneDetail openPet(ActMain main, String name) {
        View page = page(main, R.id.tab3, FragmentAddpetMine.class);
        waitFor(page, name + "\n");
        ListView list = (ListView) page.findViewById(R.id.list_view_pet);
        // Only the laid-out children are scanned; the row must begin with the name line.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(name + "\n")) {
                // The child index is passed as both position and id. These match the adapter
                // position while the list starts at its first row.
                list.performItemClick(list.getChildAt(i), i, i);
                return TestHost.next(main);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Touches the letter on the picker's side bar, which shows it while held. */
    private static void touchLetter(Activity picker, String letter) {
        View bar = picker.findViewById(R.id.sidrbar);
        TestHost.settle(picker);
        // The bar is split into 27 equal slots for A–Z and #, and y is the middle of the letter's
        // slot. For example, J has index 9, so y = height × 9.5 / 27.
        float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
        // Only ACTION_DOWN is sent, so the letter stays held and its overlay stays visible for the
        // checks.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        TestHost.settle(picker);
        assertEquals(letter, text(picker, R.id.dialog));
        assertTrue(picker.findViewById(R.id.dialog).isShown());
    }

    /** Taps the list row that shows just the name. */
    private static void tap(ListView list, String name) {
        TestHost.settle((Activity) list.getContext());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Exact equality, so a row that carries more lines than the name is skipped.
            if (texts(list.getChildAt(i)).equals(name + "\n")) {
                // Adds the first visible position to the child index to get the adapter position,
                // and takes the id from the adapter.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                TestHost.settle((Activity) list.getContext());
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}

/*
 * Robolectric tests of the screen that marks a reminder as handled, by reminder type. Before each
 * test, reflection swaps the ApiServer singleton's request queue for one that only records each
 * request's body. Submits are therefore asserted as form strings and never reach the network or
 * get a reply. open starts the screen with a bare ResultRemind, and pickDate accepts the picker's
 * date. A submit without a date, or for tree types without a chosen item, must send nothing.
 */
package com.evdevel.petsay.ui.remind.handle;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRemind;
import com.evdevel.petsay.ui.widget.tree.Node;
import com.evdevel.petsay.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.evdevel.petsay.TestHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the handle screen offers and sends by reminder type. */
@RunWith(RobolectricTestRunner.class)
public class RemindHandleActivityTest {
    /**
     * The bodies of every request added, in order. The loops clear it by hand after each case.
     */
    private final List<String> mSent = new ArrayList<String>();

    @Before
    public void recordRequests() throws Exception {
        TestHost.resetStatics();
        ApiServer api = ApiServer.getInstance(PetSayApplication.mAppContext);
        Field queue = ApiServer.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(api)).stop();
        // The network passed in is never used, because add never enqueues.
        queue.set(api, new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())) {
            @Override
            public <T> Request<T> add(Request<T> request) {
                try {
                    // The body is read at add time, which is the moment the screen submits.
                    mSent.add(new String(request.getBody(), "UTF-8"));
                } catch (AuthFailureError | java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
                // The request is returned without being queued, so its listeners never run.
                return request;
            }
        });
    }

    @After
    public void dropRecorder() {
        TestHost.resetStatics();
    }

    @Test
    public void treeTypesOfferTheirDatabaseLeavesAndSendTheChosenOne() {
        // types, actions and offered are parallel arrays. Index i gives a type, the control that
        // opens its item list, and the names that list must show.
        int[] types = {2, 4, 5, 302, 307, 308};
        int[] actions = {R.id.vaccine_type_action, R.id.drug_type_action, R.id.drug_type_action,
                R.id.shampoo_type_action, R.id.drug_type_action, R.id.drug_type_action};
        String[] offered = {"狂犬病疫苗 猫三联疫苗 犬瘟热疫苗 ", "阿苯达唑片 吡喹酮片 ", "非泼罗尼滴剂 塞拉菌素滴剂 ",
                "茶树香波 除蚤香波 燕麦香波 ", "洁耳液 清耳粉 ", "洗眼液 眼药膏 "};
        for (int i = 0; i < types.length; i++) {
            RemindHandleActivity handle = open(10 + i, types[i]);
            click(handle.findViewById(R.id.submit));
            pickDate(handle);
            click(handle.findViewById(R.id.submit));
            // Neither the submit without a date nor the submit with a date but no item sent
            // anything.
            assertEquals(0, mSent.size());

            click(handle.findViewById(actions[i]));
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
            StringBuilder names = new StringBuilder();
            // Each row is a tree Node, and the names are joined with a trailing space to match
            // offered.
            for (int n = 0; n < list.getCount(); n++) {
                names.append(((Node) list.getItemAtPosition(n)).getName()).append(' ');
            }
            assertEquals(offered[i], names.toString());
            Node last = (Node) list.getItemAtPosition(list.getCount() - 1);
            // The last offered leaf is chosen, so its id is the one that must go out.
            list.performItemClick(null, list.getCount() - 1, 0);
            click(handle.findViewById(R.id.submit));
            assertEquals(1, mSent.size());
            // The & on both sides makes this an exact field match: item_id=12 would not match
            // item_id=123. The body values stay 0 for these types.
            assertTrue(mSent.get(0), mSent.get(0).contains("&length=0&height=0&weight=0&item_id=" + last.getId() + "&"));
            mSent.clear();
        }
    }

    @Test
    public void bodyValuesGoOutWithTypes6And7AsWholeCentimetresAndGrams() {
        int[] types = {6, 7, 201};
        // 45.50 cm rounds to 46 (not 45) and 5.87 kg becomes 5870 g. Type 201 sends zeros even
        // though the same values are stored for it.
        String[] sent = {"length=46&height=0&weight=5870&", "length=46&height=0&weight=5870&", "length=0&height=0&weight=0&"};
        for (int i = 0; i < types.length; i++) {
            // Body values are stored per reminder id (20, 21, 22), so each case reads only its own
            // values.
            PreferenceUtils.putString(PetSayApplication.mAppContext, "remind_length" + (20 + i), "45.50");
            PreferenceUtils.putString(PetSayApplication.mAppContext, "remind_weight" + (20 + i), "5.87");
            RemindHandleActivity handle = open(20 + i, types[i]);
            // Only type 6 shows the body fields. Type 7 still sends the stored values while they
            // are hidden.
            assertEquals(types[i] == 6, handle.findViewById(R.id.physical_parameters).isShown());
            click(handle.findViewById(R.id.submit));
            pickDate(handle);
            click(handle.findViewById(R.id.submit));
            assertEquals(1, mSent.size());
            // The body starts with remind_id and then execute_time, in that order.
            assertTrue(mSent.get(0), mSent.get(0).startsWith("remind_id=" + (20 + i) + "&execute_time=")
                    && mSent.get(0).contains(sent[i]));
            mSent.clear();
        }
    }

    private static void pickDate(RemindHandleActivity handle) {
        click(handle.findViewById(R.id.remind_date_action));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Accepts whatever date the picker opens on.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static RemindHandleActivity open(long id, long type) {
        ResultRemind remind = new ResultRemind();
        remind.id = id;
        remind.remind_type_id = type;
        remind.pet_info = new ResultPetInfo();
        Intent intent = new Intent(PetSayApplication.mAppContext, RemindHandleActivity.class)
                .putExtra("remind_tag", remind);
        return Robolectric.buildActivity(RemindHandleActivity.class, intent).setup().get();
    }
}

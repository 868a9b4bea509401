/*
 * Builds a RemindAdapter over two reminder types and adds reminders by type id. It then reads back
 * the days-left text and the progress of each row under the second type.
 */
package com.evdevel.petsay.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.R;
import com.evdevel.petsay.db.model.EntityPetRemindType;
import com.evdevel.petsay.model.ResultPetInfo;
import com.evdevel.petsay.model.ResultRemind;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A reminder row: days to the next time and the share of the period gone. */
@RunWith(RobolectricTestRunner.class)
public class RemindAdapterTest {

    @Test
    public void rowsShowWholeDaysLeftAndTheElapsedShareOfThePeriod() {
        RemindAdapter adapter = new RemindAdapter(PetSayApplication.mAppContext);
        adapter.setData(Arrays.asList(new EntityPetRemindType(201, 200, 1, "喂食", "feed", "png"),
                new EntityPetRemindType(202, 200, 2, "饮水", "water", "png")), null);
        long now = System.currentTimeMillis() / 1000;
        // The first reminder has 5 days and 1 hour left of a 20-day period. About 14.96 of the 20
        // days have gone, which is 74.8%, so the row shows progress 74 and 5 whole days left.
        adapter.addChild(202, Arrays.asList(remind(now + 5 * 86400 + 3600, 20 * 86400),
                remind(now + 10 * 86400 + 3600, 0)));
        // Type 303 matches no type in the data, so these reminders join no group and the counts
        // stay 0 and 2.
        adapter.addChild(303, Arrays.asList(remind(now, 86400)));
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals(2, adapter.getChildrenCount(1));

        assertRow(adapter, 0, "距离下次执行时间5天", 74);
        assertRow(adapter, 1, "距离下次执行时间10天", 66);
    }

    private static void assertRow(RemindAdapter adapter, int child, String left, int progress) {
        // Group 1 is type 202, the one given children. A null convertView and parent build a fresh
        // row on each call.
        View row = adapter.getChildView(1, child, false, null, null);
        assertEquals(left, ((TextView) row.findViewById(R.id.pet_exce_time)).getText().toString());
        assertEquals(progress, ((ProgressBar) row.findViewById(R.id.pet_exec_process)).getProgress());
    }

    private static ResultRemind remind(long start, int period) {
        ResultRemind remind = new ResultRemind();
        remind.start_execute_time = start;
        remind.remind_info = new ResultRemind.RemindInfo();
        remind.remind_info.period = period;
        remind.pet_info = new ResultPetInfo();
        return remind;
    }
}

/*
 * Runs under Robolectric and checks the database that ships with the app. One test reads the
 * category DAOs (pet types, drugs, brands, sicknesses, symptoms, reminder types) after the
 * first-run copy and asserts known groupings, keys and titles. The other test drives DBHelper's
 * agree bookkeeping and then reads the agree table directly with SQL.
 */
package com.evdevel.petsay.db;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.db.model.EntityPetDrugType;
import com.evdevel.petsay.db.model.EntityPetRemindType;
import com.evdevel.petsay.db.model.EntityPetSicknessSymptomType;
import com.evdevel.petsay.db.model.EntityPetSicknessType;
import com.evdevel.petsay.db.model.EntityPetType;
import com.evdevel.petsay.db.model.EntityPetUsedBrandType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShippedDatabaseTest {

    @Before
    public void setUp() {
        // Clears the static state held in TestHost before each test, so nothing one test sets up
        // carries into the next.
        com.evdevel.petsay.TestHost.resetStatics();
    }

    @Test
    public void firstRunCopiesTheShippedDatabaseForEveryDao() {
        // The app must already have copied the database to its database path by the time the test
        // starts.
        assertTrue(PetSayApplication.mAppContext.getDatabasePath(DBHelper.DATABASE_NAME).exists());

        // getSonOfPid groups children under letter keys, kept in insertion order by the
        // LinkedHashMap; parent 1 yields the four keys below.
        LinkedHashMap<String, ArrayList<EntityPetType>> dogs = new PetTypeDao().getSonOfPid(1);
        assertEquals(Arrays.asList("B", "H", "J", "T"), new ArrayList<>(dogs.keySet()));
        assertEquals("金毛", dogs.get("J").get(0).getTitle());
        // A parent with no children gives null, not an empty map, so callers must check for null.
        assertNull(new PetTypeDao().getSonOfPid(101));

        LinkedHashMap<String, ArrayList<EntityPetDrugType>> drugs = new PetDrugTypeDao().getSonOfPid(0);
        assertEquals(Arrays.asList("H", "T", "Y"), new ArrayList<>(drugs.keySet()));
        assertEquals("护理耳道", drugs.get("H").get(0).getTitle());
        assertEquals("护理眼睛", drugs.get("H").get(1).getTitle());
        // Brand children of parent 1100 come back as a plain collection of two entries, not
        // grouped by letter.
        assertEquals(2, new PetUsedBrandTypeDao().getSonOfPid(1100).size());

        // getAllLeaves groups the sickness entries that have no children, and the loop adds up the
        // group sizes to reach seven.
        LinkedHashMap<String, ArrayList<EntityPetSicknessType>> leaves = new PetSicknessTypeDao().getAllLeaves();
        int count = 0;
        for (ArrayList<EntityPetSicknessType> group : leaves.values()) {
            count += group.size();
        }
        assertEquals(7, count);
        assertEquals("犬细小病毒病", leaves.get("Q").get(1).getTitle());

        // symptoms are ordered by sort, not letter
        LinkedHashMap<String, ArrayList<EntityPetSicknessSymptomType>> groups =
                new PetSicknessSymptomTypeDao().getSonOfPid(1);
        // Q, X, H and P are not in alphabetical order, which shows the key order follows the row
        // order the DAO reads.
        assertEquals(Arrays.asList("Q", "X", "H", "P"), new ArrayList<>(groups.keySet()));

        // Reminder types are a flat list reached through a singleton; the first medical entry has
        // id 2 and filename vaccine.
        ArrayList<EntityPetRemindType> medical = PetRemindTypeDao.getInstance().getSonOfPid(1);
        assertEquals(5, medical.size());
        assertEquals(2, medical.get(0).getId().intValue());
        assertEquals("vaccine", medical.get(0).getFilename());
        assertNull(PetRemindTypeDao.getInstance().getSonOfPid(2));
    }

    @Test
    public void agreeKeepsOneRowPerUserAndPostMovingTheCountByOne() {
        DBHelper helper = DBHelper.getInstance(PetSayApplication.mAppContext);
        assertFalse(helper.isAgree(2, 9));
        helper.agree(2, 9, 5, true, true);
        assertTrue(helper.isAgree(2, 9));
        helper.agree(2, 9, 6, false, true);
        assertFalse(helper.isAgree(2, 9));
        helper.agree(2, 9, 5, true, false);

        // Reads the table directly to prove the calls left exactly one row for this user and post,
        // not one row per call.
        android.database.Cursor c = helper.getReadableDatabase().rawQuery(
                "select agree_count from agree where uid=? and mid=?", new String[]{"2", "9"});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // After the three calls, the stored agree_count is 5.
        assertEquals(5, c.getInt(0));
        c.close();
    }
}

/*
 * Checks the letter-grouped pet type adapter against real PetTypeDao data. pid 1's children fall
 * into 4 letter groups with J third, and absent letters give -1. pid 101 has no children and gives
 * no groups.
 */
package com.evdevel.petsay.adapter;

import com.evdevel.petsay.PetSayApplication;
import com.evdevel.petsay.TestHost;
import com.evdevel.petsay.db.PetTypeDao;
import com.evdevel.petsay.db.model.EntityPetType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LetterPickerAdapterTest {

    @Test
    public void lettersGiveTheirGroupAndALeafsNullMapGivesNoGroups() {
        // Drops DBHelper and the other cached singletons so the dao reads this test's fresh
        // database.
        TestHost.resetStatics();
        PetPickerAdapter dogs = new PetPickerAdapter(PetSayApplication.mAppContext, new PetTypeDao().getSonOfPid(1));
        assertEquals(4, dogs.getGroupCount());
        assertEquals(2, dogs.getLetterPosition("J"));
        assertEquals(-1, dogs.getLetterPosition("A"));
        assertEquals(-1, dogs.getLetterPosition("#"));
        assertEquals("金毛", ((EntityPetType) dogs.getChild(2, 0)).getTitle());

        PetPickerAdapter golden = new PetPickerAdapter(PetSayApplication.mAppContext, new PetTypeDao().getSonOfPid(101));
        assertEquals(0, golden.getGroupCount());
        assertEquals(-1, golden.getLetterPosition("J"));
    }
}

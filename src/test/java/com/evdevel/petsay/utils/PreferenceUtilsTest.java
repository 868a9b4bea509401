/*
 * A Robolectric test of the first-run flag and the stored user, which starts from empty
 * preferences: isFirst reads the flag without clearing it, only noMoreFirst clears it, and getUser
 * stays null until updateUser.
 */
package com.evdevel.petsay.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void keepsAndClearsTheUserAndTheFirstRunFlag() {
        // Both checks are true, because reading the flag does not consume it.
        assertTrue(PreferenceUtils.isFirst());
        assertTrue(PreferenceUtils.isFirst());
        PreferenceUtils.noMoreFirst();
        assertFalse(PreferenceUtils.isFirst());

        // No user is stored yet, so isLogin is false.
        assertNull(PreferenceUtils.getUser());
        assertFalse(PreferenceUtils.isLogin());
        PreferenceUtils.updateUser(7, "abc");
        assertEquals(7, PreferenceUtils.getUser().uid);
        assertEquals("abc", PreferenceUtils.getUser().access_token);
        assertTrue(PreferenceUtils.isLogin());
        PreferenceUtils.clearUser();
        assertNull(PreferenceUtils.getUser());
        // clearUser removes only the user, and the first-run flag stays cleared.
        assertFalse(PreferenceUtils.isFirst());
    }
}

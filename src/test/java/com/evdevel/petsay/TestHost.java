package com.evdevel.petsay;

import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.db.PetRemindTypeDao;

import java.lang.reflect.Field;

/**
 * What the host (a device) gives the app under Robolectric: each test runs in a fresh app data
 * folder, while the app's singletons would outlive it in the shared class loader.
 */
public class TestHost {

    public static void resetStatics() {
        setStatic(DBHelper.class, "sInstance", null);
        setStatic(PetRemindTypeDao.class, "sInstance", null);
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

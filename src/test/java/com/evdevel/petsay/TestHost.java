package com.evdevel.petsay;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.evdevel.petsay.api.ApiMethod;
import com.evdevel.petsay.api.ApiServer;
import com.evdevel.petsay.api.ResponseListener;
import com.evdevel.petsay.db.DBHelper;
import com.evdevel.petsay.db.PetRemindTypeDao;
import com.evdevel.petsay.model.RespBaseModel;
import com.evdevel.petsay.model.ResultRegist;
import com.evdevel.petsay.utils.PackageUtil;
import com.evdevel.petsay.utils.PreferenceUtils;
import com.evdevel.petsay.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import petsay.server.PetSayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host (a device, and the server stand-in) gives the app under Robolectric. Each test
 * runs in a fresh app data folder, while the app's singletons would outlive it in the shared
 * class loader, so they are dropped first.
 */
public class TestHost {
    private static final AtomicLong sPhone = new AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100);

    public static void resetStatics() {
        ApiServer api = (ApiServer) getField(ApiServer.class, null, "sInstance");
        if (api != null) {
            ((RequestQueue) getField(ApiServer.class, api, "mQueue")).stop();
        }
        setStatic(ApiServer.class, "sInstance", null);
        setStatic(DBHelper.class, "sInstance", null);
        setStatic(PetRemindTypeDao.class, "sInstance", null);
        setStatic(PackageUtil.class, "sInfo", null);
    }

    /** The server stand-in on the port the settings name, and a fresh app. */
    public static void startServer() {
        PetSayServer.ensureStarted();
        resetStatics();
    }

    /** A new user on the stand-in, logged in on this device. */
    public static ResultRegist login() {
        String tel = newPhone();
        Reply reply = new Reply();
        ApiServer.getInstance(PetSayApplication.mAppContext).userRegist(tel, "用户" + tel.substring(7),
                StringUtils.md5("123456"), reply);
        ResultRegist user = (ResultRegist) reply.await().results;
        PreferenceUtils.updateUser(user.uid, user.access_token);
        return user;
    }

    public static String newPhone() {
        return String.valueOf(sPhone.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, as the device would while a reply comes. */
    public static void await(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10000000000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    public static Object getField(Class<?> cls, Object target, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A listener that keeps the one reply it gets. */
    public static class Reply implements ResponseListener {
        public ApiMethod api;
        public RespBaseModel resp;
        public VolleyError error;

        @Override
        public void success(ApiMethod api, RespBaseModel resp) {
            this.api = api;
            this.resp = resp;
        }

        @Override
        public void fail(ApiMethod api, VolleyError error) {
            this.api = api;
            this.error = error;
        }

        /** The successful reply, once it has come. */
        public RespBaseModel await() {
            TestHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return api != null;
                }
            });
            assertEquals(null, error);
            assertNotNull(resp);
            return resp;
        }
    }
}

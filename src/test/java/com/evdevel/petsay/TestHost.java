package com.evdevel.petsay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.evdevel.petsay.ui.ActLogin;
import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.ActStartup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import petsay.server.PetSayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host (a device, and the server stand-in) gives the app under Robolectric. Each test
 * runs in a fresh app data folder, while the app's singletons would outlive it in the shared
 * class loader, so they are dropped first.
 */
public class TestHost {
    /**
     * Numbers are 11 digits starting at 139. Example: if nanoTime mod 1000000 is 123456, the base
     * is 13912345600 and the first newPhone returns 13912345601. The time term makes numbers from
     * different runs unlikely to meet.
     */
    private static final AtomicLong sPhone = new AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100);

    /** Where the host's GPS fix lies: the centre of the stand-in's places. */
    public static final double LATITUDE = 39.9087;
    public static final double LONGITUDE = 116.3975;

    /**
     * Installs and opens the app from the launcher as a device would: the permissions of a
     * targetSdk 22 app are granted at install, and the host has a GPS fix.
     */
    public static ActStartup launch() {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // setup runs the activity through create, start and resume to visible, as a launcher start
        // would.
        return Robolectric.buildActivity(ActStartup.class).setup().get();
    }

    /** A later start of the app (the guide was seen), optionally with a user logged in. */
    public static ActMain openMain(boolean loggedIn) {
        // This is written to preferences, which resetStatics leaves alone, so it holds through the
        // startServer calls that follow.
        PreferenceUtils.noMoreFirst();
        startServer();
        if (loggedIn) {
            // Registers over the network and stores the uid and token in preferences before the
            // startup activity runs.
            login();
        }
        return next(launch());
    }

    /** The activity the given one started last, run as the device would, once it has loaded. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // The shadow's intent is consumed, so each started activity is returned only once. The
        // call fails the test if nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // The class comes from the intent's component, so the cast to T is unchecked. A caller
            // expecting the wrong type fails with ClassCastException where it uses the result.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            awaitLoaded(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the side menu, as its bar button or a swipe does, taps the item and waits for its page to load. */
    public static void menu(ActMain main, int id) {
        // The pane is opened directly. settle lets it slide fully open so the item passes click's
        // isShown check.
        main.getSlidingPaneLayout().openPane();
        settle(main);
        click(main.findViewById(id));
        awaitLoaded(main);
    }

    /** Lets the screen's animations run to their end, frame by frame as the device draws them. */
    public static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects a size of zero, which a
        // window not yet laid out has.
        Bitmap frame = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // The 40 frames of 20 ms move the looper clock 800 ms. Drawing each frame lets animations
        // that step on draw move on.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(frame));
        }
    }

    /** The first view of the class in the tree, shown or not. */
    public static <T extends View> T find(View root, Class<T> cls) {
        // Searches depth first, with the root checked first, and includes invisible views. Returns
        // null when nothing matches.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View view) {
        // Fails unless the view is shown and performClick reports that a listener took the click.
        // idle then runs what the click posted.
        assertTrue("cannot tap " + view, view.isShown() && view.performClick());
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees in the view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView counts, including buttons and edit fields. Empty ones add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static void resetStatics() {
        // The old queue is stopped before its ApiServer is dropped, so its dispatcher threads do
        // not keep running beside the next instance.
        ApiServer api = (ApiServer) getField(ApiServer.class, null, "sInstance");
        if (api != null) {
            ((RequestQueue) getField(ApiServer.class, api, "mQueue")).stop();
        }
        // Nulling these drops what the previous test built. Preferences live in files and are not
        // touched here.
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
        return login(newPhone());
    }

    /** A new user with this phone number and the password 123456, logged in on this device. */
    public static ResultRegist login(String tel) {
        // The name takes the digits from index 7, so 13912345601 gives 用户5601.
        return login(tel, "用户" + tel.substring(7));
    }

    public static ResultRegist login(String tel, String name) {
        Reply reply = new Reply();
        // Registers rather than logs in, so every call makes a new account and uses the uid and
        // token the reply carries.
        ApiServer.getInstance(PetSayApplication.mAppContext).userRegist(tel, name, StringUtils.md5("123456"), reply);
        ResultRegist user = (ResultRegist) reply.await().results;
        // Storing these in preferences is what makes the app count as logged in, since
        // PreferenceUtils.getUser reads the token from there.
        PreferenceUtils.updateUser(user.uid, user.access_token);
        return user;
    }

    /** Logs in on the login screen with the phone number and the password 123456. */
    public static void submitLogin(final ActLogin login, String tel) {
        ((EditText) login.findViewById(R.id.login_username)).setText(tel);
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        click(login.findViewById(R.id.login_submit_group));
        // The wait ends once the login screen is finishing. If it never finishes, await fails
        // after 10 seconds.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    public static String newPhone() {
        return String.valueOf(sPhone.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, as the device would while a reply comes. */
    public static void await(Callable<Boolean> condition) {
        // 10000000000 ns is a 10-second limit. nanoTime is used so wall-clock changes do not
        // affect it.
        long end = System.nanoTime() + 10000000000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                // Idling runs the replies that network threads have posted to the main looper. The
                // sleep gives those threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One last idle runs whatever is still queued once the condition holds.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits as a user does until the screen has loaded: the replies it asked for have come, the
     * screen has laid them out (a spinner makes its first selection), and what that asked for has
     * come too.
     */
    public static void awaitLoaded(Activity activity) {
        // This is the live set of requests that Volley's queue has not yet finished, so it changes
        // as requests come and go.
        final Set<?> inFlight = (Set<?>) getField(RequestQueue.class, getField(ApiServer.class,
                ApiServer.getInstance(PetSayApplication.mAppContext), "mQueue"), "mCurrentRequests");
        Callable<Boolean> replied = new Callable<Boolean>() {
            public Boolean call() {
                // The queue itself synchronizes on this set when it adds and finishes requests, so
                // reads lock it too.
                synchronized (inFlight) {
                    return inFlight.isEmpty();
                }
            }
        };
        // The first wait covers the screen's own requests. settle then lays out the replies, which
        // may send more, such as a spinner's first selection, and the second wait covers those.
        await(replied);
        settle(activity);
        await(replied);
    }

    /**
     * Takes the app off the network, as a dropped connection does (its API calls are refused), or
     * puts it back.
     */
    public static void offline(boolean off) {
        // A connection to port 1 on the loopback is expected to be refused, so calls fail with a
        // network error. Passing false restores the base from the api_base_url resource.
        setField(ApiServer.class, ApiServer.getInstance(PetSayApplication.mAppContext), "mApiBase",
                off ? "http://127.0.0.1:1/api" : PetSayApplication.mAppContext.getString(R.string.api_base_url));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        setField(cls, null, name, value);
    }

    public static void setField(Class<?> cls, Object target, String name, Object value) {
        try {
            // getDeclaredField looks only at cls itself, so cls must be the declaring class, not a
            // subclass. target is null for a static field.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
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
        /**
         * Either callback sets this field, which tells await that a reply has come. A Reply serves
         * one call; reusing it would see the earlier reply.
         */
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
            // A failure reply also ends the wait, and the test then fails here, showing the
            // VolleyError.
            assertEquals(null, error);
            assertNotNull(resp);
            return resp;
        }
    }

    /**
     * The host's media store, as far as the camera needs it: for a targetSdk 22 app the system
     * turns the file Uri given to the camera into a content Uri for the same file.
     */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            // Answers every call, whatever the method name, with a content Uri of this authority
            // and the given path under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content")
                    .authority(MediaStore.AUTHORITY).path(path).build());
            return out;
        }

        /**
         * The other operations find nothing and change nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}

/*
 * Drives a full first start under Robolectric with native graphics. TestHost.launch opens the
 * startup activity, the test pages the guide to its fourth page and presses its button, and
 * TestHost.next picks up the main activity that starts. show settles each screen, prints its
 * visible texts and draws its window into a PNG under target.
 */
package com.evdevel.petsay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdevel.petsay.ui.ActMain;
import com.evdevel.petsay.ui.ActStartup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the app in its host as a device would: the server stand-in, an install that grants the
 * manifest's permissions, the launcher activity and its guide, then the main screen. Prints what
 * each screen shows and saves it as target/screen-*.png.
 * Run with: mvn test -Dtest=DeviceRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {

    @Test
    public void run() throws IOException {
        ActStartup startup = TestHost.launch();
        show(startup, "guide");
        ViewPager pager = (ViewPager) startup.findViewById(R.id.pager);
        // Index 3 is the fourth page. The click below asserts that the button is shown, so it must
        // be the one on the page in view.
        pager.setCurrentItem(3);
        TestHost.settle(startup);
        TestHost.click(pager.findViewById(android.R.id.button1));
        ActMain main = TestHost.next(startup);
        // Each settle runs 40 frames of 20 ms, so this loop gives the main screen 80 seconds of
        // looper time.
        for (int i = 0; i < 100; i++) {
            TestHost.settle(main);
        }
        show(main, "main");
    }

    private static void show(Activity activity, String name) throws IOException {
        TestHost.settle(activity);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(TestHost.texts(decor));
        // The decor must already be laid out with a nonzero size, because createBitmap rejects a
        // size of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("(saved " + file + ")");
    }
}

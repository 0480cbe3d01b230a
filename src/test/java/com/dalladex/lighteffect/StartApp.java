/*
 * Finds the launcher activity through the manifest's launch intent and runs it through setup on a
 * 360x640 dp xhdpi display. It then lets about three seconds of simulated and real time pass so
 * downloads and animations can land. Finally it draws the window's decor view into a bitmap and
 * saves it as a PNG.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

import appserver.AppServer;

/**
 * The README's start command (mvn -B test -Pstart): starts the app as Android would under
 * Robolectric, with the server stand-in from stubs/, and writes the first screen to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // the launcher activity named by the manifest
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // Loads the class named by the launch intent; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Sixty rounds, each of 50 ms of looper time and 50 ms of real sleep, give background
        // loads about 3 s to post their results.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the display itself is 720x1280 px,
        // since xhdpi is twice the dp size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the project root when run
        // through mvn.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its first screen is in target/start-screen.png");
    }
}

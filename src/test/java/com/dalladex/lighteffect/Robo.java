/*
 * Helpers shared by the Robolectric tests. They run the main looper until a condition holds, read
 * back the next started activity and check the back/exit confirmation flow. They also write
 * solid-colour PNGs into the app's files directory and synthesize one- and two-finger touch
 * gestures. All of them work on the test thread's main looper and hand views MotionEvents that are
 * recycled right after dispatch.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting on the main looper, touches, pictures on disk. */
final class Robo {

    private Robo() {
    }

    /** Runs the main looper (and the app's background tasks) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the looper clock by 50 ms and sleeping 20 ms of real
        // time so background threads can post results. That is about 10 s of simulated time and 4
        // s of real time before the assertion fails with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task that comes
     * due on the way.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The class, or else the data, of the next activity that the activity started. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /** Back shows the exit confirmation: "no" hides it, "yes" leaves the screen. */
    static void backAsksBeforeLeaving(Activity activity, View panel, View no, View yes) {
        activity.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        no.performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        activity.onBackPressed();
        yes.performClick();
        assertTrue(activity.isFinishing());
    }

    /** Writes a one-colour picture as dir/name in the app's files and returns dir's path. */
    static String picture(String dir, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(dir, name, bitmap);
    }

    /**
     * Returns the directory path, not the file's, so callers join the name themselves. mkdirs's
     * result is ignored, and PNG is lossless, so the quality of 100 has no effect.
     */
    static String save(String dir, String name, Bitmap bitmap) throws Exception {
        File directory = new File(RuntimeEnvironment.getApplication().getFilesDir(), dir);
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return directory.getPath();
    }

    /** One finger: down at the first point, moves through the others, up at the last. */
    static boolean drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        boolean handled = send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            send(view, MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        send(view, MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        return handled;
    }

    /** Two fingers: down at a1,b1, then moved to a2,b2 (each point x,y). */
    static void twoFingers(View view, float[] a1, float[] b1, float[] a2, float[] b2) {
        // Pointer index 1 goes down after pointer 0. Both then move in four equal steps (f = 0.25,
        // 0.5, 0.75, 1), so for a1.x=0 and a2.x=100 the first finger passes 25, 50, 75 and 100,
        // ending exactly on a2 and b2. Pointer 1 lifts before the final UP at t+10.
        long t = SystemClock.uptimeMillis();
        send(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a1[0], a1[1], 0));
        send(view, two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a1, b1));
        for (int step = 1; step <= 4; step++) {
            float f = step / 4f;
            send(view, two(t, MotionEvent.ACTION_MOVE,
                    new float[]{a1[0] + (a2[0] - a1[0]) * f, a1[1] + (a2[1] - a1[1]) * f},
                    new float[]{b1[0] + (b2[0] - b1[0]) * f, b1[1] + (b2[1] - b1[1]) * f}));
        }
        send(view, two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a2, b2));
        send(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, a2[0], a2[1], 0));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, pressure and size 1, and precision 1 on both
     * axes; all such events share time t+5.
     */
    private static MotionEvent two(long t, int action, float[] a, float[] b) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] points = {a, b};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t + 5, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Recycles the event after dispatch, so a view must not keep a reference to it.
     */
    private static boolean send(View view, MotionEvent event) {
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }
}

/*
 * Robolectric tests for HandCropActivity, where an outline is traced on FreeCropView. start()
 * supplies a 280x280 red picture and a category. Done then cuts along the trace and opens the
 * editor the category picks: EditLayerView for "Start" and DriftEffect for "Drip". The tests check
 * what the cut keeps for closed and open traces, the refusal of empty and short traces, the
 * magnifier, and the reset, close and back controls. FreeCropView.points is static, so the tests
 * read it through the class.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.lighteffect.Utils.FreeCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HandCropActivityTest {

    /** A square outline from (60,60) to (220,220), closed back at its start, in 5 px steps. */
    static final float[] SQUARE;

    static {
        // 4 sides × 32 steps × 2 coordinates, plus one closing point, gives 258 floats, or 129
        // points. Each side runs 0..155 px from its corner, so the next side starts at the
        // following corner, for example (215,60) then (220,60).
        float[] xy = new float[4 * 32 * 2 + 2];
        int n = 0;
        for (int side = 0; side < 4; side++) {
            for (int step = 0; step < 32; step++) {
                float d = step * 5f;
                float[][] corners = {{60 + d, 60}, {220, 60 + d}, {220 - d, 220}, {60, 220 - d}};
                xy[n++] = corners[side][0];
                xy[n++] = corners[side][1];
            }
        }
        // The last point, (60,62), follows (60,65) on the left side and ends 2 px below the start.
        xy[n++] = 60;
        xy[n] = 62;
        SQUARE = xy;
    }

    static HandCropActivity start(String category) throws Exception {
        String dir = Robo.picture("picked", "temp_img.png", 280, 280, Color.RED);
        return Robolectric.buildActivity(HandCropActivity.class, new Intent()
                .putExtra("image_Uri", dir).putExtra("CategoryName", category)).setup().get();
    }

    /** Traces a closed outline, taps done, and returns the screen that opens. */
    static Intent cropSquare(HandCropActivity activity) {
        Robo.drag(activity.cropView, SQUARE);
        activity.doneButton.performClick();
        // The cut and save get 1500 ms before the started activity is read.
        Robo.idle(1500);
        return shadowOf(activity).getNextStartedActivity();
    }

    // a closed trace keeps its inside and opens the editor of the category
    @Test
    public void aClosedTraceCutsItsInsideAndOpensTheEditor() throws Exception {
        Intent editor = cropSquare(start("Start"));
        assertEquals(EditLayerView.class.getName(), editor.getComponent().getClassName());
        // (140,140) lies inside the square and stays red; (20,20) and (260,260) lie outside and
        // become transparent.
        Bitmap cut = BitmapFactory.decodeFile(new File(editor.getStringExtra("image_Uri"), "temp_img.png").getPath());
        assertEquals(Color.RED, cut.getPixel(140, 140));
        assertEquals(0, Color.alpha(cut.getPixel(20, 20)));
        assertEquals(0, Color.alpha(cut.getPixel(260, 260)));
        // the path starts at the first point: no wedge reaches the top-left corner
        assertEquals(0, Color.alpha(cut.getPixel(30, 30)));
        // The uncut picture is kept as temp_img_ori.png in the "image_Uri_original" folder.
        assertTrue(new File(editor.getStringExtra("image_Uri_original"), "temp_img_ori.png").exists());

        assertEquals(DriftEffect.class.getName(), cropSquare(start("Drip")).getComponent().getClassName());
    }

    @Test
    public void anOpenTraceKeepsTheOutside() throws Exception {
        HandCropActivity activity = start("Drip");
        // The trace runs along the top and right sides and stops at (160,220) without closing.
        // GetValue() reports false, and FinalImage(false) keeps the outside, so (20,250), below
        // and left of the square, stays red.
        Robo.drag(activity.cropView, 60, 60, 100, 60, 140, 60, 180, 60, 220, 60, 220, 100, 220, 140, 220, 180, 220, 220, 200, 220, 180, 220, 160, 220);
        assertFalse(activity.cropView.GetValue());
        Bitmap cut = activity.FinalImage(false);
        assertEquals(Color.RED, cut.getPixel(20, 250));
    }

    @Test
    public void tooShortTracesAreRefused() throws Exception {
        HandCropActivity activity = start("Start");
        // Done is pressed with no trace at all.
        activity.doneButton.performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        FreeCropView first = activity.cropView;
        // Four points along one edge are too few. Done refuses them, replaces cropView with a new
        // view, empties the points and starts nothing.
        Robo.drag(first, 60, 60, 80, 60, 100, 60, 120, 60);
        activity.doneButton.performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, activity.cropView);
        assertEquals(0, FreeCropView.points.size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theMagnifierShowsOnlyWhileTheFingerIsDown() throws Exception {
        HandCropActivity activity = start("Start");
        long t = SystemClock.uptimeMillis();
        // Finger down shows the magnifier, and finger up hides it.
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, activity.magnifireLayout.getVisibility());
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(View.INVISIBLE, activity.magnifireLayout.getVisibility());
    }

    // reset, close view and back
    @Test
    public void resetCloseViewAndBack() throws Exception {
        HandCropActivity activity = start("Start");
        Robo.drag(activity.cropView, 60, 60, 80, 80, 100, 100);
        // Reset empties the points. closeViewButton hides its layout, and drawOnImageButton shows
        // a toast.
        activity.resetButton.performClick();
        assertEquals(0, FreeCropView.points.size());
        activity.closeViewButton.performClick();
        assertEquals(View.INVISIBLE, activity.closeViewLayout.getVisibility());
        activity.drawOnImageButton.performClick();
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
        Robo.backAsksBeforeLeaving(activity, activity.exitLayout, activity.noButton, activity.yesButton);
    }
}

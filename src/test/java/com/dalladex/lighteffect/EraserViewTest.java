/*
 * Robolectric tests for EraserView and its EraserDrawingView canvas. start() loads a red picture
 * with a darker band, draws the canvas once at 320x320 and waits for the first undo snapshot. The
 * tests then drag across the canvas and read alpha values from mEditImage. Each finished stroke is
 * expected to add one entry to UndoArray, and the tests wait for that entry before using undo or
 * redo. Done hands the erased file back to the caller with result code 2222.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.dalladex.lighteffect.Utils.EraserDrawingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {

    /** The eraser on a 200x200 picture, red with a darker red band at the bottom (fitted to 320x320). */
    static EraserView start() throws Exception {
        // Rows 150..199 are rgb(240,0,0), 15 lower in red than the rest. Fitted to 320 px (×1.6),
        // the band starts at y 240, which the threshold test relies on.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(255, 0, 0));
        for (int y = 150; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, Color.rgb(240, 0, 0));
            }
        }
        EraserView activity = Robolectric.buildActivity(EraserView.class,
                new Intent().putExtra("image_uri", Robo.save("toErase", "temp_img.png", picture))).setup().get();
        // the view maps touches once it has been drawn
        activity.canvas.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        // One snapshot, the untouched picture, marks the start.
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 1);
        return activity;
    }

    /**
     * Returns the alpha of a pixel in the edited bitmap: 0 when erased, 255 when kept.
     */
    static int alphaAt(EraserDrawingView canvas, int x, int y) {
        return Color.alpha(canvas.mEditImage.getPixel(x, y));
    }

    // erase, undo, redo, then done hands the erased picture back
    @Test
    public void eraseUndoRedoAndDone() throws Exception {
        EraserView activity = start();
        activity.eraserButton.performClick();
        // With offset 0 the erase falls on the touched points, so the stroke at y 100 clears
        // (160,100) and leaves (160,40).
        activity.seek_offset.setProgress(0);
        Robo.drag(activity.canvas, 40, 100, 100, 100, 160, 100, 220, 100, 280, 100);
        // A second snapshot shows the stroke has been recorded.
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 2);
        assertEquals(0, alphaAt(activity.canvas, 160, 100));
        assertEquals(255, alphaAt(activity.canvas, 160, 40));

        // Undo restores the erased pixel.
        activity.undoButton.performClick();
        assertEquals(255, alphaAt(activity.canvas, 160, 100));
        // choosing the eraser again between undo and redo must not wipe the redone picture
        activity.eraserButton.performClick();
        activity.redoButton.performClick();
        assertEquals(255, alphaAt(activity.canvas, 160, 40));
        assertEquals(0, alphaAt(activity.canvas, 160, 100));

        // Done writes the picture. After 600 ms the activity is finishing with result 2222, and
        // "erase_image" names the folder whose temp_img.png holds the same erased and kept pixels.
        activity.doneButton.performClick();
        Robo.idle(600);
        ShadowActivity eraser = shadowOf(activity);
        assertEquals(2222, eraser.getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(new File(eraser.getResultIntent().getStringExtra("erase_image"), "temp_img.png").getPath());
        assertEquals(0, Color.alpha(result.getPixel(160, 100)));
        assertEquals(Color.RED, result.getPixel(160, 40));
    }

    // each snapshot holds its own stroke even when the worker is late, and a new stroke
    // after undo leaves nothing to redo
    @Test
    public void undoAndRedoFollowTheStrokesInOrder() throws Exception {
        EraserView activity = start();
        activity.eraserButton.performClick();
        activity.seek_offset.setProgress(0);
        Robo.drag(activity.canvas, 40, 100, 160, 100, 280, 100);
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 2);
        // A task blocked on the latch holds AsyncTask.SERIAL_EXECUTOR, so the snapshot work waits
        // in the queue while two more strokes are drawn, at y 200 and y 250.
        CountDownLatch worker = new CountDownLatch(1);
        try {
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    worker.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            Robo.drag(activity.canvas, 40, 200, 160, 200, 280, 200);
            Robo.drag(activity.canvas, 40, 250, 160, 250, 280, 250);
            // An undo while the snapshots wait leaves the last stroke in place.
            activity.undoButton.performClick();
            assertEquals(0, alphaAt(activity.canvas, 160, 250));
        } finally {
            // The latch is released in finally so that a failure above cannot leave the executor
            // blocked.
            worker.countDown();
        }
        // Four snapshots means the start plus three strokes. One undo brings back the y 250 line
        // and keeps the y 200 line erased.
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 4);
        activity.undoButton.performClick();
        assertEquals(0, alphaAt(activity.canvas, 160, 200));
        assertEquals(255, alphaAt(activity.canvas, 160, 250));

        // A new stroke after that undo keeps the count at 4, so there is nothing to redo. The y 50
        // line stays erased and the y 250 line stays intact.
        Robo.drag(activity.canvas, 40, 50, 160, 50, 280, 50);
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 4);
        activity.redoButton.performClick();
        assertEquals(0, alphaAt(activity.canvas, 160, 50));
        assertEquals(255, alphaAt(activity.canvas, 160, 250));
    }

    // repair paints the original back
    @Test
    public void repairRestoresErasedPixels() throws Exception {
        EraserView activity = start();
        activity.eraserButton.performClick();
        activity.seek_offset.setProgress(0);
        Robo.drag(activity.canvas, 40, 100, 160, 100, 280, 100);
        // Repair over the same line brings its pixels back to full alpha.
        activity.repairButton.performClick();
        Robo.drag(activity.canvas, 40, 100, 160, 100, 280, 100);
        assertEquals(255, alphaAt(activity.canvas, 160, 100));
    }

    // auto-erase clears the tapped colour within the threshold only
    @Test
    public void autoEraseClearsTheTappedColourWithinTheThreshold() throws Exception {
        EraserView activity = start();
        activity.autoEraserButton.performClick();
        activity.seek_offset.setProgress(0);
        // Threshold 5 with a tap at (100,100) clears the full red at (10,10) but not the band at
        // (10,300), whose red is 15 lower. Threshold 20 then clears the band as well.
        activity.seek_threshold.setProgress(5);
        Robo.drag(activity.canvas, 100, 100);
        assertEquals(0, alphaAt(activity.canvas, 10, 10));
        assertEquals(255, alphaAt(activity.canvas, 10, 300));

        // Auto-erase also records a snapshot, so undo and redo work on it.
        Robo.waitFor(() -> activity.canvas.UndoArray.size() == 2);
        activity.undoButton.performClick();
        assertEquals(255, alphaAt(activity.canvas, 10, 10));
        activity.redoButton.performClick();
        assertEquals(0, alphaAt(activity.canvas, 10, 10));
        activity.undoButton.performClick();
        activity.seek_threshold.setProgress(20);
        Robo.drag(activity.canvas, 100, 100);
        assertEquals(0, alphaAt(activity.canvas, 10, 300));
    }

    // zoom, background, the ad panel and back
    @Test
    public void zoomBackgroundAdAndBack() throws Exception {
        EraserView activity = start();
        activity.zoomButton.performClick();
        // The fingers move from 180 px apart to 300 px apart, a pinch of about 1.67. After
        // redrawing, the visible clip must be narrower than 320/1.1 ≈ 291 px.
        Robo.twoFingers(activity.canvas, new float[]{60, 160}, new float[]{240, 160},
                new float[]{10, 160}, new float[]{310, 160});
        // the pinch enlarges the picture: a 320 px wide view now shows less of it
        activity.canvas.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        assertTrue(activity.canvas.clipBounds.width() < 320 / 1.1f);

        // bgColorButton switches mainLayout's background to the transparent_2 drawable.
        activity.bgColorButton.performClick();
        assertEquals(activity.getResources().getIdentifier("transparent_2", "drawable", activity.getPackageName()),
                shadowOf(activity.mainLayout.getBackground()).getCreatedFromResId());

        // adButton hides admobNativeShow.
        activity.adButton.performClick();
        assertEquals(View.INVISIBLE, activity.admobNativeShow.getVisibility());

        Robo.backAsksBeforeLeaving(activity, activity.exit_layout, activity.no, activity.yes);
    }
}

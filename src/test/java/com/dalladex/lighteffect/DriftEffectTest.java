/*
 * Robolectric tests for the DriftEffect screen. start() builds each one from a trimmed,
 * two-coloured picture passed as "image_Uri". The tests press the screen's buttons and the
 * scroll-view items found by tag. They then read results from the activity's fields: the bitmap
 * behind bottomImageView, its image matrix, backgrounds, colour filters and the intents it starts.
 * The save test goes on into ShareImage, and the eraser test sends a result back as EraserView
 * would.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class DriftEffectTest {

    // not saturated, so that an overlay blend changes them
    static final int RED = Color.rgb(200, 60, 60);
    static final int BLUE = Color.rgb(60, 60, 200);

    /** DriftEffect on a cut-out picture: red on the left half, blue on the right, with a transparent border. */
    static DriftEffect start() throws Exception {
        // The content spans x and y from 10 to 209, a 200 px square. The test x < 110 splits it
        // into two 100 px halves, so after trimming column 0 is red and column 199 is blue.
        Bitmap picture = Bitmap.createBitmap(220, 220, Bitmap.Config.ARGB_8888);
        for (int x = 10; x < 210; x++) {
            for (int y = 10; y < 210; y++) {
                picture.setPixel(x, y, x < 110 ? RED : BLUE);
            }
        }
        // Robo.save stores the picture as temp_img.png under "drip", and its return value goes in
        // as the "image_Uri" extra that the activity reads when it is created.
        DriftEffect activity = Robolectric.buildActivity(DriftEffect.class,
                new Intent().putExtra("image_Uri", Robo.save("drip", "temp_img.png", picture))).setup().get();
        // Work posted during setup gets 100 ms before the tests read the activity.
        Robo.idle(100);
        return activity;
    }

    /**
     * Reads the bitmap on bottomImageView, which the tests compare by identity with sourceBitmap
     * or resultBitmap.
     */
    static Bitmap shown(DriftEffect activity) {
        return ((BitmapDrawable) activity.bottomImageView.getDrawable()).getBitmap();
    }

    /**
     * Reads one of the nine entries of bottomImageView's image matrix, indexed by the Matrix.M*
     * constants: MSCALE_X for zoom, MTRANS_X and MTRANS_Y for position, MSKEW_Y for the turn.
     */
    static float value(DriftEffect activity, int index) {
        float[] values = new float[9];
        activity.bottomImageView.getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    public void dripTintOverlayAndFlip() throws Exception {
        DriftEffect activity = start();
        // the picture is trimmed to its content before it is fitted to the screen
        assertEquals(RED, activity.sourceBitmap.getPixel(0, 0));

        // Pressing drip_button shows driftScrollView. Its item tagged "3" loads drawable drip_3
        // into driftImageView, which the test checks through the resource id Robolectric recorded
        // for that drawable.
        activity.findViewById(R.id.drip_button).performClick();
        assertEquals(View.VISIBLE, activity.driftScrollView.getVisibility());
        activity.driftScrollView.findViewWithTag("3").performClick();
        assertEquals(activity.getResources().getIdentifier("drip_3", "drawable", activity.getPackageName()),
                shadowOf(activity.driftImageView.getDrawable()).getCreatedFromResId());

        // Opening the colour panel hides the drip panel. Colour tag "1" sets rootLayout's
        // background to R.color.red and puts a colour filter on driftImageView.
        activity.findViewById(R.id.color_button).performClick();
        assertEquals(View.INVISIBLE, activity.driftScrollView.getVisibility());
        activity.colorScrollView.findViewWithTag("1").performClick();
        assertEquals(activity.getResources().getColor(R.color.red), ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        assertNotNull(activity.driftImageView.getColorFilter());

        // Overlay tag "2" blends into resultBitmap, which is shown in place of the source, and the
        // blend changes pixel (5,5) inside the red half. Tag "0" puts sourceBitmap itself back.
        activity.findViewById(R.id.effect_button).performClick();
        activity.overlayScrollView.findViewWithTag("2").performClick();
        // The overlay work gets 600 ms before the shown bitmap is read.
        Robo.idle(600);
        assertSame(activity.resultBitmap, shown(activity));
        assertNotEquals(activity.sourceBitmap.getPixel(5, 5), shown(activity).getPixel(5, 5));
        activity.overlayScrollView.findViewWithTag("0").performClick();
        Robo.idle(600);
        assertSame(activity.sourceBitmap, shown(activity));

        // Flip mirrors left and right, so the first column shows the blue half; a second flip
        // brings red back.
        activity.flipButton.performClick();
        assertEquals(BLUE, shown(activity).getPixel(0, 0));
        activity.flipButton.performClick();
        assertEquals(RED, shown(activity).getPixel(0, 0));

        // Closing the help screen leaves helpScreenLayout INVISIBLE.
        activity.cancelHelpButton.performClick();
        assertEquals(View.INVISIBLE, activity.helpScreenLayout.getVisibility());
    }

    // bars and touch move, zoom and turn the picture
    @Test
    public void barsAndTouchesTransformThePicture() throws Exception {
        DriftEffect activity = start();
        // Both progress values are expected to give a scale of 2, so the second setting leaves the
        // zoom where the first one put it.
        activity.zoomSeekBar.setProgress(200000);
        assertEquals(2f, value(activity, Matrix.MSCALE_X), 0.001f);
        activity.zoomSeekBar.setProgress(50000);
        assertEquals(2f, value(activity, Matrix.MSCALE_X), 0.001f);

        // The drag goes from (100,100) through (110,120) to (130,140). That moves the finger +30,
        // +40 in all, and the picture's translation must follow within half a pixel.
        float x = value(activity, Matrix.MTRANS_X);
        float y = value(activity, Matrix.MTRANS_Y);
        Robo.drag(activity.bottomImageView, 100, 100, 110, 120, 130, 140);
        assertEquals(x + 30, value(activity, Matrix.MTRANS_X), 0.5f);
        assertEquals(y + 40, value(activity, Matrix.MTRANS_Y), 0.5f);

        // Progress 135 is expected to mean a 45° turn. At scale 2, the skew-y entry is then 2·sin
        // 45° ≈ 1.414.
        activity.rotateSeekBar.setProgress(135);
        assertEquals(Math.sin(Math.toRadians(45)) * 2, value(activity, Matrix.MSKEW_Y), 0.001f);

        // The first finger stays at (100,150) while the second goes from (200,150) to (190,200).
        // The line between them turns from 0° to about 29° clockwise (atan(50/90)), so the skew-y
        // entry must grow past its 45° value.
        Robo.twoFingers(activity.bottomImageView, new float[]{100, 150}, new float[]{200, 150},
                new float[]{100, 150}, new float[]{190, 200});
        assertTrue(value(activity, Matrix.MSKEW_Y) > Math.sin(Math.toRadians(45)) * 2);
    }

    // the erased picture comes back with the overlay applied again
    @Test
    public void theEraserResultReplacesThePicture() throws Exception {
        DriftEffect activity = start();
        // The overlay is chosen before erasing so that the result can show it applied again.
        activity.overlayScrollView.findViewWithTag("2").performClick();
        Robo.idle(600);
        activity.findViewById(R.id.eraser_button).performClick();
        Robo.idle(600);
        // The eraser is started for a result, and its intent names EraserView.
        ShadowActivity.IntentForResult eraser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EraserView.class.getName(), eraser.intent.getComponent().getClassName());

        // A 100x50 green picture is stored under "erased". The returned value is sent back as the
        // "erase_image" extra with result code 2222.
        String erased = Robo.picture("erased", "temp_img.png", 100, 50, Color.rgb(60, 180, 60));
        shadowOf(activity).receiveResult(eraser.intent, 2222, new Intent().putExtra("erase_image", erased));
        // A width of 100 shows the returned picture replaced sourceBitmap. The centre pixel
        // (50,25) is still opaque but no longer pure green, so the overlay was blended over it.
        assertEquals(100, activity.sourceBitmap.getWidth());
        assertSame(activity.resultBitmap, shown(activity));
        assertNotEquals(Color.rgb(60, 180, 60), shown(activity).getPixel(50, 25));
        assertEquals(255, Color.alpha(shown(activity).getPixel(50, 25)));
    }

    @Test
    public void saveStoresTheComposedPictureAndOpensShare() throws Exception {
        DriftEffect activity = start();
        // Saving captures the screen; after 600 ms the next started activity must be ShareImage.
        activity.findViewById(R.id.save_button).performClick();
        Robo.idle(600);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        ShareImage sharing = Robolectric.buildActivity(ShareImage.class, share).setup().get();
        // The stored file must be the screenshot exactly: the same size as rootLayout and sameAs
        // getScreenShot() pixel for pixel.
        try (InputStream in = sharing.getContentResolver().openInputStream(sharing.imageUri)) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(activity.rootLayout.getWidth(), stored.getWidth());
            assertEquals(activity.rootLayout.getHeight(), stored.getHeight());
            assertTrue(stored.sameAs(activity.getScreenShot()));
        }
        // Share wraps the send intent as EXTRA_INTENT, and its EXTRA_STREAM must be the stored
        // imageUri.
        sharing.findViewById(R.id.share).performClick();
        Intent send = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(sharing.imageUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        DriftEffect activity = start();
        // The helper receives the exit panel and its no and yes buttons.
        Robo.backAsksBeforeLeaving(activity, activity.exitLayout, activity.noButton, activity.yesButton);
    }
}

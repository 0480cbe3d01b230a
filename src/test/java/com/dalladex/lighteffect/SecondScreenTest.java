/*
 * Robolectric tests of SecondScreen's gallery button. It launches a pick for an image, and a
 * successful result opens HandCropActivity with the same category and a scaled copy of the
 * picture. A cancelled result starts nothing. Results are fed in with the shadow's receiveResult,
 * as the picker would return them.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecondScreenTest {

    // a picked picture reaches HandCropActivity, for both flows
    @Test
    public void aPickedPictureOpensTheFreeHandCropForBothCategories() throws Exception {
        // Writes a 200x100 solid blue PNG under files/gallery and builds a file URI for it, as the
        // picker's result data.
        Uri picked = Uri.fromFile(new File(Robo.picture("gallery", "photo.png", 200, 100, Color.BLUE), "photo.png"));
        // Both categories must follow the same pick-and-crop path.
        for (String category : new String[]{"Start", "Drip"}) {
            SecondScreen screen = Robolectric.buildActivity(SecondScreen.class,
                    new Intent().putExtra("CategoryName", category)).setup().get();
            screen.findViewById(R.id.gallery).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

            Intent crop = shadowOf(screen).getNextStartedActivity();
            assertEquals(HandCropActivity.class.getName(), crop.getComponent().getClassName());
            assertEquals(category, crop.getStringExtra("CategoryName"));
            HandCropActivity hand = Robolectric.buildActivity(HandCropActivity.class, crop).setup().get();
            // 200x100 fitted into the 280x370 box of the 320x470 screen
            assertEquals(280, hand.originalBitmap.getWidth());
            assertEquals(140, hand.originalBitmap.getHeight());
            assertEquals(Color.BLUE, hand.originalBitmap.getPixel(140, 70));
            assertEquals(280, hand.cropItLayout.getLayoutParams().width);
        }
    }

    @Test
    public void aCancelledPickOpensNothing() {
        SecondScreen screen = Robolectric.buildActivity(SecondScreen.class,
                new Intent().putExtra("CategoryName", "Start")).setup().get();
        screen.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Clears recorded starts so the null below reflects only what the cancelled result
        // started.
        shadowOf(screen).clearNextStartedActivities();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

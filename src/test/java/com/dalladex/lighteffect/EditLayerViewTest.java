/*
 * Robolectric tests for EditLayerView, which shows a picture between a back and a top light layer
 * and adds stickers and a watermark. start() feeds it through "image_Uri" and
 * "image_Uri_original", and tapEffect opens the effect grid and clicks an item. Bundled effects
 * apply at once. Served effects first go through a download panel backed by AppServer and
 * DataBaseForLightEffect. Other tests move the layers and stickers by touch, follow save through
 * EffectsActivity into ShareImage, and check the watermark against a stored preference.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalladex.lighteffect.Server.DataBaseForLightEffect;
import com.dalladex.lighteffect.Utils.StickerImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EditLayerViewTest {

    static EditLayerView start() throws Exception {
        // Both pictures go under "cut": temp_img.png in red and temp_img_ori.png in blue. Only the
        // second return value is passed, as both extras, and the blue centre later read from
        // originalImageView matches temp_img_ori.png.
        Robo.picture("cut", "temp_img.png", 280, 280, Color.RED);
        String original = Robo.picture("cut", "temp_img_ori.png", 280, 280, Color.BLUE);
        EditLayerView activity = Robolectric.buildActivity(EditLayerView.class, new Intent()
                .putExtra("image_Uri", original).putExtra("image_Uri_original", original)).setup().get();
        Robo.idle(100);
        return activity;
    }

    /**
     * Returns the centre pixel, for example (140,140) for a 280x280 bitmap. The tests use it to
     * compare a layer with its source drawable.
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Opens the effects panel and clicks a grid item. The position is zero-based, so position 3 is
     * effect 4.
     */
    static void tapEffect(EditLayerView activity, int position) {
        activity.findViewById(R.id.light_effects_button).performClick();
        activity.gridView_light_effect_images.performItemClick(null, position, position);
    }

    @Test
    public void theShippedEffectsApplyBetweenTheTwoLightLayers() throws Exception {
        EditLayerView activity = start();
        assertEquals(Color.BLUE, centre(shown(activity.originalImageView)));
        // The grid holds 40 effects. Item 3 hides the grid and loads l_e_back_4 and l_e_front_4
        // into the back and top layers, which the test compares by centre pixel.
        assertEquals(40, activity.gridView_light_effect_images.getAdapter().getCount());
        tapEffect(activity, 3);
        assertEquals(View.INVISIBLE, activity.gridView_layout.getVisibility());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(centre(BitmapFactory.decodeResource(context.getResources(), context.getResources()
                .getIdentifier("l_e_back_4", "drawable", context.getPackageName()))), centre(shown(activity.backImageView)));
        assertEquals(centre(BitmapFactory.decodeResource(context.getResources(), context.getResources()
                .getIdentifier("l_e_front_4", "drawable", context.getPackageName()))), centre(shown(activity.topImageView)));
    }

    @Test
    public void aServedEffectDownloadsIntoTheDatabaseAndThenApplies() throws Exception {
        // AppServer is started before the activity so that the download has a server to reach.
        AppServer.start();
        EditLayerView activity = start();
        GridView grid = activity.gridView_light_effect_images;
        // Item 12 is not downloaded yet and carries a #313131 background. Tapping it opens the
        // download panel instead of applying the effect.
        assertEquals(Color.parseColor("#313131"), ((ColorDrawable) ((ImageView) grid.getAdapter().getView(12, null, grid)
                .findViewById(R.id.light_effect_imageView)).getBackground()).getColor());
        tapEffect(activity, 12);
        assertEquals(View.VISIBLE, activity.download_light_effect_layout.getVisibility());
        activity.download_now.performClick();
        // Waits until the pack label reads "Downloaded Successfully".
        Robo.waitFor(() -> "Downloaded Successfully".equals(activity.light_effect_pack.getText().toString()));

        // After the download, the database holds back and front images keyed with suffix 13 and
        // the back table lists only that key. getSize stays 40, and the grid item's background
        // turns transparent.
        DataBaseForLightEffect database = new DataBaseForLightEffect(activity);
        assertNotNull(database.RetrieveBigBackImagesFromDB("light_effect_back_image_13"));
        assertNotNull(database.RetrieveBigFrontImagesFromDB("light_effect_front_image_13"));
        assertEquals(Collections.singletonList("light_effect_back_image_13"), database.LightEffectBackTableImages());
        assertEquals(40, database.getSize());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((ImageView) grid.getAdapter().getView(12, null, grid)
                .findViewById(R.id.light_effect_imageView)).getBackground()).getColor());

        // A second tap applies the downloaded effect. The back layer's centre must match
        // l_e_back_13.webp decoded from AppServer's resources.
        tapEffect(activity, 12);
        Bitmap served;
        try (InputStream in = AppServer.class.getResourceAsStream("files/lighteffectapp/LightEffectImages/l_e_back_13.webp")) {
            served = BitmapFactory.decodeStream(in);
        }
        assertEquals(centre(served), centre(shown(activity.backImageView)));
    }

    @Test
    public void aMissingEffectEndsInDownloadFailed() throws Exception {
        AppServer.start();
        EditLayerView activity = start();
        // Item 20 is not served, so the download ends in failure. waitFor watches for
        // closeDownloadLayoutButton to become clickable, and the label is read after a further 200
        // ms.
        tapEffect(activity, 20);
        activity.download_now.performClick();
        Robo.waitFor(() -> activity.closeDownloadLayoutButton.isClickable());
        Robo.idle(200);
        assertEquals("Download failed, try again", activity.light_effect_pack.getText().toString());
        // Closing hides the download panel.
        activity.closeDownloadLayoutButton.performClick();
        assertEquals(View.INVISIBLE, activity.download_light_effect_layout.getVisibility());
    }

    @Test
    public void offlineTheDownloadAsksForTheInternet() throws Exception {
        EditLayerView activity = start();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Every network the shadow ConnectivityManager reports is set to DISCONNECTED, so the
        // download button only shows a toast.
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        tapEffect(activity, 20);
        activity.download_now.performClick();
        assertEquals("Please connect to Internet ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLightLayersMoveAndTwistByTouch() throws Exception {
        EditLayerView activity = start();
        float[] before = values(activity.topImageView.getImageMatrix());
        // The drag (100,100)→(120,130)→(140,160) moves the layer +40, +60 and must not turn it, so
        // MSKEW_X stays 0.
        Robo.drag(activity.topImageView, 100, 100, 120, 130, 140, 160);
        float[] moved = values(activity.topImageView.getImageMatrix());
        assertEquals(before[Matrix.MTRANS_X] + 40, moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 60, moved[Matrix.MTRANS_Y], 0.5f);
        assertEquals(0, moved[Matrix.MSKEW_X], 0.001f);

        // The second finger moves from (200,150) to (190,200) around the still first one, about a
        // 29° clockwise twist.
        Robo.twoFingers(activity.topImageView, new float[]{100, 150}, new float[]{200, 150},
                new float[]{100, 150}, new float[]{190, 200});
        float[] twisted = values(activity.topImageView.getImageMatrix());
        // turned clockwise: the x axis now points down
        assertTrue(twisted[Matrix.MSKEW_Y] > 0);
        // The back layer must carry the same rotation as the top layer.
        assertEquals(twisted[Matrix.MSKEW_Y], values(activity.backImageView.getImageMatrix())[Matrix.MSKEW_Y], 0.0001f);
    }

    /**
     * Copies a matrix's nine entries into an array indexed by the Matrix.M* constants.
     */
    static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Clicks the image of the given position in a fresh adapter view and waits 50 ms. It then
     * returns mCurrentView, the sticker the activity now edits.
     */
    static StickerImageView addSticker(EditLayerView activity, int position) {
        activity.findViewById(R.id.stickers_button).performClick();
        GridView grid = activity.grid_layout_stickers;
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.light_effect_imageView).performClick();
        Robo.idle(50);
        return activity.mCurrentView;
    }

    @Test
    public void stickersAreAddedMovedSelectedAndDeleted() throws Exception {
        EditLayerView activity = start();
        // 76 stickers are offered. A new sticker is the last child of relativeLayout, drawn above
        // the rest.
        assertEquals(76, activity.grid_layout_stickers.getAdapter().getCount());
        StickerImageView first = addSticker(activity, 0);
        assertSame(first, activity.relativeLayout.getChildAt(activity.relativeLayout.getChildCount() - 1));

        // drag the first sticker from the centre to the left: its old place is free, its new one is not
        Robo.drag(activity.relativeLayout, 160, 160, 130, 160, 100, 160, 80, 160);
        // With the first sticker moved to x 80, the second lands at the freed centre and becomes
        // current. A tap at (40,160) falls inside the first sticker (128 px wide, so 16..144) and
        // selects it again.
        StickerImageView second = addSticker(activity, 1);
        assertSame(second, activity.mCurrentView);
        Robo.drag(activity.relativeLayout, 40, 160);
        assertSame(first, activity.mCurrentView);

        // Stickers 3 to 5 bring the count to 5. A sixth is refused with a toast and leaves the
        // count at 5.
        for (int i = 2; i < 5; i++) {
            addSticker(activity, i);
        }
        assertEquals(5, activity.stickerCount);
        addSticker(activity, 5);
        assertEquals(5, activity.stickerCount);
        assertEquals("Please remove stickers to add new stickers ", ShadowToast.getTextOfLatestToast());

        // the delete corner of the edited sticker (128 px picture, centred): its top-left corner
        StickerImageView last = activity.mCurrentView;
        // A tap at (96,96) hits the top-left corner of a 128 px sticker centred in the 320 px view
        // (160 − 64). It deletes the edited sticker: the count drops to 4, the layout loses one
        // child, and the view is gone from it.
        int children = activity.relativeLayout.getChildCount();
        Robo.drag(activity.relativeLayout, 96, 96);
        assertEquals(4, activity.stickerCount);
        assertEquals(children - 1, activity.relativeLayout.getChildCount());
        assertEquals(-1, activity.relativeLayout.indexOfChild(last));
    }

    @Test
    public void saveLeadsToEffectsActivityThenToTheGalleryAndShare() throws Exception {
        EditLayerView activity = start();
        // Save gets 1000 ms to capture the screen before EffectsActivity must have been started.
        activity.findViewById(R.id.save_button).performClick();
        Robo.idle(1000);
        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());

        EffectsActivity saved = Robolectric.buildActivity(EffectsActivity.class, effects).setup().get();
        // The saved picture must be 320 px wide and opaque at its centre.
        Bitmap shownSaved = shown((ImageView) saved.findViewById(R.id.effects_image));
        // the capture of root_Layout, sized to the picture
        assertEquals(320, shownSaved.getWidth());
        assertEquals(255, Color.alpha(centre(shownSaved)));
        // Saving in EffectsActivity opens ShareImage, which must show the picture.
        saved.findViewById(R.id.save).performClick();
        Intent share = shadowOf(saved).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());

        ShareImage sharing = Robolectric.buildActivity(ShareImage.class, share).setup().get();
        assertNotNull(((ImageView) sharing.findViewById(R.id.share_image)).getDrawable());
        sharing.findViewById(R.id.share).performClick();
        // Share opens a chooser around an ACTION_SEND of type image/png. The streamed file must
        // decode to the same pixels as the saved picture.
        Intent chooser = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = sharing.getContentResolver().openInputStream(stream)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(shownSaved));
        }
    }

    // the watermark follows the stored flag; back asks before leaving
    @Test
    public void watermarkAndExitConfirmation() throws Exception {
        EditLayerView activity = start();
        // By default the watermark has text.
        TextView watermark = activity.watermark_text;
        assertNotEquals("", watermark.getText().toString());
        // commit() writes the flag at once, so the second start() sees "key_name" as true and
        // leaves the watermark empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putBoolean("key_name", true).commit();
        EditLayerView removed = start();
        assertEquals("", removed.watermark_text.getText().toString());
        // the empty watermark leaves nothing on the picture
        Bitmap withWatermark = removed.getScreenShot();
        removed.watermark_text.setVisibility(View.INVISIBLE);
        assertTrue(withWatermark.sameAs(removed.getScreenShot()));

        // The exit check runs on the first activity, which was built before the flag was stored.
        Robo.backAsksBeforeLeaving(activity, activity.exitLayout, activity.noButton, activity.yesButton);
    }
}

/*
 * Robolectric tests that drive OpenActivity, the main screen, through its buttons, the
 * storage-permission result, the back/exit panels, the rewarded-video callback and the daily
 * watermark alarm. Tests that need network data call AppServer.start(), which repoints the
 * lighteffect.server property at a local HTTP server. Tests that don't keep the address set before
 * each test, so their requests fail. Asynchronous loads are awaited with Robo.waitFor. Started
 * activities are popped from the shadow's queue, so each click's intent is read right after the
 * click. The watermark tests share state through OpenActivity's static fields and the "MyPref"
 * preferences.
 */
package com.dalladex.lighteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dalladex.lighteffect.Server.TimeChecker;
import com.dalladex.lighteffect.Server.WatermarkRemover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

    @Before
    public void noServerUnlessTheTestStartsIt() {
        System.setProperty("lighteffect.server", "http://127.0.0.1:9");
    }

    /**
     * Reads the centre pixel of what an ImageButton shows, to tell whether a downloaded icon has
     * replaced the placeholder; the cast throws ClassCastException if the drawable is not a
     * BitmapDrawable.
     */
    static int centre(ImageButton button) {
        android.graphics.Bitmap shown = ((BitmapDrawable) button.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views, listeners and
     * startup scheduling exist when it returns.
     */
    private OpenActivity start() {
        return Robolectric.buildActivity(OpenActivity.class).setup().get();
    }

    @Test
    public void startsWithItsButtonsAndSchedulesTheDailyWatermarkReset() throws Exception {
        OpenActivity activity = start();
        LottieAnimationView loading = activity.findViewById(R.id.animation_view);
        // Waits for the Lottie loading animation to get its composition, so the screen has
        // finished its startup work before the buttons are checked.
        Robo.waitFor(() -> loading.getComposition() != null);
        for (int id : new int[]{R.id.start, R.id.drift, R.id.watermark_remover}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        // The alarm scheduled during startup must repeat daily, and its PendingIntent must be
        // aimed at the WatermarkRemover receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WatermarkRemover.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void startAndDriftOpenSecondScreenWithTheirCategory() {
        OpenActivity activity = start();
        // Each getNextStartedActivity call pops one intent, so the second read below sees only the
        // drift button's intent.
        activity.findViewById(R.id.start).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondScreen.class.getName(), start.getComponent().getClassName());
        assertEquals("Start", start.getStringExtra("CategoryName"));
        activity.findViewById(R.id.drift).performClick();
        assertEquals("Drip", shadowOf(activity).getNextStartedActivity().getStringExtra("CategoryName"));
    }

    // storage granted: the server's app list fills app_id1.. and opens the store
    @Test
    public void grantedStorageLoadsThePromotedAppsFromTheServer() throws Exception {
        AppServer.start();
        OpenActivity activity = start();
        // Calls the permission callback directly with a granted result, standing in for the system
        // dialog; the request code passed is 51.
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TextView name = activity.findViewById(R.id.app_name2);
        ImageButton icon = activity.findViewById(R.id.app_id2);
        // the icon that the list names, from the server
        android.graphics.Bitmap served = BitmapFactory.decodeStream(AppServer.class.getResourceAsStream("files/icons/app2.png"));
        // The expected centre colour comes from the same icon file the server sends, so the test
        // doesn't depend on the picture's content.
        int green = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        // Both the list text and the icon load asynchronously, so the test waits until the name
        // and the centre pixel both match.
        Robo.waitFor(() -> "Collage Maker".equals(name.getText().toString()) && centre(icon) == green);
        // Clears earlier starts so the next read belongs to the icon click.
        shadowOf(activity).clearNextStartedActivities();
        icon.performClick();
        assertEquals("market://details?id=com.example.collagemaker", Robo.nextStarted(activity));
        // app_id15 is served a different entry of the same list, so its link differs.
        activity.findViewById(R.id.app_id15).performClick();
        assertEquals("market://details?id=com.example.snapeffects", Robo.nextStarted(activity));
    }

    // with no list loaded, the store opens the publisher search
    @Test
    public void withoutAListTheStoreOpensThePublisherSearch() {
        OpenActivity activity = start();
        activity.findViewById(R.id.app_id1).performClick();
        // No server was started, so the list request fails and the store link falls back to the
        // publisher search.
        assertEquals("market://search?q=pub:Example Developer", Robo.nextStarted(activity));
    }

    @Test
    public void backShowsTheExitPanelAndTheExitAppsGrid() throws Exception {
        AppServer.start();
        OpenActivity activity = start();
        View exitPanel = activity.findViewById(R.id.exit_layout);
        // The first back press shows the exit panel, and "no" hides it again.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, exitPanel.getVisibility());
        activity.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exitPanel.getVisibility());

        activity.onBackPressed();
        // "yes" swaps the exit panel for the more-apps panel, whose grid is filled from the
        // server's exit list once it downloads.
        activity.findViewById(R.id.yes).performClick();
        assertEquals(View.INVISIBLE, exitPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exit_layout_more_apps).getVisibility());
        GridView grid = activity.findViewById(R.id.gridView1);
        Robo.waitFor(() -> grid.getAdapter() != null);
        // The served exit list has four entries; position 1 is "Mirror Effect".
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Mirror Effect", ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        // performItemClick takes the view, its position and its row id, here 1 for both.
        grid.performItemClick(cell, 1, 1);
        assertEquals("market://details?id=com.example.mirroreffect", Robo.nextStarted(activity));

        // Cancelling the more-apps panel hides it, and a third back press followed by exit
        // finishes the activity.
        activity.findViewById(R.id.app_cancel).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.exit_layout_more_apps).getVisibility());
        activity.onBackPressed();
        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsAndPrivacyPolicyOpenTheirPages() {
        OpenActivity activity = start();
        activity.findViewById(R.id.more_apps).performClick();
        assertTrue(Robo.nextStarted(activity).startsWith("https://play.google.com/store/apps/developer?id="));
        activity.findViewById(R.id.privacy_policy).performClick();
        assertTrue(Robo.nextStarted(activity).endsWith("/privacypolicynew.php"));
    }

    @Test
    public void aRewardRemovesTheWatermarkUntilTheDailyReset() throws Exception {
        // the alarm fires in a new process, in which no main screen exists
        OpenActivity.watermark = null;
        OpenActivity.watermark_text_view = null;
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        // Sets the flag as if a reward had been earned, so the reset has something to clear.
        pref.edit().putBoolean("key_name", true).commit();
        // Constructing TimeChecker on the application context is enough to schedule the daily
        // alarm read just below.
        new TimeChecker(app);
        PendingIntent daily = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        // the same PendingIntent fires every day
        daily.send();
        daily.send();
        // Android creates the receiver that the alarm's intent names and hands it the application
        Intent alarm = shadowOf(daily).getSavedIntent();
        // With the statics null, the receiver must still clear key_name.
        new WatermarkRemover().onReceive(app, alarm);
        assertFalse(pref.getBoolean("key_name", true));

        OpenActivity activity = start();
        TextView label = activity.findViewById(R.id.watermark_text_view);
        // no video is loaded: the tap asks for one and nothing is rewarded
        activity.findViewById(R.id.watermark_remover).performClick();
        // RetrievedSharedPreference reads the key_name flag, which stays false because the stub ad
        // never loads or rewards.
        assertFalse(activity.RetrievedSharedPreference());

        // The reward callback is invoked directly with a null reward item, because the stub never
        // calls it.
        activity.onRewarded(null);
        assertTrue(activity.RetrievedSharedPreference());
        // Once rewarded, the label reads "More Apps", and the same button opens the developer page
        // instead of asking for a video.
        assertEquals("More Apps", label.getText().toString());
        assertEquals("Watermark Removed", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.watermark_remover).performClick();
        assertTrue(Robo.nextStarted(activity).startsWith("https://play.google.com/store/apps/developer?id="));

        // A reset while the screen is open clears the flag and also puts the label back to "Remove
        // Watermark".
        new WatermarkRemover().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertFalse(activity.RetrievedSharedPreference());
        assertEquals("Remove Watermark", label.getText().toString());
    }

    // refused storage shows a snackbar whose ENABLE opens the app's settings
    @Test
    public void refusedStorageShowsASnackbarThatOpensTheSettings() {
        OpenActivity activity = start();
        activity.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs pending main-looper work so the snackbar is shown or queued before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.snackbar.isShownOrQueued());
        TextView action = activity.snackbar.getView().findViewById(R.id.snackbar_action);
        assertEquals("ENABLE", action.getText().toString());
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package URI.
        assertEquals("package:com.dalladex.lighteffect", settings.getDataString());
    }
}

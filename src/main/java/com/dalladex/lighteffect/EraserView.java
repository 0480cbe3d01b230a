/*
 * Loads a temporary PNG from a directory passed in the launching intent, scales it to fit the
 * screen minus a 120 dp band, and hands it to an EraserDrawingView added to rootLayout. Tool
 * buttons switch that view between zoom, manual erase, repair and auto-erase by setting its four
 * state flags and a mode number, and show only the seek bars the chosen tool uses. Done reads the
 * edited bitmap back, writes it as temp_img.png into a private app directory, and, when this app
 * is still in front, returns that directory path with result code 2222. A native ad is loaded at
 * start and reloaded from the ad and close buttons, back press shows a confirm layout instead of
 * leaving, and onDestroy recycles the bitmaps and empties the cache directory.
 */
package com.dalladex.lighteffect;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.lighteffect.Utils.AdmobNativeAd;
import com.dalladex.lighteffect.Utils.EraserDrawingView;
import com.dalladex.lighteffect.Utils.MyApplicationClass;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdView;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdViewIcon;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class EraserView extends AppCompatActivity{
    /**
     * selectedTabLayout always holds the parent of the tool button last passed to ResetColour, and
     * mainLayout carries the background drawable that bgColorButton switches.
     */
    public RelativeLayout mainLayout, rootLayout, admobNativeShow, selectedTabLayout;
    public EraserDrawingView canvas;
    /**
     * Holds the decoded and resized input image until Done replaces it with the canvas result;
     * onDestroy recycles whichever bitmap is current at that point.
     */
    public Bitmap bitmap;
    public ImageButton undoButton, redoButton, doneButton, adButton, zoomButton, autoEraserButton, eraserButton, repairButton, bgColorButton,
            closeAdButton;
    public LinearLayout brush_offset_layout;
    public RelativeLayout threshold_layout;
    public RelativeLayout smoothness_layout;
    public SeekBar seek_brush, seek_offset, seek_threshold, seek_smooth;
    /**
     * Picks which of the two background drawables is shown; it starts false, and each
     * bgColorButton tap flips it.
     */
    public boolean transparentBackground = false;
    public Button no, yes;
    public RelativeLayout exit_layout, undoRedoParentLayout;
    /**
     * Cleared in onDestroy so that an ad arriving after destruction is kept in nativeAd but is not
     * inflated into this activity's layout.
     */
    public boolean adsEnabled = true;

    // ----------------------- Admob Native Ad ----------------------------
    private static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    /**
     * Passed with ADMOB_APP_ID to the ad loader in AdmobNativeAddLoad on every call.
     */
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    //----------------------- AdMob Native Ad Code ------------------------
    public UnifiedNativeAd nativeAd;
    /**
     * Written only by the ad listener: true after a successful load, false after a failed one; the
     * ad button reads it to decide between showing the panel and starting a new load.
     */
    public boolean adLoaded;
    /**
     * Created when the activity is constructed on the main thread, so every delayed runnable
     * posted through it runs on the UI thread and may touch views directly.
     */
    public Handler handler = new Handler();

    /**
     * Shown when Done is tapped and dismissed at the end of the delayed save runnable, so it stays
     * up for the whole 500 ms wait and the save.
     */
    public ProgressDialog progressDialog;

    /**
     * Builds the screen in one pass: it looks up the views, loads and resizes the image, creates
     * the canvas in zoom mode, attaches every listener, and starts the first ad load only if a
     * network is connected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser_view2);

        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        // buttons
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);

        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);

        // seekBars
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        // Zoom is the starting mode, so its parent is the highlighted tab.
        selectedTabLayout = (RelativeLayout) zoomButton.getParent();
        selectedTabLayout.setBackgroundResource(R.color.main_color_trans);
        undoRedoParentLayout = (RelativeLayout) undoButton.getParent();
        undoRedoParentLayout.setBackgroundResource(R.color.button_default);
        Intent intent = getIntent();
        // The extra holds a directory path rather than a URI; the image is read from temp_img.png
        // inside it, the same file name that saveToInternalStorage writes.
        String fileName = intent.getStringExtra("image_uri");

        try {
            File f = new File(fileName, "temp_img.png");
            FileInputStream stream = new FileInputStream(f);
            // decodeStream returns null for data it cannot decode instead of throwing, so an
            // unreadable file also leaves bitmap null; the catch block only covers open and close
            // errors.
            Bitmap b = BitmapFactory.decodeStream(stream);
            stream.close();
            bitmap = b;

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            finish();
        }else{
            int screenWidth=getResources().getDisplayMetrics().widthPixels;
            // Leaves 120 dp for the toolbars. On a 1080x2340 screen at density 3.0 the height
            // becomes 2340 - 360 = 1980, so the image is fitted into a 1080x1980 box.
            int screenHeight=(int)(getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().density * 120);
            bitmap=resizeImageToNewSize(bitmap, screenWidth, screenHeight);
        }

        // Starts with the same four flags and brush call as a zoom tap, so the canvas state
        // matches the highlighted zoom tab; setMode is not called here, so the mode keeps the
        // canvas's own initial value.
        canvas = new EraserDrawingView(this, bitmap);
        rootLayout.addView(canvas);
        canvas.UpdateCategoryBrush(false, false);
        canvas.autoeraserState = false;
        canvas.eraserState = false;
        canvas.zoomState = true;
        canvas.repairState = false;

        // undo button
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Highlights the tapped button's parent, undoes one step, then clears the
                // highlight 300 ms later. Undo, redo and background colour share
                // undoRedoParentLayout, so a tap on one of them moves the highlight away from the
                // others.
                ResetColourUndoRedoBgColor(view, true);
                canvas.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);

            }
        });

        // redo button
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                canvas.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
            }
        });

        // on click Done button and save the file
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // showing the progress dialog while the image is saved
                progressDialog=ProgressDialog.show(EraserView.this, "Please Wait", "Image is processing");

                ResetColour(view, true);

                // saving the file after a short delay and then removing the progress dialog
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The canvas result replaces the resized input in the field; the earlier
                        // reference is dropped here without being recycled, and only the bitmap
                        // current at onDestroy is recycled.
                        bitmap = canvas.getBitmap();
                        // saving the image in a directory and returning the path of that directory
                        String imageName = saveToInternalStorage(bitmap);

                        // The result is set and the activity finished only when this app's task is
                        // on top. Otherwise the file is still written and the screen stays open,
                        // and Done can be tapped again.
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent intent = new Intent();
                            intent.putExtra("erase_image", imageName);
                            // Result code 2222 and the key "erase_image" must match what the
                            // launching activity checks for.
                            setResult(2222, intent);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            finish();
                        }
                        // Runs in both branches, so the Done highlight is cleared and the dialog
                        // is dismissed even when finish() was called.
                        ResetColour(view, false);

                        progressDialog.dismiss();
                    }
                }, 500);
            }
        });

        // auto_eraser_mode
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tool handler assigns all four state flags, so exactly one is true after any
                // tap. Auto-erase uses mode 2 and shows the threshold and offset panels, with
                // smoothness hidden.
                ResetColour(view, true);
                canvas.autoeraserState = true;
                canvas.eraserState = false;
                canvas.zoomState = false;
                canvas.repairState = false;
                canvas.setMode(2);
                canvas.UpdateCategoryBrush(false, true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // eraser mode
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetColour(view, true);
                canvas.autoeraserState = false;
                canvas.eraserState = true;
                canvas.zoomState = false;
                canvas.repairState = false;
                // Manual erase uses mode 0 and shows the offset and smoothness panels; the
                // threshold panel is used only by auto-erase.
                canvas.setMode(0);
                canvas.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });
        // repair mode
        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetColour(view, true);
                canvas.autoeraserState = false;
                canvas.eraserState = false;
                canvas.zoomState = false;
                canvas.repairState = true;
                // Repair uses mode 1 and the same brush call as erase, but shows only the offset
                // panel.
                canvas.setMode(1);
                canvas.UpdateCategoryBrush(true, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zoom does not call setMode, so the canvas keeps the last mode number while
                // zoomState is true; all three panels are hidden because zoom uses no brush
                // settings.
                ResetColour(view, true);
                canvas.autoeraserState = false;
                canvas.eraserState = false;
                canvas.zoomState = true;
                canvas.repairState = false;
                canvas.UpdateCategoryBrush(false, false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Change background color button
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ResetColourUndoRedoBgColor(view, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(view, false);
                    }
                }, 300);
                // The flag flips on each tap: from false it shows transparent_2 with trans_icon1,
                // and from true it goes back to transparent_1 with trans_icon2.
                if (!transparentBackground) {
                    transparentBackground = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);

                } else {
                    transparentBackground = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent_1);
                }
            }
        });

        // seek bar change listeners
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);
        seek_brush.setMax(100);
        // Each bar's progress is set before its listener is attached, so these starting values are
        // not pushed to the canvas; the canvas keeps its own defaults until the user moves a bar.
        seek_brush.setProgress(30);
        // SRC_IN keeps the shape of the bar and thumb drawables but paints them entirely in the
        // unselected colour.
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected),
                android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress 0..100 to a stroke width of 8..108, so the brush never reaches
                // zero; progress 30 gives a width of 38.
                canvas.setPaintStrokeWidth(progress + 8);
            }
        });

        // The offset range is 0..200, and progress is passed through unchanged; the start value of
        // 100 is the midpoint.
        seek_offset.setMax(200);
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected),
                android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                canvas.OffsetDistance(progress);
            }
        });

        // The threshold range is 0..20, and progress is passed through unchanged; it starts at 3.
        seek_threshold.setMax(20);
        seek_threshold.setProgress(3);
        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected),
                android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                canvas.sethresoldSize(progress);
            }
        });
        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);
        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected),
                android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.unselected), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Shifts progress 0..40 to a smoothness of 2..42; the start value of 15 would give
                // 17.
                canvas.setSmoothness(progress + 2);
            }
        });

        // ----------------------------- code for exit layout -----------------------------
        no = findViewById(R.id.no);
        yes = findViewById(R.id.yes);
        exit_layout = findViewById(R.id.exit_layout);
        exit_layout.setVisibility(View.INVISIBLE);
        // The No button only hides the confirm layout and constructs an AdmobNativeAd for this
        // activity; the user stays on the screen.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_layout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(EraserView.this);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_layout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(EraserView.this);
                // Calls the superclass directly, because calling onBackPressed() here would run
                // this class's override and only show the confirm layout again.
                EraserView.super.onBackPressed();
            }
        });
        // onclick admob ad button shows the admob native ad
        adButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);

        // ad close button
        closeAdButton = findViewById(R.id.close_ad);
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast. When online, a loaded ad whose panel is hidden
                // is shown and the method returns without reloading. Any other case hides the
                // panel and starts a fresh load; for example, tapping while the panel is visible
                // hides it and fetches a new ad.
                if(isConnectingToInternet()) {
                    if (adLoaded) {

                        if (admobNativeShow.getVisibility() == View.INVISIBLE) {
                            admobNativeShow.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            admobNativeShow.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        admobNativeShow.setVisibility(View.INVISIBLE);
                    }
                    // for load another admob native ad
                    AdmobNativeAddLoad();
                }else{
                    Toast.makeText(EraserView.this,"Please connect to internet",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // close admob native ad button
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel also starts the next load, so a later ad-button tap can show a
                // fresh ad at once.
                admobNativeShow.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoad();
            }
        });

        // ----------------------------------------------------------------------------------

        // starting animation  for ad button
        Animation shake;
        // The shake animation is started once on the ad button when the screen opens.
        shake = AnimationUtils.loadAnimation(EraserView.this, R.anim.shake_animation);
        adButton.startAnimation(shake);

        // When there is no connection at start, adLoaded stays false until a later ad-button tap,
        // made while online, starts a load.
        if(isConnectingToInternet()) {
            // loading first admob native ad
            AdmobNativeAddLoad();
        }
    }


    /**
     * Any exception is swallowed and the boolean from deleteDir is ignored, so the caller gets no
     * signal of failure; the cache directory itself is removed along with its contents.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children first and then the directory, because File.delete only removes empty
     * directories. The first failed child returns false at once and leaves the remaining entries
     * in place; a null or non-existent path also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    // function to save the image to the local directory and returns the path of that directory
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("DripEffect", Context.MODE_PRIVATE);

        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }

    /**
     * Initializes the ads SDK on every call, then builds a loader for one native ad with video
     * muted at start. The loaded ad is rendered into fl_adplaceholder through
     * PopulateUnifiedNativeAdViewIcon, which also receives adButton, while the separate AdListener
     * updates adLoaded.
     */
    public void AdmobNativeAddLoad() {
        MobileAds.initialize(EraserView.this, ADMOB_APP_ID);

        AdLoader.Builder builder = new AdLoader.Builder(EraserView.this, ADMOB_AD_UNIT_ID);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous ad is destroyed before it is replaced, so this activity holds at
                // most one native ad.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // After onDestroy the new ad is still stored, so that onDestroy's cleanup path
                // does not apply to it, but no view is inflated into the destroyed activity.
                if (adsEnabled) {

                    FrameLayout frameLayout =
                            findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_layout, null);
                    if (nativeAd != null) {
                        new PopulateUnifiedNativeAdViewIcon(unifiedNativeAd, adView,adButton);
                        // Clears the placeholder before adding, so each successful load replaces
                        // the earlier ad view instead of stacking a new one beside it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills fl_adplaceholder2 from the ad held in MyApplicationClass's static fields when both of
     * them are set. Otherwise it asks AdmobNativeAd to load one for this activity. Exceptions
     * during inflation are swallowed, so a back press still shows the confirm layout.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd2 != null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                UnifiedNativeAd unifiedNativeAd2=MyApplicationClass.unifiedNativeAd2;
                if (unifiedNativeAd2 == null) {
                    return;
                } else {

                    new PopulateUnifiedNativeAdView(unifiedNativeAd2, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception ex) {

            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdmobNativeAd(EraserView.this).AdmobNativeAddLoad(EraserView.this);
        }
    }

    // highlights the parent layout of the selected tab button
    public void ResetColour(View view, boolean value) {
        if (value) {
            if (selectedTabLayout != null) {
                selectedTabLayout.setBackgroundResource(R.color.transparent);
            }
            selectedTabLayout = (RelativeLayout) view.getParent();
            selectedTabLayout.setBackgroundResource(R.color.main_color_trans);

        } else {
            if (selectedTabLayout != null) {
                selectedTabLayout.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /// Change Undo redo
    // button background color
    public void ResetColourUndoRedoBgColor(View view, boolean value) {
        if (value) {
            if (undoRedoParentLayout != null) {
                undoRedoParentLayout.setBackgroundResource(R.color.transparent);
            }
            undoRedoParentLayout = (RelativeLayout) view.getParent();
            undoRedoParentLayout.setBackgroundResource(R.color.main_color_trans);

        } else {
            if (undoRedoParentLayout != null) {
                undoRedoParentLayout.setBackgroundResource(R.color.transparent);
            }
        }
    }

    // function to trim the bitmap image
    public Bitmap TrimBitmap(Bitmap toTrim) {
        int firstX = 0, lastX = 0;
        int firstY = 0, lastY = 0;
        int height = toTrim.getHeight();
        int width = toTrim.getWidth();
        boolean stop = false;
        for (int x = 0; x < width && !stop; x++) {
            for (int y = 0; y < height; y++) {
                if (toTrim.getPixel(x, y) != Color.TRANSPARENT) {
                    firstX = x;
                    stop = true;
                    break;
                }
            }
        }
        stop = false;
        for (int x = width - 1; x >= 0 && !stop; x--) {
            for (int y = 0; y < height; y++) {
                if (toTrim.getPixel(x, y) != Color.TRANSPARENT) {
                    lastX = x;
                    stop = true;
                    break;
                }
            }
        }
        stop = false;
        for (int y = 0; y < height && !stop; y++) {
            for (int x = 0; x < width; x++) {
                if (toTrim.getPixel(x, y) != Color.TRANSPARENT) {
                    firstY = y;
                    stop = true;
                    break;
                }
            }
        }
        stop = false;
        for (int y = height - 1; y >= 0 && !stop; y--) {
            for (int x = 0; x < width; x++) {
                if (toTrim.getPixel(x, y) != Color.TRANSPARENT) {
                    lastY = y;
                    stop = true;
                    break;
                }
            }
        }
        // The bounds are inclusive. A fully transparent bitmap leaves all four at 0, giving its
        // top-left pixel.
        toTrim = Bitmap.createBitmap(toTrim, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        return toTrim;
    }

    // function to check if the application is sent to the background
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    // check if the device has the internet
    public boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info=connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Back does not leave the screen: it shows the confirm layout and fills the second ad slot.
     * Leaving happens only through the Yes button.
     */
    @Override
    public void onBackPressed() {
        exit_layout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }

    @Override
    public void onDestroy() {

        Runtime.getRuntime().gc();
        adsEnabled = false;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // These canvas fields are read and cleared directly, so their names and types must stay in
        // step with EraserDrawingView; setting the recycled bitmaps to null keeps later code from
        // drawing them.
        canvas.UndoArray.clear();
        canvas.RedoArray.clear();
        if (canvas.OriginalImage != null) {
            canvas.OriginalImage.recycle();
            canvas.OriginalImage = null;
        }
        if (canvas.mBitmap != null) {
            canvas.mBitmap.recycle();
            canvas.mBitmap = null;
        }
        if (canvas.mEditImage != null) {
            canvas.mEditImage.recycle();
            canvas.mEditImage = null;
        }
        // Removes everything under the app cache directory, not only files created on this screen.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    // function to resize the image to fit the given height and width, keeping its aspect ratio
    public Bitmap resizeImageToNewSize(Bitmap imageBitmap,int newWidth, int newHeight){
        try {
            int width = imageBitmap.getWidth();
            int height = imageBitmap.getHeight();
            float destWidth = newWidth;
            float destHeight = newHeight;
            if ((height != newHeight) || (width != newWidth)) {
                float scaleWidth = (float) newWidth / (float) width;
                float scaleHeight = (float) newHeight / (float) height;
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }

                destWidth = scaleWidth * width;
                destHeight = scaleHeight * height;
            }
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) destWidth, (int) destHeight, true);
        }catch(Exception ex){
        }
        return  imageBitmap;
    }

}

/*
 * Shows a user's picture under a decorative drip image and lets the user drag, pinch-zoom, rotate
 * and mirror the picture, tint the drip and the background, blend an overlay texture into the
 * picture, send it to an eraser screen, and save the composed view as a PNG. onCreate reads the
 * picture from a directory passed in the intent, trims and fits it to the screen, and a one-time
 * pre-draw listener then centres it and creates the gesture detectors. The gesture listeners, both
 * seek bars and onTouch share mScaleFactor, mRotationDegrees and mFocusX/mFocusY, and each
 * rebuilds mMatrix from them in the same scale, rotate, translate order. sourceBitmap keeps the
 * unblended picture, resultBitmap the picture after any overlay, and flipped decides whether a
 * mirrored copy of resultBitmap is shown.
 */
package com.dalladex.lighteffect;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.lighteffect.Utils.AdmobNativeAd;
import com.dalladex.lighteffect.Utils.FullscreenAd;
import com.dalladex.lighteffect.Utils.MoveGestureDetector;
import com.dalladex.lighteffect.Utils.MyApplicationClass;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdView;
import com.dalladex.lighteffect.Utils.RotateGestureDetector;
import com.dalladex.lighteffect.Utils.ShoveGestureDetector;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Implements OnTouchListener so that RotatePanZoom can register the activity on bottomImageView;
 * from then on, touches on that view feed every gesture detector.
 */
public class DriftEffect extends AppCompatActivity  implements View.OnTouchListener{

    /**
     * Request code for the eraser screen; onActivityResult acts only when this code comes back
     * together with result code 2222.
     */
    public static int IMAGE_ERASER_URI = 122;
    /**
     * All four detectors stay null until RotatePanZoom creates them during the first pre-draw
     * pass; the touch listener is attached in that same main-thread call, so onTouch does not run
     * before they exist.
     */
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mScaleDetector;
    private ShoveGestureDetector mShoveDetector;
    private MoveGestureDetector mMoveDetector;

    public RelativeLayout rootLayout,helpScreenLayout;
    public ImageView bottomImageView,driftImageView,helpScreenImage;
    /**
     * sourceBitmap is the trimmed, fitted picture without overlay; resultBitmap is what is shown
     * (sourceBitmap itself or the masked blend); dripBitmap is the first drip image and fixes the
     * size of the layouts.
     */
    public Bitmap resultBitmap, sourceBitmap, dripBitmap;
    public ImageButton flipButton;

    public int screenWidth,screenHeight;
    public ProgressDialog progressDialog;
    /**
     * Tag of the last overlay button chosen, where 0 means no overlay; onActivityResult reads it
     * to apply the same overlay to the picture that comes back from the eraser.
     */
    public int overlayIndex = 0;
    public HorizontalScrollView driftScrollView,overlayScrollView,colorScrollView;
    public RelativeLayout selectedParentLayout;

    /**
     * Each group keeps its highlighted button so that the next tap can clear that button's
     * background before highlighting the new one.
     */
    public ImageButton selectedDriftButton, selectedOverlayButton,selectedColorButton, cancelHelpButton;
    public RelativeLayout exitLayout;
    public Button noButton, yesButton;

    public TextView watermarkText;

    public Handler handler = new Handler();
    /**
     * True shows resultBitmap as it is; false shows a horizontally mirrored copy. Every place that
     * puts the picture on screen checks this flag.
     */
    public Boolean flipped = true;

    /**
     * Width and height of the fitted picture, taken once in onCreate; half of each, times the
     * scale, is the pivot that every matrix rebuild uses.
     */
    private int mImageHeight;
    private int mImageWidth;
    /**
     * Pinch gestures clamp this value to 0.7 through 3.0, and the zoom bar only applies values
     * above 0.7, so in practice it stays in that range.
     */
    private float mScaleFactor = 1.0f;
    /**
     * The rotate bar sets this value directly to progress minus 90, that is -90 to 90, while the
     * rotate gesture subtracts deltas from whatever value it holds.
     */
    private float mRotationDegrees = 0.f;
    /**
     * View position at which the centre of the scaled picture is placed; it starts at the middle
     * of the root layout, drags add to it, and ScreenOut keeps it inside the layout.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float minScaleFactor = 0.1f;
    /**
     * One shared matrix; every handler resets it or builds on it and then passes it to
     * bottomImageView, so the last handler to run decides what is shown.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Passed to ImageView.setAlpha(int), where 255 is fully opaque.
     */
    private int mAlpha = 255;
    /**
     * mScaleFactor times 100000, in the zoom bar's units; for example a scale of 1.5 gives 150000.
     */
    public int zoomProgress;
    public SeekBar rotateSeekBar, zoomSeekBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drift_effect);

        // Check for ads
        try {
            // Shows an interstitial ad that is already loaded and, once it closes or fails, starts
            // loading the next one; any exception here is swallowed so the editor still opens.
            if (FullscreenAd.interstitialAd_admob.isLoaded()) {
                if (FullscreenAd.interstitialAd_admob != null) {
                    FullscreenAd.interstitialAd_admob.show();
                    FullscreenAd.interstitialAd_admob.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            FullscreenAd fullscreenAd = new FullscreenAd(getApplicationContext());
                            fullscreenAd.loadAdmobFullScreenAd(getApplicationContext());
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            FullscreenAd fullscreenAd = new FullscreenAd(getApplicationContext());
                            fullscreenAd.loadAdmobFullScreenAd(getApplicationContext());
                        }
                    });
                }
            }
        } catch (Exception e) {
        }

        watermarkText = findViewById(R.id.watermark_text);
        // When the boolean stored in preferences is true, the watermark text is emptied.
        if(RetrievedSharedPreference()){
            watermarkText.setText("");
        }

        // The screen size in pixels is the box that both the picture and the drip image are fitted
        // into.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        rootLayout = findViewById(R.id.root_view_layout);
        bottomImageView = findViewById(R.id.bottom_imageView);
        driftImageView = findViewById(R.id.drift_imageView);
        flipButton = findViewById(R.id.flip_button);
        driftScrollView = findViewById(R.id.drift_scrollview);
        overlayScrollView = findViewById(R.id.overlay_scrollview);
        colorScrollView = findViewById(R.id.color_scrollview);

        helpScreenLayout = findViewById(R.id.help_screen_layout);
        cancelHelpButton = findViewById(R.id.cancel_help_screen);
        helpScreenImage = findViewById(R.id.help_screen_imageView);
        // Both the close button and a tap on the help image hide the help overlay; nothing else
        // here shows it again.
        cancelHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpScreenLayout.setVisibility(View.INVISIBLE);
            }
        });
        helpScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpScreenLayout.setVisibility(View.INVISIBLE);
            }
        });

        zoomSeekBar = findViewById(R.id.seekbar_zoom);
        rotateSeekBar = findViewById(R.id.seekbar_rotate);

        // The extra holds a directory path, not a URI, and the picture is read from temp_img.png
        // inside it. That file must exist and decode, because TrimBitmap uses the result directly.
        String intentStringUri = getIntent().getStringExtra("image_Uri");

        try {
            File f = new File(intentStringUri, "temp_img.png");
            FileInputStream stream = new FileInputStream(f);
            sourceBitmap = BitmapFactory.decodeStream(stream);
            stream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Trimming comes first, so the fit below scales the visible content rather than
        // transparent margins.
        sourceBitmap = TrimBitmap(sourceBitmap);
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);


        bottomImageView.setImageBitmap(sourceBitmap);
        // resultBitmap starts as the same object as sourceBitmap. It is replaced only when an
        // overlay is chosen (none sets it back to sourceBitmap) or an erased picture returns.
        resultBitmap = sourceBitmap;

        // drip_1 matches the drift1 button that is highlighted as selected below.
        dripBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.drip_1);
        dripBitmap = resizeImageToNewSize(dripBitmap, screenWidth, screenHeight);

        driftImageView.setImageBitmap(dripBitmap);
        // The root layout and both image views take the size of the fitted drip image, so the
        // screenshot saved later has that size too.
        rootLayout.getLayoutParams().width = dripBitmap.getWidth();
        rootLayout.getLayoutParams().height = dripBitmap.getHeight();
        bottomImageView.getLayoutParams().width = dripBitmap.getWidth();
        bottomImageView.getLayoutParams().height = dripBitmap.getHeight();
        driftImageView.getLayoutParams().width = dripBitmap.getWidth();
        driftImageView.getLayoutParams().height = dripBitmap.getHeight();


        // All three option panels start hidden; onClickDriftButtons opens at most one of them at a
        // time.
        driftScrollView.setVisibility(View.INVISIBLE);
        overlayScrollView.setVisibility(View.INVISIBLE);


        colorScrollView.setVisibility(View.INVISIBLE);


        // Exit confirmation: No only hides the dialog, while Yes hides it and runs the default
        // back action, which finishes the activity; both create a new native ad object.
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(DriftEffect.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(DriftEffect.this);

                DriftEffect.super.onBackPressed();

            }
        });

        // Toggles the mirror state. A mirrored copy of resultBitmap is made on each switch to
        // mirrored, and switching back shows resultBitmap itself; the button icon follows the
        // state.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to mirror until the picture view has a drawable.
                if (bottomImageView.getDrawable() == null) {

                    return;
                }

                if (flipped) {

                    flipped = false;
                    bottomImageView.setImageBitmap(flip(resultBitmap, 2));
                    flipButton.setImageResource(R.drawable.flip_2);
                    System.out.println(" val flip_2 " + flipped);


                } else {

                    flipped = true;
                    bottomImageView.setImageBitmap(resultBitmap);
                    flipButton.setImageResource(R.drawable.flip);
                    System.out.println(" val flip  " + flipped);

                }
            }
        });


        // Select Button
        selectedDriftButton = findViewById(R.id.drift1);
        // The starting highlights (drift1, overlay0, color0) match the starting state: drip_1
        // shown, no overlay, no tint.
        selectedDriftButton.setBackgroundResource(R.drawable.bg_button_shape);
        selectedOverlayButton = findViewById(R.id.overlay0);
        selectedOverlayButton.setBackgroundResource(R.drawable.bg_button_shape);
        selectedColorButton = findViewById(R.id.color0);
        selectedColorButton.setBackgroundResource(R.drawable.bg_button_shape);

        // Taken from sourceBitmap after fitting, so the pivot matches the size the picture is
        // shown at, before any scaling.
        mImageWidth = sourceBitmap.getWidth();
        mImageHeight = sourceBitmap.getHeight();


        // Measured sizes are only known after layout, so centring waits for the first pre-draw.
        // The listener removes itself, so RotatePanZoom runs only once.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rootLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        int x_pos = rootLayout.getMeasuredWidth();
                        int y_pos = rootLayout.getMeasuredHeight();

                        RotatePanZoom(x_pos, y_pos);
                        return true;
                    }
                });


        // Range 0 to 180 with the thumb at 90 maps to -90 to 90 degrees; for example progress 135
        // gives 45 degrees.
        rotateSeekBar.setMax(180);
        rotateSeekBar.setProgress(90);

        // Both the track and the thumb are tinted with the unselected colour through SRC_IN, which
        // keeps each drawable's shape and replaces its colour.
        rotateSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        rotateSeekBar.getThumb().setColorFilter(
                getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // With no picture shown, the bar snaps back to its centre and the rotation is left
                // unchanged.
                if (bottomImageView.getDrawable() == null) {
                    Toast.makeText(DriftEffect.this, "Please select sticker category image", Toast.LENGTH_SHORT).show();
                    rotateSeekBar.setProgress(90);
                    return;
                }

                // Get the rotation state and set the rotation
                mRotationDegrees = progress - 90;
                System.out.println("mRotationDegrees :--------" + mRotationDegrees);
                // The pivot is half the scaled picture. The matrix scales about the origin,
                // rotates about the scaled centre, then moves that centre onto the focus. Example:
                // 1000x800 at scale 1.2 gives w=600 and h=480; with focus (540, 960) the
                // translation is (-60, 480).
                float w = ((mImageWidth) * (mScaleFactor)) / 2;
                float h = ((mImageHeight) * (mScaleFactor)) / 2;
                // Reset first, because the post* calls accumulate; without it each bar movement
                // would stack onto the previous transform.
                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postRotate(mRotationDegrees, w, h);
                mMatrix.postTranslate(mFocusX - w, mFocusY - h);
                bottomImageView.setImageMatrix(mMatrix);
                bottomImageView.setAlpha(mAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Zoom seekbar
        zoomSeekBar.setMax(300000);
        // The maximum of 300000 equals a scale of 3.0, the pinch upper limit; each 1.0 of scale is
        // 100000 steps, which makes the bar move smoothly.
        zoomSeekBar.setProgress(0);

        zoomSeekBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        zoomSeekBar.getThumb().setColorFilter(
                getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // With no picture shown, the bar goes back to 0 and the scale is left unchanged.
                if (bottomImageView.getDrawable() == null) {
                    Toast.makeText(DriftEffect.this, "Please select sticker category image", Toast.LENGTH_SHORT).show();
                    zoomSeekBar.setProgress(0);
                    return;
                }
                System.out.println("progress:-2 " + progress);

                // Converts bar units to a scale factor; for example progress 150000 gives 1.5.
                float multiplier = progress / 100000f;
                System.out.println("progress:-3 " + multiplier);


                // Values at or below 0.7 leave the scale untouched, so the lowest 70000 steps of
                // the bar have no effect; this matches the 0.7 lower limit of pinch zooming.
                if (multiplier <= 0.7f) {

                    return;
                }

                mScaleFactor = multiplier;

                // Same scale-rotate-translate rebuild as the rotate bar, using the new scale and
                // the current rotation and focus.
                float w = ((mImageWidth) * (mScaleFactor)) / 2;
                float h = ((mImageHeight) * (mScaleFactor)) / 2;
                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);

                if (mScaleFactor <= minScaleFactor) {
                    mScaleFactor = 0.7f;
                    mMatrix.postScale(mScaleFactor, mScaleFactor);
                }
                mMatrix.postRotate(mRotationDegrees, w, h);
                mMatrix.postTranslate(mFocusX - w, mFocusY - h);
                bottomImageView.setImageMatrix(mMatrix);
                bottomImageView.setAlpha(mAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }


    /**
     * Back does not leave at once: it shows the exit confirmation and fills its native ad slot;
     * leaving happens through the Yes button.
     */
    @Override
    public void onBackPressed() {

        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();


    }

    /**
     * Every event goes to all four detectors first, and their listeners update the shared scale,
     * rotation and focus; the matrix is then rebuilt from those values. Returning true consumes
     * the event, so the view keeps getting the rest of the gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        System.out.println("****" + view);
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        mShoveDetector.onTouchEvent(ev);
        System.out.println("################################");

        float w = ((mImageWidth) * (mScaleFactor)) / 2;
        float h = ((mImageHeight) * (mScaleFactor)) / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, w, h);
        mMatrix.postTranslate(mFocusX - w, mFocusY - h);

        // Computed only for the log line below; the matrix above already contains this
        // translation.
        float x_position = mFocusX - w;
        float y_position = mFocusY - h;
        System.out.println("### x_position" + x_position + "y_position" + y_position);

        bottomImageView.setImageMatrix(mMatrix);
        bottomImageView.setAlpha(mAlpha);


        return true;
    }

    /**
     * Called once with the measured size of the root layout. The matrix is not reset here, and
     * mScaleFactor is normally still 1, so only the translation applies. Example: 1080x1500 layout
     * and a 1080x900 picture give focus (540, 750) and a translation of (0, 300).
     */
    public void RotatePanZoom(int x_pos, int y_pos) {


        mFocusX = (float) x_pos / 2;
        mFocusY = (float) y_pos / 2;
        System.out.println("### mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        System.out.println("###  mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);

        // Touches are only handled from here on, which is why the detectors below can be created
        // after this call.
        bottomImageView.setOnTouchListener(DriftEffect.this);
        float w = ((mImageWidth) * (mScaleFactor)) / 2;
        float h = ((mImageHeight) * (mScaleFactor)) / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.7f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }
        mMatrix.postTranslate(mFocusX - w, mFocusY - h);
        bottomImageView.setImageMatrix(mMatrix);
        System.out.println("###  MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - w) + "New Y:" + (mFocusY - h));

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    /**
     * Returning true consumes touch events at the activity level that no view has handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Pinch zooming: multiplies the scale, clamps it, and keeps the zoom bar in step.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale changes relative to its current value. Example: 2.8 times a detector
            // factor of 1.2 gives 3.36, which is clamped to 3.0.
            mScaleFactor *= detector.getScaleFactor();


            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.7f, Math.min(mScaleFactor, 3.0f));
            // Example: a scale of 3.0 gives 300000, the bar's maximum.
            zoomProgress = (int) (mScaleFactor * 100000);

            // Setting the progress fires the bar's change listener, which recomputes mScaleFactor
            // from the integer progress and rebuilds the matrix; at the 0.7 floor that listener
            // returns early.
            zoomSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    zoomSeekBar.setProgress(zoomProgress);
                }
            });

            System.out.println("**********************************************************" + mScaleFactor + "seek value" + zoomProgress);

            return true;
        }


    }

    /**
     * Rotation gestures subtract the detector's delta from the current angle. The rotate bar is
     * not moved, so its next change replaces the angle with its own absolute value.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Drag gestures move the focus by the detector's focus delta, then clamp it.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        private MoveListener() {
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            ScreenOut();
            return true;
        }
    }

    /**
     * Clamps the picture's centre into the root layout's bounds, on both axes.
     */
    public void ScreenOut(){

        // Only the centre point is limited, so up to half of the scaled picture can still extend
        // past an edge; the bounds are the root layout's current width and height.
        if(mFocusX <=0){
            mFocusX = 0;
        }
        if(mFocusY <=0){
            mFocusY = 0;
        }
        if(mFocusX > rootLayout.getWidth()){
            mFocusX = rootLayout.getWidth();
        }
        if(mFocusY > rootLayout.getHeight()){
            mFocusY = rootLayout.getHeight();
        }

    }
    /**
     * Shove gestures are consumed and change nothing.
     */
    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

        private ShoveListener() {
        }

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }


    /**
     * Crops to the bounding box of pixels whose ARGB value is not exactly 0, i.e. not fully
     * transparent black. Example: content in columns 10 to 90 gives a crop starting at x=10 with
     * width 81.
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        // Each of the four scans below reads pixels one at a time with getPixel, so a mostly empty
        // bitmap costs up to width times height reads per scan.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = -1;
        // Left edge: columns are scanned from the left, and the first column holding any non-zero
        // pixel is kept; -1 means not found yet.
        for (int x = 0; x < imgWidth; x++) {
            if (startWidth != -1) break;
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    startWidth = x;
                    break;
                }
            }
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        // Right edge: columns are scanned from the right, with 0 as the not-found value; a match
        // in column 0 ends the scan anyway, because that column is scanned last.
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth != 0) break;
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != 0) {
                    endWidth = x;
                    break;
                }
            }
        }

        //TRIM HEIGHT - TOP
        int startHeight = -1;
        // Top edge: rows are scanned from the top, and the first row holding any non-zero pixel is
        // kept.
        for (int y = 0; y < imgHeight; y++) {
            if (startHeight != -1) break;
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    startHeight = y;
                    break;
                }
            }
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        // Bottom edge: rows are scanned from the bottom, using the same 0 not-found value as the
        // right edge.
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight != 0) break;
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != 0) {
                    endHeight = y;
                    break;
                }
            }
        }

        // The +1 makes both edges inclusive; for example rows 5 to 204 give a height of 200. A
        // fully transparent bitmap leaves both start values at -1, and createBitmap rejects that
        // negative offset.
        return Bitmap.createBitmap(
                bmp,
                startWidth,
                startHeight,
                endWidth - startWidth + 1,
                endHeight - startHeight + 1
        );
    }


    // Color Button
    public void OnClickColor(View view) {

        // Clears the previous highlight before the tapped button takes it.
        if (selectedColorButton != null) {
            selectedColorButton.setBackgroundResource(0);
        }
        selectedColorButton = (ImageButton) view;
        view.setBackgroundResource(R.drawable.bg_button_shape);

        // The button's tag must parse as an integer. Tags 0 to 16 each pick one colour, and any
        // other number matches no case and changes nothing.
        String colortag = String.valueOf(view.getTag());
        int finalColor;
        switch (Integer.parseInt(colortag)) {
            case 0:
                finalColor = R.color.white;
                // The same colour goes to the root layout's background and, as a colour filter, to
                // the drip image, so the drip keeps its shape and takes on the colour.
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 1:
                finalColor = R.color.red;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 2:
                finalColor = R.color.pink;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 3:
                finalColor = R.color.purple;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 4:
                finalColor = R.color.deep_purple;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 5:
                finalColor = R.color.indigo;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 6:
                finalColor = R.color.blue;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 7:
                finalColor = R.color.cyan;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 8:
                finalColor = R.color.teal;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 9:
                finalColor = R.color.green;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 10:
                finalColor = R.color.green_light;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 11:
                finalColor = R.color.lime;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 12:
                finalColor = R.color.amber;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 13:
                finalColor = R.color.orange;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 14:
                finalColor = R.color.brown;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 15:
                finalColor = R.color.blue_gray_final;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;
            case 16:
                finalColor = R.color.gray;
                rootLayout.setBackgroundColor(getResources().getColor(finalColor));
                driftImageView.setColorFilter(getResources().getColor(finalColor));
                break;

        }

    }

    // Overlay Button
    public void OnClickOverlay(View view) {

        // Same highlight hand-over as the colour buttons.
        if (selectedOverlayButton != null) {
            selectedOverlayButton.setBackgroundResource(0);
        }
        selectedOverlayButton = (ImageButton) view;
        view.setBackgroundResource(R.drawable.bg_button_shape);

        // The work is posted 500 ms later on the main thread, which gives the dialog time to
        // appear before the bitmap processing blocks that thread.
        progressDialog = ProgressDialog.show(this, "Please Wait",
                "Image is processing");

        // The tag is stored in overlayIndex for later use after the eraser returns, and in a final
        // local copy for the runnable.
        final int selectedIndex = overlayIndex = Integer.parseInt(String.valueOf(view.getTag()));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Overlay 0 restores the plain picture, mirrored or not according to flipped.
                if (selectedIndex == 0) {

                    resultBitmap = sourceBitmap;
                    if (!flipped) {
                        bottomImageView.setImageBitmap(flip(sourceBitmap, 2));
                    } else {
                        bottomImageView.setImageBitmap(sourceBitmap);
                    }

                } else {
                    // Looks up a drawable by name; for example tag 3 gives overlay_d_3.
                    int overlaySource = getResources().getIdentifier("overlay_d_" + selectedIndex, "drawable", getPackageName());
                    Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), overlaySource);
                    // Blends the texture over the picture at alpha 125; DoingMaskOverlay then cuts
                    // the blend back to the picture's shape, stores it in resultBitmap and shows
                    // it.
                    resultBitmap = overlay(sourceBitmap, overlayBitmap, 125);
                    DoingMaskOverlay(resultBitmap, sourceBitmap);
                }
                progressDialog.dismiss();

            }
        }, 500);
    }

    /**
     * Type 1 mirrors vertically, type 2 horizontally, and any other value returns null; this class
     * only uses type 2. The copy is filtered and has the same size as the input.
     */
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        switch (type) {
            case 1:
                matrix.preScale(1.0f, -1.0f);
                break;
            case 2:
                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Drift Button
    public void OnClickDriftImage(View view) {

        // Same highlight hand-over as the other option buttons.
        if (selectedDriftButton != null) {
            selectedDriftButton.setBackgroundResource(0);
        }
        selectedDriftButton = (ImageButton) view;
        view.setBackgroundResource(R.drawable.bg_button_shape);

        String drifttag = String.valueOf(view.getTag());
        int image = Integer.parseInt(drifttag);

        // Looks up a drawable by name; for example tag 4 gives drip_4. dripBitmap is not updated,
        // so the views keep the size set from drip_1 in onCreate.
        int driftImage = getResources().getIdentifier("drip_" + image, "drawable", getPackageName());

        driftImageView.setImageResource(driftImage);


    }

    // Effect Button
    public void onClickDriftButtons(View view) {
        // The tapped button's parent row is highlighted, and the previous row is cleared.
        if (selectedParentLayout != null) {
            selectedParentLayout.setBackgroundResource(R.color.transparent);
        }
        selectedParentLayout = (RelativeLayout) view.getParent();
        selectedParentLayout.setBackgroundResource(R.color.main_color_trans);


        switch (view.getId()) {

            // Each of the three panel buttons hides the other two panels and toggles its own;
            // closing its own panel also removes the row highlight.
            case R.id.drip_button:

                overlayScrollView.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                if (driftScrollView.getVisibility() == View.INVISIBLE) {
                    driftScrollView.setVisibility(View.VISIBLE);
                } else {
                    driftScrollView.setVisibility(View.INVISIBLE);
                    selectedParentLayout.setBackgroundResource(R.color.transparent);
                }

                break;

            case R.id.effect_button:
                driftScrollView.setVisibility(View.INVISIBLE);
                colorScrollView.setVisibility(View.INVISIBLE);
                if (overlayScrollView.getVisibility() == View.INVISIBLE) {
                    overlayScrollView.setVisibility(View.VISIBLE);
                } else {
                    overlayScrollView.setVisibility(View.INVISIBLE);
                    selectedParentLayout.setBackgroundResource(R.color.transparent);

                }
                break;

            case R.id.color_button:
                driftScrollView.setVisibility(View.INVISIBLE);
                overlayScrollView.setVisibility(View.INVISIBLE);
                if (colorScrollView.getVisibility() == View.INVISIBLE) {
                    colorScrollView.setVisibility(View.VISIBLE);
                } else {
                    colorScrollView.setVisibility(View.INVISIBLE);
                    selectedParentLayout.setBackgroundResource(R.color.transparent);
                }
                break;

            case R.id.save_button:
                // Posted with a 500 ms delay for the same reason as the overlay work: the dialog
                // can show before the screenshot and the PNG write block the main thread.
                progressDialog = ProgressDialog.show(this, "Please Wait",
                        "Image is saving");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Captures the root layout as drawn, which is the picture with its matrix,
                        // the drip image and the background colour, and writes it to shared
                        // storage.
                        Bitmap screenshotBitmap = getScreenShot();
                        Uri finalSaveBmpUri = FinalSaveBitmap(DriftEffect.this, screenshotBitmap);

                        // Shares only while this app is in the foreground. Otherwise the
                        // just-saved picture is deleted (a media entry through the content
                        // resolver) and the media scanner is given the path so the gallery drops it.
                        if(!isApplicationSentToBackground(getApplicationContext())){

                            Intent shareIntent = new Intent(DriftEffect.this, ShareImage.class);
                            // The share screen gets the saved image's URI as a string.
                            shareIntent.putExtra("imageToShare_uri", finalSaveBmpUri.toString());
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(shareIntent);
                        }else {

                            final File file = new File(finalSaveBmpUri.getPath());

                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... nothing) {
                                    String path = finalSaveBmpUri.getPath();

                                    // On Android 10 and above the saved URI is a content URI, and
                                    // the resolver deletion removes that entry; below that it is a
                                    // file URI, and only the file deletion applies.
                                    if (ContentResolver.SCHEME_CONTENT.equals(finalSaveBmpUri.getScheme())) {
                                        getContentResolver().delete(finalSaveBmpUri, null, null);
                                    }
                                    file.delete();
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
                                    return null;
                                }
                            }.execute();
                        }
                        // The save row's highlight is cleared whether the picture was shared or
                        // deleted.
                        selectedParentLayout.setBackgroundResource(R.color.transparent);

                        progressDialog.dismiss();
                    }
                }, 500);

                break;

            case R.id.eraser_button:

                progressDialog = ProgressDialog.show(this, "Please Wait",
                        "Image is processing");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Writes the unblended picture to temp_img.png in a private directory and
                        // passes the directory path; the eraser result comes back in the same
                        // form, a directory holding temp_img.png.
                        String SourceBmp_uri = saveToInternalStorage(sourceBitmap);
                        // The eraser screen is only started while this app is in front; otherwise
                        // the picture is written and nothing else happens.
                        if(!isApplicationSentToBackground(getApplicationContext())) {
                            Intent in2 = new Intent(DriftEffect.this, EraserView.class);
                            in2.putExtra("image_uri", SourceBmp_uri);
                            in2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(in2, DriftEffect.IMAGE_ERASER_URI);
                        }
                        progressDialog.dismiss();
                        selectedParentLayout.setBackgroundResource(R.color.transparent);
                    }
                }, 500);

                break;

        }


    }

    public Bitmap getScreenShot() {
        // The drawing-cache copy is used only for its width and height; the returned image is
        // produced by drawing the view again into a fresh ARGB_8888 bitmap.
        View rootView = findViewById(R.id.root_view_layout);
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        Bitmap blankBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        rootView.draw(canvas);

        return blankBitmap;
    }



    /**
     * The file name carries a random number from 0 to 9999, so repeated saves can produce the same
     * name. The returned URI is a content URI on Android 10 and above and a file URI below that.
     */
    public static Uri FinalSaveBitmap(Context context, Bitmap finalBitmap) {

        int randomInt = new Random().nextInt(10000);

        // Android 10 and above: inserts a MediaStore entry under Pictures/Drip Effect and writes
        // the PNG through the resolver's stream; for example 4821 gives drip_effect4821.png.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri savedImageUri = null;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "drip_effect" + randomInt + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Drip Effect");

            savedImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri >Q " + savedImageUri);
            try (OutputStream fos = context.getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri))) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return savedImageUri;
        } else {
            Uri savedImageURI = null;

            // Below Android 10: writes the file under Drip Effect at the root of external storage,
            // for example drip_effect_4821.png, then registers its absolute path with MediaStore
            // so it appears in galleries.
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/Drip Effect");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            String fName = String.format("%s_%d.png", "drip_effect", randomInt);
            File file = new File(myDir, fName);

            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            } catch (final Exception e) {
                // Unable to save image to storage
            }
            //Notify Image App of New Image
            ContentValues image = new ContentValues(3);
            image.put(MediaStore.Images.ImageColumns.TITLE, "drip_effect");
            image.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());

            savedImageURI = Uri.fromFile(file.getAbsoluteFile());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            System.out.println("#### savedImageUri <Q " + savedImageURI);

            return savedImageURI;
        }
    }

    // overlap = overlaid image, target_image = original image used as mask
    public void DoingMaskOverlay(Bitmap overlap, Bitmap target_image) {
        // overlap is blended with target_image a second time at alpha 125, and target_image is
        // copied onto a fresh ARGB_8888 canvas for use as the mask.
        Bitmap Overlayer_bitmap = overlay(overlap, target_image, 125);
        Bitmap Overlayer_bitmap1 = Bitmap.createBitmap(target_image.getWidth(), target_image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(Overlayer_bitmap1);
        canvas1.drawBitmap(target_image, 0, 0, new Paint());
        Bitmap mask_w_o = Bitmap.createBitmap(Overlayer_bitmap1.getWidth(), Overlayer_bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already drawn (the blend) and multiplies them by the mask's
        // alpha. Where the picture is transparent, for example after trimming or erasing, the
        // result is transparent too, so the overlay does not spill outside the picture.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        Canvas mcanvas = new Canvas(mask_w_o);
        mcanvas.drawBitmap(Overlayer_bitmap, 0, 0, null);
        mcanvas.drawBitmap(Overlayer_bitmap1, 0, 0, maskPaint);
        maskPaint.setXfermode(null);
        mcanvas.drawBitmap(mask_w_o, 0, 0, new Paint());
        // The masked image becomes resultBitmap and is shown according to the current mirror
        // state.
        resultBitmap = mask_w_o;
        if (!flipped) {
            bottomImageView.setImageBitmap(flip(resultBitmap, 2));
        } else {
            bottomImageView.setImageBitmap(resultBitmap);
        }
    }

    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2, int a) {
        // The output has bmp1's size and config. bmp2 is stretched to exactly that size, which can
        // change its aspect ratio.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        bmp2 = Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), true);

        System.out.println("#### bmp1.w " + bmp1.getWidth() + " bmp1.h " + bmp1.getHeight() + " bmp2.w " + bmp2.getWidth() + " bmp2.h " + bmp2.getHeight());
        Canvas canvas = new Canvas(bmOverlay);
        Paint p = new Paint();

        // bmp1 is drawn first and bmp2 is drawn over it in OVERLAY mode at alpha a; 125 of 255 is
        // about 49 percent strength.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        p.setAlpha(a);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, p);
        return bmOverlay;
    }


    @Override
    public void onDestroy() {
        // Releases the pixel memory of the three bitmaps and clears the fields so later code does
        // not reuse them.
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (dripBitmap != null) {
            dripBitmap.recycle();
            dripBitmap = null;
        }

        // Empties the app's cache directory, then asks the runtime for finalization and a
        // collection; both calls are only hints.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }
        /**
         * Any exception raised while deleting is swallowed.
         */
        public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }
    /**
     * Deletes depth first, removing the children before the directory itself; the first failed
     * deletion stops the walk with false. A null path or one that is neither a directory nor a
     * file returns false.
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
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * getDir creates or opens a private app directory, and each call overwrites temp_img.png
     * inside it. The directory path is returned, not the file path, because the receiving code
     * appends temp_img.png itself.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Drip Effect", Context.MODE_PRIVATE);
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

    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        // Load native ad
        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd2 != null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) DriftEffect.this.getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                UnifiedNativeAd unifiedNativeAd_2 = MyApplicationClass.unifiedNativeAd2;
                if (unifiedNativeAd_2 == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(unifiedNativeAd_2, adView);

                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } catch (Exception ex) {

            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            AdmobNativeAd admobNativeAd = new AdmobNativeAd(DriftEffect.this);
            admobNativeAd.AdmobNativeAddLoad(DriftEffect.this);
        }
    }
    public boolean RetrievedSharedPreference() {

        //retrieving a value:
        SharedPreferences sh = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Returns false when the key has never been written.
        boolean mySharedPreference = sh.getBoolean("key_name", false);

        return mySharedPreference;
    }
    public boolean isApplicationSentToBackground(final Context context) {

        try {
            // Compares the package of the top task's top activity with this app's package. Only a
            // different package gives true; an empty list or any exception counts as being in the
            // foreground.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the eraser's request code together with the custom result code 2222. The
        // extra is again a directory path holding temp_img.png, and any failure in this block is
        // swallowed.
        if (requestCode == IMAGE_ERASER_URI && resultCode == 2222) {

            try {

                String eraserint = data.getStringExtra("erase_image");

                try {

                    File f = new File(eraserint, "temp_img.png");
                    FileInputStream stream = new FileInputStream(f);
                    sourceBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The erased picture replaces the source. The overlay chosen earlier is applied
                // again from overlayIndex, and the current mirror state is kept.
                resultBitmap = sourceBitmap;


                if (overlayIndex == 0) {

                    if (!flipped) {
                        bottomImageView.setImageBitmap(flip(resultBitmap, 2));
                    } else {
                        bottomImageView.setImageBitmap(resultBitmap);
                    }

                } else {
                    int overlaySource = getResources().getIdentifier("overlay_d_" + overlayIndex, "drawable", getPackageName());
                    Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), overlaySource);
                    resultBitmap = overlay(sourceBitmap, overlayBitmap, 125);
                    DoingMaskOverlay(resultBitmap, sourceBitmap);
                }
            } catch (Exception e) {

            }
        }
    }

    public Bitmap resizeImageToNewSize(Bitmap destbmp, int targetwidth, int targetheight) {
        try {
            // Fits the bitmap inside the target while keeping its aspect ratio, using the smaller
            // of the two scales. Example: 2000x1000 into 1080x1920 gives 0.54 and 1.92, so 0.54 is
            // used and the result is 1080x540.
            int width = destbmp.getWidth();
            int height = destbmp.getHeight();
            float scaleWidth = ((float) targetwidth) / width;
            float scaleHeight = ((float) targetheight) / height;
            float heightTemp = targetheight;
            float widthTemp = targetwidth;
            // When the bitmap already has the target size, the target size itself is used.
            if ((height != targetheight) || (width != targetwidth)) {
                if (scaleWidth < scaleHeight) {
                    heightTemp = scaleWidth * height;
                    widthTemp = scaleWidth * width;
                } else {
                    heightTemp = scaleHeight * height;
                    widthTemp = scaleHeight * width;
                }
            }
            // For a square target an intermediate square copy at screenWidth is made first; the
            // final size is still computed from the original dimensions above.
            if (targetwidth == targetheight) {
                destbmp = Bitmap.createScaledBitmap(destbmp, screenWidth, screenWidth, true);
            }
            destbmp = Bitmap.createScaledBitmap(destbmp, (int) widthTemp, (int) heightTemp, true);
        } catch (Exception ex) {
        }
        // Any exception leaves the input as it was and returns it; a null input comes back as
        // null.
        return destbmp;
    }
}

/*
 * Loads a picture from a directory named in the launching intent and scales it to fit the screen.
 * It then hosts a FreeCropView over the picture, where the user traces a freehand outline whose
 * points are read from the static FreeCropView.points list. Pressing Done with enough points
 * builds a new bitmap. The traced shape is filled as a mask, blurred according to the category,
 * and the original is composited into it so that either the inside or the outside of the outline
 * is kept. The result is written as a PNG into a private app directory, and the next screen is
 * picked from the CategoryName extra. Back shows a confirmation layout with a native ad, and
 * onDestroy recycles both bitmaps and empties the cache directory.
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
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.lighteffect.Utils.AdmobNativeAd;
import com.dalladex.lighteffect.Utils.FreeCropView;
import com.dalladex.lighteffect.Utils.FullscreenAd;
import com.dalladex.lighteffect.Utils.MyApplicationClass;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HandCropActivity extends AppCompatActivity {

    /**
     * Holds the decoded picture, then the screen-fitted copy that replaces it; the crop view, the
     * container size and the compositing all use this scaled bitmap, so touch coordinates and
     * pixel coordinates share one space.
     */
    public Bitmap originalBitmap;
    /**
     * Holds the most recent composited result, so onDestroy can recycle it.
     */
    public Bitmap finalBitmap;
    /**
     * selectedLayout is the parent of the last pressed Reset or Done button; it is tinted as press
     * feedback and set back to transparent afterwards.
     */
    public RelativeLayout cropItLayout, selectedLayout, closeViewLayout, rootLayout, magnifireLayout;
    public ImageButton resetButton, doneButton, closeViewButton,drawOnImageButton;

    public ImageView ourImageView,magnifireImageView;
    public FreeCropView cropView;
    public ProgressDialog progressDialog;

    /**
     * Created during activity construction on the main thread, so the runnables posted to it run
     * on the UI thread.
     */
    public Handler handler = new Handler();

    /**
     * "Start" and "Drip" choose the blur radius in FinalImage and the next activity in saveImage;
     * any other value gives no blur and no navigation.
     */
    public String categoryName;
    public int screenWidth;
    public int screenHeight;
    /**
     * Directory that holds temp_img_ori.png, set at the end of onCreate and forwarded to
     * EditLayerView for the "Start" category.
     */
    public String originalImagePath =null;
    public RelativeLayout exitLayout;
    public Button noButton,yesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_crop_view);
        // If a preloaded interstitial is ready, it is shown on entry, and its listener requests a
        // fresh one when it closes or fails; any exception is swallowed, so ad problems do not
        // stop the screen from being set up.
        try {
            if (FullscreenAd.interstitialAd_admob.isLoaded()) {
                if (FullscreenAd.interstitialAd_admob != null) {
                    FullscreenAd.interstitialAd_admob.show();
                    FullscreenAd.interstitialAd_admob.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            new FullscreenAd(getApplicationContext()).loadAdmobFullScreenAd(getApplicationContext());

                        }
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            new FullscreenAd(getApplicationContext()).loadAdmobFullScreenAd(getApplicationContext());
                        }
                    });
                }
            }
        } catch (Exception e) {
        }

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        // The exit confirmation stays hidden until onBackPressed shows it.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(HandCropActivity.this);
                // loading admob native ad

            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(HandCropActivity.this);
                // loading admob native ad
                HandCropActivity.super.onBackPressed();

            }
        });

        categoryName = getIntent().getStringExtra("CategoryName");

        cropItLayout = findViewById(R.id.crop_it);

        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);

        ourImageView = findViewById(R.id.our_image);

        rootLayout = findViewById(R.id.rootRelative);
        // Stays invisible until CropAction runs.
        rootLayout.setVisibility(View.INVISIBLE);

        magnifireImageView = findViewById(R.id.imageview_magnifire);
        magnifireLayout = findViewById(R.id.magnifire_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;


        final float view_scale = getResources().getDisplayMetrics().density;
        System.out.println("************" + view_scale);
        // Usable area is the screen minus 40dp across and 100dp down, converted to pixels by
        // density; for example, 1080x1920 at density 3 gives 960x1620.
        final int newWidth = (screenWidth - (int) (40 * view_scale));
        final int newHeight = (screenHeight - (int) (100 * view_scale));

        // The extra holds a directory path, not a URI; the picture inside it always has the fixed
        // name temp_img.png.
        String image_uri_temp = getIntent().getStringExtra("image_Uri");

        try {
            File f =new File(image_uri_temp,"temp_img.png");
            FileInputStream stream = new FileInputStream(f);
            originalBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



        // If decoding failed, originalBitmap is null; resizeImageToNewSize then catches the
        // resulting exception and returns null, so the check below finishes the activity.
        originalBitmap = resizeImageToNewSize(originalBitmap, newWidth, newHeight);

        if (originalBitmap == null) {
            super.finish();
            return;
        }

        // The container is sized to exactly the bitmap's dimensions, so points traced in the crop
        // view map one to one onto the pixels used by FinalImage.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        params.height = originalBitmap.getHeight();
        params.width = originalBitmap.getWidth();

        cropItLayout.setLayoutParams(params);

        cropView = new FreeCropView(HandCropActivity.this, originalBitmap,magnifireImageView,magnifireLayout);
        cropItLayout.addView(cropView);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedLayout != null) {
                    selectedLayout.setBackgroundResource(R.color.transparent);
                }

                selectedLayout = (RelativeLayout) view.getParent();
                selectedLayout.setBackgroundResource(R.color.main_color_trans);
                Reset();

                // Clears the highlight after 300 ms, so the tint acts as brief press feedback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        selectedLayout.setBackgroundResource(R.color.transparent);
                    }
                }, 300);


            }
        });

        closeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedLayout != null) {
                    selectedLayout.setBackgroundResource(R.color.transparent);
                }

                selectedLayout = (RelativeLayout) view.getParent();
                selectedLayout.setBackgroundResource(R.color.main_color_trans);
                CropAction();
            }
        });

        drawOnImageButton = findViewById(R.id.draw_on_image);
        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(HandCropActivity.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });

        // Saves the scaled original once, under a different file name from the cropped result, so
        // the two files do not overwrite each other.
        originalImagePath   = saveToInternalStorageOri(originalBitmap);
    }


    /**
     * Empties the app's cache directory; any exception is swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, because File.delete only removes empty directories. It stops at the
     * first child that cannot be deleted and returns false, leaving the rest in place. A null or
     * nonexistent path also returns false.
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

    /**
     * Overwrites temp_img.png in the private "Drip Effect" directory on every call and returns the
     * directory path, not the file path; whoever reads it must add the fixed file name. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Drip Effect", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img" + ".png");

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
     * Same directory as saveToInternalStorage but the file name temp_img_ori.png, so the original
     * and the cropped result live side by side.
     */
    private String  saveToInternalStorageOri(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Drip Effect", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp_img_ori" + ".png");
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
     * If the application class already holds a loaded native ad, it is inflated into the second
     * placeholder; otherwise a load is requested through AdmobNativeAd.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if ((MyApplicationClass.builder2 != null) && (MyApplicationClass.unifiedNativeAd2 != null)) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                UnifiedNativeAd unifiedNativeAd = MyApplicationClass.unifiedNativeAd2;
                if (unifiedNativeAd == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            } catch (Exception e) {
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            AdmobNativeAd admobNativeAd = new AdmobNativeAd(HandCropActivity.this);
            admobNativeAd.AdmobNativeAddLoad(HandCropActivity.this);

        }

    }

    /**
     * Decides from the number of traced points: 0 points asks the user to crop, 1 to 10 points
     * counts as too short and rebuilds the crop view, and more than 10 shows a progress dialog and
     * composes the image after 500 ms. Because the work runs on the UI thread, posting it with a
     * delay returns control first so the dialog can appear.
     */
    public void CropAction() {

        rootLayout.setVisibility(View.VISIBLE);

        int size = FreeCropView.points.size();

        if (size == 0) {
            Toast.makeText(HandCropActivity.this, "Please crop it", Toast.LENGTH_SHORT).show();
            selectedLayout.setBackgroundResource(R.color.transparent);
        } else if (size <= 10 ) {
            Toast.makeText(HandCropActivity.this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
            selectedLayout.setBackgroundResource(R.color.transparent);
        } else {
            progressDialog = ProgressDialog.show(HandCropActivity.this, "Please Wait", "Image is processing");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The crop view's flag selects whether the inside or the outside of the traced
                    // outline is kept.
                    boolean keepInside = cropView.GetValue();


                    System.out.println("keepInside" + keepInside);


                    System.out.println("##### OriginalImages.getWidth " + originalBitmap.getWidth() + " #### OriginalImages.getHeight " + originalBitmap.getHeight());



                    Bitmap bitmap = FinalImage(keepInside);

                    System.out.println("##### bitmap.getWidth " + bitmap.getWidth() + " #### bitmap.getHeight " + bitmap.getHeight());

                    saveImage(bitmap);


                }
            }, 500);


        }


    }

    public Bitmap FinalImage(boolean keepInside) {

        // A newly created mutable bitmap starts fully transparent, so only the mask and the
        // composited pixels end up in the result.
        finalBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();


        // The blur feathers the mask's edge: radius 15 for "Start" and 3 for "Drip". The partial
        // alpha along the border later becomes a soft edge on the cut-out.
        if (categoryName.equals("Start")) {
            MaskFilter mBlur = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(mBlur);
        } else if (categoryName.equals("Drip")) {
            MaskFilter mBlur = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(mBlur);
        }
        paint.setAntiAlias(true);
        Path path = new Path();
        // CropAction only calls this with more than 10 points, so index 0 exists. The loop repeats
        // point 0 as a zero-length segment, and the paint's default fill style closes the outline
        // when it is drawn.
        path.moveTo(FreeCropView.points.get(0).x, FreeCropView.points.get(0).y);
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }


        System.out.println("points" + FreeCropView.points.size());


        canvas.drawPath(path, paint);

        // SRC_IN keeps the original's pixels only where the mask was drawn, while SRC_OUT keeps
        // them only where it was not; in both cases the mask's alpha scales the result.
        if (keepInside == true) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }


        canvas.drawBitmap(originalBitmap, 0, 0, paint);


        return finalBitmap;
    }

    /**
     * Throws away the current crop view and builds a fresh one on the same scaled bitmap,
     * reapplying the container size so the coordinate mapping stays one to one.
     */
    public void Reset() {

        cropItLayout.removeAllViews();
        ourImageView.setImageBitmap(null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropItLayout.getLayoutParams();
        params.height = originalBitmap.getHeight();
        params.width = originalBitmap.getWidth();


        cropItLayout.setLayoutParams(params);

        cropView = new FreeCropView(HandCropActivity.this, originalBitmap,magnifireImageView,magnifireLayout);
        cropItLayout.addView(cropView);

    }

    /**
     * Finds the bounding box of the non-transparent pixels by scanning columns from the left and
     * from the right, then rows from the top and from the bottom, and crops to it. For example, a
     * 100x100 bitmap whose only opaque pixels lie in columns 10 to 19 and rows 30 to 39 gives a
     * 10x10 bitmap starting at (10,30).
     */
    public Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = -1;
        for (int x = 0; x < imgWidth; x++) {
            if (startWidth == -1) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth == 0) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - TOP
        int startHeight = -1;
        for (int y = 0; y < imgHeight; y++) {
            if (startHeight == -1) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        startHeight = y;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight == 0) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }

        return Bitmap.createBitmap(
                bmp,
                startWidth,
                startHeight,
                endWidth - startWidth + 1,
                endHeight - startHeight + 1
        );
    }

    /**
     * Looks at the top activity of the most recent running task and returns true when it belongs
     * to another package; it returns false on an empty list or any exception.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }


        return false;
    }

    /**
     * Back does not leave directly; it shows the confirmation layout and fills its ad slot.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        // loading native ad
        AdmobNativeAddLoad2();

    }

    /**
     * Recycles both bitmaps to free their pixel memory and clears the references, so later code
     * that checks for null sees them as gone. It then removes the views and empties the cache
     * directory.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (finalBitmap != null) {
            finalBitmap.recycle();
            finalBitmap = null;
        }

        RelativeLayout viewGroup = findViewById(R.id.activity_crop_view);
        viewGroup.removeAllViews();
        HandCropActivity.deleteCache(this);
        Runtime.getRuntime().runFinalization();

        Runtime.getRuntime().gc();

    }

    /**
     * Scales by the smaller of the width and height ratios, which keeps the aspect ratio and fits
     * inside the box; it can also enlarge. For example, 2000x1000 into 960x1620 gives ratios 0.48
     * and 1.62, so 0.48 is used and the result is 960x480. A null input throws inside the try, and
     * the input is returned as is.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float destWidth = newWidth;
            float destHeight = newHeight;
            if (height != newHeight || width != newWidth) {
                float scaleWidth = destWidth / width;
                float scale = destHeight / height;
                if (scaleWidth < scale) {
                    scale = scaleWidth;
                }
                destHeight = height * scale;
                destWidth = width * scale;
            }
            return Bitmap.createScaledBitmap(bitmap, (int) destWidth, (int) destHeight, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Runs 500 ms later on a new Handler bound to the current (UI) thread. It writes the result,
     * then navigates only if the app is still in front; otherwise it just dismisses the dialog.
     */
    public void saveImage(final Bitmap bitmap) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String image_Uri = saveToInternalStorage(bitmap);


                if (isApplicationSentToBackground(getApplicationContext()) == true) {
                    progressDialog.dismiss();
                } else {
                    if (categoryName.equals("Start")) {
                        Intent intent = new Intent(HandCropActivity.this, EditLayerView.class);
                        // "Start" passes both the original's and the result's directories, while
                        // "Drip" passes only the result's.
                        intent.putExtra("image_Uri_original", originalImagePath);
                        intent.putExtra("image_Uri", image_Uri);
                        startActivity(intent);
                    } else if (categoryName.equals("Drip")) {
                        Intent intent = new Intent(HandCropActivity.this, DriftEffect.class);
                        intent.putExtra("image_Uri", image_Uri);
                        startActivity(intent);
                    }
                }

                // Clears the Done highlight and the preview whether or not navigation happened.
                selectedLayout.setBackgroundResource(R.color.transparent);
                ourImageView.setImageBitmap(null);

                progressDialog.dismiss();
            }
        }, 500);

    }


}

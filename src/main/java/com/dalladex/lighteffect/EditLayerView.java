/*
 * Composites a user photo with a movable light-effect overlay and optional stickers, then saves
 * the result for the next screen. onCreate decodes two images from the directories named by intent
 * extras and stacks them with a back and a front overlay bitmap, and both overlays share one
 * Matrix. After the first layout pass, RotatePanZoom centres the overlays, attaches the touch
 * listener and creates the gesture detectors that onTouch feeds; the listeners update shared
 * scale, rotation and focus fields that onTouch turns back into the matrix. A 40-cell effect grid
 * swaps the overlay pair from bundled drawables (cells 0–11) or from a local database, or opens a
 * download panel whose AsyncTask fetches both images from the server and stores them. Saving draws
 * the root layout into a bitmap, writes it as a PNG and opens EffectsActivity with the directory
 * path.
 */
package com.dalladex.lighteffect;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.lighteffect.Server.DataBaseForLightEffect;
import com.dalladex.lighteffect.Utils.AdmobNativeAd;
import com.dalladex.lighteffect.Utils.FullscreenAd;
import com.dalladex.lighteffect.Utils.MoveGestureDetector;
import com.dalladex.lighteffect.Utils.MyApplicationClass;
import com.dalladex.lighteffect.Utils.PopulateUnifiedNativeAdView;
import com.dalladex.lighteffect.Utils.RotateGestureDetector;
import com.dalladex.lighteffect.Utils.ShoveGestureDetector;
import com.dalladex.lighteffect.Utils.StickerImageView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also the OnTouchListener for the two overlay image views, so every drag, pinch
 * or twist on either one moves both overlays together.
 */
public class EditLayerView extends AppCompatActivity implements View.OnTouchListener {
    public ImageView originalImageView;
    public ImageView backImageView;
    public ImageView croppedImageView;
    public ImageView topImageView;
    public GridView grid_layout_stickers;
    /**
     * Adapter for the effect thumbnails; onPostExecute replaces it after a download so every cell
     * queries the database again.
     */
    private Imageshower download_after_show_adapter;
    public ImageButton closeDownloadLayoutButton;
    public GridView gridView_light_effect_images;
    public LightEffectStickers stickersAdapter;
    public TextView light_effect_pack;
    public NumberProgressBar numberProgressBar;
    /**
     * Parent of the toolbar button tapped last, which gets a highlight background; only
     * OnClickButton assigns it, and the grids that later clear it only become visible through
     * OnClickButton.
     */
    public RelativeLayout current_layout;
    /**
     * Root container for the photos, overlays and stickers. onCreate sizes it to the original
     * bitmap, it is the parent stickers are added to, it bounds ScreenOut, and getScreenShot
     * captures it.
     */
    public static RelativeLayout relativeLayout;
    public ImageView downloadImageDisplay;
    public RelativeLayout exitLayout;
    public RelativeLayout download_light_effect_layout;
    public RelativeLayout grid_RelativeLayout_stickers;
    public RelativeLayout gridView_layout;
    public Button yesButton;
    public Button noButton;
    public Button download_now;
    public TextView watermark_text;

    public Bitmap imageBitmap;
    public Bitmap imageBitmap_ori;
    /**
     * Current back and front overlay bitmaps, always fitted into 480×800 before display; onDestroy
     * recycles them.
     */
    public Bitmap back_bitmap;
    public Bitmap front_bitmap;
    public ProgressDialog progressDialog;
    public int screenWidth;
    public int screenHeight;
    public String backImageUrl;
    public String frontImageUrl;
    public DataBaseForLightEffect dataBaseForLightEffect;
    private ShoveGestureDetector mShoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    /**
     * Pixel size of the back overlay bitmap, used to find the centre of the scaled overlay so the
     * matrix can place that centre at the focus point.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * One matrix shared by backImageView and topImageView so the two overlay layers stay aligned.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Overlay zoom; it starts at 1.5, ScaleListener multiplies it, and the result is clamped to
     * the range 0.1 to 10.
     */
    private float mScaleFactor = 1.5f;
    /**
     * Accumulated overlay rotation in degrees, changed by RotateListener and applied around the
     * centre of the scaled overlay.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Point in layout pixels where the overlay centre sits. RotatePanZoom starts it at the centre
     * of the layout, MoveListener shifts it, and ScreenOut keeps it inside the layout.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float minScaleFactor = 0.1f;
    /**
     * Alpha passed to ImageView.setAlpha(int) on both overlays in onTouch; 255 is fully opaque.
     */
    private int mAlpha = 255;
    /**
     * Number of stickers currently on the layout; addStickerImage refuses a new one once it
     * exceeds 4, so at most five exist at a time.
     */
    public int stickerCount = 0;
    /**
     * Stickers in the order they were added; a sticker's delete callback removes it again.
     */
    private ArrayList<View> mViews;

    public StickerImageView mCurrentView;

    public ArrayList<String> light_effect_back_image_urls = new ArrayList<>();
    public ArrayList<String> light_effect_front_image_urls = new ArrayList<>();
    public ArrayList<String> light_effect_small_image_urls_size_check = new ArrayList<>();
    /**
     * 1-based number of the effect to download, set to grid position + 1 when an undownloaded cell
     * is tapped (position 12 gives 13) and used to build both server URLs and both database names.
     */
    public int url_position = 13;


    /**
     * Decodes stored image bytes; BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    private Bitmap convertToBitmap(byte[] b) {

        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Empties the app cache directory by removing it recursively; any exception is swallowed so
     * cleanup cannot stop onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first because File.delete only removes a directory once it is empty; it
     * returns false at the first child that cannot be removed, leaving the rest in place, and
     * returns false for null or for a path that is neither file nor directory.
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
     * Writes the bitmap as a PNG (lossless, so the quality value 100 has no effect) to a fixed
     * file name in a private app directory, overwriting the previous save. It returns the
     * directory path, not the file path, so callers must append "temp_img.png"; a failed write is
     * only logged and the path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory "DripEffect"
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
     * Keeps exactly one sticker in edit mode: the previous one loses its edit frame before the new
     * one gains it.
     */
    private void setCurrentEdit(StickerImageView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }


    /**
     * Builds the screen in a set order: ads and views first, then the photos from the intent, the
     * default overlays, the grid handlers, the root size, and finally a one-shot pre-draw hook,
     * because centring the overlay needs the measured layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_layer_view);
        // Shows the shared interstitial if one is loaded and, when it closes or fails, starts
        // loading the next one; any exception is ignored so an ad problem does not stop the screen
        // from being built.
        try {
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

        watermark_text = findViewById(R.id.watermark_text);

        //******************* hide the watermark when the preference is set ***********************
        if (RetrievedSharedPreference()) {
            watermark_text.setText("");
        }

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        // The exit confirmation starts hidden; onBackPressed shows it, and the two buttons below
        // hide it again.
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(EditLayerView.this);
            }
        });

        // Confirming exit calls the superclass onBackPressed directly, because this class's own
        // override only shows the confirmation panel.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                exitLayout.setVisibility(View.INVISIBLE);
                new AdmobNativeAd(EditLayerView.this);
                EditLayerView.super.onBackPressed();
            }
        });

        dataBaseForLightEffect = new DataBaseForLightEffect(this);

        mViews = new ArrayList<View>();

        // Screen size in pixels is the box that the user photos are fitted into, and a quarter of
        // its width sets the size of grid cells.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        relativeLayout = findViewById(R.id.root_Layout);
        gridView_layout = findViewById(R.id.gridView_layout);
        // The effect grid, sticker grid, download panel and progress bar all start hidden; toolbar
        // buttons and grid taps reveal them.
        gridView_layout.setVisibility(View.INVISIBLE);
        originalImageView = findViewById(R.id.original_imageView);
        backImageView = findViewById(R.id.back_imageView);
        croppedImageView = findViewById(R.id.cropped_imageView);
        topImageView = findViewById(R.id.top_imageView);
        grid_layout_stickers = findViewById(R.id.grid_layout_stickers);
        download_now = findViewById(R.id.download_now);
        closeDownloadLayoutButton = findViewById(R.id.close_download_layout);
        gridView_light_effect_images = findViewById(R.id.gridView_light_effect_images);
        grid_RelativeLayout_stickers = findViewById(R.id.grid_RelativeLayout_stickers);
        download_light_effect_layout = findViewById(R.id.download_light_effect_layout);
        light_effect_pack = findViewById(R.id.light_effect_pack);
        numberProgressBar = findViewById(R.id.number_progress_bar);
        downloadImageDisplay = findViewById(R.id.download_image_display);

        grid_RelativeLayout_stickers.setVisibility(View.INVISIBLE);
        download_light_effect_layout.setVisibility(View.INVISIBLE);
        numberProgressBar.setVisibility(View.INVISIBLE);

        // Sticker cells are square, one quarter of the screen width on each side.
        stickersAdapter = new LightEffectStickers(this, screenWidth / 4, screenWidth / 4);
        grid_layout_stickers.setAdapter(stickersAdapter);

        // Kept final so the download button handler can cancel the pulse once a download starts.
        final Animation heartAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);

        // Same interstitial attempt as at the start of onCreate; it shows only if an ad is loaded
        // at this point.
        try {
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


        // "image_Uri" names a directory holding temp_img.png, the edited photo, which is decoded
        // and fitted to the screen before display.
        Intent intent = getIntent();
        String uri = intent.getStringExtra("image_Uri");

        try {
            File f = new File(uri, "temp_img.png");
            FileInputStream stream = new FileInputStream(f);
            imageBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fitting keeps the aspect ratio: for example, a 1000×2000 photo on a 1080×1920 screen
        // scales by min(1.08, 0.96) = 0.96 to 960×1920.
        imageBitmap = resizeImageToNewSize(imageBitmap, screenWidth, screenHeight);
        croppedImageView.setImageBitmap(imageBitmap);

        // "image_Uri_original" names a directory holding temp_img_ori.png, the unedited photo
        // shown underneath.
        String uri_original2 = intent.getStringExtra("image_Uri_original");

        try {
            File f = new File(uri_original2, "temp_img_ori.png");
            FileInputStream stream = new FileInputStream(f);
            imageBitmap_ori = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageBitmap_ori = resizeImageToNewSize(imageBitmap_ori, screenWidth, screenHeight);
        originalImageView.setImageBitmap(imageBitmap_ori);


        // The first bundled effect pair is the default overlay, fitted into a 480×800 box like
        // every overlay later chosen.
        back_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l_e_back_1);
        front_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l_e_front_1);
        back_bitmap = resizeImageToNewSize(back_bitmap, 480, 800);
        front_bitmap = resizeImageToNewSize(front_bitmap, 480, 800);

        backImageView.setImageBitmap(back_bitmap);
        topImageView.setImageBitmap(front_bitmap);


        download_after_show_adapter = new Imageshower(this);
        gridView_light_effect_images.setAdapter(download_after_show_adapter);

        // Positions 0–11 load bundled drawables named by position + 1, for example l_e_back_5 for
        // position 4; higher positions load from the database when both images are stored,
        // otherwise they open the download panel.
        gridView_light_effect_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("##### position " + position);

                if (position > 11) {
                    System.out.println("##### position > " + position);
                    System.out.println("####### dataBaseForLightEffect.LightEffectBackTableImages().size() " + dataBaseForLightEffect.LightEffectBackTableImages().size());
                    String light_effect_front_image_name = dataBaseForLightEffect.ExistLightEffectFrontName("light_effect_front_image_" + (position + 1));
                    String light_effect_back_image_name = dataBaseForLightEffect.ExistLightEffectBackName("light_effect_back_image_" + (position + 1));
                    // The lookup result is compared with the requested name, so the effect counts
                    // as stored only when both the back and the front row come back with exactly
                    // that name.
                    if (light_effect_front_image_name.equals("light_effect_front_image_" + (position + 1))
                            && light_effect_back_image_name.equals("light_effect_back_image_" + (position + 1))) {
                        System.out.println("######## images available");
                        System.out.println("####### " + "light_effect_back_image_" + (position + 1));
                        // Stored bytes are decoded and fitted into 480×800 just like the bundled
                        // drawables, so both sources give overlays of the same scale.
                        byte[] light_effect_back_image_data = dataBaseForLightEffect.RetrieveBigBackImagesFromDB("light_effect_back_image_" + (position + 1));
                        back_bitmap = convertToBitmap(light_effect_back_image_data);
                        back_bitmap = resizeImageToNewSize(back_bitmap, 480, 800);

                        byte[] light_effect_front_image_data = dataBaseForLightEffect.RetrieveBigFrontImagesFromDB("light_effect_front_image_" + (position + 1));
                        front_bitmap = convertToBitmap(light_effect_front_image_data);
                        front_bitmap = resizeImageToNewSize(front_bitmap, 480, 800);


                        // Refreshes the overlay size so the next onTouch centres the matrix on the
                        // newly loaded bitmap.
                        mImageWidth = back_bitmap.getWidth();
                        mImageHeight = back_bitmap.getHeight();

                    } else {
                        // Undownloaded effect: fills the download panel, builds both .webp URLs
                        // from the server address and url_position, and returns early so the
                        // current overlay stays on screen.
                        AdmobNativeAddLoadForDownload();
                        download_light_effect_layout.setVisibility(View.VISIBLE);
                        url_position = position + 1;
                        backImageUrl = OpenActivity.serverAddress() + "/lighteffectapp/LightEffectImages/l_e_back_" + url_position + ".webp";
                        frontImageUrl = OpenActivity.serverAddress() + "/lighteffectapp/LightEffectImages/l_e_front_" + url_position + ".webp";
                        System.out.println("######## images not available");
                        download_now.setVisibility(View.VISIBLE);
                        download_now.startAnimation(heartAnimation);
                        numberProgressBar.setVisibility(View.INVISIBLE);
                        light_effect_pack.setText("Light Effect Image");
                        // Preview thumbnail is looked up by name; getIdentifier returns 0 when no
                        // drawable has that name.
                        int image1 = getApplication().getResources().getIdentifier("l_e_small_" + url_position, "drawable", getApplication().getPackageName());
                        downloadImageDisplay.setImageResource(image1);
                        current_layout.setBackgroundResource(R.color.transparent);
                        return;

                    }

                } else {
                    int back_image = getApplication().getResources().getIdentifier("l_e_back_" + (position + 1), "drawable", getApplication().getPackageName());
                    int front_image = getApplication().getResources().getIdentifier("l_e_front_" + (position + 1), "drawable", getApplication().getPackageName());
                    back_bitmap = BitmapFactory.decodeResource(getResources(), back_image);
                    back_bitmap = resizeImageToNewSize(back_bitmap, 480, 800);
                    front_bitmap = BitmapFactory.decodeResource(getResources(), front_image);
                    front_bitmap = resizeImageToNewSize(front_bitmap, 480, 800);
                }

                // Shared tail for bundled and stored effects: shows the new overlay pair, closes
                // the effect grid and removes the toolbar highlight.
                backImageView.setImageBitmap(back_bitmap);
                topImageView.setImageBitmap(front_bitmap);
                gridView_layout.setVisibility(View.INVISIBLE);
                current_layout.setBackgroundResource(R.color.transparent);
            }

        });

        // A download starts only when some network reports CONNECTED; the pulsing button is
        // swapped for a progress bar reset to 0 before the task runs.
        download_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    heartAnimation.cancel();
                    download_now.setVisibility(View.INVISIBLE);
                    numberProgressBar.setVisibility(View.VISIBLE);
                    numberProgressBar.setProgress(0);
                    new DownloadLightEffectImageFromServer().execute();
                } else {
                    Toast.makeText(EditLayerView.this, "Please connect to Internet ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeDownloadLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_light_effect_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Sizes the root container to the fitted original photo, so the overlays, stickers and
        // saved capture share the photo's frame.
        relativeLayout.getLayoutParams().width = imageBitmap_ori.getWidth();
        relativeLayout.getLayoutParams().height = imageBitmap_ori.getHeight();

        mImageWidth = back_bitmap.getWidth();
        mImageHeight = back_bitmap.getHeight();


        // A pre-draw listener runs after measurement, so RotatePanZoom gets the real layout size;
        // it removes itself first so the centring happens only once and not on every frame.
        ViewTreeObserver viewTreeObserver = relativeLayout.getViewTreeObserver();

        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {


                relativeLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                RotatePanZoom(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight());
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();

    }

    @Override
    public void onDestroy() {
        light_effect_back_image_urls.clear();
        light_effect_front_image_urls.clear();
        light_effect_small_image_urls_size_check.clear();
        if (imageBitmap_ori != null) {
            imageBitmap_ori.recycle();
            imageBitmap_ori = null;
        }

        if (back_bitmap != null) {
            back_bitmap.recycle();
            back_bitmap = null;
        }
        if (front_bitmap != null) {
            front_bitmap.recycle();
            front_bitmap = null;
        }


        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Fills the exit panel's ad slot when the application class holds a loaded native ad for slot
     * 2, replacing any earlier ad view; otherwise it asks AdmobNativeAd to load one.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd2 != null) {

            try {
                final FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);

                UnifiedNativeAd nativeAdd = MyApplicationClass.unifiedNativeAd2;
                if (nativeAdd == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(nativeAdd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            } catch (Exception e) {

            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdmobNativeAd(this).AdmobNativeAddLoad(this);
        }
    }

    /**
     * Same as AdmobNativeAddLoad2 but for the download panel's ad slot, using the application
     * class's slot 3 ad.
     */
    public void AdmobNativeAddLoadForDownload() {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder3 != null && MyApplicationClass.unifiedNativeAd3 != null) {

            try {
                final FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder3);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);

                UnifiedNativeAd nativeAdd = MyApplicationClass.unifiedNativeAd3;
                if (nativeAdd == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(nativeAdd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);


            } catch (Exception e) {

            }
        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new AdmobNativeAd(this).AdmobNativeAddLoad(this);
        }
    }

    /**
     * Sets the overlay's first placement and starts gesture handling. With a 1080×1920 layout, a
     * 480×800 overlay and scale 1.5, the scaled size is 720×1200, the focus is (540, 960) and the
     * translation is (540 − 360, 960 − 600) = (180, 360), which centres the overlay.
     */
    public void RotatePanZoom(int x, int y) {

        mFocusX = x / 2f;
        mFocusY = y / 2f;
        System.out.println("### mImageWidth" + mImageWidth + "mImageHeight" + mImageHeight);
        System.out.println("###  mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);

        // Touch is attached in the same UI-thread call that creates the detectors below, so
        // onTouch never runs before they exist.
        backImageView.setOnTouchListener(this);
        topImageView.setOnTouchListener(this);

        float scaled_width = (mImageWidth * mScaleFactor);
        float scaled_height = (mImageHeight * mScaleFactor);

        float focusX = scaled_width / 2;
        float focusY = scaled_height / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // Applies only when the zoom has fallen to 0.1 or below; with the starting value 1.5 it is
        // skipped.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(0.2f, 0.2f);
        }
        mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);
        backImageView.setImageMatrix(mMatrix);
        topImageView.setImageMatrix(mMatrix);
        System.out.println("###  MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - focusX) + "New Y:" + (mFocusY - focusY));

        // Each detector reports to a listener that updates the shared zoom, rotation or focus;
        // onTouch then rebuilds the matrix from those values.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
    }

    /**
     * Downloads the back image, reports progress 1, downloads the front image, stores both under
     * the names the grid looks up, and reports progress 2. On any failure it cancels itself, so
     * onCancelled runs instead of onPostExecute.
     */
    public class DownloadLightEffectImageFromServer extends AsyncTask<Void, Integer, Void> {
        @Override
        public Void doInBackground(Void... params) {

            try {
                byte[] plainBack = null;
                byte[] plainFront = null;

                System.out.println("### Url 1 " + backImageUrl);
                System.out.println("### Url 2 " + frontImageUrl);

                plainBack = downloadUrl(new URL(backImageUrl));
                publishProgress(1);
                plainFront = downloadUr2(new URL(frontImageUrl));
                // Either download helper returns null after an IOException, so a null for either
                // image counts as a failed download and nothing is stored.
                if (plainBack != null && plainFront != null) {
                    // With url_position 13 the rows are "light_effect_back_image_13" and
                    // "light_effect_front_image_13", matching the names built from grid position
                    // 12; pack id 1 and value 40 are passed unchanged to the database.
                    SaveLightEffectBigBackImage(1, plainBack, "light_effect_back_image_" + url_position, 40);
                    SaveLightEffectBigFrontImage(1, plainFront, "light_effect_front_image_" + url_position, 40);
                    publishProgress(2);
                } else {
                    // a failed task ends in onCancelled, so onPostExecute does not report success
                    cancel(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            light_effect_pack.setText("Download failed, try again");
                        }
                    });

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                cancel(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        light_effect_pack.setText("Download failed, try again");
                        closeDownloadLayoutButton.setClickable(true);
                    }
                });
            } catch (Exception e) {

                cancel(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        light_effect_pack.setText("Download failed, try again");
                        closeDownloadLayoutButton.setClickable(true);
                    }
                });

            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            numberProgressBar.setMax(2);
            numberProgressBar.setProgress(0);
            light_effect_pack.setText("Download started");
            closeDownloadLayoutButton.setClickable(false);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            numberProgressBar.setProgress(values[0]);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            light_effect_pack.setText("Downloaded Successfully");
            closeDownloadLayoutButton.setClickable(true);
            download_after_show_adapter = new Imageshower(EditLayerView.this);
            gridView_light_effect_images.setAdapter(download_after_show_adapter);

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            light_effect_pack.setText("Download failed, try again");
            closeDownloadLayoutButton.setClickable(true);
        }
    }

    /**
     * Inserts the back image only when no row with that name exists. It returns true after an
     * insert, and false when the name already exists or the insert throws; the database is closed
     * on every path.
     */
    public boolean SaveLightEffectBigBackImage(int pack_id, byte[] back_image, String back_image_name, int steadyX) {
        dataBaseForLightEffect.Open();
        String ebackName = dataBaseForLightEffect.ExistLightEffectBackName(back_image_name);
        if (!ebackName.equals(back_image_name)) {
            try {
                dataBaseForLightEffect.Open();
                dataBaseForLightEffect.InsertBigBackImages(pack_id, back_image, back_image_name, steadyX);
                dataBaseForLightEffect.Close();
                return true;
            } catch (Exception ex) {
                dataBaseForLightEffect.Close();
                return false;
            }
        }
        dataBaseForLightEffect.Close();
        return false;
    }

    /**
     * Reads the whole resource into memory in 8 KB chunks until read returns no more bytes; it
     * returns null after an IOException, which the download task treats as failure.
     */
    public byte[] downloadUr2(URL url) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream stream = null;

        try {
            byte[] chunk = new byte[8192];
            int bytesRead;
            stream = url.openStream();
            while ((bytesRead = stream.read(chunk)) > 0) {
                baos.write(chunk, 0, bytesRead);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * Same in-memory chunked read as downloadUr2, used for the back image.
     */
    public byte[] downloadUrl(URL url) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream stream = null;
        try {
            byte[] chunk = new byte[8192];
            int bytesRead;
            stream = url.openStream();
            while ((bytesRead = stream.read(chunk)) > 0) {
                baos.write(chunk, 0, bytesRead);
            }
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }


    /**
     * Returning true consumes any touch the overlay views' listener does not get.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch handling is done by the image views' OnTouchListener.
        return true;
    }

    /**
     * Front-image counterpart of SaveLightEffectBigBackImage: it inserts only under a new name,
     * returns true only on insert, and closes the database on every path.
     */
    public boolean SaveLightEffectBigFrontImage(int pack_id, byte[] back_image, String back_image_name, int steadyX) {
        dataBaseForLightEffect.Open();
        String ebackName = dataBaseForLightEffect.ExistLightEffectFrontName(back_image_name);
        if (!ebackName.equals(back_image_name)) {
            try {
                dataBaseForLightEffect.Open();
                dataBaseForLightEffect.InsertBigFrontImages(pack_id, back_image, back_image_name, steadyX);
                dataBaseForLightEffect.Close();
                return true;
            } catch (Exception ex) {
                dataBaseForLightEffect.Close();
                return false;
            }
        }
        dataBaseForLightEffect.Close();
        return false;
    }

    /**
     * Toolbar handler: moves the highlight from the previously tapped button's parent to this
     * one's, then toggles or runs the action for the button id.
     */
    public void OnClickButton(View view) {
        if (current_layout != null) {
            current_layout.setBackgroundResource(R.color.transparent);
        }

        current_layout = (RelativeLayout) view.getParent();
        current_layout.setBackgroundResource(R.color.main_color_trans);

        switch (view.getId()) {
            // Opening the effect grid hides the sticker grid, so at most one picker is visible; a
            // second tap closes it.
            case R.id.light_effects_button:


                grid_RelativeLayout_stickers.setVisibility(View.INVISIBLE);
                if (gridView_layout.getVisibility() == View.INVISIBLE) {
                    gridView_layout.setVisibility(View.VISIBLE);
                } else {
                    gridView_layout.setVisibility(View.INVISIBLE);
                }

                break;

            case R.id.stickers_button:


                gridView_layout.setVisibility(View.INVISIBLE);
                if (grid_RelativeLayout_stickers.getVisibility() == View.INVISIBLE) {
                    grid_RelativeLayout_stickers.setVisibility(View.VISIBLE);
                } else {
                    grid_RelativeLayout_stickers.setVisibility(View.INVISIBLE);
                }


                break;

            // Save: the active sticker leaves edit mode before the capture, and the capture runs
            // 500 ms later on the UI thread, after the progress dialog has been shown.
            case R.id.save_button:

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                progressDialog = ProgressDialog.show(EditLayerView.this, "Please Wait", "Image is processing");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        current_layout.setBackgroundColor(Color.TRANSPARENT);
                        // The returned value is the directory containing temp_img.png;
                        // EffectsActivity receives it under "image_uri".
                        String resultUri = saveToInternalStorage(getScreenShot());
                        System.out.println("#### resultUri " + resultUri);
                        // When another app's activity is on top, the saved file is deleted in the
                        // background instead of opening the next screen; the dialog is dismissed
                        // on both paths.
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent intent = new Intent(EditLayerView.this, EffectsActivity.class);
                            intent.putExtra("image_uri", resultUri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } else {
                            final File file = new File(resultUri, "temp_img.png");
                            new AsyncTask<Void, Integer, Void>() {
                                @Override
                                public Void doInBackground(Void... params) {
                                    file.delete();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{resultUri}, null, null);

                                    return null;
                                }
                            }.execute();
                        }
                        progressDialog.dismiss();
                    }
                }, 500);

                break;


        }


    }

    /**
     * Adds a sticker sized to fill the root layout and makes it the one in edit mode; when five
     * are already present it only shows a toast.
     */
    public void addStickerImage(int res_Id) {
        if (stickerCount > 4) {
            Toast.makeText(this, "Please remove stickers to add new stickers ", Toast.LENGTH_SHORT).show();
            return;
        }
        final StickerImageView sticker = new StickerImageView(getApplicationContext());
        sticker.setImageResource(res_Id);
        System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% sticker adding");
        sticker.setOperationListener(new StickerImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting undoes the add: it removes the sticker from the list and the layout and
                // lowers the count, which lets a new sticker be added.
                mViews.remove(sticker);
                relativeLayout.removeView(sticker);
                stickerCount--;
            }


            @Override
            public void onEdit(StickerImageView stickerView) {
                // mCurrentView is non-null here because adding any sticker made it current;
                // bringToFront draws the tapped sticker above the others.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                stickerView.setInEdit(true);
                mCurrentView.bringToFront();
            }

            @Override
            public void onTop(StickerImageView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(sticker, layoutParams);
        mViews.add(sticker);
        setCurrentEdit(sticker);
        stickerCount++;
    }


    /**
     * The drawing-cache copy is used only for its width and height; the returned bitmap is a fresh
     * ARGB_8888 one that the root layout draws itself into.
     */
    public Bitmap getScreenShot() {
        View screenView = findViewById(R.id.root_Layout);
        screenView.setDrawingCacheEnabled(true);
        Bitmap original_bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Bitmap mutableBitmap = Bitmap.createBitmap(original_bitmap.getWidth(), original_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        screenView.draw(canvas);
        return mutableBitmap;
    }

    /**
     * Adapter for the 40 effect thumbnails; item and id are both the position, which the click
     * handler maps to effect number position + 1.
     */
    public class Imageshower extends BaseAdapter {

        public LayoutInflater inflater = null;
        private Context con;

        public Imageshower(Context c) {
            con = c;
            inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return 40;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            public ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Holder holder;

            // Recycled cells reuse the holder stored in their tag, so sizing is done only when a
            // cell is first inflated.
            if (convertView == null) {
                holder = new Holder();

                convertView = inflater.inflate(R.layout.grid_view_light_effect_layout, null);

                holder.imageView = convertView.findViewById(R.id.light_effect_imageView);
                holder.imageView.getLayoutParams().width = (screenWidth / 4);
                holder.imageView.getLayoutParams().height = (screenWidth / 4);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            // Thumbnail drawable l_e_small_N with N = position + 1, so cell 0 shows l_e_small_1.
            int image = getApplication().getResources().getIdentifier("l_e_small_" + (position + 1), "drawable", getApplication().getPackageName());
            holder.imageView.setImageResource(image);

            if (position > 11) {
                // downloadable items stay greyed out until both images are stored
                String light_effect_front_image_name = dataBaseForLightEffect.ExistLightEffectFrontName("light_effect_front_image_" + (position + 1));
                String light_effect_back_image_name = dataBaseForLightEffect.ExistLightEffectBackName("light_effect_back_image_" + (position + 1));
                if (light_effect_front_image_name.equals("light_effect_front_image_" + (position + 1))
                        && light_effect_back_image_name.equals("light_effect_back_image_" + (position + 1))) {
                    holder.imageView.setBackgroundColor(Color.TRANSPARENT);
                }else {
                    holder.imageView.setBackgroundColor(Color.parseColor("#313131"));
                }
            }else{
                // The first 12 effects are bundled in the app, so they are always shown as
                // available.
                holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            }


            System.out.println("Image set to pos : " + position);


            return convertView;
        }


    }

    /**
     * Adapter for the 76 sticker cells: each shows drawable "stickerN" as a thumbnail, and a tap
     * adds the matching full drawable "sticker_N".
     */
    public class LightEffectStickers extends BaseAdapter {

        public LayoutInflater inflater;
        public Context context;
        public int cellWidth, cellHeight;

        public LightEffectStickers(Context con, int cellWidth, int cellHeight) {
            this.context = con;
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
        }

        @Override
        public int getCount() {
            return 76;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridview_sticker_layout, null);
            }

            // A new holder is made on each call and is not stored in a tag, so the view lookup and
            // sizing repeat for every bind.
            Holder holder = new Holder();

            holder.imageView = convertView.findViewById(R.id.light_effect_imageView);
            holder.imageView.getLayoutParams().width = cellWidth;
            holder.imageView.getLayoutParams().height = cellHeight;
            holder.imageView.setPadding(5, 5, 5, 5);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            int image1 = getResources().getIdentifier("sticker" + (position + 1), "drawable", getPackageName());
            holder.imageView.setImageResource(image1);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int image1 = getResources().getIdentifier("sticker_" + (position + 1), "drawable", getPackageName());
                    addStickerImage(image1);
                    // Adding a sticker also closes the sticker grid and removes the toolbar
                    // highlight.
                    current_layout.setBackgroundResource(R.color.transparent);
                    grid_RelativeLayout_stickers.setVisibility(View.INVISIBLE);

                }
            });
            return convertView;
        }

        public class Holder {
            public ImageView imageView;

        }
    }

    /**
     * Each pinch event multiplies the zoom by the detector's factor, for example 1.5 × 1.2 = 1.8,
     * and the result is kept between 0.1 and 10.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /**
     * Subtracts each event's rotation delta, so the accumulated angle turns the opposite way to
     * the detector's sign.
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
     * Adds each drag delta to the focus point, then ScreenOut keeps that point inside the root
     * layout.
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
     * Consumes shove gestures without changing zoom, rotation or focus.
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
     * Clears the sticker edit frame, lets all four detectors update the shared values, then
     * rebuilds the matrix: scale, rotate around the scaled centre, and translate that centre onto
     * the focus. With a 480×800 overlay at zoom 2 the centre is (480, 800); a focus of (540, 960)
     * gives a translation of (60, 160).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("****" + v);
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        System.out.println("################################");

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // Rebuilding from reset applies the accumulated values once, instead of compounding them
        // onto the previous matrix on every event.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

        float x_position = mFocusX - scaledImageCenterX;
        float y_position = mFocusY - scaledImageCenterY;
        System.out.println("### x_position" + x_position + "y_position" + y_position);

        topImageView.setImageMatrix(mMatrix);
        topImageView.setAlpha(mAlpha);

        backImageView.setImageMatrix(mMatrix);
        backImageView.setAlpha(mAlpha);

        return true;
    }

    /**
     * Clamps the focus to the range 0 to the width and 0 to the height of the root layout, for
     * example −20 becomes 0; because the focus is the overlay centre, up to half the overlay can
     * still lie outside.
     */
    public void ScreenOut() {
        if (mFocusX <= 0) {
            mFocusX = 0;
        }
        if (mFocusY <= 0) {
            mFocusY = 0;
        }
        if (mFocusX > relativeLayout.getWidth()) {
            mFocusX = relativeLayout.getWidth();
        }
        if (mFocusY > relativeLayout.getHeight()) {
            mFocusY = relativeLayout.getHeight();
        }
    }

    /**
     * Scales by the smaller of the two box ratios so the result fits inside the box with the
     * aspect ratio kept; a 960×1600 overlay into 480×800 scales by 0.5 to 480×800. For a square
     * box the bitmap is first scaled to a screen-width square, and any exception returns the input
     * unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int scaleWidth = newWidth;
            int scaleHeight = newHeight;


            if (height != newHeight || width != newWidth) {
                float scaleWidth_new = ((float) newWidth) / width;
                float scaleHeight_new = ((float) newHeight) / height;

                float scaled = scaleWidth_new < scaleHeight_new ? scaleWidth_new : scaleHeight_new;
                scaleWidth = (int) (width * scaled);
                scaleHeight = (int) (height * scaled);
            }
            if (newWidth == newHeight) {

                bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, true);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);

            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Reads the boolean "key_name" from the private "MyPref" preferences, defaulting to false;
     * true empties the watermark text.
     */
    public boolean RetrievedSharedPreference() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        boolean restoredText = prefs.getBoolean("key_name", false);
        return restoredText;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or network list
     * gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                        return true;
                    }

        }
        return false;
    }

    /**
     * Returns true only when the top activity of the most recent task belongs to another package;
     * an empty task list or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


}

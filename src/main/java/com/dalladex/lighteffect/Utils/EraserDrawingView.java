/*
 * Lets the user mask an image on a zoomable view. Strokes either erase to transparency or paint
 * the starting bitmap back in. A tap in auto-erase clears every pixel whose RGB lies within a
 * threshold of the sampled colour, and a zoom mode pinches and pans. mBitmap keeps the bitmap
 * given at construction, OriginalImage is the current source, and mEditImage is the working copy
 * that editCanvas draws into; init() rebuilds that copy from the source. Touches are mapped
 * through the zoom and the clip bounds saved by onDraw, and each finished edit is copied and
 * PNG/Base64-encoded by SaveEditBitmap into UndoArray, which undo and redo decode back into the
 * source.
 */
package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.View.OnTouchListener;

import com.dalladex.lighteffect.EraserView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Acts as its own touch listener, registered on itself in the constructor; the
 * eraserState/repairState, autoeraserState and zoomState flags, set from outside, choose the touch
 * branch and are checked in that order.
 */
public class EraserDrawingView extends View implements OnTouchListener {
    /**
     * Minimum movement in bitmap pixels, on either axis, before a MOVE extends the stroke; smaller
     * steps are dropped.
     */
    private static final float TOUCH_TOLERANCE = 4.0f;
    public int blueMax;
    public int blueMin;
    public Paint brushPaint = new Paint();
    public Rect clipBounds;
    public Path path = new Path();
    public Paint bitmapPaint = new Paint();
    public Paint basePaint = new Paint();
    /**
     * Stroke width in bitmap pixels at the current zoom, recomputed from resizeBeush on each
     * touch.
     */
    private int mStrokeWidth = 30;
    /**
     * Brush size in screen terms; divided by the zoom it gives mStrokeWidth, e.g. 30 at 3x gives
     * 10, which the scaled canvas draws 30 pixels wide again.
     */
    private int resizeBeush = 30;
    public float circleRadius = 5.0f;
    public int offsetX = 100;
    public int offsetY = 100;
    public int pointX = 100;
    public int pointY = 200;
    /**
     * Offset in bitmap pixels, equal to offsetDistanceRaw divided by the zoom, so the marker sits
     * a fixed screen distance above the finger.
     */
    public int offsetDistance = 100;
    public int offsetDistanceRaw = 100;
    public int smoothness = 3;
    /**
     * Per-channel tolerance added to and subtracted from the sampled colour at the next auto-erase
     * tap.
     */
    public int threshold = 20;
    /**
     * Base64 PNG snapshots, oldest first; the first one is the image as loaded.
     */
    public ArrayList<String> UndoArray = new ArrayList();
    public ArrayList<String> RedoArray = new ArrayList();
    /** Snapshots taken but not yet stored in UndoArray. */
    private int pendingSnapshots;
    public int redMax;
    public int redMin;
    public int greenMax;
    public int greenMin;
    public int viewWidth;
    public int viewHeight;
    public int scaledWidth;
    public int scaledHeight;
    public int imageWidth;
    public int imageHeight;
    public int[] imagePixels;
    private float cX;
    private float cY;
    /**
     * Kept between 1 and 5 by ScaleListener.
     */
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleDetector;
    private int mX;
    private int mY;
    public Paint repairPaint = new Paint();
    public boolean eraserState = false;
    public boolean autoeraserState = false;
    public boolean repairState = false;
    public boolean zoomState = false;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Pan translation applied after the zoom scale, so it is in image units.
     */
    private float mPosX;
    private float mPosY;
    private Paint cirle;
    private Paint auto_erase_circle;
    private Paint cirle_offset;
    public Canvas editCanvas;
    /**
     * Passed to setMode on every touch; only 0, 1 and 2 are handled.
     */
    public int mode;
    private float scalePointX;
    private float scalePointY;

    /**
     * Constructor bitmap; the repair shader and the faint backdrop always use this one, even after
     * auto-erase replaces OriginalImage.
     */
    public Bitmap mBitmap;
    public EraserView eraserView;
    public Bitmap mEditImage;
    public Bitmap OriginalImage;

    public EraserDrawingView(Context context, Bitmap bit) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.setOnTouchListener(this);
        this.mBitmap = bit;
        this.OriginalImage = bit;
        this.editCanvas = new Canvas();
        // The context must be an EraserView, or this cast throws; its seek-bar layouts are toggled
        // by SeekBarVisibility.
        this.eraserView = (EraserView) context;
        // The brush relies on BlurMaskFilter, which hardware drawing does not support on older
        // platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // initPaint must come first, because init draws the source through brushPaint.
        initPaint();
        init();

        repairPaint.setStyle(Style.STROKE);
        repairPaint.setStrokeJoin(Join.ROUND);
        repairPaint.setStrokeCap(Cap.ROUND);
        repairPaint.setXfermode(null);
        repairPaint.setAntiAlias(true);
        this.mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Stores the unedited image as the first undo entry, which undo's size check keeps in
        // place.
        new SaveEditBitmap().execute();
        this.cirle = new Paint();
        this.cirle.setAntiAlias(true);
        // Color.TRANSPARENT elsewhere makes a marker invisible.
        this.cirle.setColor(Color.RED);
        this.cirle.setStrokeWidth(5.0f);
        this.cirle.setStyle(Style.FILL);
        this.cirle.setStrokeJoin(Join.ROUND);
        this.cirle.setStrokeCap(Cap.ROUND);
        this.cirle_offset = new Paint();
        this.cirle_offset.setColor(Color.BLUE);
        this.cirle_offset.setAntiAlias(true);
        this.cirle_offset.setStrokeWidth(5.0f);
        this.cirle_offset.setStyle(Style.STROKE);
        this.cirle_offset.setStrokeJoin(Join.ROUND);
        this.cirle_offset.setStrokeCap(Cap.ROUND);
        this.auto_erase_circle = new Paint();
        this.auto_erase_circle.setColor(Color.RED);
        this.auto_erase_circle.setAntiAlias(true);
        this.auto_erase_circle.setStrokeWidth(2.0f);
        this.auto_erase_circle.setStyle(Style.STROKE);
        this.auto_erase_circle.setStrokeJoin(Join.ROUND);
        this.auto_erase_circle.setStrokeCap(Cap.ROUND);
        invalidate();
    }



    public class ScaleListener extends SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the change since the last event, so multiplying accumulates the
            // pinch.
            mScaleFactor *= detector.getScaleFactor();
            // Keep the zoom between 1x and 5x
            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));
            invalidate();
            return true;
        }
    }

    /**
     * Copies the edit bitmap on the UI thread when executed, encodes the copy on a worker thread
     * and appends it to UndoArray back on the UI thread. Each execute adds one entry, in order. A
     * snapshot is a new edit, so it also empties RedoArray.
     */
    public class SaveEditBitmap extends AsyncTask {
        private Bitmap snapshot;

        /**
         * Runs on the worker thread and encodes the copy, so drawing into mEditImage can go on
         * meanwhile.
         */
        public String saveBitmapToUndo() {
            return EraserDrawingView.this.encodeTobase64(this.snapshot);
        }

        public void logUndoSize() {
            System.out.println("%%%%%% AutoErase_undo.size " + EraserDrawingView.this.UndoArray.size());
        }

        @Override
        public void onPreExecute() {
            // getBitmap copies the pixels, so strokes made while encoding do not alter this
            // snapshot.
            this.snapshot = EraserDrawingView.this.getBitmap();
            // Raised here and lowered in onPostExecute, so undo can tell that the top entry is
            // still being encoded.
            pendingSnapshots++;
            RedoArray.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {
            return saveBitmapToUndo();
        }

        @Override
        public void onPostExecute(Object result) {
            UndoArray.add((String) result);
            pendingSnapshots--;
            logUndoSize();
        }
    }

    /**
     * Sets the offset in screen terms; ResizeDustanceOffset then converts it to bitmap pixels and
     * moves the offset marker.
     */
    public void OffsetDistance(int distance) {
        this.offsetDistance = distance;
        this.offsetDistanceRaw = distance;
        this.offsetX = this.pointX;
        this.offsetY = this.pointY - this.offsetDistance;
        ResizeDustanceOffset();
        invalidate();
    }

    public void ResizeDustanceOffset() {
        // Integer truncation: raw 100 at zoom 2.5 gives 40.
        this.offsetDistance = (int) (this.offsetDistanceRaw / this.mScaleFactor);
        this.offsetY = this.pointY - this.offsetDistance;
        invalidate();
    }

    /**
     * With true, auto-erase shows threshold and offset, eraser shows offset and smoothness, and
     * repair shows only offset. With no mode set, nothing changes.
     */
    public void SeekBarVisibility(boolean val) {
        if (val) {
            if (this.autoeraserState) {
                this.eraserView.threshold_layout.setVisibility(VISIBLE);
            } else if (this.eraserState) {
                this.eraserView.threshold_layout.setVisibility(INVISIBLE);
                this.eraserView.brush_offset_layout.setVisibility(VISIBLE);
                this.eraserView.smoothness_layout.setVisibility(VISIBLE);
                return;
            } else if (!this.repairState) {
                return;
            } else {
                this.eraserView.threshold_layout.setVisibility(INVISIBLE);
            }
            this.eraserView.brush_offset_layout.setVisibility(VISIBLE);
        } else {
            this.eraserView.threshold_layout.setVisibility(INVISIBLE);
            this.eraserView.brush_offset_layout.setVisibility(INVISIBLE);
        }
        this.eraserView.smoothness_layout.setVisibility(INVISIBLE);
    }

    /**
     * onTouch resets these colours on every event in each branch, so this choice holds only until
     * the next touch.
     */
    public void UpdateCategoryBrush(boolean eraser, boolean state) {
        if (eraser) {
            this.cirle_offset.setColor(Color.BLUE);
            this.cirle.setColor(Color.RED);
            this.auto_erase_circle.setColor(Color.TRANSPARENT);
        } else {
            this.cirle_offset.setColor(Color.TRANSPARENT);
            if (state) {
                this.cirle.setColor(Color.RED);
                this.auto_erase_circle.setColor(Color.RED);
            } else {
                this.cirle.setColor(Color.TRANSPARENT);
                this.auto_erase_circle.setColor(Color.TRANSPARENT);
            }
        }
        invalidate();
    }

    /**
     * Any decoding failure, including an undecodable image, yields null.
     */
    public Bitmap decodeBase64(String input) {
        try {
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument does not reduce detail, and alpha is kept, which
     * erased pixels need; any failure yields null.
     */
    public String encodeTobase64(Bitmap image) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(CompressFormat.PNG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Besides returning a copy, this overwrites imageWidth, imageHeight and imagePixels; a
     * 1000x1000 image needs a 4 MB int array.
     */
    public Bitmap getBitmap() {
        this.imageWidth = this.mEditImage.getWidth();
        this.imageHeight = this.mEditImage.getHeight();
        this.imagePixels = new int[(this.imageWidth * this.imageHeight)];
        this.mEditImage.getPixels(this.imagePixels, 0, this.imageWidth, 0, 0, this.imageWidth, this.imageHeight);
        return Bitmap.createBitmap(this.imagePixels, this.imageWidth, this.imageHeight, Config.ARGB_8888);
    }

    /**
     * The new bitmap is ARGB_8888, so cleared pixels can be transparent even if the source has no
     * alpha. The source is drawn through brushPaint, so a leftover CLEAR xfermode would leave it
     * blank, which is why callers null the xfermode first.
     */
    public void init() {
        this.mEditImage = Bitmap.createBitmap(this.OriginalImage.getWidth(), this.OriginalImage.getHeight(), Config.ARGB_8888);
        this.editCanvas.setBitmap(this.mEditImage);
        this.editCanvas.drawBitmap(this.OriginalImage, 0.0f, 0.0f, this.brushPaint);
        invalidate();
    }

    /**
     * A fresh anti-aliased paint with no xfermode, mask filter or shader. setColor(Color.WHITE)
     * afterwards sets alpha back to opaque.
     */
    public void initPaint() {
        this.brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.brushPaint.setAlpha(0);
        this.brushPaint.setColor(Color.WHITE);
        this.brushPaint.setStrokeWidth(this.mStrokeWidth);
        this.brushPaint.setStyle(Style.STROKE);
        this.brushPaint.setStrokeJoin(Join.ROUND);
        this.brushPaint.setStrokeCap(Cap.ROUND);
        this.brushPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.scaledWidth = this.mEditImage.getScaledWidth(canvas);
        this.scaledHeight = this.mEditImage.getScaledHeight(canvas);
        // Zooms about the centre of the image's size scaled to the canvas density, then pans by
        // mPosX/mPosY in image units.
        canvas.scale(this.mScaleFactor, this.mScaleFactor, this.scaledWidth / 2, this.scaledHeight / 2);
        canvas.translate(this.mPosX, this.mPosY);
        // basePaint alpha is 100 in mode 1, showing the constructor bitmap faintly where the edit
        // image has been erased, and 0 otherwise.
        canvas.drawBitmap(this.mBitmap, 0.0f, 0.0f, this.basePaint);
        canvas.drawBitmap(this.mEditImage, 0.0f, 0.0f, this.bitmapPaint);
        // Taken after the transforms, so these bounds are the visible region in image coordinates;
        // onTouch uses their left and top to map touches.
        this.clipBounds = canvas.getClipBounds();
        // Previews the stroke in progress; it reaches mEditImage only on ACTION_UP.
        canvas.drawPath(this.path, this.brushPaint);
        if (this.autoeraserState) {
            this.cirle_offset.setColor(Color.TRANSPARENT);
            // Auto-erase crosshair: four segments from half the stroke width out to 2 pixels from
            // the centre, e.g. offsetX-15 to offsetX-2 for width 30, with a ring of the same
            // radius.
            canvas.drawLine(this.offsetX - this.mStrokeWidth / 2, this.offsetY, this.offsetX - 2, this.offsetY, this.auto_erase_circle);
            canvas.drawLine(this.offsetX + 2, this.offsetY, this.offsetX + this.mStrokeWidth / 2, this.offsetY, this.auto_erase_circle);
            canvas.drawLine(this.offsetX, this.offsetY - this.mStrokeWidth / 2, this.offsetX, this.offsetY - 2, this.auto_erase_circle);
            canvas.drawLine(this.offsetX, this.offsetY + 2, this.offsetX, this.offsetY + this.mStrokeWidth / 2, this.auto_erase_circle);
            canvas.drawCircle(this.offsetX, this.offsetY, this.mStrokeWidth / 2, this.auto_erase_circle);
        }
        canvas.drawCircle(this.pointX, this.pointY, this.circleRadius, this.cirle);
        canvas.drawCircle(this.offsetX, this.offsetY, this.mStrokeWidth / 2, this.cirle_offset);
        // Cached for the pan limits in onTouch.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until the first onDraw there is no mapping from screen to image, so events are left
        // unhandled.
        if (this.clipBounds == null) {
            return false;
        }
        // Reapplied on each event because initPaint at the end of a stroke drops the xfermode,
        // blur and shader.
        setMode(this.mode);
        // Screen to image coordinates, e.g. clip left 150, touch x 300 at zoom 2 gives pointX 300.
        this.pointX = (int) (this.clipBounds.left + event.getX() / this.mScaleFactor);
        this.pointY = (int) (this.clipBounds.top + event.getY() / this.mScaleFactor);
        this.offsetX = this.pointX;
        this.offsetY = this.pointY - this.offsetDistance;
        // Both resizes run on every event, so the brush and offset follow any zoom change made
        // since the last touch.
        resizePontCircle_OffsetCircle();
        ResizeDustanceOffset();
        if (this.eraserState || this.repairState) {
            float mx;
            float my;
            this.brushPaint.setStrokeWidth(this.mStrokeWidth);
            this.cirle_offset.setColor(Color.BLUE);
            this.cirle.setColor(Color.RED);
            this.auto_erase_circle.setColor(Color.TRANSPARENT);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SeekBarVisibility(false);
                    this.path.reset();
                    this.path.moveTo(this.offsetX, this.offsetY);
                    this.mX = this.offsetX;
                    this.mY = this.offsetY;
                    this.editCanvas.drawPath(this.path, this.repairPaint);
                    break;
                case MotionEvent.ACTION_UP:
                    SeekBarVisibility(true);
                    this.path.lineTo(this.offsetX, this.offsetY);
                    // Commits the finished stroke into mEditImage: in mode 0 it clears pixels, in
                    // mode 1 it paints constructor pixels back.
                    this.editCanvas.drawPath(this.path, this.brushPaint);
                    initPaint();
                    this.path.reset();
                    // One undo entry per stroke, taken after the commit.
                    new SaveEditBitmap().execute();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mx = Math.abs(this.offsetX - this.mX);
                    my = Math.abs(this.offsetY - this.mY);
                    if (mx >= TOUCH_TOLERANCE || my >= TOUCH_TOLERANCE) {
                        // Ends at the integer midpoint with the last point as control, e.g. mX 100
                        // and offsetX 107 end at 103, which smooths the curve.
                        this.path.quadTo(this.mX, this.mY, (this.offsetX + this.mX) / 2, (this.offsetY + this.mY) / 2);
                        this.mX = this.offsetX;
                        this.mY = this.offsetY;
                        this.editCanvas.drawPath(this.path, this.repairPaint);
                    }
                    break;
                // Other actions, such as cancel, are not consumed; the stroke is not committed and
                // the path stays until the next down resets it.
                default:
                    return false;
            }
            invalidate();
        } else if (this.autoeraserState) {
            this.cirle_offset.setColor(Color.TRANSPARENT);
            this.cirle.setColor(Color.RED);
            this.auto_erase_circle.setColor(Color.RED);
            // Down and move only hide the bars and redraw the markers; the erase happens when the
            // finger lifts.
            if (!(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (this.offsetY > this.mEditImage.getHeight()) {
                        System.out.println("     ");
                    }
                    try {
                        // A point outside the image makes getPixel throw, and the empty catch then
                        // skips everything below, including restoring the seek bars.
                        int pixel = this.mEditImage.getPixel(this.offsetX, this.offsetY);
                        int r = Color.red(pixel);
                        int g = Color.green(pixel);
                        int b = Color.blue(pixel);
                        System.out.println("### r g b " + r + " " + g + " " + b);
                        // E.g. r 200 and threshold 20 give 180 to 220; bounds may pass 0 or 255,
                        // which only widens the match.
                        this.redMin = r - this.threshold;
                        this.redMax = r + this.threshold;
                        this.greenMin = g - this.threshold;
                        this.greenMax = g + this.threshold;
                        this.blueMin = b - this.threshold;
                        this.blueMax = b + this.threshold;
                        // Erased pixels hold Color.TRANSPARENT, whose channels read as 0, so
                        // tapping an erased spot, or a pure black one, changes nothing.
                        if (!(r == 0 && g == 0 && b == 0)) {
                            // Matching pixels become fully transparent. The result becomes the new
                            // source, and init() rebuilds the edit bitmap from it.
                            this.OriginalImage = repleceIntervalColor(this.mEditImage, this.redMin, this.redMax, this.greenMin, this.greenMax, this.blueMin, this.blueMax, Color.TRANSPARENT);
                            this.brushPaint.setXfermode(null);
                            init();
                            this.bitmapPaint.setAlpha(255);
                            this.editCanvas.drawBitmap(this.mEditImage, 0.0f, 0.0f, this.bitmapPaint);
                            invalidate();
                            new SaveEditBitmap().execute();
                        }
                        SeekBarVisibility(true);
                    } catch (Exception e) {
                    }
                }
            } else {
                SeekBarVisibility(false);
                invalidate();
            }
        } else if (this.zoomState) {
            // Fed first, so isInProgress below reflects this event.
            this.mScaleDetector.onTouchEvent(event);
            float x;
            float y;
            // ACTION_MASK strips the pointer index, so second-finger down/up fall through and are
            // left to the scale detector.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Dividing by the zoom keeps pans in image units: a 2-pixel finger move at 2x
                    // changes mPosX by 1, which the scale turns back into 2 screen pixels.
                    x = (event.getX() - this.scalePointX) / this.mScaleFactor;
                    y = (event.getY() - this.scalePointY) / this.mScaleFactor;
                    this.cX = (x - this.mPosX) + this.scalePointX;
                    this.cY = (y - this.mPosY) + this.scalePointY;
                    this.mLastTouchX = x;
                    this.mLastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    x = (event.getX() - this.scalePointX) / this.mScaleFactor;
                    y = (event.getY() - this.scalePointY) / this.mScaleFactor;
                    this.cX = (x - this.mPosX) + this.scalePointX;
                    this.cY = (y - this.mPosY) + this.scalePointY;
                    // Cleared on lift; the next down sets them again before any move uses them.
                    this.mLastTouchX = 0.0f;
                    this.mLastTouchY = 0.0f;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = (event.getX() - this.scalePointX) / this.mScaleFactor;
                    y = (event.getY() - this.scalePointY) / this.mScaleFactor;
                    this.cX = (x - this.mPosX) + this.scalePointX;
                    this.cY = (y - this.mPosY) + this.scalePointY;
                    // Panning is suspended during a pinch, so two-finger motion only zooms.
                    if (!this.mScaleDetector.isInProgress()) {
                        float dx = x - this.mLastTouchX;
                        float dy = y - this.mLastTouchY;
                        this.mPosX += dx;
                        this.mPosY += dy;
                        // Keep the panned image partly on screen
                        if (this.mPosX <= -this.scaledWidth * 0.5) {
                            this.mPosX = (float) (-this.scaledWidth * 0.5);
                        }
                        if (this.mPosY <= -this.scaledHeight * 0.5) {
                            this.mPosY = (float) (-this.scaledHeight * 0.5);
                        }
                        if (this.mPosX >= this.viewWidth * 0.5) {
                            this.mPosX = (float) (this.viewWidth * 0.5);
                        }
                        // E.g. viewHeight 1000 caps mPosY at 350 above 2.2x and at 550 otherwise.
                        if (this.mScaleFactor > 2.2) {
                            if (this.mPosY >= this.viewHeight * 0.35) {
                                this.mPosY = (float) (this.viewHeight * 0.35);
                            }
                        } else if (this.mPosY >= this.viewHeight * 0.55) {
                            this.mPosY = (float) (this.viewHeight * 0.55);
                        }
                        invalidate();
                    }
                    // Updated even during a pinch, so the first pan afterwards does not jump.
                    this.mLastTouchX = x;
                    this.mLastTouchY = y;
                    break;
            }
        }
        invalidate();
        // Every event is consumed once clip bounds exist, except the unhandled eraser actions
        // above.
        return true;
    }

    /**
     * Moves the newest redo entry back onto UndoArray, where it becomes the current image; e.g.
     * undo [A,B] redo [C] becomes undo [A,B,C] showing C.
     */
    public void redo() {
        System.out.println("%%%%%% AutoErase_redo.size() " + this.RedoArray.size());
        if (this.RedoArray.size() > 0) {
            String TempImage = this.RedoArray.remove(this.RedoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + this.RedoArray.size());
            this.UndoArray.add(TempImage);
            System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (this.RedoArray.size() - 1));
            this.OriginalImage = decodeBase64(TempImage);
            this.brushPaint.setXfermode(null);
            init();
            this.bitmapPaint.setAlpha(255);
            this.editCanvas.drawBitmap(this.mEditImage, 0.0f, 0.0f, this.bitmapPaint);
            invalidate();
        }
    }

    /**
     * Inclusive per-channel box test that ignores alpha. Returns a new bitmap and leaves src
     * unchanged.
     */
    public Bitmap repleceIntervalColor(Bitmap src, int minRed, int maxRed, int minGreen, int maxGreen, int minBlue, int maxBlue, int newcolor) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[(w * h)];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = (y * w) + x;
                if (Color.red(pixels[index]) >= minRed && Color.red(pixels[index]) <= maxRed && Color.green(pixels[index]) >= minGreen && Color.green(pixels[index]) <= maxGreen && Color.blue(pixels[index]) >= minBlue && Color.blue(pixels[index]) <= maxBlue) {
                    pixels[index] = newcolor;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Config.ARGB_8888);
    }

    /**
     * Keeps markers and brush constant on screen: radius 10/zoom, e.g. 5 at 2x, and width
     * resizeBeush/zoom.
     */
    public void resizePontCircle_OffsetCircle() {
        this.circleRadius = 10.0f / this.mScaleFactor;
        this.mStrokeWidth = (int) (this.resizeBeush / this.mScaleFactor);
        this.brushPaint.setStrokeWidth(this.mStrokeWidth);
        invalidate();
    }

    public void setMode(final int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.basePaint.setAlpha(0);
                this.brushPaint.setColor(Color.WHITE);
                // CLEAR wipes the destination under the stroke to transparent, whatever the paint
                // colour.
                this.brushPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
                // Blur radius shrinks with zoom, e.g. smoothness 3 at 2x gives 1.5, so the soft
                // edge stays the same width on screen.
                this.brushPaint.setMaskFilter(new BlurMaskFilter(this.smoothness / this.mScaleFactor, Blur.NORMAL));
                this.repairPaint.setAlpha(0);
                this.repairPaint.setColor(Color.TRANSPARENT);
                break;
            case 1:
                this.basePaint.setAlpha(100);
                this.brushPaint.setXfermode(null);
                this.brushPaint.setMaskFilter(null);
                this.repairPaint.setAlpha(0);
                this.brushPaint.setColor(Color.WHITE);
                // The shader is anchored at the bitmap origin, which matches editCanvas, so a
                // stroke paints constructor pixels back at the same spot, even after auto-erase
                // replaced the source.
                this.brushPaint.setShader(new BitmapShader(this.mBitmap, TileMode.CLAMP, TileMode.CLAMP));
                break;
            case 2:
                // Returns without touching brushPaint or redrawing.
                this.basePaint.setAlpha(0);
                return;
            default:
                return;
        }
        invalidate();
    }

    public void setPaintStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        // resizeBeush keeps the screen size; the call below divides it by the zoom, replacing the
        // value just stored in mStrokeWidth.
        this.resizeBeush = mStrokeWidth;
        resizePontCircle_OffsetCircle();
        this.brushPaint.setStrokeWidth(this.mStrokeWidth);
        invalidate();
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
        // The blur is set whatever the mode; setMode at the next touch rebuilds it in mode 0 and
        // removes it in mode 1.
        this.brushPaint.setMaskFilter(new BlurMaskFilter(this.smoothness / this.mScaleFactor, Blur.NORMAL));
        invalidate();
    }

    public void sethresoldSize(int threshold) {
        this.threshold = threshold;
        invalidate();
    }

    /**
     * The top undo entry is always the current image. Undo moves it to the redo list and shows the
     * one beneath, e.g. [A,B,C] becomes [A,B] showing B, with C on redo. While a snapshot is not
     * yet stored, the top entry is not the current image, so it does nothing.
     */
    public void undo() {
        System.out.println("%%%%%% AutoErase_undo.size() " + this.UndoArray.size());
        // Requiring more than one entry keeps the first snapshot, the loaded image, so undo cannot
        // go past it.
        if (this.UndoArray.size() > 1 && this.pendingSnapshots == 0) {
            String TempImage = this.UndoArray.remove(this.UndoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + this.UndoArray.size());
            this.RedoArray.add(TempImage);
            if (this.UndoArray.size() > 0) {
                TempImage = this.UndoArray.get(this.UndoArray.size() - 1);
                System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (this.UndoArray.size() - 1));
                // The entry beneath becomes the source, and init rebuilds the working copy from
                // it.
                this.OriginalImage = decodeBase64(TempImage);
                this.brushPaint.setXfermode(null);
                init();
                this.bitmapPaint.setAlpha(255);
                this.editCanvas.drawBitmap(this.mEditImage, 0.0f, 0.0f, this.bitmapPaint);
                invalidate();
            }
        }
    }
}

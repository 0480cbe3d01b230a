/*
 * Holds the sticker's placement as a matrix plus the screen rectangle derived from it, and every
 * change goes through the matrix followed by updateBounds. Placement is set up lazily by
 * placeInitially, which onSizeChanged, onDraw and onTouchEvent all call, because the view size and
 * the drawable may become known in either order. ACTION_DOWN picks a mode for the gesture (delete,
 * resize or move). Later moves act on that mode, and ACTION_UP or ACTION_CANCEL clear it.
 */
package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A sticker picture that covers its whole parent and draws its drawable with its own transform
 * (position and scale). While in edit, a frame is drawn around the picture, with a delete corner
 * (red circle with an X) at the top-left and a resize corner at the bottom-right. Touches that
 * miss the picture and its corners are not handled, so they reach the views below.
 */
public class StickerImageView extends ImageView {

    /**
     * Callbacks to the owner: onDeleteClick fires when the delete corner is tapped in edit mode,
     * onEdit when a sticker not in edit is touched on its picture, and onTop on every touch that
     * starts a move.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerImageView stickerView);

        void onTop(StickerImageView stickerView);
    }

    // Radius of the delete and resize corners, both for drawing and for hit testing.
    private static final float CORNER_RADIUS_DP = 16.0f;
    // The picture's smaller side is not resized below this size.
    private static final float MIN_SIZE_DP = 40.0f;
    private static final float FRAME_WIDTH_DP = 2.0f;

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_RESIZE = 2;

    // The sticker's own transform: maps the drawable's natural bounds onto the view.
    private final Matrix mStickerMatrix = new Matrix();
    // The picture's current bounds on screen, kept in step with mStickerMatrix.
    private final RectF mStickerBounds = new RectF();
    /**
     * The drawable's own bounds from the origin: its natural size, or a square fallback when it
     * has none.
     */
    private final RectF mDrawableRect = new RectF();

    private final Paint framePaint = new Paint();
    private final Paint deletePaint = new Paint();
    private final Paint resizePaint = new Paint();
    private final Paint iconPaint = new Paint();

    private final float cornerRadius;
    private final float minSize;

    private OperationListener operationListener;
    private boolean isInEdit = false;
    /**
     * Set once by placeInitially. After that, placement changes only through touches and is not
     * recomputed on later size changes or a new drawable.
     */
    private boolean isPlaced = false;

    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture. MODE_NONE means moves are
     * ignored and not handled.
     */
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;
    /**
     * Resizing scales relative to these starting values, not to the previous move, so rounding
     * errors do not add up over a drag.
     */
    private float resizeStartDistance;
    private float resizeStartScale;

    public StickerImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);

        float density = getResources().getDisplayMetrics().density;
        cornerRadius = CORNER_RADIUS_DP * density;
        minSize = MIN_SIZE_DP * density;

        framePaint.setAntiAlias(true);
        framePaint.setStyle(Style.STROKE);
        framePaint.setStrokeWidth(FRAME_WIDTH_DP * density);
        framePaint.setColor(Color.WHITE);

        deletePaint.setAntiAlias(true);
        deletePaint.setStyle(Style.FILL);
        deletePaint.setColor(Color.RED);

        resizePaint.setAntiAlias(true);
        resizePaint.setStyle(Style.FILL);
        resizePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));

        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Style.STROKE);
        iconPaint.setStrokeWidth(FRAME_WIDTH_DP * density);
        iconPaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setColor(Color.WHITE);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInitially();
    }

    /**
     * Centres the picture in the view at its natural size, scaled down to fit inside the view
     * (less a corner radius on each side) when it is larger. Done once, when both the view's
     * size and the drawable are known.
     */
    private void placeInitially() {
        if (isPlaced) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Without a drawable or a size this returns without setting isPlaced, so a later call
        // tries again.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        setDrawableRect(drawable);
        float drawableWidth = mDrawableRect.width();
        float drawableHeight = mDrawableRect.height();
        float roomWidth = Math.max(1.0f, viewWidth - 2 * cornerRadius);
        float roomHeight = Math.max(1.0f, viewHeight - 2 * cornerRadius);
        // Example: a 1080×1920 px view at density 3 gives cornerRadius 48 and room 984×1824. A
        // 2000×1000 drawable gets scale min(1, 0.492, 1.824) = 0.492, so it shows at 984×492 with
        // its top-left at (48, 714). A smaller drawable keeps scale 1.
        float scale = Math.min(1.0f, Math.min(roomWidth / drawableWidth, roomHeight / drawableHeight));

        mStickerMatrix.reset();
        mStickerMatrix.postScale(scale, scale);
        mStickerMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2.0f,
                (viewHeight - drawableHeight * scale) / 2.0f);
        updateBounds();
        isPlaced = true;
    }

    private void setDrawableRect(Drawable drawable) {
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            // No natural size (e.g. a colour): use a square of half the view's smaller side.
            float side = Math.max(1.0f, Math.min(getWidth(), getHeight()) / 2.0f);
            drawableWidth = side;
            drawableHeight = side;
        }
        mDrawableRect.set(0, 0, drawableWidth, drawableHeight);
    }

    private void updateBounds() {
        // mapRect gives the axis-aligned box of the mapped rectangle. The matrix only ever holds
        // scale and translate, so this box is the picture's exact on-screen bounds.
        mStickerMatrix.mapRect(mStickerBounds, mDrawableRect);
    }

    private float currentScale() {
        // Scale is read back from the width, which works because scaling is always uniform. A
        // drawable rect not yet set, with width 0, gives 1.
        return mDrawableRect.width() > 0 ? mStickerBounds.width() / mDrawableRect.width() : 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Placing here covers a drawable set after the first layout.
        placeInitially();
        Drawable drawable = getDrawable();
        if (drawable == null || !isPlaced) {
            return;
        }

        int saveCount = canvas.save();
        canvas.concat(mStickerMatrix);
        // The drawable keeps its natural size and the concatenated matrix does all scaling and
        // moving. The cast drops any fraction of a fallback side.
        drawable.setBounds(0, 0, (int) mDrawableRect.width(), (int) mDrawableRect.height());
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        if (isInEdit) {
            canvas.drawRect(mStickerBounds, framePaint);

            // Delete corner: red circle with an X, at the top-left.
            float dx = mStickerBounds.left;
            float dy = mStickerBounds.top;
            // The X and arrow sizes are fractions of the corner radius, so the icons grow with
            // screen density.
            float cross = cornerRadius * 0.4f;
            canvas.drawCircle(dx, dy, cornerRadius, deletePaint);
            canvas.drawLine(dx - cross, dy - cross, dx + cross, dy + cross, iconPaint);
            canvas.drawLine(dx - cross, dy + cross, dx + cross, dy - cross, iconPaint);

            // Resize corner: filled circle with a diagonal arrow, at the bottom-right.
            float rx = mStickerBounds.right;
            float ry = mStickerBounds.bottom;
            float arrow = cornerRadius * 0.45f;
            float head = cornerRadius * 0.3f;
            canvas.drawCircle(rx, ry, cornerRadius, resizePaint);
            canvas.drawLine(rx - arrow, ry - arrow, rx + arrow, ry + arrow, iconPaint);
            canvas.drawLine(rx + arrow, ry + arrow, rx + arrow - head, ry + arrow, iconPaint);
            canvas.drawLine(rx + arrow, ry + arrow, rx + arrow, ry + arrow - head, iconPaint);
            canvas.drawLine(rx - arrow, ry - arrow, rx - arrow + head, ry - arrow, iconPaint);
            canvas.drawLine(rx - arrow, ry - arrow, rx - arrow, ry - arrow + head, iconPaint);
        }
    }

    private boolean isInCorner(float x, float y, float cornerX, float cornerY) {
        float dx = x - cornerX;
        float dy = y - cornerY;
        return dx * dx + dy * dy <= cornerRadius * cornerRadius;
    }

    private float distanceToCentre(float x, float y) {
        float dx = x - mStickerBounds.centerX();
        float dy = y - mStickerBounds.centerY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch can come before any draw, so placement is tried here too. An unplaced sticker
        // declines the touch.
        placeInitially();
        if (!isPlaced) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the picture, so a tap where a corner overlaps the
                // picture deletes or resizes rather than moves. On a tiny picture where both
                // circles hold the point, delete wins.
                if (isInEdit && isInCorner(x, y, mStickerBounds.left, mStickerBounds.top)) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        // The mode stays NONE, so the rest of this gesture is consumed but does
                        // nothing. The view itself is not removed here.
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isInCorner(x, y, mStickerBounds.right, mStickerBounds.bottom)) {
                    mode = MODE_RESIZE;
                    // At least 1, so the later division cannot be by zero when the finger starts
                    // exactly at the centre.
                    resizeStartDistance = Math.max(1.0f, distanceToCentre(x, y));
                    resizeStartScale = currentScale();
                    return true;
                }
                // A touch outside the picture and outside both corners is declined, so the views
                // below receive the gesture.
                if (mStickerBounds.contains(x, y)) {
                    mode = MODE_MOVE;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        // onEdit fires only when this sticker is not in edit, and onTop fires on
                        // every move start.
                        if (!isInEdit) {
                            operationListener.onEdit(this);
                        }
                        operationListener.onTop(this);
                    }
                    return true;
                }
                mode = MODE_NONE;
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Moves by the finger's change since the last event. It is applied after the
                    // existing transform, so the offset is in screen pixels.
                    mStickerMatrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    updateBounds();
                    invalidate();
                    return true;
                }
                if (mode == MODE_RESIZE) {
                    float smallerSide = Math.min(mDrawableRect.width(), mDrawableRect.height());
                    // Lower bound: the scale at which the smaller side equals minSize. A sticker
                    // that started smaller than that may not shrink below its starting scale.
                    float minScale = Math.min(resizeStartScale, minSize / smallerSide);
                    // Example: starting 100 px from the centre at scale 0.5, dragging to 150 px
                    // gives 0.5 × 150 / 100 = 0.75.
                    float newScale = resizeStartScale * distanceToCentre(x, y) / resizeStartDistance;
                    newScale = Math.max(minScale, newScale);
                    // postScale multiplies the current scale, so the factor is the ratio of target
                    // to current. Scaling about the bounds centre keeps that centre fixed while
                    // the picture grows evenly around it.
                    float factor = newScale / currentScale();
                    mStickerMatrix.postScale(factor, factor,
                            mStickerBounds.centerX(), mStickerBounds.centerY());
                    updateBounds();
                    invalidate();
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this gesture was being handled. A delete tap left the mode NONE,
                // so its UP returns false.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;

            default:
                return mode != MODE_NONE;
        }
    }
}

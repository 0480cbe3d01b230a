package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at its own size and lets the user trace a free-hand outline over it. The
 * traced points are kept in bitmap pixel coordinates in the static points list, and while the
 * finger is down the magnifier shows an enlarged part of the picture around it.
 */
public class FreeCropView extends View {

    /**
     * The trace of the newest crop view; every new view starts it again empty.
     */
    public static List<PointF> points = new ArrayList<PointF>();

    /**
     * The trace counts as closed when it ends this close to where it started.
     */
    private static final float CLOSE_DISTANCE = 30;

    /**
     * Side of the square of the picture shown in the magnifier, before enlarging.
     */
    private static final int MAGNIFIER_SOURCE_SIZE = 100;
    private static final int MAGNIFIER_ZOOM = 2;

    private final Bitmap mBitmap;
    private final ImageView mMagnifierImageView;
    private final RelativeLayout mMagnifierLayout;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMagnifierPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mClosed;

    public FreeCropView(Context context, Bitmap bitmap, ImageView magnifierImageView, RelativeLayout magnifierLayout) {
        super(context);
        mBitmap = bitmap;
        mMagnifierImageView = magnifierImageView;
        mMagnifierLayout = magnifierLayout;
        points = new ArrayList<PointF>();

        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.YELLOW);
        mLinePaint.setStrokeWidth(3 * density);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setPathEffect(new DashPathEffect(new float[]{10 * density, 5 * density}, 0));

        mMarkerPaint.setStyle(Paint.Style.STROKE);
        mMarkerPaint.setColor(Color.RED);
        mMarkerPaint.setStrokeWidth(2 * density);

        mMagnifierLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, 0, 0, null);

        mPath.reset();
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                mPath.moveTo(p.x, p.y);
            } else {
                mPath.lineTo(p.x, p.y);
            }
        }
        if (mClosed) {
            mPath.close();
        }
        canvas.drawPath(mPath, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(event.getX(), mBitmap.getWidth() - 1));
        float y = Math.max(0, Math.min(event.getY(), mBitmap.getHeight() - 1));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mClosed = false;
                points.add(new PointF(x, y));
                showMagnifier(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new PointF(x, y));
                showMagnifier(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mClosed = GetValue();
                hideMagnifier();
                break;
            case MotionEvent.ACTION_CANCEL:
                hideMagnifier();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * True when the trace went away from its first point and came back within CLOSE_DISTANCE of
     * it, so the outline encloses an area; false for an open line.
     */
    public boolean GetValue() {
        if (points.size() < 3) {
            return false;
        }
        PointF first = points.get(0);
        PointF last = points.get(points.size() - 1);
        if (distance(first, last) > CLOSE_DISTANCE) {
            return false;
        }
        for (int i = 1; i < points.size() - 1; i++) {
            if (distance(first, points.get(i)) > CLOSE_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Shows the square of the picture around (x, y), enlarged, with a ring marking the finger.
     */
    private void showMagnifier(float x, float y) {
        mMagnifierLayout.setVisibility(View.VISIBLE);
        int size = Math.min(MAGNIFIER_SOURCE_SIZE, Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
        // Centred on the finger, but moved back inside the picture near its edges.
        int left = Math.max(0, Math.min((int) x - size / 2, mBitmap.getWidth() - size));
        int top = Math.max(0, Math.min((int) y - size / 2, mBitmap.getHeight() - size));

        int zoomed = size * MAGNIFIER_ZOOM;
        Bitmap magnified = Bitmap.createBitmap(zoomed, zoomed, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(magnified);
        canvas.drawBitmap(mBitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, zoomed, zoomed), mMagnifierPaint);
        canvas.drawCircle((x - left) * MAGNIFIER_ZOOM, (y - top) * MAGNIFIER_ZOOM, 4 * MAGNIFIER_ZOOM, mMarkerPaint);
        mMagnifierImageView.setImageBitmap(magnified);
    }

    private void hideMagnifier() {
        mMagnifierLayout.setVisibility(View.INVISIBLE);
    }
}

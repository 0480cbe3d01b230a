package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a shove: two roughly level fingers moving up or down together.
 */
public class ShoveGestureDetector {

    /**
     * The line between the fingers may lean at most this much from horizontal.
     */
    private static final float MAX_TILT_DEGREES = 35;

    /**
     * Base for listeners; override onShove to react to the gesture.
     */
    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener mListener;
    private float mPrevY0;
    private float mPrevY1;
    private boolean mTracking;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The set of fingers changed: start again from the next move.
                mTracking = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    mTracking = false;
                    return false;
                }
                float y0 = event.getY(0);
                float y1 = event.getY(1);
                if (!mTracking) {
                    mPrevY0 = y0;
                    mPrevY1 = y1;
                    mTracking = true;
                    return false;
                }
                float dy0 = y0 - mPrevY0;
                float dy1 = y1 - mPrevY1;
                mPrevY0 = y0;
                mPrevY1 = y1;
                if (dy0 * dy1 > 0 && isLevel(event)) {
                    return mListener != null && mListener.onShove(this);
                }
                return false;
            default:
                return false;
        }
    }

    private static boolean isLevel(MotionEvent event) {
        float dx = Math.abs(event.getX(1) - event.getX(0));
        float dy = Math.abs(event.getY(1) - event.getY(0));
        return Math.toDegrees(Math.atan2(dy, dx)) <= MAX_TILT_DEGREES;
    }
}

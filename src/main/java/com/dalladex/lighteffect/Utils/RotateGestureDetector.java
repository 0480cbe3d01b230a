package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line between the first two fingers and reports, on every move while
 * at least two fingers are down, how much it turned since the previous event.
 */
public class RotateGestureDetector {

    /**
     * Base for listeners; override onRotate to use the angle change.
     */
    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    private float mPrevAngle;
    private float mRotationDegreesDelta;
    private boolean mTracking;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mRotationDegreesDelta = 0;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                rebase(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event, so it is left out of the new line.
                rebase(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    mTracking = false;
                    return false;
                }
                float angle = angle(event, -1);
                if (!mTracking) {
                    mPrevAngle = angle;
                    mTracking = true;
                    return false;
                }
                // Previous minus current: with y pointing down, a clockwise twist on screen makes
                // the delta negative.
                float delta = mPrevAngle - angle;
                if (delta > 180) {
                    delta -= 360;
                } else if (delta <= -180) {
                    delta += 360;
                }
                mRotationDegreesDelta = delta;
                mPrevAngle = angle;
                return mListener != null && mListener.onRotate(this);
            default:
                return false;
        }
    }

    /**
     * The previous angle of the finger line minus the current one, in degrees.
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }

    private void rebase(MotionEvent event, int skipIndex) {
        int left = event.getPointerCount() - (skipIndex >= 0 ? 1 : 0);
        mTracking = left >= 2;
        mRotationDegreesDelta = 0;
        if (mTracking) {
            mPrevAngle = angle(event, skipIndex);
        }
    }

    /**
     * Angle in degrees, from atan2(dy, dx), of the line from the first to the second pointer,
     * leaving out skipIndex (-1 keeps them all).
     */
    private static float angle(MotionEvent event, int skipIndex) {
        int first = skipIndex == 0 ? 1 : 0;
        int second = first + 1;
        if (second == skipIndex) {
            second++;
        }
        float dx = event.getX(second) - event.getX(first);
        float dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}

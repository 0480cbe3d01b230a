package com.dalladex.lighteffect.Utils;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean position of all fingers down) and reports, on every move,
 * how far it went since the previous event. When a finger goes down or up the focus is taken
 * again from the new set of fingers, so the change of fingers does not show as a jump.
 */
public class MoveGestureDetector {

    /**
     * Base for listeners; override onMove to use the focus change.
     */
    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();
    private boolean mTracking;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mTracking = focus(event, -1, mPrevFocus);
                mFocusDelta.set(0, 0);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event, so it is left out of the new focus.
                mTracking = focus(event, event.getActionIndex(), mPrevFocus);
                mFocusDelta.set(0, 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                PointF current = new PointF();
                if (!focus(event, -1, current)) {
                    return false;
                }
                if (!mTracking) {
                    // No down was seen for this gesture: start from here.
                    mPrevFocus.set(current);
                    mTracking = true;
                    return false;
                }
                mFocusDelta.set(current.x - mPrevFocus.x, current.y - mPrevFocus.y);
                mPrevFocus.set(current);
                return mListener != null && mListener.onMove(this);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                mFocusDelta.set(0, 0);
                return true;
            default:
                return false;
        }
    }

    /**
     * How far the focus point moved between the previous event and the last move.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    /**
     * Mean position of all pointers except skipIndex (-1 keeps them all); false when none is left.
     */
    private static boolean focus(MotionEvent event, int skipIndex, PointF out) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count == 0) {
            return false;
        }
        out.set(sumX / count, sumY / count);
        return true;
    }
}

/*
 * Tracks two pointer ids: the first finger down and the next finger to join it. On each move it
 * takes the angle of the line between them with atan2, reports the change since the last move
 * through the listener, and keeps the new angle as the baseline. Lifting either tracked finger
 * ends the gesture, and only a fresh ACTION_DOWN can start another one.
 */
package com.valtevia.lightcrowneffect.CustomComponents;

import android.view.MotionEvent;

/**
 * Follows the line between the first two fingers and reports how far it has turned since its
 * previous report.
 */
public class LG_RotateGestureDetector {
    /**
     * -1 marks an empty slot, since Android pointer ids are never negative.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final OnRotationGestureListener mListener;
    private int mFirstPointerId = INVALID_POINTER_ID;
    private int mSecondPointerId = INVALID_POINTER_ID;
    private double mPreviousAngle;
    private float mAngle;

    public interface OnRotationGestureListener {
        boolean OnRotation(LG_RotateGestureDetector rotateDetector);
    }

    public LG_RotateGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    /**
     * Degrees in (-180, 180] turned since the previous report (0 when the second finger goes down),
     * positive when the line has turned counterclockwise on the screen.
     */
    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstPointerId = event.getPointerId(0);
                mSecondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger after ACTION_DOWN is tracked. Later fingers are
                // ignored, and so is any finger that lands after the pair was dropped.
                if (mFirstPointerId != INVALID_POINTER_ID && mSecondPointerId == INVALID_POINTER_ID) {
                    mSecondPointerId = event.getPointerId(event.getActionIndex());
                    mPreviousAngle = lineAngle(event);
                    mAngle = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFirstPointerId != INVALID_POINTER_ID && mSecondPointerId != INVALID_POINTER_ID) {
                    // Screen y grows downward, so the previous less the current angle is positive
                    // for a counterclockwise turn.
                    double current = lineAngle(event);
                    // Example: a line at 170 degrees moving to -170 gives 340 here, which is
                    // folded below to -20, a 20-degree clockwise turn rather than 340
                    // counterclockwise.
                    float angle = (float) ((mPreviousAngle - current) % 360);
                    mPreviousAngle = current;
                    mAngle = angle > 180 ? angle - 360 : angle <= -180 ? angle + 360 : angle;
                    if (mListener != null) {
                        mListener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerId = event.getPointerId(event.getActionIndex());
                // Lifting a third, untracked finger leaves the gesture running.
                if (pointerId == mFirstPointerId || pointerId == mSecondPointerId) {
                    mFirstPointerId = INVALID_POINTER_ID;
                    mSecondPointerId = INVALID_POINTER_ID;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstPointerId = INVALID_POINTER_ID;
                mSecondPointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    private double lineAngle(MotionEvent event) {
        // findPointerIndex turns the stored ids into this event's indices, which shift as fingers
        // come and go.
        int first = event.findPointerIndex(mFirstPointerId);
        int second = event.findPointerIndex(mSecondPointerId);
        return Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first), event.getX(second) - event.getX(first)));
    }
}

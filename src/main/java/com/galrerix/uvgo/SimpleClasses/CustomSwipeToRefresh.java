/*
 * SwipeRefreshLayout that stops claiming a gesture once the finger has moved sideways more than
 * the touch slop. This leaves horizontal drags to its children while vertical pulls still trigger
 * the refresh.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private float mPrevX;
    private int mTouchSlop;

    public CustomSwipeToRefresh(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context,attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                break;

            // The distance is measured from the ACTION_DOWN point, not from the previous move.
            // With a slop of 16px, a drag that is 20px sideways of where it started returns false,
            // and a 10px one falls through to the normal refresh handling.
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX() ;
                float xDiff = Math.abs(eventX - mPrevX);

                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}

/*
 * CoordinatorLayout behavior that slides a floating action button off the bottom edge while
 * content scrolls down and brings it back while content scrolls up. It reacts only to vertical
 * nested scrolling.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABMove extends FloatingActionButton.Behavior {


    /**
     * The (Context, AttributeSet) constructor lets CoordinatorLayout build this behavior when it
     * is named in a layout file.
     */
    public FABMove(Context context, AttributeSet attrs) {

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if(dyConsumed>0){
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            int margin = layoutParams.bottomMargin;
            // The button moves by its height plus its bottom margin, so it clears the edge fully:
            // 56px tall with a 16px margin gives 72px.
            child.animate().translationY(child.getHeight()+margin).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        }
        else if(dyConsumed<0){
            child.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts a nested scroll only when the axes are exactly vertical, so onNestedScroll is
        // never called for other scrolls.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}

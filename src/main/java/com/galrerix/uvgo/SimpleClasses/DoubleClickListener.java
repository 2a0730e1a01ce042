/*
 * Reports each click as either single or double, counting a click as double when it lands within
 * 300 ms of the previous single.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
            onDoubleClick(v);
            // Resetting to 0 stops a third quick tap from pairing with the second. Taps at 1000,
            // 1200 and 1350 ms give single, double, then single.
            lastClickTime = 0;
        }
        else {
            onSingleClick(v);
            lastClickTime = clickTime;
        }
    }

    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);
}

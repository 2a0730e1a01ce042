/*
 * TabLayout that, after each measure, sets the parent's private minimum tab width field through
 * reflection to an equal share of the measured width.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // With no tabs it returns early, which avoids a division by zero. With 1080px and 3
            // tabs, the minimum becomes 360. If the field cannot be found or set, the stack trace
            // is printed and measuring still succeeds.
            if (getTabCount() == 0) return;

            Field mTabMinWidth = TabLayout.class.getDeclaredField("mTabMinWidth");
            mTabMinWidth.setAccessible(true);
            mTabMinWidth.set(this, (int)( (float)getMeasuredWidth() / (float)getTabCount() ));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

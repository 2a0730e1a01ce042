/*
 * Adds nothing to ViewPager but its two constructors: the context-only one for code and the one
 * with attributes for layout inflation.
 */
package com.galrerix.uvgo.Main_Menu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The outer pager of the main menu.
 */
public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

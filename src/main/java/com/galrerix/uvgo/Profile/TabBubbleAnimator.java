package com.galrerix.uvgo.Profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Gives the tabs of a TabLayout a title and an icon, and colours the selected tab with its own
 * colour and the others with the unselected colour. Colours are given as colour resource ids or,
 * for setUnselectedColorId, also as a colour value (e.g. Color.BLACK).
 */
public class TabBubbleAnimator implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ArrayList<Integer> colors = new ArrayList<>();
    private int unselectedColor;

    public TabBubbleAnimator(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
        this.unselectedColor = ContextCompat.getColor(tabLayout.getContext(), android.R.color.darker_gray);
    }

    /**
     * Sets title and icon on the next tab (tabs made by setupWithViewPager are reused), or adds a
     * new tab when there is none left.
     */
    public void addTabItem(String title, int drawableRes, int colorRes) {
        int index = colors.size();
        colors.add(resolveColor(colorRes));
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab == null) {
            tab = tabLayout.newTab();
            tabLayout.addTab(tab, false);
        }
        tab.setText(title);
        tab.setIcon(drawableRes);
    }

    public void setUnselectedColorId(int color) {
        unselectedColor = resolveColor(color);
    }

    public void highLightTab(int position) {
        int selectedColor = unselectedColor;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int color = unselectedColor;
            if (i == position && i < colors.size()) {
                color = colors.get(i);
                selectedColor = color;
            }
            Drawable icon = tabLayout.getTabAt(i).getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        tabLayout.setTabTextColors(unselectedColor, selectedColor);
    }

    /**
     * A colour resource id (package 0x7f of the app or 0x01 of the framework) becomes its colour;
     * any other value is taken as a colour already.
     */
    private int resolveColor(int color) {
        int packageId = color >>> 24;
        if (packageId == 0x7f || packageId == 0x01) {
            Context context = tabLayout.getContext();
            return ContextCompat.getColor(context, color);
        }
        return color;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        highLightTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Declares three callbacks: setup complete, page released and page selected.
 */
package com.galrerix.uvgo.Home;

public interface OnViewPagerListener {
    void onInitComplete();
    void onPageRelease(boolean isNext, int position);
    void onPageSelected(int position, boolean bottom);
}

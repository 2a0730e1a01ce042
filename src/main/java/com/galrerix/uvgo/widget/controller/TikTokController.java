package com.galrerix.uvgo.widget.controller;

import android.content.Context;

import com.galrerix.uvgo.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller of the shared feed player. It draws nothing itself; each page's TikTokView is added
 * as a component and shows the thumbnail and handles taps.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tiktok_controller;
    }

    /**
     * Plays on mobile data too; the base class would stop before playing there and wait for a
     * component that asks the user.
     */
    @Override
    public boolean showNetWarning() {
        return false;
    }
}

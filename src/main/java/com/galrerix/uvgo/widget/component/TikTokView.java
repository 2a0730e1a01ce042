/*
 * The layer over a feed page's video. The controller calls attach before using it, which stores
 * the ControlWrapper that taps toggle playback through. Play-state callbacks show or hide the
 * thumbnail found after inflation. The other component callbacks are left empty.
 */
package com.galrerix.uvgo.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrerix.uvgo.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The layer over a feed page's video. Its child ImageView iv_thumb (from the item layout) shows
 * the thumbnail until the video plays; a tap pauses or resumes the player it is attached to.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ImageView thumb;
    /**
     * Null until attach is called; a tap before then does nothing.
     */
    private ControlWrapper mControlWrapper;

    public TikTokView(Context context) {
        super(context);
        init();
    }

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.togglePlay();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the thumbnail is looked up here; a layout
        // without iv_thumb leaves it null and play-state changes are ignored.
        thumb = findViewById(R.id.iv_thumb);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (thumb == null) {
            return;
        }
        // States not listed, such as paused or completed, leave the thumbnail as it is, so pausing
        // a playing video keeps it hidden.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
                // Until the player reaches playing, the thumbnail covers the not-yet-drawn video
                // surface.
                thumb.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}

// Stand-in for DKVideoPlayer's old com.dueeeke.videoplayer.player.VideoView, which is not served: the served
// release of the same player (xyz.doikki.android.dkplayer:dkplayer-java) does all the work. Its VideoView is
// not generic, so P is declared here only for the callers' new VideoView<>(...); the STATE_* constants,
// OnStateChangeListener and setOnStateChangeListener come from xyz.doikki's BaseVideoView unchanged.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.AbstractPlayer;

public class VideoView<P extends AbstractPlayer> extends xyz.doikki.videoplayer.player.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

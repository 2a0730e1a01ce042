/*
 * Opens a grid of videos for either a sound or a hashtag, choosing the mode by whether the
 * launching Intent carries a "soundname" extra. For a sound, it titles the screen with the sound
 * name and, given a usable audio path, toggles playback of that audio with a MediaPlayer. For a
 * tag, it titles the screen with the tag. Video_Grid then loads the videos through videosOfSound
 * with key "sound_id" or videosOfTag with key "tag", passing section as the value. The player
 * exists only while it plays, and the button uses whether the field is null to choose between play
 * and stop.
 */
package com.galrerix.uvgo.Discover;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SimpleClasses.Video_Grid;

/**
 * Grid of the videos of one sound (extras "section" = sound id, "soundname", "audiopath") from
 * videosOfSound, or, when only "section" is given, of one hashtag from videosOfTag (Video_Grid). A
 * sound can be heard with the play button.
 */
public class VideoList_Main_A extends AppCompatActivity {

    TextView play_btn;

    String section, sound_name, audio_path;
    boolean is_sound;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        Intent intent = getIntent();
        section = intent.getStringExtra("section");
        sound_name = intent.getStringExtra("soundname");
        audio_path = intent.getStringExtra("audiopath");
        // The presence of the extra decides the mode, even when its value is null.
        is_sound = intent.hasExtra("soundname");
        // An empty section avoids a null in the title and in the grid request.
        if (section == null) {
            section = "";
        }

        TextView title_txt = findViewById(R.id.vl_title);
        play_btn = findViewById(R.id.vl_play);

        if (is_sound) {
            // The text "null" counts as no name, the same as null or empty, and the title then
            // falls back to "Original sound".
            title_txt.setText(TextUtils.isEmpty(sound_name) || sound_name.equals("null") ? "Original sound" : sound_name);
            if (!TextUtils.isEmpty(audio_path) && !audio_path.equals("null")) {
                play_btn.setVisibility(View.VISIBLE);
                play_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null player means playback is preparing or running, so the tap
                        // stops it.
                        if (mediaPlayer != null) {
                            Stop_sound();
                        } else {
                            Play_sound();
                        }
                    }
                });
            }
        } else {
            // For example, "#dance" becomes "dance"; it is titled "#dance" and sent as the tag
            // without the mark.
            if (section.startsWith("#")) {
                section = section.substring(1);
            }
            title_txt.setText("#" + section);
        }

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The mode picks both the endpoint and the parameter name, and the value is the section in
        // either case.
        new Video_Grid(this, findViewById(R.id.vl_recylerview),
                findViewById(R.id.vl_no_data), findViewById(R.id.vl_progress),
                is_sound ? Variables.videosOfSound : Variables.videosOfTag, is_sound ? "sound_id" : "tag", section);
    }

    private void Play_sound() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audio_path);
            // Playback starts only once the asynchronous preparation has finished.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Reaching the end releases the player and resets the button, so the next tap starts
            // again from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Stop_sound();
                }
            });
            // Preparing runs in the background and the button already reads "Stop", so a tap
            // during preparation releases the player before it plays.
            mediaPlayer.prepareAsync();
            play_btn.setText("Stop");
        } catch (Exception e) {
            Stop_sound();
            Toast.makeText(this, "Sound not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nulling the field after release marks the screen as idle for the play button's click
     * handler.
     */
    private void Stop_sound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        play_btn.setText("Play");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases the sound so it does not keep playing in the background.
        Stop_sound();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right animation runs after the activity finishes.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

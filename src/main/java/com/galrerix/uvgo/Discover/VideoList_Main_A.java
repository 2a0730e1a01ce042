package com.galrerix.uvgo.Discover;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Profile.GenVideos_Adapter;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the videos of one sound (extras "section" = sound id, "soundname", "audiopath") from
 * videosOfSound, or, when only "section" is given, of one hashtag from videosOfTag. One page more
 * each time the grid is scrolled to its end; a tap plays the list from that video. A sound can be
 * heard with the play button.
 */
public class VideoList_Main_A extends AppCompatActivity {

    RecyclerView recyclerView;
    GenVideos_Adapter adapter;
    ArrayList<Home_Get_Set> data_list;
    TextView no_data_txt, play_btn;
    ProgressBar progress_bar;

    String section, sound_name, audio_path;
    boolean is_sound;
    MediaPlayer mediaPlayer;

    int pagination_index = 1;
    boolean is_loading = false;
    boolean is_last_page = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        Intent intent = getIntent();
        section = intent.getStringExtra("section");
        sound_name = intent.getStringExtra("soundname");
        audio_path = intent.getStringExtra("audiopath");
        is_sound = intent.hasExtra("soundname");
        if (section == null) {
            section = "";
        }

        TextView title_txt = findViewById(R.id.vl_title);
        no_data_txt = findViewById(R.id.vl_no_data);
        progress_bar = findViewById(R.id.vl_progress);
        play_btn = findViewById(R.id.vl_play);

        if (is_sound) {
            title_txt.setText(TextUtils.isEmpty(sound_name) || sound_name.equals("null") ? "Original sound" : sound_name);
            if (!TextUtils.isEmpty(audio_path) && !audio_path.equals("null")) {
                play_btn.setVisibility(View.VISIBLE);
                play_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mediaPlayer != null) {
                            Stop_sound();
                        } else {
                            Play_sound();
                        }
                    }
                });
            }
        } else {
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

        recyclerView = findViewById(R.id.vl_recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        data_list = new ArrayList<>();
        adapter = new GenVideos_Adapter(this, data_list, new GenVideos_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item, View view) {
                OpenWatchVideo(position);
            }

            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) {

            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !is_loading && !is_last_page) {
                    pagination_index++;
                    Call_Api_For_get_videos();
                }
            }
        });

        Call_Api_For_get_videos();
    }

    private void Call_Api_For_get_videos() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            if (is_sound) {
                parameters.put("sound_id", section);
            } else {
                parameters.put("tag", section);
            }
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        is_loading = true;
        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(this, is_sound ? Variables.videosOfSound : Variables.videosOfTag, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                is_loading = false;
                progress_bar.setVisibility(View.GONE);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                is_loading = false;
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(VideoList_Main_A.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" appends the page, "203" ends the paging, any other code toasts msg.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    data_list.add(Functions.Parse_video(msgArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            } else if (code.equals("203")) {
                is_last_page = true;
            } else {
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void OpenWatchVideo(int position) {
        Stop_sound();
        Intent intent = new Intent(this, WatchVideos_A.class);
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void Play_sound() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audio_path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Stop_sound();
                }
            });
            mediaPlayer.prepareAsync();
            play_btn.setText("Stop");
        } catch (Exception e) {
            Stop_sound();
            Toast.makeText(this, "Sound not available", Toast.LENGTH_SHORT).show();
        }
    }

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
        Stop_sound();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}

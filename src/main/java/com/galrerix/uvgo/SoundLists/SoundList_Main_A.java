package com.galrerix.uvgo.SoundLists;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound picker. The categories from allSounds are listed by Sounds_Adapter. Tapping a sound plays
 * a preview; its done button chooses it (Variables.Selected_sound_id / Selected_sound_name) and
 * closes the screen.
 */
public class SoundList_Main_A extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progress_bar;
    Sounds_Adapter adapter;
    ArrayList<Sound_catagory_Get_Set> datalist = new ArrayList<>();
    /**
     * The preview being played; only one at a time.
     */
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list);

        progress_bar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new Sounds_Adapter(this, datalist, new Sounds_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Sounds_GetSet item) {
                if (view.getId() == R.id.done) {
                    Select_sound(item);
                } else if (view.getId() == R.id.fav_btn) {
                    // There are no server-side favourites.
                } else {
                    Play_preview(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Call_Api_For_get_allsounds();
    }

    private void Call_Api_For_get_allsounds() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(this, Variables.allSounds, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                progress_bar.setVisibility(View.GONE);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(SoundList_Main_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200": msg is [{section_name, sections_sounds:[sound]}], one category each. Any other code
     * toasts msg.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject response = new JSONObject(responce);
            String code = response.optString("code");
            if (code.equals("200")) {
                JSONArray msgArray = response.getJSONArray("msg");
                datalist.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject section = msgArray.optJSONObject(i);
                    Sound_catagory_Get_Set catagory = new Sound_catagory_Get_Set();
                    catagory.catagory = section.optString("section_name");
                    JSONArray sounds = section.optJSONArray("sections_sounds");
                    if (sounds != null) {
                        for (int j = 0; j < sounds.length(); j++) {
                            JSONObject object = sounds.optJSONObject(j);
                            Sounds_GetSet item = new Sounds_GetSet();
                            item.id = object.optString("id");
                            item.sound_name = object.optString("sound_name");
                            item.description = object.optString("description");
                            item.thum = object.optString("thum");
                            item.section = object.optString("section");
                            item.date_created = object.optString("created");
                            item.is_fav = "0";
                            item.mp3_path = "";
                            item.acc_path = "";
                            JSONObject audio_path = object.optJSONObject("audio_path");
                            if (audio_path != null) {
                                item.mp3_path = audio_path.optString("mp3");
                                item.acc_path = audio_path.optString("acc");
                            }
                            catagory.sound_list.add(item);
                        }
                    }
                    datalist.add(catagory);
                }
                adapter.notifyDataSetChanged();
            } else if (!code.equals("203")) {
                Toast.makeText(this, "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any preview and plays this sound (acc, else mp3). A sound that cannot be played only
     * gives a toast.
     */
    private void Play_preview(Sounds_GetSet item) {
        Stop_preview();
        String path = TextUtils.isEmpty(item.acc_path) ? item.mp3_path : item.acc_path;
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(SoundList_Main_A.this, "Cannot play this sound", Toast.LENGTH_SHORT).show();
                    if (mp == player) {
                        Stop_preview();
                    }
                    return true;
                }
            });
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "Cannot play this sound", Toast.LENGTH_SHORT).show();
            Stop_preview();
        }
    }

    /**
     * release() stops playback in any state, so no stop() is needed first.
     */
    private void Stop_preview() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }

    private void Select_sound(Sounds_GetSet item) {
        Stop_preview();
        Variables.Selected_sound_id = item.id;
        Variables.Selected_sound_name = item.sound_name;
        Toast.makeText(this, "Sound selected", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Stop_preview();
    }

    @Override
    protected void onDestroy() {
        Stop_preview();
        super.onDestroy();
    }
}

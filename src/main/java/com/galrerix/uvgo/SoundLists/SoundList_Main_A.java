/*
 * Lets the user browse sound categories from the server, preview a sound, mark it as a favourite
 * or pick it. onCreate wires the list and sends one allSounds request, and Parse_data refills the
 * same datalist the adapter already holds. Row clicks are routed by the id of the clicked view:
 * done selects, the heart toggles the favourite, and anything else plays a preview. A single
 * MediaPlayer field is shared by Play_preview, Select_sound and the lifecycle callbacks, and each
 * of them goes through Stop_preview to release it.
 */
package com.galrerix.uvgo.SoundLists;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound picker. The categories from allSounds are listed by Sounds_Adapter. Tapping a sound plays
 * a preview; its done button chooses it (Variables.Selected_sound_id / Selected_sound_name) and
 * closes the screen. Its heart flips the sound's favourite for the signed-in user (fav_sound).
 */
public class SoundList_Main_A extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progress_bar;
    Sounds_Adapter adapter;
    /**
     * This same list object is handed to Sounds_Adapter, so it is changed in place (clear, then
     * add) and never reassigned; a new list here would leave the adapter showing the old one.
     */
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

        // The adapter passes the clicked child view, and its id picks the action; any id other
        // than done or fav_btn falls through to a preview.
        adapter = new Sounds_Adapter(this, datalist, new Sounds_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Sounds_GetSet item) {
                if (view.getId() == R.id.done) {
                    Select_sound(item);
                } else if (view.getId() == R.id.fav_btn) {
                    Fav_sound(item);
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

        // The list is requested once, when the screen is created; nothing here reloads it later.
        Call_Api_For_get_allsounds();
    }

    private void Call_Api_For_get_allsounds() {
        JSONObject parameters = new JSONObject();
        try {
            // With no stored user id, "0" is sent as fb_id.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks hide the spinner again, whether the request succeeds or fails.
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
                // Clearing first means a second "200" reply replaces the categories instead of
                // appending duplicates.
                datalist.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject section = msgArray.optJSONObject(i);
                    Sound_catagory_Get_Set catagory = new Sound_catagory_Get_Set();
                    catagory.catagory = section.optString("section_name");
                    JSONArray sounds = section.optJSONArray("sections_sounds");
                    // A section without a sections_sounds array is still added, as a category with
                    // an empty sound list.
                    if (sounds != null) {
                        for (int j = 0; j < sounds.length(); j++) {
                            catagory.sound_list.add(Functions.Parse_sound(sounds.optJSONObject(j)));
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
     * Signed out, opens sign-in. Otherwise asks the server to flip the favourite and, on "200",
     * flips is_fav and the icon; any other reply toasts msg.
     */
    private void Fav_sound(final Sounds_GetSet item) {
        // A missing islogin preference counts as signed out, because the default is false.
        if (!AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
            startActivity(new Intent(this, Login_A.class));
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            return;
        }
        // The requested value is the opposite of the current one: is_fav "1" sends "0", and any
        // other value, such as "0", sends "1".
        final String fav = item.is_fav.equals("1") ? "0" : "1";
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("sound_id", item.id);
            parameters.put("fav", fav);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(this, Variables.fav_sound, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                try {
                    JSONObject response = new JSONObject(resp);
                    if (response.optString("code").equals("200")) {
                        // Local state changes only after the server answers "200", so a failed
                        // request leaves the heart as it was; the whole list is redrawn because
                        // the item's adapter position is not known here.
                        item.is_fav = fav;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SoundList_Main_A.this, "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ResponceFailes(String data) {
                Toast.makeText(SoundList_Main_A.this, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops any preview and plays this sound (acc, else mp3). A sound that cannot be played only
     * gives a toast.
     */
    private void Play_preview(Sounds_GetSet item) {
        // An earlier preview is released first, so two sounds never play at once.
        Stop_preview();
        // TextUtils.isEmpty is true for null as well as "", so a sound with no acc_path plays its
        // mp3_path.
        String path = TextUtils.isEmpty(item.acc_path) ? item.mp3_path : item.acc_path;
        try {
            player = new MediaPlayer();
            // prepareAsync returns at once; playback starts only here, once preparation has
            // finished.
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
                    // An error from a player that a newer preview has already replaced does not
                    // stop the newer one.
                    if (mp == player) {
                        Stop_preview();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // report a completion.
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
            // The field is cleared before release, so a later call finds no player and does
            // nothing.
            MediaPlayer old = player;
            player = null;
            old.release();
        }
    }

    private void Select_sound(Sounds_GetSet item) {
        Stop_preview();
        // The choice is handed back through static fields in Variables rather than an activity
        // result.
        Variables.Selected_sound_id = item.id;
        Variables.Selected_sound_name = item.sound_name;
        Toast.makeText(this, "Sound selected", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps a preview from playing on after the screen is covered or left.
        Stop_preview();
    }

    @Override
    protected void onDestroy() {
        // After onPause has run this usually finds no player, since Stop_preview does nothing when
        // the field is null.
        Stop_preview();
        super.onDestroy();
    }
}

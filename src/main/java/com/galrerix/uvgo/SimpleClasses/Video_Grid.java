/*
 * Builds a three-column grid, loads page 1 in the constructor, and requests the next page when the
 * user scrolls down to the bottom. A new page is requested only while no request is in flight and
 * no "203" has ended paging. Each request sends the stored user id, the key/value pair and the
 * page number. The reply's rows are parsed with Functions.Parse_video and appended to data_list,
 * which the adapter shows.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Profile.GenVideos_Adapter;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The grid of video tiles of VideoList_Main_A and Taged_Videos_F: the videos url gives for
 * key = value (sound_id or tag), one page more each time the grid is scrolled to its end. A tap
 * plays the list from that video.
 */
public class Video_Grid {

    Activity activity;
    GenVideos_Adapter adapter;
    ArrayList<Home_Get_Set> data_list = new ArrayList<>();
    TextView no_data_txt;
    ProgressBar progress_bar;
    String url, key, value;

    /**
     * Pages count from 1; the scroll handler raises the index before each later request.
     */
    int pagination_index = 1;
    boolean is_loading = false;
    boolean is_last_page = false;

    public Video_Grid(Activity activity, RecyclerView recyclerView, TextView no_data_txt, ProgressBar progress_bar,
                      String url, String key, String value) {
        this.activity = activity;
        this.no_data_txt = no_data_txt;
        this.progress_bar = progress_bar;
        this.url = url;
        this.key = key;
        this.value = value;

        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new GenVideos_Adapter(activity, data_list, new GenVideos_Adapter.OnItemClickListener() {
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
                // dy > 0 limits the trigger to downward scrolls, and canScrollVertically(1) being
                // false means the last row is fully shown. For example, with page 2 loaded and
                // nothing loading, reaching the end asks for page 3.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !is_loading && !is_last_page) {
                    // The index is raised before the request is sent, so Call_Api_For_get_videos
                    // reads the new page number.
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
            // Unlike Functions, this sends a missing user id as "0".
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put(key, value);
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // is_loading is set here and cleared in both callbacks, which run on the main thread like
        // the scroll handler, so a second page is never requested while one is loading.
        is_loading = true;
        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(activity, url, parameters, new Callback() {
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
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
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
                // getJSONArray throws when msg is missing or is not an array; the catch below then
                // skips the no-data check.
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    data_list.add(Functions.Parse_video(msgArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            } else if (code.equals("203")) {
                // No rows are added here; for example, a first page answered with "203" leaves
                // data_list empty, so the no-data text shows.
                is_last_page = true;
            } else {
                Toast.makeText(activity, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            // This runs for every code, so an error on a later page keeps the rows already shown
            // and keeps the text hidden.
            no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(activity, WatchVideos_A.class);
        // The watch screen gets the whole loaded list and the tapped index, so it can play from
        // that video onward; the ArrayList goes through the Serializable overload of putExtra.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}

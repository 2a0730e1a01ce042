/*
 * Shows the videos a user has liked in a three-column grid, fetched from the server. The profile's
 * user_id comes from the arguments set by the constructor. The viewer's own id comes from shared
 * preferences, and both ids go into each request. Call_Api_For_get_Allvideos runs when the view is
 * built and again 500 ms after the tab becomes visible. Its success callback hands the body to
 * Parse_data, which rebuilds data_list in place for the shared adapter, and tapping a tile opens
 * the player with the full list and position.
 */
package com.galrerix.uvgo.Profile.Liked_Videos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.GenVideos_Adapter;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Liked_Video_F extends RootFragment {
    RecyclerView recyclerView;
    ArrayList<Home_Get_Set> data_list;
    Context context;
    GenVideos_Adapter adapter;
    View view;
    TextView tvwoopsmessage;
    RelativeLayout no_data_layout;
    String user_id;


    public Liked_Video_F(){}


    /**
     * user_id is kept in the arguments too, so it survives a re-creation by the framework.
     */
    public Liked_Video_F(String user_id){
        this.user_id=user_id;
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        setArguments(args);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_video, container, false);
        context = getContext();
        // The arguments win over the field. After the framework re-creates the fragment through
        // the empty constructor, the id is still read back here.
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }

        recyclerView = view.findViewById(R.id.recylerview);
        tvwoopsmessage = view.findViewById(R.id.tvwoopsmessage);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        data_list = new ArrayList<>();
        // GenVideos_Adapter gets the same list object that Parse_data later clears and refills.
        // The delete callback does nothing in this tab.
        adapter = new GenVideos_Adapter(context, data_list,new GenVideos_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item, View view) {
                OpenWatchVideo(position);
            }


            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) { }
        });
        recyclerView.setAdapter(adapter);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        Call_Api_For_get_Allvideos();
        // Compares the stored own id (default empty) with the profile id. The owner sees a plain
        // empty message, and anyone else is told the likes are private.
        if (AppDelegate.sharedPreferences.getString(Variables.u_id, "").equals(user_id)){
            tvwoopsmessage.setText("There is no liked videos.");
        }else{
            tvwoopsmessage.setText("There is private liked videos.");
        }


        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Call_Api_For_get_Allvideos();
                }
            }, 500);
        }
    }




    private void Call_Api_For_get_Allvideos() {
        JSONObject parameters = new JSONObject();
        try {
            // my_fb_id is the viewer and fb_id is the profile being viewed. A JSONException here
            // is only logged, and the request is still sent with whatever was put.
            parameters.put("my_fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("fb_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.my_liked_video, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                // On a failed call the list is left as it was, because only Parse_data clears it.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Each response replaces the whole list, because data_list is cleared (and the adapter told)
     * before anything is parsed. Code "200" parses msg[0].user_videos. Code "203" shows the empty
     * state. Any other code shows msg as a toast.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void Parse_data(String responce) {
        L.e("responce:"+responce);
        // Clearing and notifying first means that a body which fails to parse leaves the grid
        // empty rather than showing the previous rows.
        data_list.clear();
        adapter.notifyDataSetChanged();

        try {
            JSONObject mainJson = new JSONObject(responce);
            String code = mainJson.optString("code");
            if (code.equals("200")) {




                // Only the first element of msg is read. Its user_videos array holds one object
                // per video.
                JSONArray msgArray = mainJson.getJSONArray("msg");
                JSONObject msg_Json = msgArray.getJSONObject(0);
                JSONArray user_videos = msg_Json.getJSONArray("user_videos");

                L.e("user_videos.length()::"+user_videos.toString());
                // An array that prints exactly as [0] adds no rows. The isEmpty check below then
                // shows the empty layout.
                if (user_videos.toString().equals("[0]")){
                }else {
                    L.e("user_videos.length()::" + user_videos.length());
                    no_data_layout.setVisibility(View.GONE);
                    for (int i = 0; i < user_videos.length(); i++) {
                        JSONObject videoObj = user_videos.optJSONObject(i);
                        Home_Get_Set item = new Home_Get_Set();

                        // Owner id, name and picture are read from each video's own fields, since
                        // the liked videos can belong to different users.
                        item.fb_id = videoObj.optString("fb_id");


                        JSONObject count_Json = videoObj.optJSONObject("count");
                        item.like_count = count_Json.optString("like_count");
                        item.video_comment_count = count_Json.optString("video_comment_count");
                        item.views = AppDelegate.getHumanReadableCount(count_Json.optString("view"));

                        JSONObject sound_Json = videoObj.optJSONObject("sound");
                        JSONObject audio_path_Json = sound_Json.optJSONObject("audio_path");
                        item.mp3_path = audio_path_Json.optString("mp3");
                        item.acc_path = audio_path_Json.optString("acc");
                        item.sound_id = sound_Json.optString("id");
                        item.sound_name = sound_Json.optString("sound_name");
                        item.sound_pic = sound_Json.optString("thum");
                        item.video_id = videoObj.optString("id");

                        // Flags arrive as strings, and only the exact value "1" counts as true.
                        // "0", a missing key or any other text gives false.
                        item.isLike = videoObj.optString("islike").equals("1");
                        item.isComment = videoObj.optString("iscomment").equals("1");
                        item.isDownload = videoObj.optString("isdownload").equals("1");
                        item.isShare = videoObj.optString("isshare").equals("1");


                        JSONObject userinfo_Json = videoObj.optJSONObject("user_info");
                        item.first_name = userinfo_Json.optString("first_name");
                        item.last_name = userinfo_Json.optString("last_name");
                        item.profile_pic = userinfo_Json.optString("profile_pic");

                        item.liked = videoObj.optString("liked");
                        item.video_url = videoObj.optString("video");
                        item.thum = videoObj.optString("thum");
                        item.created_date = videoObj.optString("created");

                        item.video_description = videoObj.optString("description");

                        data_list.add(item);

                    }
                }

                if (data_list.isEmpty()){
                    no_data_layout.setVisibility(View.VISIBLE);
                }else{
                    no_data_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            } else if (code.equals("203")) {

                // The list was cleared at the top of this method, so for code 203 this always
                // shows the empty layout.
                if (data_list.size() <= 0) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
            } else {
                // For any other code the server's msg is shown as a toast. optString gives an
                // empty string when msg is missing.
                Toast.makeText(context, "" + mainJson.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed body or a missing array is only logged. Rows added before the error stay
            // in data_list, but the adapter is not notified of them.
            e.printStackTrace();
        }
    }



    private void OpenWatchVideo(int position){
        Intent intent=new Intent(getActivity(), WatchVideos_A.class);
        // The whole list is passed so the player can move between liked videos, starting at
        // position.
        intent.putExtra("arraylist",data_list);
        intent.putExtra("position",position);
        startActivity(intent);
    }


}

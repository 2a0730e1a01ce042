/*
 * Lists a user's uploaded videos from the server in a three-column grid, with edit and delete
 * actions on each tile. Call_Api_For_get_Allvideos sends the viewer and profile ids and hands the
 * reply to Parse_data. Parse_data rebuilds data_list in place for the shared adapter and records
 * the count in the static myvideo_count. Delete goes through a confirmation dialog, then
 * deleteMethod asks the server to remove the video and, on success, fetches the whole list again.
 * The fetch runs when the view is built and 500 ms after the tab becomes visible.
 */
package com.galrerix.uvgo.Profile.UserVideos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.MyVideos_Adapter;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Video_Recording.Post_Edit_A;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVideo_F extends RootFragment {
    RecyclerView recyclerView;
    ArrayList<Home_Get_Set> data_list;
    Context context;
    MyVideos_Adapter adapter;
    View view;
    TextView tvwoopsmessage;
    RelativeLayout no_data_layout;
    /**
     * Static, so the last parsed count is shared by all instances and can be read without a
     * reference to this fragment. Parse_data updates it only when a 200 response holds videos.
     */
    public static int myvideo_count;

    String user_id;


    public UserVideo_F() {
    }

    /**
     * user_id is kept in the arguments too, so it survives a re-creation by the framework.
     */
    public UserVideo_F(String user_id) {
        this.user_id = user_id;
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        setArguments(args);
    }


    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_video, container, false);
        context = getContext();
        // Reading the id back from the arguments keeps it after the framework re-creates the
        // fragment through the empty constructor.
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
        }

        // Looked up before the first fetch so that Parse_data can set its visibility.
        no_data_layout = view.findViewById(R.id.no_data_layout);
        recyclerView = view.findViewById(R.id.recylerview);
        tvwoopsmessage = view.findViewById(R.id.tvwoopsmessage);
        tvwoopsmessage.setText("There is no videos.");
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        data_list = new ArrayList<>();
        // The adapter gets the "VideoTab" mode and the same list object that Parse_data clears and
        // refills.
        adapter = new MyVideos_Adapter(context, data_list, "VideoTab", new MyVideos_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item, View view) {
                OpenWatchVideo(position);
            }


            @Override
            public void onItemEdit(int position, Home_Get_Set item, View view) {
                // Edit hands the tapped item to Post_Edit_A as an extra and slides the new screen
                // in from the right.
                Intent intent = new Intent(getActivity(), Post_Edit_A.class);
                intent.putExtra("item", item);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }

            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) {
                // Only the video id is passed on, since deletion happens on the server and the
                // list is then fetched again.
                Delet_videos(item.video_id);
            }
        });
        recyclerView.setAdapter(adapter);
        Call_Api_For_get_Allvideos();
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

    private void deleteMethod(String vid) {
        JSONObject parameters = new JSONObject();
        try {
            // Sends the viewer id, the profile id and the id of the video to delete. The
            // parameters are logged before the request.
            parameters.put("my_fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("fb_id",user_id);
            parameters.put("video_id",vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.e("resp::"+parameters.toString());
        ApiRequest.Call_Api(getActivity(), Variables.deleteVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                try {
                    JSONObject mainJson = new JSONObject(resp);
                    String code = mainJson.optString("code");
                    if (code.equals("200")) {


                        // On success the list is fetched again from the server rather than edited
                        // locally, so the grid and myvideo_count follow the server's state.
                        Call_Api_For_get_Allvideos();

                    } else if (code.equals("203")) {

                    } else {
                        // For codes other than 200 and 203 the server's msg is shown as a toast.
                        // Code 203 leaves the grid unchanged.
                        Toast.makeText(context, "" + mainJson.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void ResponceFailes(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @SuppressLint("NotifyDataSetChanged")
    private void Delet_videos(String vid) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure to delete this video?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The dialog is dismissed once deleteMethod returns. The grid refresh comes only
                // from that method's success callback.
                deleteMethod(vid);


                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.show();
    }

    private void Call_Api_For_get_Allvideos() {
        JSONObject parameters = new JSONObject();

        try {
            // my_fb_id is the signed-in viewer from shared preferences, default empty. fb_id is
            // the profile shown.
            parameters.put("my_fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("fb_id",user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.showMyAllVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * data_list is cleared (and the adapter told) before parsing, so every response replaces the
     * list completely. Codes are handled as in the liked-videos tab: "200" parses, "203" shows the
     * empty state, anything else shows a toast.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void Parse_data(String responce) {
        // The grid is blanked before the body is even parsed, so a reply that is not valid JSON
        // also leaves it empty.
        data_list.clear();
        adapter.notifyDataSetChanged();
        try {
            JSONObject mainJson = new JSONObject(responce);
            String code = mainJson.optString("code");
            if (code.equals("200")) {


                JSONArray msgArray = mainJson.getJSONArray("msg");
                JSONObject msg_Json = msgArray.getJSONObject(0);
                // user_info sits once on the profile object, not on each video. The same name and
                // picture are therefore copied into every row.
                JSONObject user_Info = msg_Json.optJSONObject("user_info");
                JSONArray user_videos = msg_Json.getJSONArray("user_videos");

                // A user_videos array that prints exactly as [0] adds no rows and leaves
                // myvideo_count unchanged. The isEmpty check then shows the empty layout.
                if (user_videos.toString().equals("[0]")) {

                } else {
                    no_data_layout.setVisibility(View.GONE);
                    for (int i = 0; i < user_videos.length(); i++) {
                        JSONObject videoObj = user_videos.optJSONObject(i);
                        Home_Get_Set item = new Home_Get_Set();

                        // fb_id is the profile's id taken from msg_Json, so every row carries the
                        // same owner id.
                        item.fb_id = msg_Json.optString("fb_id");

                        item.first_name = user_Info.optString("first_name");
                        item.last_name = user_Info.optString("last_name");
                        item.profile_pic = user_Info.optString("profile_pic");

                        JSONObject count_Json = videoObj.optJSONObject("count");
                        item.like_count = count_Json.optString("like_count");
                        item.video_comment_count = count_Json.optString("video_comment_count");
                        item.views = AppDelegate.getHumanReadableCount(count_Json.optString("view"));

                        JSONObject sound_Json = videoObj.optJSONObject("sound");
                        JSONObject audio_path = sound_Json.optJSONObject("audio_path");
                        item.mp3_path = audio_path.optString("mp3");
                        item.acc_path = audio_path.optString("acc");
                        item.sound_id = sound_Json.optString("id");
                        item.sound_name = sound_Json.optString("sound_name");
                        item.sound_pic = sound_Json.optString("thum");
                        item.video_id = videoObj.optString("id");
                        // private, like the other flags, is true only for the exact string "1".
                        item.isPrivate = videoObj.optString("private").equals("1");

                        item.isLike = videoObj.optString("islike").equals("1");
                        item.isComment = videoObj.optString("iscomment").equals("1");
                        item.isDownload = videoObj.optString("isdownload").equals("1");
                        item.isShare = videoObj.optString("isshare").equals("1");



                        item.liked = videoObj.optString("liked");
                        item.video_url = videoObj.optString("video");
                        item.thum = videoObj.optString("thum");
                        item.created_date = videoObj.optString("created");

                        item.video_description = videoObj.optString("description");

                        data_list.add(item);

                    }

                    // For example, a reply with 4 videos sets myvideo_count to 4. A [0] reply
                    // skips this line and keeps the previous value.
                    myvideo_count = data_list.size();
                }

                if (data_list.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                } else {
                    no_data_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            } else if (code.equals("203")) {
                // The list was cleared at the top, so this branch always shows the empty layout.
                if (data_list.size() <= 0) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(context, "" + mainJson.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        // The whole list goes as one Serializable extra, so the player opens at position and can
        // move through the rest.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        startActivity(intent);
    }


}

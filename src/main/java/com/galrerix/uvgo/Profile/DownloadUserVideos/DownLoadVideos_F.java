/*
 * Shows videos saved on the device as a three-column grid, reading them from the local database
 * through Method rather than from the network. onCreateView builds the list and adapter and loads
 * once, and each time the tab becomes visible the load runs again after 500 ms. Tapping a tile
 * opens the player with the whole list and the tapped position. The delete action asks for
 * confirmation, removes the video file, the thumbnail file and the database row, then reloads.
 * data_list is the same object the adapter holds, so every refresh clears and refills it in place.
 */
package com.galrerix.uvgo.Profile.DownloadUserVideos;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.MyVideos_Adapter;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.io.File;
import java.util.ArrayList;

public class DownLoadVideos_F extends RootFragment {
    RecyclerView recyclerView;
    ArrayList<Home_Get_Set> data_list;
    Context context;
    MyVideos_Adapter adapter;
    View view;
    TextView tvwoopsmessage;
    RelativeLayout no_data_layout;
    public static int myvideo_count;
    private Method method;
    String user_id;




    public DownLoadVideos_F() {
    }

    public DownLoadVideos_F(String user_id) {
        this.user_id = user_id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_video, container, false);
        context = getContext();
        // Method wraps the activity and supplies the database used by both the load and the delete
        // paths, so it must exist before Load_downloaded_videos runs below.
        method = new Method(getActivity());

        recyclerView = view.findViewById(R.id.recylerview);
        tvwoopsmessage = view.findViewById(R.id.tvwoopsmessage);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        tvwoopsmessage.setText("There is no Download videos.");
        data_list = new ArrayList<>();
        // The adapter is given the "DownloadTab" mode and the edit callback is left empty, so only
        // tap and delete do anything in this tab.
        adapter = new MyVideos_Adapter(context, data_list, "DownloadTab",new MyVideos_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item,  View view) {
                OpenWatchVideo(position);
            }


            @Override
            public void onItemEdit(int position, Home_Get_Set item, View view) { }


            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) {
                Delet_videos(item);
            }
        });

        recyclerView.setAdapter(adapter);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        // Runs only after no_data_layout has been found, because the load sets that view's
        // visibility.
        Load_downloaded_videos();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // new Handler() posts to the looper of the calling thread, here the main thread. The
            // reload runs half a second after the tab becomes visible, so downloads that finished
            // while another tab was shown appear.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Load_downloaded_videos();
                }
            }, 500);
        }
    }




    @SuppressLint("NotifyDataSetChanged")
    private void Delet_videos(final Home_Get_Set item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure to delete this video?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // video_url and thum are used here as local file paths. Each file is deleted only
                // if it exists, so a missing file does not stop the database row from being
                // removed.
                File file = new File(item.video_url);
                File thumb_file = new File(item.thum);

                if (file.exists()) {
                    file.delete();
                }

                if (thumb_file.exists()) {
                    thumb_file.delete();
                }

                method.getDb().delete_video_download(item.video_id);

                dialog.dismiss();
                // Reloading from the database after the row is gone rebuilds the grid. It also
                // shows the empty layout if this was the last video.
                Load_downloaded_videos();

            }
        });


        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.show();
    }

    /**
     * No network call. data_list is cleared and refilled in place, because the
     * adapter holds this same list instance. Replacing the list would leave the adapter showing
     * stale rows.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void Load_downloaded_videos() {
        data_list.clear();
        method.getDb().getVideoDownload(data_list);
        if (data_list.size()>0){
            no_data_layout.setVisibility(View.GONE);
        }else{
            no_data_layout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }




    private void OpenWatchVideo(int position){
        Intent intent=new Intent(getActivity(), WatchVideos_A.class);
        // The whole list goes as a Serializable extra, so every Home_Get_Set in it must be
        // serializable. position picks the item the player starts on.
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        startActivity(intent);
    }





}

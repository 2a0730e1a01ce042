/*
 * Lists the locally saved draft videos in a three-column grid and lets the user play, post or
 * delete each one. Load_draft_videos refills data_list from the local database and then notifies
 * the adapter, which was built over that list. Reloads happen when the view is created, 500 ms
 * after the tab becomes visible, and after a confirmed delete. Tapping a tile opens the player
 * with the whole list, the upload action hands the item to the posting screen, and delete removes
 * both the video file and its database row.
 */
package com.galrerix.uvgo.Profile.draft;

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
import com.galrerix.uvgo.Profile.MyDraft_Adapter;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.Video_Recording.Post_Draft_A;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.io.File;
import java.util.ArrayList;

public class DraftVideos_F extends RootFragment {

    RecyclerView recyclerView;
    public static int myvideo_count=0;
    View view;
    Context context;
    MyDraft_Adapter adapter;
    ArrayList<Home_Get_Set> data_list ;
    private Method method;
    TextView tvwoopsmessage;
    RelativeLayout no_data_layout;
    String user_id;

    public DraftVideos_F(){

    }

    public DraftVideos_F(String user_id){
        this.user_id=user_id;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_user_video,container,false);
        context=getContext();

        method =new Method(getActivity());

        recyclerView = view.findViewById(R.id.recylerview);
        tvwoopsmessage = view.findViewById(R.id.tvwoopsmessage);
        // Three tiles per row; setHasFixedSize tells RecyclerView that changes to the adapter's
        // content do not change the list's own size.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        tvwoopsmessage.setText("There is no Draft videos.");

        data_list=new ArrayList<>();
        // data_list goes to the adapter empty here and is later refilled in place by
        // Load_draft_videos, which calls notifyDataSetChanged afterwards.
        adapter = new MyDraft_Adapter(context, data_list, new MyDraft_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item, View view) {
                OpenWatchVideo(position);
            }

            @Override
            public void onItemUpload(int position, Home_Get_Set item, View view) {

                // The whole draft item travels to the posting screen as an extra, so putExtra
                // accepting it means Home_Get_Set is Serializable or Parcelable.
                Intent i2=new Intent(getActivity(), Post_Draft_A.class);
                i2.putExtra("item",item);
                startActivity(i2);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }

            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) {
                Delet_videos(item);
            }
        });

        recyclerView.setAdapter(adapter);

        no_data_layout=view.findViewById(R.id.no_data_layout);

        // The first load runs only after no_data_layout has been found, because Load_draft_videos
        // toggles that layout.
        Load_draft_videos();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads 500 ms after the tab becomes visible, so drafts added or removed while the
            // tab was hidden appear in the grid.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Load_draft_videos();
                }
            }, 500);
        }
    }


    private void Delet_videos(Home_Get_Set item) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialogCustom);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure to delete this video?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The file is removed only if it still exists, but the database row is deleted
                // either way, so a draft whose file is already gone still leaves the list.
                File file=new File(item.video_url);
                if (file.exists()){
                    file.delete();
                }
                method.getDb().delete_video_draft(item.video_id);
                dialog.dismiss();
                // Reloading after the delete updates both the grid and the empty-state layout,
                // which appears once the last draft is gone.
                Load_draft_videos();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * This makes no network call. It refills the shared list from the local
     * draft table and shows the empty-state layout when nothing comes back.
     */
    private void Load_draft_videos() {
        data_list.clear();
        method.getDb().getVideoDraft(data_list);
        if (data_list.size() > 0) {
            no_data_layout.setVisibility(View.GONE);
        } else {
            no_data_layout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        // The player gets the full draft list plus the tapped index, so it can start at that item
        // and still reach the others.
        intent.putExtra("arraylist",data_list);
        intent.putExtra("position",position);
        startActivity(intent);
    }



}

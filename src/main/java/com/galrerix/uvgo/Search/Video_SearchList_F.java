package com.galrerix.uvgo.Search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Profile.GenVideos_Adapter;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Videos tab of the search screen: pages of videos matching Search_Main_A.search_edit (search,
 * type "videos") in a 3-column grid. A tile opens the player on the loaded list at that index.
 */
public class Video_SearchList_F extends Search_List_F<Home_Get_Set> {

    public Video_SearchList_F() {
    }

    @Override
    protected String Get_type() {
        return "videos";
    }

    @Override
    protected LinearLayoutManager Make_layout_manager() {
        return new GridLayoutManager(getActivity(), 3);
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<Home_Get_Set> datalist) {
        return new GenVideos_Adapter(getActivity(), datalist, new GenVideos_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set item, View view) {
                OpenWatchVideo(position);
            }

            @Override
            public void onItemDelete(int position, Home_Get_Set item, View view) {
            }
        });
    }

    @Override
    protected Home_Get_Set Parse_item(JSONObject object) {
        return Functions.Parse_video(object);
    }

    /**
     * The player receives the whole loaded list plus the index that was tapped.
     */
    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("arraylist", datalist);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}

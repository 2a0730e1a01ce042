/*
 * Supplies the sound-specific parts of a search result tab: the request type, a vertical list, the
 * row adapter and the parsing of one result row. The base class does the paging and requests, and
 * a tap on a row opens that sound's video list.
 */
package com.galrerix.uvgo.Search;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Discover.VideoList_Main_A;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SoundLists.Sounds_GetSet;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sound tab of the search screen: pages of sounds matching Search_Main_A.search_edit (search,
 * type "sounds"). A row opens the videos made with that sound.
 */
public class Sound_SearchList_F extends Search_List_F<Sounds_GetSet> {

    public Sound_SearchList_F() {
    }

    @Override
    protected String Get_type() {
        return "sounds";
    }

    @Override
    protected LinearLayoutManager Make_layout_manager() {
        // A plain vertical list; the base class reads this manager's visible positions to decide
        // when to load the next page.
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter Make_adapter(ArrayList<Sounds_GetSet> datalist) {
        // A tap passes the sound's id as "section", plus its name and audio path, to
        // VideoList_Main_A.
        return new Sound_Search_Adapter(getActivity(), datalist, new Sound_Search_Adapter.OnItemClickListener<Sounds_GetSet>() {
            @Override
            public void onItemClick(View view, int position, Sounds_GetSet item) {
                Intent intent = new Intent(getActivity(), VideoList_Main_A.class);
                intent.putExtra("section", item.id);
                intent.putExtra("soundname", item.sound_name);
                intent.putExtra("audiopath", item.acc_path);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected Sounds_GetSet Parse_item(JSONObject object) {
        // Parsing of one msg row is delegated to Functions.Parse_sound.
        return Functions.Parse_sound(object);
    }
}

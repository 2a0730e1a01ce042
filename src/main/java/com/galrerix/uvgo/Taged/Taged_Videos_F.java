package com.galrerix.uvgo.Taged;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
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
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the videos whose description carries the hashtag of argument "tag", from videosOfTag,
 * one page more each time the grid is scrolled to its end. A tap plays the list from that video.
 */
public class Taged_Videos_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    GenVideos_Adapter adapter;
    ArrayList<Home_Get_Set> data_list;
    TextView no_data_txt;
    ProgressBar progress_bar;
    String tag;

    int pagination_index = 1;
    boolean is_loading = false;
    boolean is_last_page = false;

    public Taged_Videos_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_taged_videos, container, false);
        context = getContext();

        tag = getArguments() != null ? getArguments().getString("tag", "") : "";
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }

        ((TextView) view.findViewById(R.id.tg_title)).setText("#" + tag);
        no_data_txt = view.findViewById(R.id.tg_no_data);
        progress_bar = view.findViewById(R.id.tg_progress);

        view.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        recyclerView = view.findViewById(R.id.tg_recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        data_list = new ArrayList<>();
        adapter = new GenVideos_Adapter(context, data_list, new GenVideos_Adapter.OnItemClickListener() {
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
        return view;
    }

    private void Call_Api_For_get_videos() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("tag", tag);
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        is_loading = true;
        progress_bar.setVisibility(View.VISIBLE);
        ApiRequest.Call_Api(getActivity(), Variables.videosOfTag, parameters, new Callback() {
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
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
            no_data_txt.setVisibility(data_list.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void OpenWatchVideo(int position) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("arraylist", data_list);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}

package com.galrerix.uvgo.Search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Discover.VideoList_Main_A;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.CustomSwipeToRefresh;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SoundLists.Sounds_GetSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sound tab of the search screen: pages of sounds matching Search_Main_A.search_edit (search,
 * type "sounds"). A row opens the videos made with that sound.
 */
public class Sound_SearchList_F extends RootFragment {
    View view;
    RecyclerView recyclerView;
    Sound_Search_Adapter adapter;
    ProgressBar progress_bar;
    Context context;
    ArrayList<Sounds_GetSet> datalist;
    CustomSwipeToRefresh swiperefresh;
    RelativeLayout no_data_layout;
    boolean isVisibleToUser = false;
    /**
     * Set once the server answers code 203; while true, scrolling requests no more pages.
     */
    private boolean isLastPage = false;
    /**
     * Blocks a second page request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Loading more starts only once at least 10 items are in the list.
     */
    private static final int PAGE_SIZE = 10;
    private int pagination_index = 1;

    public Sound_SearchList_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_list, container, false);
        context = getContext();
        datalist = new ArrayList<>();

        progress_bar = view.findViewById(R.id.progress_bar);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        swiperefresh = view.findViewById(R.id.swiperefresh);

        recyclerView = view.findViewById(R.id.recylerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new Sound_Search_Adapter(getActivity(), datalist, new Sound_Search_Adapter.OnItemClickListener() {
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
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        isLoading = true;
                        pagination_index = pagination_index + 1;
                        progress_bar.setVisibility(View.VISIBLE);
                        Call_Api_For_search(Search_Main_A.search_edit.getText().toString());
                    }
                }
            }
        });

        swiperefresh.setColorSchemeResources(R.color.white);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Start_search();
                progress_bar.setVisibility(View.GONE);
            }
        });

        // The first request is made from setUserVisibleHint, once the tab becomes visible.
        progress_bar.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * A new search: page 1, empty list, paging allowed again.
     */
    private void Start_search() {
        pagination_index = 1;
        isLastPage = false;
        isLoading = false;
        datalist.clear();
        adapter.notifyDataSetChanged();
        no_data_layout.setVisibility(View.GONE);
        Call_Api_For_search(Search_Main_A.search_edit.getText().toString());
    }

    private void Call_Api_For_search(final String text) {
        final JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("type", "sounds");
            parameters.put("keyword", text);
            parameters.put("page", pagination_index);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.search, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String result) {
                swiperefresh.setRefreshing(false);
                Parse_data(result);
            }

            @Override
            public void ResponceFailes(String data) {
                progress_bar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                isLoading = false;
                Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" appends the sounds of msg, "203" ends paging (empty view if nothing was found), any
     * other code toasts msg.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            final String code = jsonObject.optString("code");
            progress_bar.setVisibility(View.GONE);
            if (code.equals("200")) {
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject object = msgArray.optJSONObject(i);
                    Sounds_GetSet item = new Sounds_GetSet();
                    item.id = object.optString("id");
                    item.sound_name = object.optString("sound_name");
                    item.description = object.optString("description");
                    item.thum = object.optString("thum");
                    item.section = object.optString("section");
                    item.date_created = object.optString("created");
                    item.is_fav = "0";
                    JSONObject audio_path = object.optJSONObject("audio_path");
                    if (audio_path != null) {
                        item.mp3_path = audio_path.optString("mp3");
                        item.acc_path = audio_path.optString("acc");
                    }
                    datalist.add(item);
                }
                no_data_layout.setVisibility(datalist.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                isLoading = false;
            } else if (code.equals("203")) {
                if (datalist.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
                isLastPage = true;
            } else {
                Toast.makeText(getActivity(), "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the tab becomes visible (Search_Main_A also rebuilds its pages on every search),
     * the search restarts at page 1 after 500 ms with the current query.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (datalist != null && getActivity() != null) {
                        progress_bar.setVisibility(View.VISIBLE);
                        Start_search();
                    }
                }
            }, 500);
        }
    }
}

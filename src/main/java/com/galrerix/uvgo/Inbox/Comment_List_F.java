/*
 * Shows a paged list of comments left on the signed-in user's videos. Pages come from the
 * comment_list API, requested with the stored user id and a page number counted from 1, and each
 * reply is parsed into datalist before the adapter is notified. A full reload, with the page reset
 * to 1 and the list cleared, runs half a second after the fragment becomes visible and on
 * swipe-to-refresh, while the scroll listener asks for the next page at the end of the list.
 * isLoading, isLastPage and pagination_index are shared by these triggers and the API callbacks,
 * which roll the page number back when a scroll load fails. Tapping a row opens the commenter's
 * profile; tapping the thumbnail opens the video.
 */
package com.galrerix.uvgo.Inbox;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.CustomSwipeToRefresh;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment_List_F extends RootFragment {

    Context context;

    RecyclerView recyclerView;
    Comment_List_Adapter adapter;
    ProgressBar progress_bar;
    ArrayList<Inbox_Comment_Get_Set> datalist;
    RelativeLayout no_data_layout;
    /**
     * Also the smallest list size at which scrolling asks for more, so a first page of fewer than
     * 10 items never triggers paging.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set while a page request is running so that repeated onScrolled calls do not send it again.
     * It is cleared after a "200" response, and a page that fails or is refused is asked for
     * again by the next scroll.
     */
    private boolean isLoading = false;
    /**
     * Set on a "203" response, after which scrolling asks for no more pages until a refresh or
     * the tab is shown again.
     */
    private boolean isLastPage = false;
    /**
     * Next page to request; raised before a scroll-triggered request and lowered again if that
     * request fails.
     */
    private int pagination_index = 1;
    /**
     * Last visibility hint received; only stored here.
     */
    boolean isVisibleToUser = false;
    CustomSwipeToRefresh swiperefresh;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No request is sent here: the first load comes from setUserVisibleHint, so this method
        // only shows the progress bar at its end.
        view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        context=getContext();

        datalist = new ArrayList<>();

        no_data_layout = view.findViewById(R.id.no_data_layout);

        progress_bar = view.findViewById(R.id.progress_bar);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recylerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Clicks are routed by the tapped view's id: the row opens the commenter's profile and the
        // thumbnail opens the video screen with the video id.
        adapter = new Comment_List_Adapter(getActivity(), datalist,new Comment_List_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Inbox_Comment_Get_Set item) {
                switch (view.getId()) {
                    case R.id.mainlayout:
                        OpenProfile(item);
                        break;
                    case R.id.video_comment:
                        OpenWatchVideo(item.video_id);
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Children currently laid out, items in the adapter, and the index of the first
                // visible item.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // load the next page once the end of the list is reached
                if (!isLoading && !isLastPage) {
                    // Example: 10 items shown 4 at a time from index 6 gives 4 + 6 = 10 >= 10, so
                    // page 2 is requested; firstVisibleItemPosition is -1 when nothing is laid
                    // out, which the second check excludes.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {

                        // The flag is set and the page raised before the call, so a failure
                        // handler can undo exactly this one increment.
                        isLoading = true;
                        pagination_index++;
                        if (progress_bar != null) {
                            progress_bar.setVisibility(View.VISIBLE);
                        }
                        Call_Api_For_get_Comments();
                    }
                }
            }
        });


        // Places the refresh spinner between 0 and 200 pixels from the top.
        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(R.color.white);
        // The list is cleared and the adapter told at once, and paging may run again.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagination_index = 1;
                isLastPage = false;
                datalist.clear();
                adapter.notifyDataSetChanged();
                // The progress bar is hidden because the swipe spinner already shows this load.
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                Call_Api_For_get_Comments();
            }
        });


        if (progress_bar != null) {
            progress_bar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The commenter's id, full name and picture are written to static AppDelegate fields before
     * the profile fragment replaces the main container; adding it to the back stack makes Back
     * return to this list.
     */
    private void OpenProfile(Inbox_Comment_Get_Set item) {
        User_Profile_F myProfileFragment = new User_Profile_F("Other");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        AppDelegate.user_id = item.fb_id;
        AppDelegate.user_name = item.first_name+" "+item.last_name;
        AppDelegate.user_pic = item.profile_pic;
        fragmentTransaction.addToBackStack(myProfileFragment.getClass().getName());
        fragmentTransaction.replace(R.id.MainMenuFragment, myProfileFragment).commit();
    }

    /**
     * Opens the watch screen, passing the video id as the "video_id" extra.
     */
    private void OpenWatchVideo(String id) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("video_id",id);
        startActivity(intent);
    }

    private void Call_Api_For_get_Comments() {
        // The user id is read from shared preferences under Variables.u_id, with "0" when none is
        // stored; a JSONException while filling the parameters is only printed and the request is
        // still sent.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks stop the swipe spinner, so a refresh does not keep spinning after a reply
        // of either kind.
        ApiRequest.Call_Api(getActivity(), Variables.comment_list, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                // On success only the swipe spinner is stopped here; Parse_comments_data hides
                // the progress bar.
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                Parse_comments_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                // Only scroll-triggered requests set isLoading, so only they roll the page back:
                // if page 3 fails, the index returns to 2 and the next scroll asks for page 3
                // again.
                if (isLoading) {
                    isLoading = false;
                    pagination_index--;
                }
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" appends the items in msg, "203" marks the last page, and any other code shows msg as a
     * toast. Another code or a JSONException leaves the page to be asked for again.
     */
    public void Parse_comments_data(String responce) {
        try {
            JSONObject response = new JSONObject(responce);
            String code = response.optString("code");
            // Each entry in msg becomes one Inbox_Comment_Get_Set; optString gives an empty string
            // for a missing field, so entries lacking fields are still added.
            if (code.equals("200")) {
                JSONArray jsonArray = response.getJSONArray("msg");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String fb_id = jsonObject.optString("fb_id");
                    String first_name = jsonObject.optString("first_name");
                    String last_name = jsonObject.optString("last_name");
                    String bio = jsonObject.optString("bio");
                    String username = jsonObject.optString("username");
                    String profile_pic = jsonObject.optString("profile_pic");
                    String comments = jsonObject.optString("comments");
                    String video_id = jsonObject.optString("video_id");
                    String thum = jsonObject.optString("thum");
                    String description = jsonObject.optString("description");

                    Inbox_Comment_Get_Set getSet = new Inbox_Comment_Get_Set();
                    getSet.fb_id = fb_id;
                    getSet.first_name = first_name;
                    getSet.last_name = last_name;
                    getSet.bio = bio;
                    getSet.username = username;
                    getSet.profile_pic = profile_pic;
                    getSet.comments = comments;
                    getSet.video_id = video_id;
                    getSet.thum = thum;
                    getSet.description = description;
                    datalist.add(getSet);
                }
                // The empty message appears only when the list is still empty after appending,
                // e.g. a first page with no entries.
                if (datalist.isEmpty()) {
                    if (datalist.size() <= 0) {
                        no_data_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    no_data_layout.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                isLoading = false;
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
            } else if (code.equals("203")) {
                // The empty message shows only when no earlier page added anything.
                if (datalist.size() <= 0) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }
                isLastPage = true;
            } else {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                if (isLoading) {
                    isLoading = false;
                    pagination_index--;
                }
                // optString gives an empty string when msg is absent, so the toast can be blank.
                String msg = "" + response.optString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (progress_bar != null) {
                progress_bar.setVisibility(View.GONE);
            }
            if (isLoading) {
                isLoading = false;
                pagination_index--;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Each time the fragment becomes visible, a full reload from page 1 is posted 500 ms
        // later; the null check skips it when the view has not been created yet, since datalist is
        // first assigned in onCreateView.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (datalist != null) {
                        pagination_index = 1;
                        isLastPage = false;
                        datalist.clear();
                        adapter.notifyDataSetChanged();
                        if (progress_bar != null) {
                            progress_bar.setVisibility(View.VISIBLE);
                        }
                        Call_Api_For_get_Comments();
                    }
                }
            }, 500);
        }
    }
}

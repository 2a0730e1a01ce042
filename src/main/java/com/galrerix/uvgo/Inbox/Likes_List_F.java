/*
 * Shows the signed-in user's likes as a paged list with pull-to-refresh and paging on scroll.
 * onCreateView sets up the list, the adapter and the swipe layout but sends no request; the first
 * fetch comes from setUserVisibleHint, 500 ms after the tab becomes visible.
 * Call_Api_For_get_Likes posts the stored user id and pagination_index, and Parse_likes_data
 * either appends the page's rows or ends paging. The scroll listener, refresh, the visibility hook
 * and both response paths share isLoading, isLastPage and pagination_index, and a failed scroll
 * fetch steps the index back so the same page is asked for again.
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

public class Likes_List_F extends RootFragment
{
    View view;
    RecyclerView recyclerView;
    RelativeLayout no_data_layout;
    Context context;
    /**
     * The one list handed to the adapter. It is cleared and filled in place, never replaced, so
     * the adapter always reads the current rows.
     */
    ArrayList<Inbox_Likes_Get_Set> datalist;
    Likes_List_Adapter adapter;
    CustomSwipeToRefresh swiperefresh;
    ProgressBar progress_bar;

    boolean isVisibleToUser = false;

    //pagination
    private static final int PAGE_SIZE = 10;
    /**
     * Set by a 203 response, after which scroll paging stays off until a refresh or the tab is
     * shown again.
     */
    private boolean isLastPage = false;
    /**
     * Only the scroll listener sets this. Refresh and visibility reloads leave it false, so when
     * they fail, pagination_index is not stepped back.
     */
    private boolean isLoading = false;
    /**
     * 1-based page number sent as "page". It is raised before each scroll fetch and reset to 1 by
     * refresh and by setUserVisibleHint.
     */
    private int pagination_index = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_comment_list, container, false);

        context = getContext();
        datalist = new ArrayList<>();

        no_data_layout = view.findViewById(R.id.no_data_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recylerview);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter passes back the child view that was tapped. Its id chooses between the
        // liker's profile and the liked video, and any other id is ignored.
        adapter = new Likes_List_Adapter(getActivity(), datalist, new Likes_List_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Inbox_Likes_Get_Set obj) {
                switch (view.getId()) {
                    case R.id.mainlayout:
                        OpenProfile(obj);
                        break;

                    case R.id.video_comment:
                        OpenWatchVideo(obj.video_id);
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

                // Worked example: with 10 rows loaded, first visible position 6 and 4 rows on
                // screen, 6 + 4 >= 10, so the next page is requested. The PAGE_SIZE check stops a
                // first page shorter than 10 rows from triggering paging. The >= 0 check rules out
                // the -1 returned when nothing is laid out.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();


                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {

                        // Set before the request so later onScrolled calls don't send duplicate
                        // fetches. It is cleared after a 200 response, and a page that fails or
                        // is refused is asked for again by the next scroll.
                        isLoading = true;
                        pagination_index++;

                        if (progress_bar != null) {
                            progress_bar.setVisibility(View.VISIBLE);
                        }

                        Call_Api_For_get_Likes();
                    }
                }

            }
        });


        swiperefresh.setProgressViewOffset(false, 0, 200);
        swiperefresh.setColorSchemeResources(R.color.white);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reset the page and empty the list before fetching, so page 1 replaces the old
                // rows instead of being appended to them, and paging may run again.
                pagination_index = 1;
                isLastPage = false;
                datalist.clear();
                adapter.notifyDataSetChanged();
                // The swipe layout shows its own spinner during a pull, so the centre progress bar
                // is hidden rather than shown twice.
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }

                Call_Api_For_get_Likes();
            }
        });


        // Stays visible until the first response to the fetch that setUserVisibleHint posts.
        if (progress_bar != null) {
            progress_bar.setVisibility(View.VISIBLE);
        }

        return view;
    }




    /**
     * Starts WatchVideos_A with the liked video's id in the "video_id" extra.
     */
    private void OpenWatchVideo(String video_id) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("video_id",video_id);
        startActivity(intent);
    }


    /**
     * Writes the liker's id, picture and name (first and last name joined by one space) into the
     * static AppDelegate fields. It then swaps User_Profile_F into R.id.MainMenuFragment on the
     * back stack, so Back returns to this list.
     */
    private void OpenProfile(Inbox_Likes_Get_Set obj)
    {
        User_Profile_F profilef=new User_Profile_F("Other");
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,R.anim.in_from_left,R.anim.out_to_right);
        AppDelegate.user_id=obj.fb_id;
        AppDelegate.user_name=obj.first_name+" "+obj.last_name;
        AppDelegate.user_pic=obj.profile_pic;
        transaction.addToBackStack(profilef.getClass().getName());
        transaction.replace(R.id.MainMenuFragment, profilef).commit();
    }

    /**
     * Sends the saved user id, or "0" if none is saved, with the current page. A JSONException
     * while building the body is only printed, and the request is still sent. Success hands the
     * body to Parse_likes_data. Failure hides both spinners, rolls back a scroll page and shows
     * the error as a toast.
     */
    private void Call_Api_For_get_Likes()
    {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id,"0"));
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.likes_list,parameters,new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                Parse_likes_data(resp);
            }

            @Override
            public void ResponceFailes(String error) {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }

                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                // Example: if a scroll fetch for page 3 fails, the index goes back to 2, so the
                // next qualifying scroll asks for page 3 again.
                if (isLoading) {
                    isLoading = false;
                    pagination_index--;
                }

                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A 200 response appends the page's rows to datalist. A 203 response marks the end of the
     * pages. Any other code shows the server's "msg"; it and a JSON error leave the page to be
     * asked for again.
     */
    public void Parse_likes_data(String responce)
    {
        try {
            JSONObject jsonObject=new JSONObject(responce);
            String code=jsonObject.optString("code");

            if (code.equals("200"))
            {
                JSONArray jsonArray=jsonObject.getJSONArray("msg");
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    Inbox_Likes_Get_Set temp = new Inbox_Likes_Get_Set();
                    temp.fb_id=jsonObject1.optString("fb_id");
                    temp.first_name=jsonObject1.optString("first_name");
                    temp.last_name=jsonObject1.optString("last_name");
                    temp.bio=jsonObject1.optString("bio");
                    temp.username=jsonObject1.optString("username");
                    temp.profile_pic=jsonObject1.optString("profile_pic");
                    temp.video_id=jsonObject1.optString("video_id");
                    temp.thum=jsonObject1.optString("thum");
                    temp.description=jsonObject1.optString("description");

                    datalist.add(temp);
                }

                // This is checked after appending. An empty 200 for page 1 shows the no-data view,
                // while an empty later page keeps the earlier rows on screen.
                if (datalist.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }
                else {
                    no_data_layout.setVisibility(View.GONE);
                }


                adapter.notifyDataSetChanged();
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                // Cleared only on a 200, which lets scroll paging run again.
                isLoading = false;

            }
            else if (code.equals("203"))
            {
                // Shows the no-data view only when nothing was loaded before, for example a 203
                // for page 1. Rows from earlier pages stay visible.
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
            }
            else
            {
                // Any other code: a scroll page is rolled back so it can be asked for again, and
                // the server's "msg" is shown.
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
                if (isLoading) {
                    isLoading = false;
                    pagination_index--;
                }
                Toast.makeText(context, ""+jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // A body that is not valid JSON, or a 200 without a "msg" array, ends up here. It is
            // handled like an unknown code, except that no toast is shown.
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
                        Call_Api_For_get_Likes();
                    }
                }
            }, 500);
        }
    }
}

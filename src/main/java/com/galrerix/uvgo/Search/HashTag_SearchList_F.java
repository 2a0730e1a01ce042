/*
 * Shows hashtag search results for the query typed in Search_Main_A, one page at a time. A request
 * starts when the tab becomes visible, on pull-to-refresh, or when the user scrolls to the end of
 * a list of at least PAGE_SIZE rows. The first two reset to page 1 and clear datalist, while
 * scrolling advances pagination_index. Call_Api_For_get_Allvideos posts the query and page number,
 * and Parse_data then appends the returned titles, marks the last page, or rolls the page number
 * back. isLoading and isLastPage gate the scroll trigger, and datalist is the list the adapter
 * displays.
 */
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
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Video_Recording.Hashtag_Get_Set;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashTag_SearchList_F extends RootFragment {
    View view;
    RecyclerView recyclerView;
    HashTag_Search_Adapter adapter;
    ProgressBar progress_bar;
    Context context;
    ArrayList<Hashtag_Get_Set> datalist;
    CustomSwipeToRefresh swiperefresh;
    RelativeLayout no_data_layout;
    boolean isVisibleToUser=false;
    /**
     * Set once the server answers code 203; while true, scrolling requests no more pages. A
     * refresh or a new search clears it.
     */
    private boolean isLastPage = false;
    /**
     * Blocks a second page request while one is pending. It is cleared when a 200 response is
     * parsed, and a page that fails or is refused is asked for again by the next scroll.
     */
    private boolean isLoading = false;
    /**
     * Minimum row count before scrolling can request another page, so a first page shorter than
     * this never triggers paging.
     */
    private static final int PAGE_SIZE =10;
    /**
     * Page number sent as "page", starting at 1. It goes up before a scroll request and comes back
     * down when that request fails or is refused.
     */
    private int pagination_index=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_hashtag, container, false);
        context = getContext();
        datalist=new ArrayList<>();

        progress_bar=view.findViewById(R.id.progress_bar);
        no_data_layout=view.findViewById(R.id.no_data_layout);

        swiperefresh=view.findViewById(R.id.swiperefresh);

        recyclerView = view.findViewById(R.id.recylerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new HashTag_Search_Adapter(getActivity(), datalist, new HashTag_Search_Adapter.OnItemClickListener() {
            @Override
            public void onItemTitleClick(String title, int position) {
                // A tapped hashtag opens the video list for that section, keyed by its title.
                Intent intent=new Intent(getActivity(), VideoList_Main_A.class);
                intent.putExtra("section",title);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (!isLoading && !isLastPage) {
                    // Fires once the last item is on screen. Example: with 10 items, first visible
                    // position 6 and 4 children showing, 6 + 4 = 10 >= 10, so page 2 is requested.
                    // findFirstVisibleItemPosition gives -1 when nothing is laid out, and the
                    // middle check excludes that case.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0  && totalItemCount >= PAGE_SIZE) {
                        // Set before the request so the scroll callbacks that keep arriving during
                        // the call do not ask for the same page again.
                        isLoading = true;
                        pagination_index=pagination_index+1;

                        if(progress_bar!=null){
                            progress_bar.setVisibility(View.VISIBLE);
                        }

                        // The query is read from the activity's static search field at request
                        // time, so each page uses whatever text is there at that moment.
                        Call_Api_For_get_Allvideos(Search_Main_A.search_edit.getText().toString());
                    }
                }
            }
        });

        swiperefresh.setColorSchemeResources(R.color.white);
        // Pull-to-refresh empties the list and asks again from page 1 with the current query. The
        // results are then appended by Parse_data.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pagination_index=1;
                isLastPage=false;
                datalist.clear();
                adapter.notifyDataSetChanged();

                if(progress_bar!=null){
                    progress_bar.setVisibility(View.GONE);
                }

                Call_Api_For_get_Allvideos(Search_Main_A.search_edit.getText().toString());
            }
        });

        // onCreateView sends no request itself. The spinner stays up until the first load, which
        // setUserVisibleHint starts when the tab is shown.
        if(progress_bar!=null){
            progress_bar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void Call_Api_For_get_Allvideos(final String text) {

        final JSONObject parameters = new JSONObject();
        try {
            // fb_id falls back to "0" when no user id is stored in preferences.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("search", text);
            parameters.put("page",pagination_index);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.searchhashtag, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String result) {
                // The swipe indicator is stopped for every successful response; Parse_data handles
                // the spinner and the paging flags.
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                Parse_data(result);
            }

            @Override
            public void ResponceFailes(String data) {
                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }

                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                // Only a scroll request sets isLoading, so only that case steps the page back.
                // Example: if a request for page 3 fails, pagination_index returns to 2 and the
                // next scroll asks for page 3 again. A failed refresh leaves the index at 1.
                if (isLoading) {
                    isLoading = false;
                    pagination_index=pagination_index-1;
                }

                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Code "200" appends one item per msg entry, using section_name as the title. "203" means no
     * further results. Any other code toasts msg and leaves the page to be asked for again. Items
     * are always appended, so callers must clear datalist first for a new search.
     */
    public void Parse_data(String responce){
        try {
            JSONObject jsonObject = new JSONObject(responce);
            // A response without a code matches neither "200" nor "203" and takes the final
            // branch.
            final String code = jsonObject.optString("code");
            if (code.equals("200")){
                // getJSONArray throws if msg is absent or not an array; the catch below logs it
                // and leaves the page to be asked for again.
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject msg_object = msgArray.optJSONObject(i);
                    Hashtag_Get_Set getSet = new Hashtag_Get_Set();
                    // Only section_name is read from each entry; any other fields are ignored.
                    getSet.title = msg_object.optString("section_name");
                    datalist.add(getSet);
                }

                // This check runs after appending, so a later page with no entries keeps the list
                // visible as long as earlier pages added rows.
                if (datalist.isEmpty()) {
                    no_data_layout.setVisibility(View.VISIBLE);
                } else {
                    no_data_layout.setVisibility(View.GONE);
                }

                if(progress_bar!=null){
                    progress_bar.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
                // Cleared only after the adapter is notified, which reopens the scroll trigger for
                // the next page.
                isLoading = false;
            } else if (code.equals("203")) {
                if (swiperefresh != null) {
                    swiperefresh.setRefreshing(false);
                }

                // A 203 with nothing loaded shows the empty-state layout; on a later page the rows
                // already shown stay.
                if (datalist.size() <= 0) {
                    no_data_layout.setVisibility(View.VISIBLE);
                }

                if(progress_bar!=null){
                    progress_bar.setVisibility(View.GONE);
                }

                isLastPage=true;
            }else {
                if (isLoading) {
                    isLoading = false;
                    pagination_index=pagination_index-1;
                }
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoading) {
                isLoading = false;
                pagination_index=pagination_index-1;
            }
        }
    }

    /**
     * Each time the tab becomes visible, after 500 ms, the search restarts at page 1 with a
     * cleared list and paging allowed again. datalist is null until onCreateView runs, and in that
     * case the reload is skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser=isVisibleToUser;
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(datalist!=null){
                        pagination_index=1;
                        isLastPage=false;
                        datalist.clear();
                        adapter.notifyDataSetChanged();
                        if(progress_bar!=null){
                            progress_bar.setVisibility(View.VISIBLE);
                        }
                        Call_Api_For_get_Allvideos(Search_Main_A.search_edit.getText().toString());
                    }
                }
            },500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("");
    }
}

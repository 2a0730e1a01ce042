package com.galrerix.uvgo.Search;

import android.content.Context;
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
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.CustomSwipeToRefresh;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A result tab of the search screen: pages of items matching Search_Main_A.search_edit (search,
 * type Get_type()). The subclass gives the layout manager, the adapter with its click handling and
 * the item made from one row of msg.
 */
public abstract class Search_List_F<T> extends RootFragment {
    View view;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    ProgressBar progress_bar;
    Context context;
    ArrayList<T> datalist;
    CustomSwipeToRefresh swiperefresh;
    RelativeLayout no_data_layout;
    boolean isVisibleToUser = false;
    /**
     * Set once the server answers code 203; while true, scrolling requests no more pages.
     */
    private boolean isLastPage = false;
    /**
     * Blocks a second page request while one is pending. A page that fails or is refused is asked
     * for again by the next scroll.
     */
    private boolean isLoading = false;
    /**
     * Loading more starts only once at least 10 items are in the list.
     */
    private static final int PAGE_SIZE = 10;
    private int pagination_index = 1;

    public Search_List_F() {
    }

    /**
     * The "type" sent to search: "users", "videos" or "sounds".
     */
    protected abstract String Get_type();

    protected abstract LinearLayoutManager Make_layout_manager();

    /**
     * The adapter over datalist, with the click handling of the tab.
     */
    protected abstract RecyclerView.Adapter Make_adapter(ArrayList<T> datalist);

    /**
     * One item of msg as a list item.
     */
    protected abstract T Parse_item(JSONObject object);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_list, container, false);
        context = getContext();
        datalist = new ArrayList<>();

        progress_bar = view.findViewById(R.id.progress_bar);
        no_data_layout = view.findViewById(R.id.no_data_layout);
        swiperefresh = view.findViewById(R.id.swiperefresh);

        recyclerView = view.findViewById(R.id.recylerview);
        final LinearLayoutManager layoutManager = Make_layout_manager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = Make_adapter(datalist);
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
            parameters.put("type", Get_type());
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
                if (isLoading) {
                    isLoading = false;
                    pagination_index = pagination_index - 1;
                }
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" appends the items of msg, "203" ends paging (empty view if nothing was found), any
     * other code toasts msg and leaves the page to be asked for again.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            final String code = jsonObject.optString("code");
            progress_bar.setVisibility(View.GONE);
            if (code.equals("200")) {
                JSONArray msgArray = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    datalist.add(Parse_item(msgArray.optJSONObject(i)));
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
                if (isLoading) {
                    isLoading = false;
                    pagination_index = pagination_index - 1;
                }
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoading) {
                isLoading = false;
                pagination_index = pagination_index - 1;
            }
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

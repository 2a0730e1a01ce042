/*
 * Shared base of the inbox list pages. onCreateView wires the subclass's layout and adapter to one
 * datalist per view, which is only ever cleared and refilled in place. Becoming visible (after
 * half a second) or a pull-to-refresh calls Call_Api_For_get_list, which posts the stored user id
 * to the subclass's URL. The reply goes to Parse_data, which rebuilds datalist with Parse_item and
 * shows or hides the empty view. OpenProfile is a helper for the subclasses' click handlers.
 */
package com.galrerix.uvgo.Inbox;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the inbox tab: the signed-in user's list from Get_url(), loaded each time the page
 * becomes visible and on pull-to-refresh. The subclass gives the layout, the adapter with its click
 * handling and the item made from one row of msg.
 */
public abstract class Inbox_Page_F<T> extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    ProgressBar progress_bar;
    ArrayList<T> datalist;
    RelativeLayout no_data_layout;
    CustomSwipeToRefresh swiperefresh;
    boolean isVisibleToUser = false;

    public Inbox_Page_F() {
    }

    /**
     * The layout; it has progress_bar, no_data_layout, swiperefresh and recylerview.
     */
    protected abstract int Get_layout();

    /**
     * The endpoint the user id is posted to; Parse_data expects its reply to carry code and msg.
     */
    protected abstract String Get_url();

    /**
     * The adapter over datalist, with the click handling of the page.
     */
    protected abstract RecyclerView.Adapter Make_adapter(ArrayList<T> datalist);

    /**
     * One item of msg as a list item.
     */
    protected abstract T Parse_item(JSONObject object);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(Get_layout(), container, false);
        context = getContext();

        // The adapter made below keeps this same instance, so later loads clear and refill it
        // rather than replace it.
        datalist = new ArrayList<>();

        no_data_layout = view.findViewById(R.id.no_data_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter = Make_adapter(datalist);
        recyclerView.setAdapter(adapter);

        swiperefresh.setColorSchemeResources(R.color.white);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Call_Api_For_get_list();
            }
        });

        // The first request comes from setUserVisibleHint.
        progress_bar.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Signed out there is nothing to ask for: the empty view is shown.
     */
    private void Call_Api_For_get_list() {
        // An islogin that is false or was never stored counts as signed out. The list is emptied
        // so a previous user's rows do not stay on screen, and both spinners stop because no reply
        // will come.
        if (!AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
            datalist.clear();
            adapter.notifyDataSetChanged();
            progress_bar.setVisibility(View.GONE);
            swiperefresh.setRefreshing(false);
            no_data_layout.setVisibility(View.VISIBLE);
            return;
        }

        JSONObject parameters = new JSONObject();
        try {
            // The stored user id goes out as fb_id; when none is stored, "0" is sent.
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Get_url(), parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                // Both spinners are stopped before parsing, so they stop even when the reply
                // cannot be parsed.
                swiperefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                swiperefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                // On failure datalist is left as it was, so the previous rows stay on screen.
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200" replaces the list with msg, "203" empties it, any other code toasts msg.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject response = new JSONObject(responce);
            String code = response.optString("code");
            // A msg of three objects yields three items, and a "200" with an empty array shows the
            // empty view just as "203" does. A missing or non-array msg throws, is logged and
            // leaves the list untouched.
            if (code.equals("200")) {
                JSONArray msgArray = response.getJSONArray("msg");
                datalist.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    datalist.add(Parse_item(msgArray.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                no_data_layout.setVisibility(datalist.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (code.equals("203")) {
                datalist.clear();
                adapter.notifyDataSetChanged();
                no_data_layout.setVisibility(View.VISIBLE);
            } else {
                // This branch leaves the list as it was; optString gives an empty toast text when
                // msg is missing.
                Toast.makeText(context, "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens that user's profile above the main menu, with Back returning here.
     */
    protected void OpenProfile(String fb_id, String name, String pic) {
        // The "Other" mode marks a viewed profile, in contrast to the own-profile tab that
        // MainMenuFragment creates with "own".
        User_Profile_F myProfileFragment = new User_Profile_F("Other");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        // User_Profile_F reads the user from these fields, so they are set before the commit.
        AppDelegate.user_id = fb_id;
        AppDelegate.user_name = name;
        AppDelegate.user_pic = pic;
        fragmentTransaction.addToBackStack(myProfileFragment.getClass().getName());
        // MainMenuFragment is the id of the main menu's root view, so the profile covers the whole
        // tab screen rather than only this page.
        fragmentTransaction.replace(R.id.MainMenuFragment, myProfileFragment).commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // A pager can deliver the hint before onCreateView has run. The delayed task therefore
            // fetches only when datalist exists, which happens only once onCreateView has set it,
            // and when the fragment is still attached to an activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (datalist != null && getActivity() != null) {
                        progress_bar.setVisibility(View.VISIBLE);
                        Call_Api_For_get_list();
                    }
                }
            }, 500);
        }
    }
}

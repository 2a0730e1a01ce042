package com.galrerix.uvgo.Notifications;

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
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notifications tab of the inbox (getNotifications, newest first). A row about a video opens that
 * video; any other row opens the profile of the user who acted. Loaded each time the tab becomes
 * visible and on pull-to-refresh.
 */
public class Notification_F extends RootFragment {

    View view;
    Context context;
    RecyclerView recyclerView;
    Notification_Adapter adapter;
    ProgressBar progress_bar;
    ArrayList<Notification_Get_Set> datalist;
    RelativeLayout no_data_layout;
    CustomSwipeToRefresh swiperefresh;
    boolean isVisibleToUser = false;

    public Notification_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getContext();

        datalist = new ArrayList<>();

        no_data_layout = view.findViewById(R.id.no_data_layout);
        progress_bar = view.findViewById(R.id.progress_bar);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter = new Notification_Adapter(getActivity(), datalist, new Notification_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Notification_Get_Set item) {
                if (item.video_id != null && !item.video_id.isEmpty() && !item.video_id.equals("null")) {
                    OpenWatchVideo(item.video_id);
                } else {
                    OpenProfile(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        swiperefresh.setColorSchemeResources(R.color.white);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Call_Api_For_get_Notifications();
            }
        });

        // The first request comes from setUserVisibleHint.
        progress_bar.setVisibility(View.VISIBLE);
        return view;
    }

    private void OpenWatchVideo(String id) {
        Intent intent = new Intent(getActivity(), WatchVideos_A.class);
        intent.putExtra("video_id", id);
        startActivity(intent);
    }

    private void OpenProfile(Notification_Get_Set item) {
        User_Profile_F myProfileFragment = new User_Profile_F("Other");
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        // User_Profile_F reads the user from these fields, so they are set before the commit.
        AppDelegate.user_id = item.fb_id;
        AppDelegate.user_name = item.first_name + " " + item.last_name;
        AppDelegate.user_pic = item.profile_pic;
        fragmentTransaction.addToBackStack(myProfileFragment.getClass().getName());
        fragmentTransaction.replace(R.id.MainMenuFragment, myProfileFragment).commit();
    }

    /**
     * Signed out there is nothing to ask for: the empty view is shown.
     */
    private void Call_Api_For_get_Notifications() {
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
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getActivity(), Variables.getNotifications, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                swiperefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                swiperefresh.setRefreshing(false);
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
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
            if (code.equals("200")) {
                JSONArray msgArray = response.getJSONArray("msg");
                datalist.clear();
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject object = msgArray.optJSONObject(i);
                    Notification_Get_Set item = new Notification_Get_Set();
                    item.fb_id = object.optString("fb_id");
                    item.first_name = object.optString("first_name");
                    item.last_name = object.optString("last_name");
                    item.profile_pic = object.optString("profile_pic");
                    item.type = object.optString("type");
                    item.text = object.optString("text");
                    item.video_id = object.optString("video_id");
                    item.created = object.optString("created");
                    datalist.add(item);
                }
                adapter.notifyDataSetChanged();
                no_data_layout.setVisibility(datalist.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (code.equals("203")) {
                datalist.clear();
                adapter.notifyDataSetChanged();
                no_data_layout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getActivity(), "" + response.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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
                        Call_Api_For_get_Notifications();
                    }
                }
            }, 500);
        }
    }
}

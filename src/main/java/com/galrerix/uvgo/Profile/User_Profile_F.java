/*
 * Shows one user's profile header and video tabs, choosing the user from the "from" argument:
 * either the signed-in user's saved id, name and picture, or the values the opener left in
 * AppDelegate. Show_user first resets the header to placeholders, then builds a fresh tab pager
 * for that user and requests get_user_data. Parse_user_data then fills in the names, counts and
 * follow state, which Follow_or_unfollow later flips through the follow API. The fields user_id,
 * isfollow and followers_count are shared by these paths, and the request callback checks user_id
 * so a late reply cannot fill in another user's page.
 */
package com.galrerix.uvgo.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.DownloadUserVideos.DownLoadVideos_F;
import com.galrerix.uvgo.Profile.Liked_Videos.Liked_Video_F;
import com.galrerix.uvgo.Profile.UserVideos.UserVideo_F;
import com.galrerix.uvgo.Profile.draft.DraftVideos_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.API_CallBack;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Variables;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile: picture, name, counts, follow button and the video tabs. "own" shows the
 * signed-in user (or a sign-in prompt when signed out); "pager", "Other" and "watchvideo" show the
 * user in AppDelegate.user_id/user_name/user_pic, set by the caller. "pager" (the page beside the
 * feed) follows that user each time it becomes visible.
 */
public class User_Profile_F extends RootFragment {

    /**
     * Root of the inflated layout; setUserVisibleHint treats null here as "views not built yet"
     * and does nothing.
     */
    View view;
    Context context;
    /**
     * Read from the arguments in onCreateView, "Other" when absent; it decides the back button,
     * the signed-out prompt and where the shown user comes from.
     */
    String from;
    /**
     * The user on screen; user_name and user_pic are replaced by the server's values when
     * get_user_data answers, while user_id stays until another user is shown.
     */
    String user_id, user_name, user_pic;
    /**
     * Follow flag as a string; only "1" counts as followed in Show_follow and Follow_or_unfollow.
     */
    String isfollow = "0";
    /**
     * Kept as an int so a follow or unfollow can adjust the shown count locally without another
     * request.
     */
    int followers_count = 0;
    /**
     * True only when signed in and user_id equals the saved own id; it hides the follow button and
     * gives the pager four tabs instead of two.
     */
    boolean is_own;
    /**
     * Bumped each time the tabs are built for another user, so the pager makes new tab fragments
     * instead of reusing those of the previous user.
     */
    int tabs_generation = 0;

    ImageView user_image;
    TextView title_txt, name_txt, following_txt, followers_txt, likes_txt, videos_txt, follow_btn;
    TabLayout tabLayout;
    ViewPager pager;

    /**
     * No-argument constructor for re-creation by the framework; "from" is then taken from the
     * restored arguments, or "Other" if there are none.
     */
    public User_Profile_F() {
    }

    /**
     * The from-value is kept in the arguments so it survives a re-creation by the framework.
     */
    public User_Profile_F(String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        context = getContext();

        from = getArguments() != null ? getArguments().getString("from", "Other") : "Other";
        // Read once for the signed-out check below; Show_user reads it again, because it also runs
        // later from setUserVisibleHint.
        boolean signed_in = AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false);

        user_image = view.findViewById(R.id.up_image);
        title_txt = view.findViewById(R.id.up_title);
        name_txt = view.findViewById(R.id.up_name);
        following_txt = view.findViewById(R.id.up_following_count);
        followers_txt = view.findViewById(R.id.up_followers_count);
        likes_txt = view.findViewById(R.id.up_likes_count);
        videos_txt = view.findViewById(R.id.up_video_count);
        follow_btn = view.findViewById(R.id.up_follow_btn);
        tabLayout = view.findViewById(R.id.up_tabs);
        pager = view.findViewById(R.id.up_pager);

        View back = view.findViewById(R.id.Goback);
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift
        // between variants.
        if (from.equals("pager") || from.equals("own")) {
            back.setVisibility(View.INVISIBLE);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the decision to the activity's back handling, which pops this fragment
                // when it was added to a back stack.
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.up_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSettings();
            }
        });

        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Follow_or_unfollow();
            }
        });

        if (from.equals("own") && !signed_in) {
            // Signed out: only the prompt (and the settings button) is shown.
            view.findViewById(R.id.up_content).setVisibility(View.GONE);
            view.findViewById(R.id.up_signin_layout).setVisibility(View.VISIBLE);
            title_txt.setText("Profile");
            view.findViewById(R.id.up_signin_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sign-in opens as its own activity sliding up from the bottom;
                    // Follow_or_unfollow uses the same transition when a signed-out user taps
                    // Follow.
                    startActivity(new Intent(getActivity(), Login_A.class));
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }
            });
            // Returns before any user field is set, so no tabs are built and no request is made
            // for this view.
            return view;
        }

        if (from.equals("own")) {
            // Own profile comes from saved preferences; a missing id gives "", which Show_user
            // treats as no user.
            user_id = AppDelegate.sharedPreferences.getString(Variables.u_id, "");
            user_name = AppDelegate.sharedPreferences.getString(Variables.u_name, "");
            user_pic = AppDelegate.sharedPreferences.getString(Variables.u_pic, "");
        } else {
            // The opener must store these in AppDelegate before this view is created; they may
            // still be null, which the later steps guard against.
            user_id = AppDelegate.user_id;
            user_name = AppDelegate.user_name;
            user_pic = AppDelegate.user_pic;
        }

        Show_user();
        return view;
    }

    /**
     * The "pager" profile shows the author of the video playing in the feed, which changes while
     * the feed scrolls; it is read again each time this page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the reload when the view is not built yet (onCreateView reads the same values),
        // when no author is known, or when that author is already shown. Revisiting the page for
        // the same video therefore does not rebuild the tabs or repeat the request.
        if (isVisibleToUser && view != null && "pager".equals(from)
                && AppDelegate.user_id != null && !AppDelegate.user_id.equals(user_id)) {
            user_id = AppDelegate.user_id;
            user_name = AppDelegate.user_name;
            user_pic = AppDelegate.user_pic;
            Show_user();
        }
    }

    /**
     * Runs on first display and again for each new "pager" author, so every header field is reset
     * here and nothing from the previous user lingers while the request is pending.
     */
    private void Show_user() {
        boolean signed_in = AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false);
        // Example: signed in with saved id "42" and user_id "42" gives true; the same ids while
        // signed out give false, so the Follow button appears instead.
        is_own = signed_in && !TextUtils.isEmpty(user_id)
                && user_id.equals(AppDelegate.sharedPreferences.getString(Variables.u_id, ""));

        // Guarded because the AppDelegate name may be null; until the reply arrives, title and
        // name both show the name passed in.
        title_txt.setText(user_name == null ? "" : user_name);
        name_txt.setText(user_name == null ? "" : user_name);
        Show_picture();
        following_txt.setText("0\nFollowing");
        followers_txt.setText("0\nFollowers");
        likes_txt.setText("0\nLikes");
        videos_txt.setText("0\nVideos");

        // Visible on the "own" page and on any other variant that happens to show the signed-in
        // user.
        view.findViewById(R.id.up_settings).setVisibility(from.equals("own") || is_own ? View.VISIBLE : View.GONE);
        // Reset to not followed until the server reports the real flag, so a previous user's state
        // is not carried over.
        isfollow = "0";
        Show_follow();

        if (TextUtils.isEmpty(user_id)) {
            // "pager" before any video has played: nobody to show yet.
            return;
        }

        // Each new generation gives the adapter new item ids. FragmentPagerAdapter derives its
        // fragment tags from these ids, so it creates new tab fragments instead of finding the old
        // ones.
        tabs_generation++;
        // The child fragment manager keeps the tab fragments owned by this profile.
        pager.setAdapter(new ProfilePagerAdapter(getChildFragmentManager(), user_id, is_own, tabs_generation));
        // Re-links the tabs so their titles and count follow the new adapter.
        tabLayout.setupWithViewPager(pager);

        Call_Api_For_get_user_data();
    }

    private void Show_picture() {
        // Picasso rejects an empty path; null just leaves the placeholder.
        Picasso.with(context).load(TextUtils.isEmpty(user_pic) ? null : user_pic)
                .placeholder(R.drawable.profile_image_placeholder)
                .into(user_image);
    }

    private void Show_follow() {
        if (is_own || TextUtils.isEmpty(user_id)) {
            follow_btn.setVisibility(View.GONE);
        } else {
            follow_btn.setVisibility(View.VISIBLE);
            follow_btn.setText(isfollow.equals("1") ? "Unfollow" : "Follow");
        }
    }

    private void Call_Api_For_get_user_data() {
        // my_fb_id is the viewer ("" when signed out) and fb_id is the user shown; the reply's
        // isfollow relates the two.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("my_fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("fb_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured now because setUserVisibleHint may change user_id before the reply arrives.
        final String requested_id = user_id;
        ApiRequest.Call_Api(getActivity(), Variables.get_user_data, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                // A reply for a user this page no longer shows is dropped.
                if (requested_id.equals(user_id)) {
                    Parse_user_data(resp);
                }
            }

            @Override
            public void ResponceFailes(String error) {
                // On failure the header keeps its zero placeholders and the follow button keeps
                // "Follow".
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "200": msg[0] holds the names, picture, counts and isfollow. Any other code toasts msg.
     */
    public void Parse_user_data(String responce) {
        try {
            // A malformed body or a missing msg array lands in the catch below and leaves the
            // header as it was.
            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                JSONObject data = jsonObject.getJSONArray("msg").getJSONObject(0);

                // Example: first_name "X" and last_name "Y" give "X Y"; if both are missing,
                // optString returns "" for each and the result is a single space.
                user_name = data.optString("first_name") + " " + data.optString("last_name");
                user_pic = data.optString("profile_pic");
                title_txt.setText(user_name);
                String username = data.optString("username");
                // A username "xy" shows as "@xy" on the second line; without a username, that line
                // repeats the full name.
                name_txt.setText(TextUtils.isEmpty(username) ? user_name : "@" + username);
                Show_picture();

                // Parsed to an int for the local follow arithmetic; the other counts are shown as
                // sent, and fall back to "0" only when their key is absent.
                followers_count = Parse_int(data.optString("followers_count"));
                following_txt.setText(data.optString("following_count", "0") + "\nFollowing");
                followers_txt.setText(followers_count + "\nFollowers");
                likes_txt.setText(data.optString("likes_count", "0") + "\nLikes");
                videos_txt.setText(data.optString("video_count", "0") + "\nVideos");

                // Refreshes the button label from the server's flag; any value other than "1"
                // shows "Follow".
                isfollow = data.optString("isfollow", "0");
                Show_follow();
            } else {
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "15" gives 15, while "" or "1.5k" gives 0.
     */
    private int Parse_int(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Signed out: the sign-in screen. Otherwise "1" follows and "0" unfollows; the button and the
     * followers count change once the server has answered.
     */
    private void Follow_or_unfollow() {
        if (!AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
            startActivity(new Intent(getActivity(), Login_A.class));
            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            return;
        }

        // Asks for the opposite of the current state: "1" sends "0" (unfollow), anything else
        // sends "1" (follow).
        final String status = isfollow.equals("1") ? "0" : "1";
        // Disabled until a callback fires, so a second tap cannot send a request before the first
        // state change is confirmed.
        follow_btn.setEnabled(false);
        Functions.Call_Api_For_Follow_or_unFollow(getActivity(),
                AppDelegate.sharedPreferences.getString(Variables.u_id, ""),
                user_id, status, new API_CallBack() {
                    @Override
                    public void ArrayData(ArrayList arrayList) {

                    }

                    @Override
                    public void OnSuccess(String responce) {
                        follow_btn.setEnabled(true);
                        // Example: 10 followers and status "1" give "11 Followers" and an Unfollow
                        // button; unfollowing at 0 is clamped so the count stays at 0.
                        isfollow = status;
                        followers_count += status.equals("1") ? 1 : -1;
                        if (followers_count < 0) followers_count = 0;
                        followers_txt.setText(followers_count + "\nFollowers");
                        Show_follow();
                    }

                    @Override
                    public void OnFail(String responce) {
                        // On failure isfollow and the count stay as they were; only the button
                        // becomes usable again.
                        follow_btn.setEnabled(true);
                    }
                });
    }

    private void OpenSettings() {
        // Signed-in and signed-out users get different settings activities, both sliding in from
        // the right.
        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
            startActivity(new Intent(getActivity(), AppSettings.class));
        } else {
            startActivity(new Intent(getActivity(), AppSettingsNoLogin.class));
        }
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Videos and Liked for everyone; Downloads and Drafts too on one's own profile.
     */
    private class ProfilePagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction so every tab loads the user this pager was built for, even after
         * the fragment's user_id changes.
         */
        String tab_user_id;
        boolean own;
        int generation;

        public ProfilePagerAdapter(FragmentManager fm, String tab_user_id, boolean own, int generation) {
            super(fm);
            this.tab_user_id = tab_user_id;
            this.own = own;
            this.generation = generation;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new UserVideo_F(tab_user_id);
                case 1:
                    return new Liked_Video_F(tab_user_id);
                case 2:
                    return new DownLoadVideos_F(tab_user_id);
                case 3:
                    return new DraftVideos_F(tab_user_id);
            }
            // Reached only for a position beyond getCount, which the pager does not request.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Example: generation 3 and position 2 give 32; positions stay below 10, so ids from
            // different generations never clash.
            return generation * 10L + position;
        }

        @Override
        public int getCount() {
            // Two tabs for other users and four for one's own profile, in the same order that
            // getItem and getPageTitle use.
            return own ? 4 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Videos";
                case 1:
                    return "Liked";
                case 2:
                    return "Downloads";
                case 3:
                    return "Drafts";
            }
            return "";
        }
    }

}

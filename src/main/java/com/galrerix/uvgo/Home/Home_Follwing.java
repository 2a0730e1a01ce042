/*
 * Shows a vertically paged feed of videos from followed accounts, fetched page by page from the
 * server and played one at a time through a single shared VideoView. Selecting a page drives the
 * flow: it releases the previous player, counts swipes toward an interstitial, posts Set_Player
 * for the new position and requests the next page as the end of the list nears. Set_Player finds
 * the attached view holder for that position, moves the shared player into it and records it in
 * the static privious_player_ff, which lifecycle and visibility callbacks then pause, resume or
 * release. Item taps route to profile, sound, comment, like, share, download and follow actions,
 * some gated on the login flag and storage permission. Pull to refresh and a change in fragment
 * visibility both start loading again from the first page.
 */
package com.galrerix.uvgo.Home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.FacebookSdk;
import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Comments.Comment_F;
import com.galrerix.uvgo.Discover.VideoList_Main_A;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.API_CallBack;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.CustomSwipeToRefresh;
import com.galrerix.uvgo.SimpleClasses.Fragment_Data_Send;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.InterstitialAdListner;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Taged.Taged_Videos_F;
import com.galrerix.uvgo.VideoAction.VideoAction_F;
import com.galrerix.uvgo.util.Utils;
import com.galrerix.uvgo.util.cache.PreloadManager;
import com.galrerix.uvgo.util.cache.ProxyVideoCacheManager;
import com.galrerix.uvgo.widget.controller.TikTokController;
import com.galrerix.uvgo.widget.render.TikTokRenderViewFactory;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Fragment_Data_Send so the comment screen, which is handed this fragment in
 * OpenComment, can report a new comment total back through onDataSent.
 */
public class Home_Follwing extends RootFragment implements Fragment_Data_Send {
    /**
     * One player instance serves every page: Set_Player detaches it from the previous page's
     * container and adds it into the newly selected one.
     */
    VideoView mVideoView;
    private TikTokController mController;
    private PreloadManager mPreloadManager;
    ArrayList<Home_Get_Set> data_list;
    private ViewPager2 mViewPager;
    private RecyclerView mViewPagerImpl;
    TikTokv2_Adapter adapter;
    /**
     * Both are static, so they can be reached without an instance; each onCreateView replaces them
     * with the current view's objects.
     */
    public static SwipeRefreshLayout.OnRefreshListener swipeRefreshListnerFollowing;
    public static CustomSwipeToRefresh swiperefreshFollowing;

    View view;
    Context context;
    /**
     * Static reference to the player Set_Player last started; onResume, onPause, onStop and
     * setUserVisibleHint act on it, and onDestroy releases it and sets it to null.
     */
    public static VideoView privious_player_ff;
    private Method method;
    /**
     * True from the moment a swipe triggers an interstitial until the "HomeF" ad callback clears
     * it; while true, posted Set_Player calls are skipped, so playback waits for the ad.
     */
    boolean isadcalling = false;
    /**
     * Page selections since the last interstitial; reset to 0 once it reaches
     * AppDelegate.packages.getOn_swipe_count().
     */
    int swipe_count = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_v2, container, false);
        context = getContext();

        // Method is given interAdListener, so each showInter call reports back through
        // onInterRewarded with the tag that was passed ("HomeF" or "ShareLayout").
        method = new Method(getActivity(), interAdListener);
        p_bar = view.findViewById(R.id.p_bar);
        data_list = new ArrayList<>();
        mViewPager = view.findViewById(R.id.vp2);
        // Keeps up to four pages on each side attached; Set_Player can only start a page whose
        // holder is currently a child of the inner RecyclerView.
        mViewPager.setOffscreenPageLimit(4);


        adapter = new TikTokv2_Adapter(context, data_list, new TikTokv2_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set homeitem, View view) {
                // Kept so the share path can read this item's video_url later in the ad callback,
                // after the interstitial has run.
                Home_Follwing.this.homeitem = homeitem;
                switch (view.getId()) {
                    case R.id.user_pic:
                        // This calls the fragment's own onPause override, which pauses the shared
                        // player before another screen opens on top.
                        onPause();
                        OpenProfile(homeitem);
                        break;
                    case R.id.username:
                        onPause();
                        OpenProfile(homeitem);
                        break;
                    case R.id.sound_image_layout:
                        // The sound_id is checked against the literal text "null", which counts as
                        // no sound; such items only show a toast.
                        if(!homeitem.sound_id.equals("null")){
                            onPause();
                            OpenVideoBySound(homeitem);
                        }else {
                            Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.comment_layout:
                        // Comments open without a login check, unlike like, download and follow
                        // below.
                        OpenComment(homeitem);
                        break;
                    case R.id.like_layout:
                        // Liking needs the stored islogin flag; without it the login screen opens
                        // with a bottom-to-top transition and no like is recorded.
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Like_Video(position, homeitem);
                        } else {
                            Intent intent = new Intent(getActivity(), Login_A.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case R.id.shared_layout:
                        // Sharing first shows an interstitial; the share sheet (VideoAction_F)
                        // opens only from onInterRewarded when the tag is "ShareLayout".
                        method.showInter(0, "ShareLayout");
                        break;
                    case R.id.download_layout:
                        // Download needs both the storage permission and login. Without the
                        // permission askPermission only requests it and nothing is downloaded, so
                        // the user has to tap again once it is granted.
                        if (checkPermission()) {
                            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                                method.downloadVideo(homeitem);
                            } else {
                                Intent intent = new Intent(getActivity(), Login_A.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }
                        } else {
                            askPermission();
                        }
                        break;
                    case R.id.imgFollow:
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            // Follow_User targets the item at mCurPos, not the position passed to
                            // this click handler.
                            Follow_User();
                        } else {
                            Intent intent = new Intent(getActivity(), Login_A.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                }
            }
        });

        mViewPager.setAdapter(adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // mCurItem is the page shown when the current drag began; mIsReverseScroll tells the
            // preload manager whether the user is moving toward lower indices.
            private int mCurItem;
            private boolean mIsReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // ViewPager2 reports the page at the left or top edge of the offset, so dragging
                // back from page 3 reports 2 and sets the flag; a drag that keeps reporting
                // mCurItem returns here and leaves the flag as it was.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored in a field because the posted runnables and the "HomeF" ad callback read
                // mCurPos when they run, not the position captured now.
                mCurPos = position;
                Release_Privious_Player();

                // Every configured number of swipes an interstitial is shown before playback continues
                swipe_count = swipe_count + 1;
                // Example with getOn_swipe_count() returning 5: selections 1 to 4 post Set_Player;
                // the fifth resets the count, sets isadcalling and posts showInter instead, so
                // that page starts only after the ad callback.
                if (swipe_count >= AppDelegate.packages.getOn_swipe_count()) {
                    swipe_count = 0;
                    isadcalling = true;
                    // Posting defers the call until after the pager's current layout pass, when
                    // the selected page's holder is attached.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            method.showInter(0, "HomeF");
                        }
                    });
                } else {
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // A pending interstitial blocks playback even on later swipes until
                            // onInterRewarded clears isadcalling.
                            if (!isadcalling) {
                                Set_Player(mCurPos);
                            }
                        }
                    });

                }

                // Prefetch trigger: with 10 items, selecting index 8 requests the next page. It
                // fires only on exactly size - 2, and only when no request is in flight and no
                // "203" has been seen.
                if (position == data_list.size() - 2) {
                    if (!isLoading) {
                        if (!isLastPage) {
                            isLoading = true;
                            // The page number is raised before the request; a failure or non-200
                            // reply lowers it again, because isLoading is still true at that
                            // point.
                            pagination_index = pagination_index + 1;
                            Call_Api_For_get_Allvideos();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                L.e(":::" + state);
                // Records the starting page only when a drag begins, so onPageScrolled can compare
                // later positions against it.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading runs only while the pager is idle; dragging or settling pauses it
                // around mCurPos in the current scroll direction.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
        // ViewPager2's first child is its internal RecyclerView; Set_Player scans that view's
        // children to find the holder for a position.
        mViewPagerImpl = (RecyclerView) mViewPager.getChildAt(0);

        //player
        mController = new TikTokController(getActivity());
        mVideoView = new VideoView<>(getActivity());
        // Looping makes each video repeat until the page changes or the player is released.
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setVideoController(mController);
        // The state callbacks only log; playback decisions are not taken here.
        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_PREPARING:
                        L.e("");
                        break;
                    case VideoView.STATE_PLAYING:
                        L.e("");
                        break;
                    case VideoView.STATE_PAUSED:
                        L.e("");
                        break;
                    case VideoView.STATE_PREPARED:
                        L.e("");
                        break;
                    case VideoView.STATE_ERROR:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERING:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERED:
                        L.e("");
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        L.e("");
                        break;
                    default:
                        L.e("");
                        break;
                }
            }
        });
        // Set_Player asks this shared manager for the URL to play in place of the item's raw
        // video_url.
        mPreloadManager = PreloadManager.getInstance(getActivity());

        swiperefreshFollowing = view.findViewById(R.id.swiperefresh);
        // The refresh spinner travels from 0 to 200 pixels down from the top of the view.
        swiperefreshFollowing.setProgressViewOffset(false, 0, 200);
        swiperefreshFollowing.setColorSchemeResources(R.color.white);

        // Resets to page 1, lets paging run again and empties the list before requesting, so the
        // fresh page fills from index 0. Pending preloads and the video cache are dropped too.
        swipeRefreshListnerFollowing = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Release_Privious_Player();
                mCurPos = 0;
                pagination_index = 1;
                isLastPage = false;
                isLoading = false;
                data_list.clear();
                mPreloadManager.removeAllPreloadTask();
                ProxyVideoCacheManager.clearAllCache(getActivity());
                // Must follow clear() so the adapter's item count is 0 before Parse_data announces
                // the new page as an insertion starting at index 0.
                adapter.notifyDataSetChanged();
                Call_Api_For_get_Allvideos();

            }
        };
        swiperefreshFollowing.setOnRefreshListener(swipeRefreshListnerFollowing);

        return view;
    }

    private static final int PAGE_SIZE = 10;
    /**
     * Set once the server answers "203"; onPageSelected then stops requesting pages until a
     * refresh or a visibility reload sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * True only while a next-page request started by onPageSelected is in flight; it blocks
     * duplicate requests and tells the failure paths to roll back pagination_index.
     */
    private boolean isLoading = false;
    /**
     * One-based page number sent as "page"; refresh resets it to 1.
     */
    private int pagination_index = 1;
    /**
     * Index of the selected page; Follow_User, onDataSent and the "HomeF" ad callback all act on
     * this index.
     */
    private int mCurPos = 0;

    /**
     * On API 23 and above it returns true only when both read and write storage are granted; below
     * that it always returns true. Each true result also sets the static
     * Method.allowPermitionExternalStorage flag.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readpermission = getActivity().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int writepermission = getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readpermission != PackageManager.PERMISSION_GRANTED || writepermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                Method.allowPermitionExternalStorage = true;
                return true;
            }
        } else {
            Method.allowPermitionExternalStorage = true;
            return true;
        }
    }

    /**
     * Does nothing below API 23, where checkPermission already returns true; the answer arrives in
     * onRequestPermissionsResult with REQUEST_STORAGE_PERMISSION.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }


    /**
     * Request code that ties the permission answer to askPermission; other request codes pass
     * straight to super.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array, which Android gives when the request is interrupted, changes
            // nothing and shows no toast.
            if (grantResults.length > 0) {
                boolean granted = true;
                // One denied entry is enough to treat the whole request as refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted == false) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the flag is set; the download that needed the permission is not started
                    // again here.
                    Method.allowPermitionExternalStorage = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Sends the stored user id (default "0"), device token (default "Null") and pagination_index
     * to the following-videos endpoint. Both callbacks stop the refresh spinner; success hands the
     * body to Parse_data.
     */
    private void Call_Api_For_get_Allvideos() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("token", AppDelegate.sharedPreferences.getString(Variables.device_token, "Null"));
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(getActivity(), Variables.showFollowingVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                swiperefreshFollowing.setRefreshing(false);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                swiperefreshFollowing.setRefreshing(false);
                // Only a next-page request (isLoading true) rolls the page back, so the next
                // trigger asks for the same page; a first-page or refresh request leaves
                // pagination_index at 1.
                if (isLoading) pagination_index--;
                isLoading = false;
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Code "200" appends the page, "203" marks the last page, and any other code shows msg as a
     * toast. A malformed response is printed. A next page that fails is asked for again.
     */
    public void Parse_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                // Size before appending, used as the start of the range that is inserted.
                int oldsize = data_list.size();
                L.e("resp::"+jsonObject.toString());
                JSONArray msg = jsonObject.getJSONArray("msg");
                for (int i = 0; i < msg.length(); i++) {
                    // Each element is read with opt getters, so missing text fields become empty
                    // strings; user_info, sound, audio_path and count are read as nested objects.
                    JSONObject object = msg.optJSONObject(i);
                    Home_Get_Set home_get_set = new Home_Get_Set();
                    home_get_set.fb_id = object.optString("fb_id");
                    JSONObject userinfo = object.optJSONObject("user_info");
                    home_get_set.first_name = userinfo.optString("first_name");
                    home_get_set.last_name = userinfo.optString("last_name");
                    home_get_set.profile_pic = userinfo.optString("profile_pic");

                    JSONObject sound = object.optJSONObject("sound");
                    JSONObject audio_path = sound.optJSONObject("audio_path");
                    home_get_set.mp3_path = audio_path.optString("mp3");
                    home_get_set.acc_path = audio_path.optString("acc");
                    home_get_set.sound_id = sound.optString("id");
                    home_get_set.sound_name = sound.optString("sound_name");
                    home_get_set.sound_pic = sound.optString("thum");


                    JSONObject video_count_object = object.optJSONObject("count");
                    home_get_set.like_count = video_count_object.optString("like_count");
                    home_get_set.video_comment_count = video_count_object.optString("video_comment_count");

                    // Only the view count is turned into readable text; like and comment counts
                    // stay as raw numbers because Like_Video and OpenComment parse them with
                    // Integer.parseInt.
                    home_get_set.views = AppDelegate.getHumanReadableCount(
                            video_count_object.optString("view"));

                    home_get_set.video_id = object.optString("id");

                    // Each of these flags is true only for the exact text "1"; any other value,
                    // including an empty one, is false.
                    home_get_set.isLike = object.optString("islike").equals("1");
                    home_get_set.isComment = object.optString("iscomment").equals("1");
                    home_get_set.isDownload = object.optString("isdownload").equals("1");
                    home_get_set.isShare = object.optString("isshare").equals("1");

                    home_get_set.liked = object.optString("liked");
                    home_get_set.isfollow = object.optString("isfollow");

                    home_get_set.video_url = object.optString("video");
                    home_get_set.video_description = object.optString("description");

                    home_get_set.thum = object.optString("thum");
                    home_get_set.created_date = object.optString("created");

                    data_list.add(home_get_set);
                }
                // Only the new range is announced: an oldsize of 10 with 10 new items inserts 10
                // rows at index 10, leaving existing pages and the playing holder bound.
                adapter.notifyItemRangeInserted(oldsize, data_list.size() - oldsize);
                isLoading = false;
            } else if (code.equals("203")) {
                // The list is left as it is; the flag stops onPageSelected from asking for more
                // pages.
                isLastPage = true;
            } else {
                // Same rollback as a network failure, so the same page is requested again on the
                // next trigger.
                if (isLoading) pagination_index--;
                isLoading = false;
                Toast.makeText(context, jsonObject.optString("msg") + "", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body rolls back the page the same way, so that page is asked for again.
            if (isLoading) pagination_index--;
            isLoading = false;
        }
    }


    /**
     * Follows the author of the video at mCurPos. On success, only that item is marked and
     * rebound.
     */
    public void Follow_User() {

        // Sends action "1" with the stored user id (default "") and the fb_id of the item at
        // mCurPos. Only a success changes local state; a failure leaves the item as it was.
        Functions.Call_Api_For_Follow_or_unFollow(getActivity(),
                AppDelegate.sharedPreferences.getString(Variables.u_id, ""), data_list.get(mCurPos).fb_id, "1", new API_CallBack() {
                    @Override
                    public void ArrayData(ArrayList arrayList) {

                    }

                    @Override
                    public void OnSuccess(String responce) {

                        data_list.get(mCurPos).isfollow = "1";
                        data_list.get(mCurPos).isPlaying = true;
                        // Rebinds only the holder at mCurPos, so the other pages and the shared
                        // player are left in place.
                        adapter.notifyItemChanged(mCurPos);
                    }

                    @Override
                    public void OnFail(String responce) {

                    }
                }
        );

    }


    /**
     * Receives results of Method.showInter by tag: "HomeF" restarts playback after a swipe
     * interstitial and "ShareLayout" opens the share sheet; other tags are ignored.
     */
    InterstitialAdListner interAdListener = new InterstitialAdListner() {
        @Override
        public void onInterRewarded(int amount, String type) {
            if (type.equals("HomeF")) {

                L.e("currentPage::else" + mCurPos);
                // Releases any player first, then posts Set_Player so it runs after layout;
                // isadcalling is cleared in the same runnable so later swipes play directly again.
                Release_Privious_Player();
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        isadcalling = false;
                        Set_Player(mCurPos);
                    }
                });

            } else if (type.equals("ShareLayout")) {
                // Uses homeitem, the item last stored by the click handler, so the share sheet
                // gets the video that was tapped.
                VideoAction_F fragment = new VideoAction_F(homeitem.video_url);
                fragment.show(getChildFragmentManager(), "");
            }
        }
    };

    /**
     * Two-option dialog; "Save Video" downloads only if Functions.Checkstoragepermision returns
     * true, and "Cancel" just dismisses it.
     */
    private void Show_video_option(Home_Get_Set home_get_set) {
        final CharSequence[] options = {"Save Video", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Save Video")) {
                    if (Functions.Checkstoragepermision(getActivity())) {
                        method.downloadVideo(home_get_set);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The last holder Set_Player inspected; after a match it is the playing page's holder, and
     * Like_Video and onDataSent write straight into its views.
     */
    TikTokv2_Adapter.CustomViewHolder viewHolder;
    ProgressBar p_bar;
    /**
     * Set both when an item is tapped and when a page starts playing; setUserVisibleHint
     * republishes its author.
     */
    public Home_Get_Set homeitem;

    /**
     * A pos past the end of the list does nothing. Only a holder whose mPosition equals pos
     * receives the player; if no such holder is attached, nothing starts.
     */
    public void Set_Player(int pos) {

        if (data_list.size() > pos) {
            Home_Get_Set item = data_list.get(pos);
            homeitem = item;

            // Publishes the shown video's author globally, because other screens read
            // AppDelegate.user_id.
            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;
            int childcount = mViewPagerImpl.getChildCount();
            for (int i = 0; i < childcount; i++) {
                // Each child's tag is cast to the adapter's CustomViewHolder, so every attached
                // child must carry one.
                viewHolder = (TikTokv2_Adapter.CustomViewHolder) mViewPagerImpl.getChildAt(i).getTag();
                L.e("viewHolder.mPosition::" + viewHolder.mPosition);
                L.e("viewHolder.position::" + pos);
                if (viewHolder.mPosition == pos) {
                    // After the first run privious_player_ff is this same mVideoView, so this
                    // releases the shared player before it is given a new URL.
                    Release_Privious_Player();

                    //player
                    Utils.removeViewFromParent(mVideoView);
                    int position = pos;
                    Home_Get_Set videoBean = data_list.get(position);
                    String playUrl = mPreloadManager.getPlayUrl(videoBean.video_url);
                    L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                    mVideoView.setUrl(playUrl);

                    mController.addControlComponent(viewHolder.playerview, true);


                    // Index 0 places the video beneath the page's other children, so the overlays
                    // are drawn on top of it.
                    viewHolder.mPlayerContainer.addView(mVideoView, 0);
                    mVideoView.start();


                    // Published so the lifecycle methods and setUserVisibleHint pause, resume or
                    // release the player now in use.
                    privious_player_ff = mVideoView;


                    // A new hashtag helper is attached each time a page starts; tapping a tag
                    // pauses playback and opens the tagged-videos screen.
                    HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            onPause();
                            OpenHashtag(hashTag);
                        }
                    });
                    mTextHashTagHelper.handle(viewHolder.desc_txt);

                    // The rotation on the sound disc restarts each time this page becomes the
                    // playing one.
                    Animation startRotateAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.d_clockwise_rotation);
                    viewHolder.sound_image_layout.startAnimation(startRotateAnimation);

                    // Stops scanning once the matching holder is found, leaving viewHolder
                    // pointing at it.
                    return;
                }
            }

        }
    }

    /**
     * Shifts the heart 100 px left and up from the touch point: a tap at (300, 500) gives margins
     * (200, 400). Liked "1" shows ic_like, otherwise ic_like_fill. The view is removed when the
     * fade ends, so repeated taps leave no extra views.
     */
    public void Show_heart_on_DoubleTap(Home_Get_Set item, RelativeLayout mainlayout, MotionEvent e) {
        int yourX = (int) e.getX();
        int yourY = (int) e.getY();
        yourX = yourX - 100;
        yourY = yourY - 100;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Built with the application context from the SDK rather than the fragment's context.
        ImageView imageView_heart = new ImageView(FacebookSdk.getApplicationContext());
        params.setMargins(yourX, yourY, 0, 0);
        imageView_heart.setLayoutParams(params);
        if (item.liked.equals("1")) {
            imageView_heart.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            imageView_heart.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        mainlayout.addView(imageView_heart);
        Animation animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {

            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                mainlayout.removeView(imageView_heart);
            }
        });
        imageView_heart.startAnimation(animFadeOut);
    }

    @Override
    public void onDataSent(String yourData) {
        // yourData must be integer text, or parseInt throws NumberFormatException; the new total
        // replaces the count on the item at mCurPos.
        int total_comment = Integer.parseInt(yourData);
        Home_Get_Set videoBean = data_list.get(mCurPos);
        videoBean.video_comment_count = total_comment + "";
        videoBean.isPlaying = true;
        // Removing and re-adding the same object at the same index leaves the list order
        // unchanged; the adapter is not notified, and only the holder's text is updated.
        data_list.remove(mCurPos);
        data_list.add(mCurPos, videoBean);
        viewHolder.comment_txt.setText(videoBean.video_comment_count);
    }

    /**
     * Latest visibility hint; read by the delayed runnable in setUserVisibleHint and by onResume.
     */
    boolean is_visible_to_user;

    /**
     * After 200 ms, the first page loads only if the inner home pager is on item 1 and the list is
     * empty; paging may then run again, as after a refresh. The shared player starts or pauses to
     * match visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        is_visible_to_user = isVisibleToUser;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Home_F.viewPagerinner.getCurrentItem() == 1) {
                    if (data_list.size() == 0) {
                        isLastPage = false;
                        Call_Api_For_get_Allvideos();
                    }
                }

                // Reads the field, not the parameter, so if another hint arrives within the 200 ms
                // the newer value decides whether the player starts or pauses.
                if (is_visible_to_user) {
                    if (privious_player_ff != null)
                        privious_player_ff.start();
                } else {
                    if (privious_player_ff != null)
                        privious_player_ff.pause();
                }
                // Re-publishes the current author so profile actions target this feed's video.
                if (homeitem != null) {
                    AppDelegate.user_id = homeitem.fb_id;
                    AppDelegate.user_name = homeitem.first_name + " " + homeitem.last_name;
                    AppDelegate.user_pic = homeitem.profile_pic;
                }

            }
        }, 200);
    }

    /**
     * Keeps the static reference after release, so Set_Player can give the same VideoView a new
     * URL and start it again.
     */
    public void Release_Privious_Player() {
        if (privious_player_ff != null) {
            privious_player_ff.release();
        }
    }


    /**
     * Updates the item and the playing holder's views before the request. For like_count "12"
     * already liked ("1") it shows "11" and sends "0"; otherwise it shows "13" and sends "1". The
     * request callbacks do nothing, so the local state stays whatever the server answers.
     */
    public void Like_Video(int position, Home_Get_Set videoBean) {
        String like = "1";
        if (videoBean.liked.equals("1")) {
            like = "0";
            videoBean.like_count = Integer.parseInt(videoBean.like_count) - 1 + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            viewHolder.like_txt.setText(videoBean.like_count + "");
        } else {
            videoBean.like_count = Integer.parseInt(videoBean.like_count) + 1 + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
            viewHolder.like_txt.setText(videoBean.like_count + "");
        }
        // Remove and re-add at the same index puts the same object back in place; the list order
        // is unchanged.
        data_list.remove(position);
        videoBean.liked = like;
        videoBean.isPlaying = true;
        data_list.add(position, videoBean);

        Functions.Call_Api_For_like_video(getActivity(), videoBean.video_id, like, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnSuccess(String responce) {
            }

            @Override
            public void OnFail(String responce) {

            }
        });
    }

    /**
     * The comment count must be integer text. This fragment is passed as the Fragment_Data_Send
     * receiver so Comment_F can report a new total. The screen replaces the MainMenuFragment
     * container and goes on the back stack, which makes is_fragment_exits true while it is open.
     */
    private void OpenComment(Home_Get_Set videoBean) {
        int total_comment = Integer.parseInt(videoBean.video_comment_count);
        Comment_F details_frag;
        details_frag = new Comment_F(total_comment, Home_Follwing.this);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

        Bundle args = new Bundle();
        args.putString("video_id", videoBean.video_id);
        args.putString("user_id", videoBean.fb_id);
        details_frag.setArguments(args);

        transaction.addToBackStack(details_frag.getClass().getName());
        transaction.replace(R.id.MainMenuFragment, details_frag).commit();
    }

    /**
     * The user's own id selects tab 4 of the main menu instead of opening a profile; any other
     * author is published to AppDelegate before User_Profile_F("Other") is pushed onto the back
     * stack.
     */
    private void OpenProfile(Home_Get_Set item) {

        if (AppDelegate.sharedPreferences.getString(Variables.u_id, "0").equals(item.fb_id)) {
            MainMenuFragment.tabLayout.getTabAt(4).select();
        } else {
            User_Profile_F details_frag = new User_Profile_F("Other");
            FragmentTransaction transaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;
            transaction.addToBackStack(details_frag.getClass().getName());
            transaction.replace(R.id.MainMenuFragment, details_frag).commit();
        }
    }


    /**
     * Passes the sound id as "section", along with the sound name and the acc_path audio, to the
     * video list activity.
     */
    private void OpenVideoBySound(Home_Get_Set videoBean) {
        Intent intent = new Intent(getActivity(), VideoList_Main_A.class);
        intent.putExtra("section", videoBean.sound_id);
        intent.putExtra("soundname", videoBean.sound_name);
        intent.putExtra("audiopath", videoBean.acc_path);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Pushes the tagged-videos screen with the tapped tag as its "tag" argument, on the back stack
     * above the main menu.
     */
    private void OpenHashtag(String hashTag) {
        Taged_Videos_F details_frag;
        details_frag = new Taged_Videos_F();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

        Bundle args = new Bundle();
        args.putString("tag", hashTag);
        details_frag.setArguments(args);

        transaction.addToBackStack(details_frag.getClass().getName());
        transaction.replace(R.id.MainMenuFragment, details_frag).commit();
    }

    /**
     * True whenever the activity's fragment back stack holds any entry, such as a comment, profile
     * or hashtag screen pushed from here.
     */
    public boolean is_fragment_exits() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // Home Fragment is currently visible.
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when all of these hold: a player exists, this fragment is visible, no back
        // stack entry is open, the main menu pager is on item 0 and the Home_Main_F pager is on
        // item 0.
        if (privious_player_ff != null) {
            if (is_visible_to_user) {
                if (!is_fragment_exits()) {
                    if (MainMenuFragment.pager.getCurrentItem() == 0) {
                        if (Home_Main_F.viewPager.getCurrentItem() == 0) {
                            privious_player_ff.resume();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also called directly from the item click handler before another screen opens.
        if (privious_player_ff != null) {
            privious_player_ff.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses again on stop, which also covers the app going to the background.
        if (privious_player_ff != null) {
            privious_player_ff.pause();
        }
    }

    /**
     * Releases and drops the shared player, destroys the ad request, cancels preloads and clears
     * the video cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (privious_player_ff != null) {
            privious_player_ff.release();
            // Cleared because the reference is static; nothing later should act on a player that
            // has been released.
            privious_player_ff = null;
        }
        if (method != null) {
            method.adrequestDestroy();
        }
        // Pending preloads and cached video files are dropped together with the fragment, in the
        // same way a refresh drops them.
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(getActivity());
    }
}

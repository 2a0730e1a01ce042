/*
 * Shows a vertically paged feed of videos loaded page by page from the server, plays the selected
 * page in one shared VideoView, and handles taps on each page's like, follow, comment, share,
 * download, profile and sound controls. onCreateView wires the adapter, the page-change callback,
 * the player and the pull-to-refresh listener, then requests page 1; Call_Api_For_get_Allvideos
 * hands each reply to Parse_data, which appends to data_list. On every page change the old player
 * is released and Set_Player moves mVideoView into the holder of the new page, unless an
 * interstitial is due, in which case interAdListener restarts playback. The static
 * privious_player_fy ties playback to lifecycle and visibility callbacks, while pagination_index,
 * isLoading and isLastPage gate the next-page request.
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
import androidx.fragment.app.Fragment;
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
 * Implements Fragment_Data_Send so that Comment_F, which receives this fragment in OpenComment,
 * can report the new comment total back through onDataSent.
 */
public class Home_ForYou extends RootFragment implements Fragment_Data_Send {

    View view;
    Context context;

    TikTokv2_Adapter adapter;
    public static CustomSwipeToRefresh swiperefreshForYou;
    ProgressBar p_bar;
    /**
     * Holds the last value given to setUserVisibleHint; the delayed runnable there and onResume
     * read it to decide whether to resume or pause.
     */
    boolean is_visible_to_user;
    private Method method;

    /**
     * Set by every tap and by Set_Player, so it names the tapped or playing item; the
     * "ShareLayout" ad callback reads its video_url after the interstitial returns.
     */
    public Home_Get_Set homeitem;

    ArrayList<Home_Get_Set> data_list;
    /**
     * Counts page changes since the last interstitial and is reset to 0 when it reaches
     * AppDelegate.packages.getOn_swipe_count().
     */
    int swipe_count = 0;
    /**
     * Set to true when a swipe triggers an interstitial, which stops the posted Set_Player from
     * starting the page; the "HomeF" ad callback sets it back to false and starts playback itself.
     */
    boolean isadcalling = false;

    private ViewPager2 mViewPager;
    /**
     * The RecyclerView inside ViewPager2, taken as its first child; Set_Player scans its attached
     * children to find the holder of a given position.
     */
    private RecyclerView mViewPagerImpl;
    private TikTokController mController;

    /**
     * Left pointing at the holder Set_Player matched last; Follow_User, Like_Video and onDataSent
     * write their results into its views.
     */
    TikTokv2_Adapter.CustomViewHolder viewHolder;

    /**
     * Public and static so the refresh can be triggered from outside this fragment with the same
     * reset steps.
     */
    public static SwipeRefreshLayout.OnRefreshListener swipeRefreshListnerForYou;

    /**
     * Static, so other classes reach it. It is the VideoView that was last started, and the
     * lifecycle methods below pause, resume or release it; onDestroy drops it.
     */
    public static VideoView privious_player_fy;

    /**
     * The one player reused for every page; Set_Player detaches it from the old page's container
     * and adds it to the new one.
     */
    VideoView mVideoView;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request sent
     * by askPermission.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;

    public Home_ForYou() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the whole feed once per view: layout, adapter with click routing, page callback,
        // player, preload manager and refresh listener, then starts loading page 1.
        view = inflater.inflate(R.layout.fragment_home_v2, container, false);
        context = getContext();

        // Method receives interAdListener, so the results of showInter arrive there with the
        // section string passed in.
        method = new Method(getActivity(), interAdListener);
        p_bar = view.findViewById(R.id.p_bar);
        data_list = new ArrayList<>();
        mViewPager = view.findViewById(R.id.vp2);
        // Keeps up to four pages bound on each side of the current one, so the holder Set_Player
        // looks for is usually already attached.
        mViewPager.setOffscreenPageLimit(4);


        adapter = new TikTokv2_Adapter(context, data_list, new TikTokv2_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int currentPosition, Home_Get_Set item, View view) {
                // Stored before the switch so that the share flow, which finishes later in the ad
                // callback, still knows which item was tapped.
                homeitem = item;
                switch (view.getId()) {
                    case R.id.shared_layout:
                        // The share dialog is not opened here; interAdListener opens VideoAction_F
                        // when onInterRewarded reports the "ShareLayout" section.
                        method.showInter(0, "ShareLayout");
                        break;
                    case R.id.comment_layout:
                        OpenComment(item);
                        break;
                    case R.id.download_layout:
                        // Download needs the storage permissions first and then a login; without
                        // the permissions the request is sent and the user must tap again after
                        // granting.
                        if (checkPermission()) {
                            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                                method.downloadVideo(item);
                            } else {
                                Intent intent = new Intent(getActivity(), Login_A.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }
                        } else {
                            askPermission();
                        }
                        break;
                    case R.id.like_layout:
                        // Guests are sent to Login_A instead of liking; the same rule guards
                        // follow.
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Like_Video(currentPosition, item);
                        } else {
                            Intent intent = new Intent(getActivity(), Login_A.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case R.id.imgFollow:
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Follow_User();
                        } else {
                            Intent intent = new Intent(getActivity(), Login_A.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case R.id.username:
                        // onPause is called directly so the shared player stops before the profile
                        // screen is pushed over the feed.
                        onPause();
                        OpenProfile(item);
                        break;
                    case R.id.user_pic:
                        onPause();
                        OpenProfile(item);
                        break;
                    case R.id.sound_image_layout:
                        // A JSON null sound id comes out of optString as the text "null", so that
                        // text marks an item with no sound to browse.
                        if (!item.sound_id.equals("null")) {
                            onPause();
                            OpenVideoBySound(item);
                        } else {
                            Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        mViewPager.setAdapter(adapter);
        mViewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // Direction is measured against the page where the drag began; mIsReverseScroll is
                // true when moving toward a lower index and steers the preload manager.
                if (position == mCurItem) {
                    return;
                }
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // mCurPos is updated first so the posted runnable and the ad callback both act on
                // the newest page, even if they run after further swipes.
                mCurPos = position;
                // The old page's player is released at once, before the new one is started in a
                // later message.
                Release_Privious_Player();
                swipe_count++;
                // Show an interstitial after the configured number of swipes
                if (swipe_count >= AppDelegate.packages.getOn_swipe_count()) {
                    swipe_count = 0;
                    isadcalling = true;
                    // Posting defers the work until after the pager has laid out, so the selected
                    // page's holder is attached when Set_Player scans.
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
                            // A pending ad from an earlier swipe still blocks playback here,
                            // leaving the start to the ad callback.
                            if (!isadcalling) {
                                Set_Player(mCurPos);
                            }
                        }
                    });
                }
                // Fetches the next page before the end is reached: with 10 items, landing on index
                // 8 requests page 2. Only landing exactly on that index triggers it, and only when
                // no request is running and the feed has not ended.
                if (position == data_list.size() - 2) {
                    if (!isLoading && !isLastPage) {
                        isLoading = true;
                        pagination_index++;
                        Call_Api_For_get_Allvideos();
                    }

                }
            }

            // Page index captured when a drag starts, compared in onPageScrolled to decide the
            // scroll direction.
            int mCurItem;
            boolean mIsReverseScroll;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                L.e(":::" + state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                }
                // Preloading is paused while the pager moves and resumed around mCurPos once it
                // settles, so downloads do not compete with the swipe.
                final PreloadManager preloadManager = mPreloadManager;
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    preloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    preloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }

            }

        });


        // The cast relies on ViewPager2 keeping its RecyclerView as child 0.
        mViewPagerImpl = (RecyclerView) mViewPager.getChildAt(0);


        mController = new TikTokController(getActivity());
        mVideoView = new VideoView<>(getActivity());
        // Looping keeps each clip repeating until the page changes and Release_Privious_Player
        // stops it.
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setVideoController(mController);
        // The state listener only logs and does not affect playback.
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
                    case VideoView.STATE_ERROR:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERING:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERED:
                        L.e("");
                        break;
                    case VideoView.STATE_PREPARED:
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
        // Shared preload manager; Set_Player asks it for the URL to play and the scroll callback
        // pauses and resumes it.
        mPreloadManager = PreloadManager.getInstance(getActivity());

        swiperefreshForYou = view.findViewById(R.id.swiperefresh);
        swiperefreshForYou.setProgressViewOffset(false, 0, 200);
        swiperefreshForYou.setColorSchemeResources(R.color.white);
        // Refresh resets paging to page 1 and clears the list, the preload tasks and the video
        // cache before reloading. The player is released first so it does not keep playing an item
        // that is about to be removed.
        swipeRefreshListnerForYou = new SwipeRefreshLayout.OnRefreshListener() {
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
                // The adapter is told about the cleared list right away so the pager drops holders
                // for removed items before new data arrives.
                adapter.notifyDataSetChanged();

                Call_Api_For_get_Allvideos();
            }
        };
        swiperefreshForYou.setOnRefreshListener(swipeRefreshListnerForYou);

        // Initial load; pagination_index is 1 here, and isLoading stays false so a failure does
        // not move the page number.
        Call_Api_For_get_Allvideos();

        return view;

    }

    /**
     * Receives the ad results for the sections passed to showInter: "HomeF" resumes the feed after
     * a swipe-triggered ad, and "ShareLayout" opens the share dialog.
     */
    InterstitialAdListner interAdListener = new InterstitialAdListner() {
        @Override
        public void onInterRewarded(int coin, String section) {
            if (section.equals("HomeF")) {
                L.e("currentPage::else" + mCurPos);
                // The page is restarted from mCurPos as it stands now, because the user may have
                // swiped while the ad was open.
                Release_Privious_Player();
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        isadcalling = false;
                        Set_Player(mCurPos);
                    }
                });
            } else if (section.equals("ShareLayout")) {
                VideoAction_F appShareDialog = new VideoAction_F(homeitem.video_url);
                appShareDialog.show(getChildFragmentManager(), "");
            }
        }
    };

    /**
     * On API 23 and above both read and write storage must be granted at runtime; below that they
     * are granted at install, so the result is true. A true result also sets
     * Method.allowPermitionExternalStorage, which this method never clears.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Method.allowPermitionExternalStorage = true;
                return true;
            } else {
                return false;
            }
        } else {
            Method.allowPermitionExternalStorage = true;
            return true;
        }
    }

    /**
     * Below API 23 nothing is requested, since checkPermission already returns true there.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {


        // An empty result array, as when the dialog is dismissed, is ignored; any single denied
        // entry counts as a refusal.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0) {
            boolean permissionsGranted = true;
            for (int i : grantResults)
                if (i != PackageManager.PERMISSION_GRANTED) permissionsGranted = false;
            if (!permissionsGranted) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
            } else {
                Method.allowPermitionExternalStorage = true;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One-based page number sent as "page"; onPageSelected raises it before a request, and a
     * failed next-page request lowers it again.
     */
    private int pagination_index = 1;

    /**
     * Posts the user id (the pref default "0" when unset), the device token and the page number,
     * then sends the reply to Parse_data or to the failure branch.
     */
    private void Call_Api_For_get_Allvideos() {
        L.e("respo::" + AppDelegate.sharedPreferences.getString(Variables.device_token, "Null"));

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("token", AppDelegate.sharedPreferences.getString(Variables.device_token, "Null"));
            parameters.put("page", pagination_index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.e("resp-home::" + parameters.toString());

        ApiRequest.Call_Api(getActivity(), Variables.showAllVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                // The refresh spinner is stopped on both outcomes, since a pull-to-refresh ends in
                // this call.
                swiperefreshForYou.setRefreshing(false);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                swiperefreshForYou.setRefreshing(false);
                // Only a next-page request sets isLoading, so only it is rolled back: if page 3
                // fails, the index returns to 2 and the next arrival at the second-to-last item
                // asks for 3 again.
                if (isLoading) pagination_index--;
                isLoading = false;
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads "code" as a string: "200" appends the items in "msg", "203" marks the end of the feed,
     * and any other code rolls back the page number and shows "msg" as a toast.
     */
    public void Parse_data(String respo) {

        try {
            JSONObject obj = new JSONObject(respo);
            String code = obj.optString("code");

            if (code != null) {
                if (code.equals("200")) {
                    // The size before appending lets the adapter be told of only the new range,
                    // e.g. 10 existing items plus 10 new ones gives notifyItemRangeInserted(10,
                    // 10).
                    int count = data_list.size();

                    L.e("resp::" + obj.toString());
                    JSONArray jsonArray = obj.getJSONArray("msg");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objdata = jsonArray.optJSONObject(i);
                        Home_Get_Set item = new Home_Get_Set();
                        item.fb_id = objdata.optString("fb_id");

                        // user_info, sound, sound.audio_path and count are nested objects; the
                        // fields inside them are read with optString, so a missing field becomes
                        // an empty string.
                        JSONObject objauthor = objdata.optJSONObject("user_info");

                        item.first_name = objauthor.optString("first_name");
                        item.last_name = objauthor.optString("last_name");
                        item.profile_pic = objauthor.optString("profile_pic");


                        JSONObject objsound = objdata.optJSONObject("sound");
                        JSONObject jObjpath = objsound.optJSONObject("audio_path");

                        item.mp3_path = jObjpath.optString("mp3");
                        item.acc_path = jObjpath.optString("acc");
                        item.sound_id = objsound.optString("id");
                        item.sound_name = objsound.optString("sound_name");
                        item.sound_pic = objsound.optString("thum");

                        JSONObject count_obj = objdata.optJSONObject("count");

                        // Like and comment counts stay raw digit strings, because Like_Video and
                        // OpenComment parse them as integers; only the view count is reformatted
                        // for display.
                        item.like_count = count_obj.optString("like_count");
                        item.video_comment_count = count_obj.optString("video_comment_count");
                        item.views = AppDelegate.getHumanReadableCount(count_obj.optString("view"));

                        item.video_id = objdata.optString("id");
                        // Each permission flag is true only when the server sends exactly "1".
                        item.isLike = objdata.optString("islike").equals("1");
                        item.isComment = objdata.optString("iscomment").equals("1");
                        item.isDownload = objdata.optString("isdownload").equals("1");
                        item.isShare = objdata.optString("isshare").equals("1");
                        // Kept as the raw "1" or "0" string that Like_Video toggles and
                        // Show_heart_on_DoubleTap checks.
                        item.liked = objdata.optString("liked");
                        item.isfollow = objdata.optString("isfollow");
                        item.video_url = objdata.optString("video");
                        item.video_description = objdata.optString("description");
                        item.thum = objdata.optString("thum");
                        item.created_date = objdata.optString("created");

                        data_list.add(item);

                    }
                    adapter.notifyItemRangeInserted(count, data_list.size() - count);
                    // isLoading is cleared by a "200" reply, and by a failed page, which is then
                    // asked for again. A "203" reply marks the end of the feed, and no later page
                    // is requested.
                    isLoading = false;
                } else if (code.equals("203")) {
                    isLastPage = true;
                } else {
                    if (isLoading) pagination_index--;
                    isLoading = false;
                    Toast.makeText(context, "" + obj.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoading) pagination_index--;
            isLoading = false;
        }

    }

    /**
     * Sends a follow ("1") for the author of the item at mCurPos, using the stored user id as the
     * follower.
     */
    public void Follow_User() {
        Functions.Call_Api_For_Follow_or_unFollow(
                getActivity(),
                AppDelegate.sharedPreferences.getString(Variables.u_id, ""),
                data_list.get(mCurPos).fb_id,
                "1",
                new API_CallBack() {
                    @Override
                    public void ArrayData(ArrayList arrayList) {

                    }

                    @Override
                    public void OnSuccess(String responce) {
                        // The follow applies to the author of the page being played, so the
                        // result is written to mCurPos and to the holder of that page.
                        data_list.get(mCurPos).isfollow = "1";
                        data_list.get(mCurPos).isPlaying = true;
                        viewHolder.imgFollow.setVisibility(View.GONE);
                    }

                    @Override
                    public void OnFail(String responce) {

                    }
                });
    }

    /**
     * Index of the selected page; set by onPageSelected and reset to 0 by refresh.
     */
    private int mCurPos = 0;
    private PreloadManager mPreloadManager;

    /**
     * Does nothing when position is beyond the list, as when refresh has just emptied it. Each
     * attached child's tag is read as its CustomViewHolder and the first whose mPosition equals
     * position gets the player; if none is attached, nothing starts.
     */
    public void Set_Player(int position) {
        if (data_list.size() > position) {
            homeitem = data_list.get(position);
            // These globals describe the author of the page being played. Profile actions
            // elsewhere read them.
            AppDelegate.user_id = homeitem.fb_id;
            AppDelegate.user_name = homeitem.first_name + " " + homeitem.last_name;
            AppDelegate.user_pic = homeitem.profile_pic;

            int childCount = mViewPagerImpl.getChildCount();
            for (int i = 0; i < childCount; i++) {
                viewHolder = (TikTokv2_Adapter.CustomViewHolder) mViewPagerImpl.getChildAt(i).getTag();

                L.e("viewHolder.mPosition::" + viewHolder.mPosition);
                L.e("viewHolder.position::" + position);
                if (viewHolder.mPosition == position) {
                    Release_Privious_Player();

                    // A view can have only one parent, so mVideoView is detached from the previous
                    // page's container before being added to this one.
                    Utils.removeViewFromParent(mVideoView);

                    Home_Get_Set homeItem = data_list.get(position);
                    // The preload manager maps the item's URL to the one actually played, so
                    // preloaded data can be reused.
                    String playUrl = mPreloadManager.getPlayUrl(homeItem.video_url);


                    L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                    mVideoView.setUrl(playUrl);
                    mController.addControlComponent(viewHolder.playerview, true);
                    // Index 0 puts the player below the page's other children, keeping its
                    // overlays drawn on top.
                    viewHolder.mPlayerContainer.addView(mVideoView, 0);
                    mVideoView.start();
                    // Recorded so lifecycle callbacks and the next page change can pause, resume
                    // or release the running player.
                    privious_player_fy = mVideoView;

                    HashTagHelper.OnHashTagClickListener mHashTagsClickListener = new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            onPause();
                            OpenHashtag(hashTag);
                        }

                    };

                    // Makes hashtags in the description clickable with the main colour; a click
                    // pauses playback and opens the tagged-video list.
                    HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), mHashTagsClickListener).handle(viewHolder.desc_txt);

                    Animation rotation = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);

                    viewHolder.sound_image_layout.startAnimation(rotation);
                    break;
                }
            }
        }
    }

    /**
     * Adds a heart image at the touch point shifted 100 px up and left, e.g. a touch at (300, 500)
     * gives margins (200, 400), then removes it when the fade-out ends. The outline icon is shown
     * when liked is "1" and the filled one otherwise.
     */
    public void Show_heart_on_DoubleTap(Home_Get_Set item, RelativeLayout mainlayout, MotionEvent motionEvent) {

        int x = (int) motionEvent.getX() - 100;
        int y = (int) motionEvent.getY() - 100;

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView iv = new ImageView(FacebookSdk.getApplicationContext());
        rl.setMargins(x, y, 0, 0);
        iv.setLayoutParams(rl);
        if (item.liked.equals("1")) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }

        mainlayout.addView(iv);

        final Animation animFadeOut = AnimationUtils.loadAnimation(context,
                R.anim.fade_out);

        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainlayout.removeView(iv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        iv.startAnimation(animFadeOut);

    }

    @Override
    public void onDataSent(String data) {
        // data must be a decimal count; Integer.parseInt throws NumberFormatException on anything
        // else.
        int totalcmt = Integer.parseInt(data);
        final Home_Get_Set item = data_list.get(mCurPos);
        item.video_comment_count = totalcmt + "";
        item.isPlaying = true;
        // Removing and re-adding at the same index leaves the list order as it was.
        data_list.remove(mCurPos);
        data_list.add(mCurPos, item);
        viewHolder.comment_txt.setText(item.video_comment_count);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        is_visible_to_user = isVisibleToUser;

        // Waits 200 ms and then pauses or resumes the shared player using is_visible_to_user as it
        // stands when the runnable runs, so rapid toggles act on the last value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_visible_to_user) {
                    if (privious_player_fy != null)
                        privious_player_fy.resume();
                } else {
                    if (privious_player_fy != null)
                        privious_player_fy.pause();
                }
                // Restores the author globals to the last tapped or played item when the tab
                // changes.
                if (homeitem != null) {
                    AppDelegate.user_id = homeitem.fb_id;
                    AppDelegate.user_name = homeitem.first_name + " " + homeitem.last_name;
                    AppDelegate.user_pic = homeitem.profile_pic;
                }
            }
        }, 200);
    }

    /**
     * Releases without clearing the reference, so Set_Player can reuse the same VideoView with a
     * new URL.
     */
    public void Release_Privious_Player() {
        if (privious_player_fy != null) {
            privious_player_fy.release();
        }
    }

    /**
     * Toggles the like at once: liked "0" with count "12" becomes "1" and "13", and the reverse
     * goes back. The new state is sent as "1" or "0", and the callbacks do nothing, so the toggled
     * state stays as shown whatever the reply.
     */
    public void Like_Video(int position, Home_Get_Set item) {

        String likes = "";

        if (item.liked.equals("1")) {
            item.liked = "0";
            item.like_count = (Integer.parseInt(item.like_count) - 1) + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            viewHolder.like_txt.setText("" + item.like_count);
            likes = "0";

        } else {
            item.liked = "1";
            item.like_count = (Integer.parseInt(item.like_count) + 1) + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
            viewHolder.like_txt.setText("" + item.like_count);

            likes = "1";
        }

        data_list.remove(position);
        item.isPlaying = true;

        data_list.add(position, item);
        Functions.Call_Api_For_like_video(getActivity(), item.video_id, likes, new API_CallBack() {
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

    private void OpenComment(Home_Get_Set item) {
        // The current count is handed to Comment_F, which returns the updated total through
        // onDataSent.
        int totalcmt = Integer.parseInt(item.video_comment_count);

        Comment_F bottomSheetDialogFragment = new Comment_F(totalcmt, Home_ForYou.this);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();
        bundle.putString("video_id", item.video_id);
        bundle.putString("user_id", item.fb_id);
        bottomSheetDialogFragment.setArguments(bundle);

        // Replacing the main menu container with a back-stack entry lets Back return to the feed;
        // is_fragment_exits relies on that entry.
        ft.addToBackStack(bottomSheetDialogFragment.getClass().getName());
        ft.replace(R.id.MainMenuFragment, bottomSheetDialogFragment).commit();
    }

    private void OpenProfile(Home_Get_Set item) {
        // Tapping one's own name or picture selects the profile tab at index 4 instead of opening
        // another profile screen.
        if (AppDelegate.sharedPreferences.getString(Variables.u_id, "0").equals(item.fb_id)) {
            MainMenuFragment.tabLayout.getTabAt(4).select();
        } else {
            Fragment someFragment = new User_Profile_F("Other");
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);

            // Set before commit so the profile screen finds the tapped author in the globals.
            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;

            transaction.addToBackStack(someFragment.getClass().getName());

            // Replace the main menu container with this fragment
            transaction.replace(R.id.MainMenuFragment, someFragment).commit();
        }

    }

    private void OpenVideoBySound(Home_Get_Set item) {
        // Passes the sound id as "section" along with its name and audio path to the sound's video
        // list.
        Intent intent = new Intent(getActivity(), VideoList_Main_A.class);
        intent.putExtra("section", item.sound_id);
        intent.putExtra("soundname", item.sound_name);
        intent.putExtra("audiopath", item.acc_path);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the tagged-video list for hashTag over the main menu, with a back-stack entry so Back
     * returns here.
     */
    private void OpenHashtag(String hashTag) {
        Fragment someFragment = new Taged_Videos_F();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle = new Bundle();

        bundle.putString("tag", hashTag);
        someFragment.setArguments(bundle);

        transaction.addToBackStack(someFragment.getClass().getName());
        transaction.replace(R.id.MainMenuFragment, someFragment).commit();
    }

    /**
     * Offers "Save Video" and "Cancel"; saving downloads the item only when
     * Functions.Checkstoragepermision returns true.
     */
    private void Show_video_option(Home_Get_Set item) {

        final String[] option = {"Save Video", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

// Setting Dialog Title
        builder.setTitle(null);

        builder.setItems(option, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (option[which].equals("Save Video")) {

                    boolean result = Functions.Checkstoragepermision(getActivity());

                    if (result) {
                        method.downloadVideo(item);
                    }

                } else if (option[which].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * True when any screen has been pushed on the activity's back stack, as OpenComment,
     * OpenProfile and OpenHashtag do.
     */
    public boolean is_fragment_exits() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("");
        if (privious_player_fy != null) {
            // Playback resumes only when this fragment is visible, nothing is pushed over the main
            // menu, and both the main pager and the home pager are on their first page.
            if (is_visible_to_user && !is_fragment_exits() && MainMenuFragment.pager.getCurrentItem() == 0 && Home_Main_F.viewPager.getCurrentItem() == 0) {
                L.e("");
                privious_player_fy.resume();
            }
        }
    }

    @Override
    public void onPause() {
        // Pausing instead of releasing lets onResume continue the same clip.
        super.onPause();
        L.e("");
        if (privious_player_fy != null) {
            L.e("");
            privious_player_fy.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e("");
        if (privious_player_fy != null) {
            L.e("");
            privious_player_fy.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("");
        // The static player is released and dropped here as well, so it does not keep playing or
        // hold this fragment's activity after this fragment is gone.
        if (privious_player_fy != null) {
            L.e("");
            privious_player_fy.release();
            privious_player_fy = null;
        }

        // Lets Method tear down its ad request along with the fragment.
        if (method != null)
            method.adrequestDestroy();

        // Preload tasks and the video cache are dropped with the fragment, just as a refresh does.
        mPreloadManager.removeAllPreloadTask();
        ProxyVideoCacheManager.clearAllCache(getActivity());
    }

    /**
     * isLastPage is set by a "203" reply and cleared only by refresh; isLoading is true only while
     * a next-page request is running.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private static final int PAGE_SIZE = 10;


}

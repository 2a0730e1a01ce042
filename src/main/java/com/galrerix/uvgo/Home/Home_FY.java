/*
 * Shows a vertically paged feed of videos, fetched one page at a time from the showAllVideos
 * endpoint. Each JSON record is parsed into a Home_Get_Set appended to data_list, and Home_Adapter
 * renders the list with one item filling the screen. When scrolling moves to a new page, the
 * shared static player is released and a new SimpleExoPlayer is built for that page. Every few
 * swipes an interstitial is shown first, and its listener builds the player instead. Item taps
 * lead to comments, likes, follows, downloads, sharing, profiles, sound lists and hashtags.
 * Refresh, lifecycle and visibility callbacks reset paging state or pause and resume the shared
 * player.
 */
package com.galrerix.uvgo.Home;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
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
import com.galrerix.uvgo.util.cache.PreloadManager;
import com.galrerix.uvgo.util.cache.ProxyVideoCacheManager;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the event listener of every player it builds, and passes itself
 * to Comment_F as the Fragment_Data_Send that receives the updated comment count.
 */
public class Home_FY extends RootFragment implements Player.EventListener, Fragment_Data_Send {

    private Method method;
    View view;
    boolean is_visible_to_user;
    Home_Adapter adapter;
    ArrayList<Home_Get_Set> data_list;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ProgressBar p_bar;
    Context context;

    /**
     * Starts at -1 so that the first computed scroll position, 0, counts as a page change and
     * starts playback of the first item.
     */
    int currentPage = -1;


    /**
     * Vertical delta of the most recent scroll step; positive means moving toward later items. It
     * is static, so every instance of this fragment shares it.
     */
    static int lastDy;
    /**
     * The one player attached to the current page. It is released before each new page's player is
     * built and released and nulled in onDestroy; it is static so it outlives a single instance.
     */
    public static SimpleExoPlayer privious_player_fy;
    public Home_Get_Set homeitem;
    private static final int REQUEST_STORAGE_PERMISSION = 4564;
    /**
     * Static so that code outside this fragment can reach the refresh listener and layout and
     * start a reload.
     */
    public static SwipeRefreshLayout.OnRefreshListener swipeRefreshListnerForYou;
    public static CustomSwipeToRefresh swiperefreshForYou;
    /**
     * Page changes since the last interstitial, compared against
     * AppDelegate.packages.getOn_swipe_count().
     */
    int swipe_count = 0;

    /**
     * Paging state: isLastPage and isLoading gate the next request, and pagination_index is the
     * page number sent as "page", starting at 1.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;
    private static final int PAGE_SIZE = 10;
    private int pagination_index = 1;
    private PreloadManager mPreloadManager;
    ImageView mThumb;

    /**
     * Buffer limits in milliseconds for DefaultLoadControl: keep at least 1 s and at most 5 s
     * buffered, and need 0.5 s buffered both to start and to resume after a stall.
     */
    private int MIN_BUFFER_DURATION = 1000;
    private int MAX_BUFFER_DURATION = 5000;
    private int MIN_PLAYBACK_START_BUFFER = 500;
    private int MIN_PLAYBACK_RESUME_BUFFER = 500;

    /**
     * Inflates the layout, wires the list, pager snapping, scroll paging and pull-to-refresh, then
     * asks for the first page. Playback begins later, when the scroll listener first sees page 0.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_ff, container, false);

        context = getContext();
        // Method is given interAdListener, so interstitials shown through it report back to this
        // fragment's listener; that field is initialised before this method runs.
        method = new Method(getActivity(), interAdListener);
        p_bar = view.findViewById(R.id.p_bar);
        recyclerView = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        data_list = new ArrayList<>();

        Set_Adapter();
        // Snapping to exactly one item per fling keeps every settled offset a whole multiple of
        // the list height, which the page arithmetic in onScrolled relies on.
        final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling settles, the direction of the last step chooses between resuming
                // and pausing preloads around currentPage. lastDy is reset only on the downward
                // branch.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastDy <= 0) {

                        mPreloadManager.resumePreload(currentPage, false);
                    } else {
                        lastDy = 0;
                        mPreloadManager.pausePreload(currentPage, true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;

                // each item fills the whole list, so the offset divided by the height gives the page
                int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                // Integer division floors, so with a height of 1920 and an offset of 3000 the page
                // is still 1. Scrolling down switches to page 2 only at offset 3840, while
                // scrolling up from 3840 to 3800 switches to page 1 at once.
                if (position != currentPage) {
                    currentPage = position;
                    // Only one player may exist at a time, so the old one is released before the
                    // new page gets its own.
                    Release_Privious_Player();
                    swipe_count++;
                    L.e("Inside::swipe_count" + swipe_count);
                    // With a threshold of 5, swipes one to four build the player directly. On the
                    // fifth the counter resets and the interstitial is shown with "HomeF", and the
                    // page's player is built from that branch of interAdListener rather than here.
                    if (swipe_count >= AppDelegate.packages.getOn_swipe_count()) {

                        swipe_count = 0;
                        method.showInter(0, "HomeF");
                    } else {
                        Set_Player(currentPage);
                    }

                }

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // isLoading blocks repeat requests while a page is in flight and is cleared by
                // its answer; a failed page is asked for again. isLastPage stops paging once the
                // server answers "203", until a refresh.
                if (!isLoading && !isLastPage) {
                    // With ten items loaded, the first visible at 9 and one child visible, 1 + 9
                    // >= 10 asks for the next page. A first answer of fewer than PAGE_SIZE items
                    // never satisfies the last test, so paging never starts. The index is bumped
                    // before the call so the request carries the next number.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0
                            && totalItemCount >= PAGE_SIZE) {
                        isLoading = true;
                        pagination_index++;
                        Call_Api_For_get_Allvideos();
                    }

                }


            }
        });


        swiperefreshForYou = view.findViewById(R.id.swiperefresh);
        swiperefreshForYou.setProgressViewOffset(false, 0, 200);
        swiperefreshForYou.setColorSchemeResources(R.color.white);

        // Resets every paging field and empties the list before asking for page 1 again.
        // currentPage goes back to -1 so that the first scroll callback after the reload restarts
        // playback at item 0. Detaching and reattaching the adapter and layout manager drops views
        // bound to the old items, and preload tasks and cached video are cleared so no stale data
        // is served.
        swipeRefreshListnerForYou = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Release_Privious_Player();
                currentPage = -1;
                pagination_index = 1;
                isLastPage = false;
                isLoading = false;
                data_list.clear();
                recyclerView.setAdapter(null);
                recyclerView.setLayoutManager(null);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(layoutManager);
                mPreloadManager.removeAllPreloadTask();
                ProxyVideoCacheManager.clearAllCache(getActivity());
                Call_Api_For_get_Allvideos();

            }
        };

        swiperefreshForYou.setOnRefreshListener(swipeRefreshListnerForYou);

        // Assigned before the first request; the scroll and refresh listeners that use it only run
        // after this method has returned.
        mPreloadManager = PreloadManager.getInstance(getActivity());
        Call_Api_For_get_Allvideos();
        return view;
    }

    /**
     * Returns true only when both read and write storage are granted on Android M and later. Below
     * M the permissions are granted at install, so it always returns true. It can set
     * Method.allowPermitionExternalStorage to true but never clears it.
     */
    public boolean checkPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int readpermission = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writepermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readpermission == PackageManager.PERMISSION_GRANTED && writepermission == PackageManager.PERMISSION_GRANTED) {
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
     * Below M nothing is requested; the user's answer arrives in onRequestPermissionsResult under
     * REQUEST_STORAGE_PERMISSION.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Only answers to this fragment's own request code are handled. An empty result array, as when
     * the request is interrupted, changes nothing. One denied entry shows a toast, and only when
     * all are granted is the shared flag set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0) {
                boolean permissionsGranted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
                if (!permissionsGranted) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                } else {
                    Method.allowPermitionExternalStorage = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*adapter manage in this function*/
    public void Set_Adapter() {

        // Dispatches on the id of the tapped child view. The tapped item is stored in homeitem
        // first, because the share interstitial's callback later reads its video_url.
        adapter = new Home_Adapter(context, data_list, new Home_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set homeitem, View view) {
                Home_FY.this.homeitem = homeitem;

                switch (view.getId()) {

                    case R.id.comment_layout:

                        OpenComment(homeitem);
                        break;
                    case R.id.like_layout:
                        // Liking needs a logged-in user; otherwise the login screen opens with a
                        // slide-up transition, and the same pattern guards following and
                        // downloading.
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Like_Video(position, homeitem);

                        } else {
                            Intent loginIntent = new Intent(getActivity(), Login_A.class);
                            startActivity(loginIntent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }

                        break;
                    case R.id.imgFollow:
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Follow_User();

                        } else {
                            Intent loginIntent1 = new Intent(getActivity(), Login_A.class);
                            startActivity(loginIntent1);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case R.id.download_layout:

                        // Permission is checked before login. When it is missing, only the request
                        // is made, so the user has to tap download again after granting it.
                        if (checkPermission()) {

                            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                                method.downloadVideo(homeitem);
                            } else {
                                Intent loginIntent2 = new Intent(getActivity(), Login_A.class);
                                startActivity(loginIntent2);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }

                        } else {
                            askPermission();
                        }

                        break;
                    case R.id.shared_layout:

                        // Sharing goes through an interstitial; the "ShareLayout" branch of
                        // interAdListener then opens VideoAction_F for homeitem.
                        method.showInter(0,"ShareLayout");

                        break;
                    case R.id.user_pic:
                        // Calls this fragment's own onPause so that the shared player stops before
                        // another screen is shown.
                        onPause();
                        OpenProfile(homeitem);

                        break;
                    case R.id.username:
                        onPause();
                        OpenProfile(homeitem);
                        break;
                    case R.id.sound_image_layout:
                        // A JSON null sound id comes out of optString as the text "null", so that
                        // value means the video has no sound to list.
                        if( !homeitem.sound_id.equals("null"))
                        {
                            onPause();
                            OpenVideoBySound(homeitem);
                        }else {
                            Toast.makeText(context, "Not available", Toast.LENGTH_SHORT) .show();
                        }


                        break;
                }
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Asks the server for page pagination_index. fb_id falls back to "0" and token to "Null" when
     * nothing is stored. Both callbacks stop the refresh spinner.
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

        L.e("resp-home::"+parameters.toString());
        ApiRequest.Call_Api(getActivity(), Variables.showAllVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                swiperefreshForYou.setRefreshing(false);
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {
                swiperefreshForYou.setRefreshing(false);
                // The page number is rolled back only for paging requests, which set isLoading; an
                // initial or refreshed request keeps page 1.
                if (isLoading) pagination_index--;
                isLoading = false;
                Toast.makeText(context, data, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*data get from server and pass to adapter for display*/
    public void Parse_data(String respomce) {

        try {

            JSONObject mainJsonObject = new JSONObject(respomce);

            String code = mainJsonObject.optString("code");


            if (code.equals("200")) {
                L.e("resp::" + mainJsonObject.toString());
                JSONArray jsonArray = mainJsonObject.getJSONArray("msg");

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    Home_Get_Set video = new Home_Get_Set();

                    video.fb_id = jsonObject.optString("fb_id");

                    JSONObject user_info = jsonObject.optJSONObject("user_info");

                    video.first_name = user_info.optString("first_name");
                    video.last_name = user_info.optString("last_name");
                    video.profile_pic = user_info.optString("profile_pic");


                    JSONObject sound = jsonObject.optJSONObject("sound");

                    JSONObject audio_path = sound.optJSONObject("audio_path");

                    video.mp3_path = audio_path.optString("mp3");
                    video.acc_path = audio_path.optString("acc");
                    video.sound_id = sound.optString("id");
                    video.sound_name = sound.optString("sound_name");
                    video.sound_pic = sound.optString("thum");


                    JSONObject count = jsonObject.optJSONObject("count");

                    video.like_count =  count.optString("like_count");
                    video.video_comment_count =  count.optString("video_comment_count");

                    video.views = AppDelegate.getHumanReadableCount(count.optString("view"));


                    video.video_id = jsonObject.optString("id");

                    // Each permission flag is true only for the exact text "1"; a missing key
                    // yields an empty string and so false.
                    video.isLike = jsonObject.optString("islike").equals("1");
                    video.isComment = jsonObject.optString("iscomment").equals("1");
                    video.isDownload = jsonObject.optString("isdownload").equals("1");
                    video.isShare = jsonObject.optString("isshare").equals("1");

                    // liked and isfollow stay as strings, and Like_Video and
                    // Show_heart_on_DoubleTap compare liked against "1".
                    video.liked = jsonObject.optString("liked");
                    video.isfollow = jsonObject.optString("isfollow");
                    video.video_url = jsonObject.optString("video");

                    video.video_description = jsonObject.optString("description");
                    video.thum = jsonObject.optString("thum");
                    video.created_date = jsonObject.optString("created");

                    data_list.add(video);

                }

                // New items are appended after the existing ones, so positions already shown,
                // including currentPage, keep their items.
                adapter.notifyDataSetChanged();
                isLoading = false;
            } else if (code.equals("203")) {
                isLastPage = true;
            } else {
                if (isLoading) pagination_index--;
                isLoading = false;
                Toast.makeText(context, "" + mainJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            if (isLoading) pagination_index--;
            isLoading = false;
        }

    }


    /*follow the user of the current video*/
    public void Follow_User() {

        // The followed user is the owner of the video at currentPage. On success the flag is
        // written to that item.
        Functions.Call_Api_For_Follow_or_unFollow(getActivity(),
                AppDelegate.sharedPreferences.getString(Variables.u_id, ""), data_list.get(currentPage).fb_id, "1", new API_CallBack() {
                    @Override
                    public void ArrayData(ArrayList arrayList) {


                    }

                    @Override
                    public void OnSuccess(String responce) {
                        // The followed flag is written to the item at currentPage and that item is
                        // marked isPlaying before the full redraw, the same step Like_Video and
                        // onDataSent take.
                        data_list.get(currentPage).isfollow = "1";
                        data_list.get(currentPage).isPlaying = true;
                        adapter.notifyDataSetChanged();
                        if (mThumb != null) mThumb.setVisibility(View.GONE);

                    }

                    @Override
                    public void OnFail(String respomce) {

                    }
                });


    }


    /*set exoplayer to play video*/
    public void Set_Player(int position) {

        if (data_list.size() > position) {

            Home_Get_Set item = data_list.get(position);
            this.homeitem = item;

            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;

            // Plays the address returned by the preload manager for the item's video rather than
            // the raw video_url.
            final String proxyUrl = mPreloadManager.getPlayUrl(item.video_url);
            L.i("startPlay: " + "position: " + position + "  url: " + proxyUrl);

            DefaultAllocator allocator = new DefaultAllocator(true, 16);
            DefaultLoadControl control = new DefaultLoadControl.Builder()
                    .setAllocator(allocator)
                    .setBufferDurationsMs(MIN_BUFFER_DURATION,
                            MAX_BUFFER_DURATION,
                            MIN_PLAYBACK_START_BUFFER,
                            MIN_PLAYBACK_RESUME_BUFFER)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();


            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);

            SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(control).build();

            String userAgent = context.getResources().getString(R.string.app_name);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent);

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(proxyUrl));
            simpleExoPlayer.prepare(mediaSource);
            // The single video loops. Any position discontinuity, including the one reported when
            // the loop wraps to the start, reaches onPositionDiscontinuity, which may advance to
            // the next page.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            simpleExoPlayer.addListener(this);

            // The view for position must be laid out at this point, because findViewByPosition
            // returns null for an item that is not attached.
            View view = layoutManager.findViewByPosition(position);
            PlayerView mPlayerView = view.findViewById(R.id.playerview);
            mThumb = view.findViewById(R.id.mThumb);
            mPlayerView.setPlayer(simpleExoPlayer);


            // A page prepared while the fragment is hidden stays paused until setUserVisibleHint
            // or onResume starts it.
            simpleExoPlayer.setPlayWhenReady(is_visible_to_user);


            privious_player_fy = simpleExoPlayer;


            RelativeLayout mainlayout = view.findViewById(R.id.mainlayout);

            TextView descrip_text= view.findViewById(R.id.desc_txt);


            HashTagHelper hashTagHelper = HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    onPause();
                    OpenHashtag(hashTag);
                }
            });

            hashTagHelper.handle(descrip_text);



            mPlayerView.setOnTouchListener(new View.OnTouchListener() {


                private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {


                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        super.onSingleTapUp(event);
                        L.e("");

                        // The test reads this page's own player but acts on privious_player_fy,
                        // which is the same player while this page is current. GestureDetector
                        // also reports the first tap of a double tap here, so a double tap can
                        // briefly pause the video.
                        if (!simpleExoPlayer.getPlayWhenReady()) {
                            privious_player_fy.setPlayWhenReady(true);
                        } else {
                            privious_player_fy.setPlayWhenReady(false);
                        }
                        return true;
                    }


                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);

                        Show_video_option(item);
                    }


                    @Override
                    public boolean onDoubleTap(MotionEvent e) {


                        // This undoes a pause caused by the first tap of the double tap.
                        if (!simpleExoPlayer.getPlayWhenReady()) {
                            privious_player_fy.setPlayWhenReady(true);
                        }


                        // The heart is drawn before Like_Video flips liked, so its icon reflects
                        // the state before the toggle. A double tap on an already liked video
                        // unlikes it.
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {

                            Show_heart_on_DoubleTap(item, mainlayout, e);
                            Like_Video(position, item);
                        } else {
                            Intent loginIntent = new Intent(getActivity(), Login_A.class);
                            startActivity(loginIntent);
                            getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }

                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onDown(MotionEvent event) {
                        return true;
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });


            LinearLayout soundimageLayout = view.findViewById(R.id.sound_image_layout);

            Animation rotate_sound = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            soundimageLayout.startAnimation(rotate_sound);



            // Views are reported only for logged-in users.
            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                Functions.Call_Api_For_update_view(getActivity(), item.video_id);
            }
        }
    }

    /*show a like heart where the user double taps on the video*/
    public void Show_heart_on_DoubleTap(Home_Get_Set home_get_set, RelativeLayout mainlayout, MotionEvent e) {

        int x = (int) e.getX() - 100;
        int y = (int) e.getY() - 100;


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView iv = new ImageView(FacebookSdk.getApplicationContext());

        params.setMargins(x, y, 0, 0);
        iv.setLayoutParams(params);

        if (home_get_set.liked.equals("1")) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }


        mainlayout.addView(iv);


        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainlayout.removeView(iv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        iv.startAnimation(myFadeOutAnimation);


    }

    /**
     * The count text must parse as an integer, or parseInt throws. The item at currentPage gets
     * the new count, and removing and re-adding it at the same index leaves the list order
     * unchanged.
     */
    @Override
    public void onDataSent(String comments) {

        int mainCommentSize = Integer.parseInt(comments);
        Home_Get_Set item = data_list.get(currentPage);
        item.video_comment_count = "" + mainCommentSize;
        item.isPlaying = true;
        data_list.remove(currentPage);
        data_list.add(currentPage, item);

        adapter.notifyDataSetChanged();

    }


    /*play or pause the video when the fragment's visibility changes*/
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.is_visible_to_user = isVisibleToUser;


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (is_visible_to_user) {


                    if (privious_player_fy != null) {
                        privious_player_fy.setPlayWhenReady(true);
                    }

                } else {

                    if (privious_player_fy != null) {
                        privious_player_fy.setPlayWhenReady(false);
                    }

                }


                if (homeitem != null) {

                    AppDelegate.user_id = homeitem.fb_id;
                    AppDelegate.user_name = homeitem.first_name + " " + homeitem.last_name;
                    AppDelegate.user_pic = homeitem.profile_pic;

                }

            }
        }, 200);


    }


    /**
     * The fragment is detached as listener and the player released, but the static field keeps the
     * released player until Set_Player replaces it or onDestroy nulls it.
     */
    public void Release_Privious_Player() {
        if (privious_player_fy != null) {
            privious_player_fy.removeListener(this);
            privious_player_fy.release();
        }
    }


    /*this function handle like and unlike of video*/
    public void Like_Video(int position, Home_Get_Set home_get_set) {
        String likestatus = "1";
        if (home_get_set.liked.equals("1")) {
            int likecount = Integer.parseInt(home_get_set.like_count);
            likecount--;
            home_get_set.like_count = "" + likecount;
            likestatus = "0";
        } else {
            int likecount = Integer.parseInt(home_get_set.like_count);
            likecount++;
            home_get_set.like_count = "" + likecount;
            likestatus = "1";
        }

        // Removing and re-adding the item at the same position keeps the list order unchanged.
        data_list.remove(position);
        home_get_set.liked = likestatus;

        data_list.add(position, home_get_set);
        home_get_set.isPlaying = true;

        adapter.notifyDataSetChanged();


        Functions.Call_Api_For_like_video(getActivity(), home_get_set.video_id, likestatus, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {

            }

            @Override
            public void OnSuccess(String responce) {

            }

            @Override
            public void OnFail(String respomce) {

            }
        });

    }


    /*transfer to comment fragment to show all comment*/
    private void OpenComment(Home_Get_Set home_get_set) {


        // The comment count must be numeric text. Comment_F receives it together with this
        // fragment, which later gets the new count in onDataSent.
        int mainCommentSize = Integer.parseInt(home_get_set.video_comment_count);
        Comment_F fragment = new Comment_F(mainCommentSize, this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);


        Bundle bundle = new Bundle();
        bundle.putString("video_id", home_get_set.video_id);
        bundle.putString("user_id", home_get_set.fb_id);
        fragment.setArguments(bundle);

        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        // Replaces the main menu container and adds the transaction to the back stack, which
        // is_fragment_exits later sees as a pushed screen.
        fragmentTransaction.replace(R.id.MainMenuFragment, fragment).commit();

    }

    private void OpenProfile(Home_Get_Set home_get_set) {


        String Current_user_id = AppDelegate.sharedPreferences.getString(Variables.u_id, "0");
        // For the logged-in user's own video, tab index 4 of the main menu is selected instead of
        // pushing a profile screen.
        if (Current_user_id.equals(home_get_set.fb_id)) {
            MainMenuFragment.tabLayout.getTabAt(4).select();
        } else {
            User_Profile_F accountF = new User_Profile_F("Other");
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);

            // The AppDelegate user fields are set before the profile fragment is created and
            // committed.
            AppDelegate.user_id = home_get_set.fb_id;
            AppDelegate.user_name = home_get_set.first_name + " " + home_get_set.last_name;
            AppDelegate.user_pic = home_get_set.profile_pic;

            fragmentTransaction.addToBackStack(accountF.getClass().getName());
            fragmentTransaction.replace(R.id.MainMenuFragment, accountF).commit();

        }
    }

    private void OpenVideoBySound(Home_Get_Set home_get_set) {

       // The sound id goes in as "section", with the sound name and its acc path as further
       // extras.
       Intent intent=new Intent(getActivity(), VideoList_Main_A.class);
       intent.putExtra("section",home_get_set.sound_id);
        intent.putExtra("soundname",home_get_set.sound_name);
        intent.putExtra("audiopath",home_get_set.acc_path);
       startActivity(intent);

       getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    private void OpenHashtag(String hashTag) {

        Taged_Videos_F hashtagFragment = new Taged_Videos_F();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);

        Bundle bundle = new Bundle();
        bundle.putString("tag", hashTag);

        hashtagFragment.setArguments(bundle);

        fragmentTransaction.addToBackStack(hashtagFragment.getClass().getName());
        fragmentTransaction.replace(R.id.MainMenuFragment, hashtagFragment).commit();

    }


    /**
     * Offers two options on long press; the save only runs if Functions.Checkstoragepermision
     * returns true.
     */
    private void Show_video_option(Home_Get_Set home_get_set) {

        final CharSequence[] options = {"Save Video","Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);

        builder.setTitle(null);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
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
     * Routes finished interstitials by the type string they were shown with. "HomeF" comes from
     * the swipe counter and plays currentPage, and "ShareLayout" comes from the share button and
     * opens VideoAction_F for homeitem.
     */
    InterstitialAdListner interAdListener = new InterstitialAdListner() {
        @Override
        public void onInterRewarded(int coin, String type) {

            if (type.equals("HomeF")) {
                L.e("currentPage::else" + currentPage);
                Set_Player(currentPage);

            } else if (type.equals("ShareLayout")) {
                VideoAction_F appShareDialog = new VideoAction_F(homeitem.video_url);
                appShareDialog.show(getChildFragmentManager(), "");
            }

        }
    };

    /**
     * True when the activity's back stack has any entry, as after opening comments, another user's
     * profile or a hashtag from here.
     */
    public boolean is_fragment_exits() {

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when a player exists, the fragment is visible, nothing is pushed
        // on the back stack, and both MainMenuFragment.pager and Home_Main_F.viewPager are on page
        // 0.
        if (privious_player_fy != null && is_visible_to_user && !is_fragment_exits()) {
            if (MainMenuFragment.pager.getCurrentItem() == 0) {
                if (Home_Main_F.viewPager.getCurrentItem() == 0)
                    privious_player_fy.setPlayWhenReady(true);
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();

        if (privious_player_fy != null) {
            privious_player_fy.setPlayWhenReady(false);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        if (privious_player_fy != null) {
            privious_player_fy.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (privious_player_fy != null) {
            privious_player_fy.release();
            privious_player_fy = null;
        }
    if (method!=null)
    {
        method.adrequestDestroy();
    }
    }


    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        L.e("");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    /**
     * Buffering shows the spinner. Ready hides it along with the thumbnail of the page whose
     * player was built last.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playbackState == Player.STATE_BUFFERING) {
            p_bar.setVisibility(View.VISIBLE);

        } else if (playbackState == Player.STATE_READY) {
            p_bar.setVisibility(View.GONE);

            if (mThumb != null) {
                mThumb.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {


        // When the next_video setting is on, and by default, the list scrolls one page on;
        // onScrolled then switches to that page's player.
        if (AppDelegate.sharedPreferences.getBoolean(Variables.next_video, true)) {
            recyclerView.smoothScrollToPosition(currentPage + 1);
        }
    }


    /**
     * This callback and those below are part of Player.EventListener and intentionally do nothing.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

}

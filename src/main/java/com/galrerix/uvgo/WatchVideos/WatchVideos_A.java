/*
 * Shows a full-screen vertical feed of videos, one per page, taken either from a list passed in
 * the starting intent or from a server reply for a single video id. A ViewPager2 pages through
 * data_list, and on each settled page Set_Player moves the one shared VideoView into that page's
 * view holder and plays it, while privious_player lets the lifecycle callbacks pause, resume and
 * release it. Page selections are counted; once the configured count is reached an interstitial is
 * requested, and playback waits until interAdListener receives the "WatchF" tag. Taps on a page
 * are routed to share, download, like, comment, profile and sound actions. A comment bar, lifted
 * above the keyboard, sends comments for the page at mCurPos and updates its count through
 * onDataSent.
 */
package com.galrerix.uvgo.WatchVideos;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dueeeke.videoplayer.player.VideoView;
import com.galrerix.uvgo.Accounts.Login_A;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Comments.Comment_F;
import com.galrerix.uvgo.Discover.VideoList_Main_A;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Home.TikTokv2_Adapter;
import com.galrerix.uvgo.Main_Menu.BaseActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.API_CallBack;
import com.galrerix.uvgo.SimpleClasses.ApiRequest;
import com.galrerix.uvgo.SimpleClasses.Callback;
import com.galrerix.uvgo.SimpleClasses.Fragment_Data_Send;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.InterstitialAdListner;
import com.galrerix.uvgo.SimpleClasses.KeyboardHeightProvider;
import com.galrerix.uvgo.SimpleClasses.L;
import com.galrerix.uvgo.SimpleClasses.Method;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.Taged.Taged_Videos_F;
import com.galrerix.uvgo.VideoAction.VideoAction_F;
import com.galrerix.uvgo.util.Utils;
import com.galrerix.uvgo.util.cache.PreloadManager;
import com.galrerix.uvgo.widget.controller.TikTokController;
import com.galrerix.uvgo.widget.render.TikTokRenderViewFactory;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchVideos_A extends BaseActivity implements View.OnClickListener, Fragment_Data_Send {

    /**
     * Request code passed by askPermission and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 4564;
    /**
     * Backing list shared by reference with the adapter, filled either from the intent or later by
     * Parse_data; every position in this activity indexes it.
     */
    ArrayList<Home_Get_Set> data_list;
    Context context;
    private ViewPager2 mViewPager;
    private RecyclerView mViewPagerImpl;
    private PreloadManager mPreloadManager;
    private TikTokController mController;
    /**
     * Start page from the intent extra "position", defaulting to 0; it stays 0 when the feed is
     * loaded by video id.
     */
    int position;
    /**
     * When non-null, the feed is fetched from the server instead of read from intent extras.
     */
    String video_id;
    String link;
    private Method method;


    /**
     * Set to mVideoView once Set_Player has started a page and null before that, which is why
     * every lifecycle callback checks it first.
     */
    VideoView privious_player;
    TikTokv2_Adapter adapter;
    /**
     * Holder of the last child Set_Player scanned, which is the playing page when a match was
     * found; Like_Video and onDataSent write straight into its views.
     */
    TikTokv2_Adapter.CustomViewHolder viewHolder;

    /**
     * One player reused for every page: detached from the old page's container and added to the
     * new one.
     */
    VideoView mVideoView;
    RelativeLayout write_layout;
    EditText message_edit;
    ImageButton send_btn;
    ProgressBar send_progress;
    private KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Item of the most recent tap, kept so the "ShareLayout" branch of interAdListener can read
     * its video URL after the ad.
     */
    public Home_Get_Set homeitem;
    ProgressBar p_bar;
    /**
     * Page selections since the last interstitial; reset to 0 each time it reaches the threshold.
     */
    int swipe_count = 0;

    /**
     * True while an interstitial is pending; it blocks the deferred Set_Player in onPageSelected
     * and is cleared only in the "WatchF" branch of interAdListener.
     */
    boolean isadcalling = false;

    /**
     * Returns true only when both read and write storage are granted on Android M and later, and
     * always true below M; a true result also sets the static
     * Method.allowPermitionExternalStorage, while a false one leaves it unchanged.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
     * No-op below Android M. The answer arrives in onRequestPermissionsResult under REQUEST_STORAGE_PERMISSION.
     */
    public void askPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Other request codes fall straight through to super; an empty grantResults array, as from
        // a cancelled request, changes nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0) {
                boolean permisionCheck = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permisionCheck = false;
                        break;
                    }
                }
                // A single denied permission is enough to show the toast, and the static flag is
                // set only when every result is granted.
                if (!permisionCheck) {
                    Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                } else {
                    Method.allowPermitionExternalStorage = true;
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watchvideo);
        // context and method must exist before the adapter and page callback are built, since both
        // use them.
        context = this;
        method = new Method(this, interAdListener);

        p_bar = findViewById(R.id.p_bar);

        // The list must be settled here, before the adapter is built, because the adapter keeps
        // this same list object; with a null intent data_list stays null.
        Intent intent = getIntent();
        if (intent != null) {
            video_id = intent.getStringExtra("video_id");
            // An empty list is handed to the adapter now and filled in place when the server
            // replies.
            if (video_id != null) {
                data_list = new ArrayList<>();
                Call_Api_For_get_Allvideos(video_id);
            } else {
                // Unchecked cast of the serialized extra; position defaults to 0 when absent.
                data_list = (ArrayList<Home_Get_Set>) intent.getSerializableExtra("arraylist");
                position = intent.getIntExtra("position", 0);
            }
        }

        mViewPager = findViewById(R.id.vp2);
        // Keeps up to four pages on each side laid out as RecyclerView children, and Set_Player
        // can only find a page's holder among those attached children.
        mViewPager.setOffscreenPageLimit(4);

        adapter = new TikTokv2_Adapter(context, data_list, new TikTokv2_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Home_Get_Set homeitem, View view) {
                // Stored before the switch so later callbacks, such as the share ad, act on this
                // tapped item.
                WatchVideos_A.this.homeitem = homeitem;
                switch (view.getId()) {
                    case R.id.shared_layout:
                        // Share does not open at once: VideoAction_F is shown when interAdListener
                        // receives the "ShareLayout" tag.
                        method.showInter(0, "ShareLayout");
                        break;
                    case R.id.download_layout:
                        // Permission is checked before login; without permission the tap only
                        // requests it and the user must tap again after granting.
                        if (checkPermission()) {
                            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                                method.downloadVideo(homeitem);
                            } else {
                                Intent intent2 = new Intent(WatchVideos_A.this, Login_A.class);
                                startActivity(intent2);
                                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }
                        } else {
                            askPermission();
                        }
                        break;
                    case R.id.like_layout:
                        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                            Like_Video(position, homeitem);
                        } else {
                            Intent intent2 = new Intent(WatchVideos_A.this, Login_A.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                        }
                        break;
                    case R.id.comment_layout:
                        OpenComment(homeitem);
                        break;
                    // onPause is called directly so the player and keyboard provider pause before
                    // the profile fragment replaces the view.
                    case R.id.user_pic:
                        onPause();
                        OpenProfile(homeitem);
                        break;
                    case R.id.username:
                        onPause();
                        OpenProfile(homeitem);
                        break;
                    case R.id.sound_image_layout:
                        // The literal string "null" marks a video without a sound, and such videos
                        // only show a toast.
                        if (!homeitem.sound_id.equals("null")) {
                            onPause();
                            OpenVideoBySound(homeitem);
                        } else {
                            Toast.makeText(context, "Not available", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        mViewPager.setAdapter(adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            // True when the current swipe moves toward a lower index; handed to the preload
            // manager with mCurPos.
            private boolean mIsReverseScroll;
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // mCurItem is the page at drag start. Example: from page 3, dragging back gives
                // position 2, so reverse becomes true; dragging forward keeps position 3 and
                // returns early, leaving the flag as it was until position reaches 4.
                if (position == mCurItem)
                    return;
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Updated first, because the deferred Runnable, the ad callback, comment sending
                // and onDataSent all read mCurPos.
                mCurPos = position;
                // Stops the old page at once, even when the ad path delays playback of the new
                // one.
                Release_Privious_Player();

                swipe_count++;

                // an interstitial is shown after the configured number of swipes; playback resumes once it is done
                if (swipe_count >= AppDelegate.packages.getOn_swipe_count()) {
                    // Example: with a threshold of 5, the fifth selection requests the ad and the
                    // count restarts at 0; a threshold of 1 or less requests one on every
                    // selection.
                    swipe_count = 0;
                    isadcalling = true;
                    // Posted so it runs after the pager finishes handling the selection.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            method.showInter(0, "WatchF");
                        }
                    });
                } else {
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // While an ad is pending this is skipped, and the ad callback starts
                            // playback of mCurPos instead.
                            if (!isadcalling) {
                                Set_Player(mCurPos);
                            }
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                L.e(":::" + state);
                // Records the page at drag start as the reference for the direction check in
                // onPageScrolled.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING)
                    mCurItem = mViewPager.getCurrentItem();

                // Preloading runs only while the pager is idle; dragging and settling both pause
                // it around the current position.
                if (state == ViewPager2.SCROLL_STATE_IDLE)
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                else
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
            }
        });

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ViewPager2's first child is its internal RecyclerView, whose attached children
        // Set_Player scans for view holders.
        mViewPagerImpl = (RecyclerView) mViewPager.getChildAt(0);

        mVideoView = new VideoView<>(this);
        // One looping player with one controller, set up once and moved between pages rather than
        // rebuilt.
        mVideoView.setLooping(true);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mController = new TikTokController(this);
        mVideoView.setVideoController(mController);

        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_ERROR:
                        L.e("");
                        break;
                    case VideoView.STATE_PREPARING:
                        L.e("");
                        break;
                    case VideoView.STATE_PREPARED:
                        L.e("");
                        break;
                    case VideoView.STATE_PLAYING:
                        L.e("");
                        break;
                    case VideoView.STATE_PAUSED:
                        L.e("");
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERING:
                        L.e("");
                        break;
                    case VideoView.STATE_BUFFERED:
                        L.e("");
                        break;
                    default:
                        L.e("");
                        break;
                }
            }
        });

        // Set_Player asks this manager for each page's play URL, and the page callback pauses and
        // resumes its preloading.
        mPreloadManager = PreloadManager.getInstance(this);

        write_layout = findViewById(R.id.write_layout);
        message_edit = findViewById(R.id.message_edit);
        send_btn = findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);
        send_progress = findViewById(R.id.send_progress);

        keyboardHeightProvider = new KeyboardHeightProvider(this);
        keyboardHeightProvider.addKeyboardListener(new KeyboardHeightProvider.KeyboardListener() {
            @Override
            public void onHeightChanged(int height) {
                // Replacing the params with fresh ones of the current size sets the bar's bottom
                // margin to the keyboard height. Example: a 800 px keyboard gives bottomMargin
                // 800, and 0 once it hides.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(write_layout.getWidth(), write_layout.getHeight());
                params.bottomMargin = height;
                write_layout.setLayoutParams(params);
            }
        });

        // A passed list starting at page 0 is played directly once the pager has laid out; any
        // other start page, and the server case, go through setCurrentItem and the page callback.
        if (position == 0 && video_id == null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    Set_Player(WatchVideos_A.this.position);
                }
            });
        } else {
            // false jumps straight to the page with no smooth scroll.
            mViewPager.setCurrentItem(position, false);

        }
    }

    /**
     * Sends the user id (default "0"), video id, device token (default "Null") and page 1; a
     * failure is ignored, so the feed stays empty.
     */
    private void Call_Api_For_get_Allvideos(String video_id) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, "0"));
            parameters.put("video_id", video_id);
            parameters.put("token", AppDelegate.sharedPreferences.getString(Variables.device_token, "Null"));
            parameters.put("page",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Variables.showAllVideos, parameters, new Callback() {
            @Override
            public void ResponceSuccess(String resp) {
                Parse_data(resp);
            }

            @Override
            public void ResponceFailes(String data) {

            }
        });
    }

    /**
     * The shared list is cleared first, so a non-200 reply leaves the feed empty and toasts the
     * server's "msg" text.
     */
    public void Parse_data(String responce) {
        data_list.clear();
        try {
            JSONObject object = new JSONObject(responce);
            // The code must be the string "200"; each element of "msg" becomes one item read from
            // its user_info, sound, audio_path and count objects.
            if (object.optString("code").equals("200")) {
                JSONArray msgArray = object.getJSONArray("msg");
                for (int i = 0; i < msgArray.length(); i++) {
                    JSONObject jsonObject = msgArray.optJSONObject(i);
                    Home_Get_Set item = new Home_Get_Set();
                    item.fb_id = jsonObject.optString("fb_id");

                    JSONObject user_info = jsonObject.optJSONObject("user_info");
                    item.first_name = user_info.optString("first_name");
                    item.last_name = user_info.optString("last_name");
                    item.profile_pic = user_info.optString("profile_pic");

                    JSONObject sound_info = jsonObject.optJSONObject("sound");
                    JSONObject audio_path = sound_info.optJSONObject("audio_path");
                    item.mp3_path = audio_path.optString("mp3");
                    item.acc_path = audio_path.optString("acc");

                    item.sound_id = sound_info.optString("id");
                    item.sound_name = sound_info.optString("sound_name");
                    item.sound_pic = sound_info.optString("thum");

                    JSONObject count_info = jsonObject.optJSONObject("count");
                    item.like_count = count_info.optString("like_count");
                    item.video_comment_count = count_info.optString("video_comment_count");
                    // The raw view count is turned into display text by
                    // AppDelegate.getHumanReadableCount.
                    item.views = AppDelegate.getHumanReadableCount(count_info.optString("view"));

                    item.video_id = jsonObject.optString("id");
                    // Each flag is true only for the exact string "1"; any other value, including
                    // a missing one, gives false.
                    item.isLike = jsonObject.optString("islike").equals("1");
                    item.isComment = jsonObject.optString("iscomment").equals("1");
                    item.isDownload = jsonObject.optString("isdownload").equals("1");
                    item.isShare = jsonObject.optString("isshare").equals("1");

                    item.liked = jsonObject.optString("liked");
                    item.isfollow = jsonObject.optString("isfollow");
                    item.video_url = jsonObject.optString("video");
                    item.video_description = jsonObject.optString("description");

                    item.thum = jsonObject.optString("thum");
                    item.created_date = jsonObject.optString("created");

                    data_list.add(item);

                }
                // Rebinds the pager to the refilled list; playback starts through the page
                // callbacks, not here.
                adapter.notifyDataSetChanged();


            } else {
                Toast.makeText(context, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player only if a page has played; nothing happens before the first
        // Set_Player.
        if (privious_player != null) {
            privious_player.resume();
        }
        keyboardHeightProvider.onResume();
    }


    /**
     * Index of the page last selected, 0 until the first selection.
     */
    private int mCurPos = 0;

    @Override
    public void onClick(View v) {
        // Only send_btn is registered with this listener; empty text is ignored.
        if (v.getId() == R.id.send_btn) {
            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
                String video_comment = message_edit.getText().toString();
                if (!TextUtils.isEmpty(video_comment)) {
                    // The comment goes to the video at mCurPos, and its owner's fb_id is used for
                    // the push notification.
                    Send_Comments(data_list.get(mCurPos).fb_id, data_list.get(mCurPos).video_id, video_comment);
                }

            } else {
                startActivity(new Intent(this, Login_A.class));
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        }
    }

    @Override
    public void onDataSent(String yourData) {
        // yourData must be an integer string; Integer.parseInt throws on anything else. Comment_F
        // receives this activity as its Fragment_Data_Send when OpenComment builds it.
        int count = Integer.parseInt(yourData);
        Home_Get_Set item = data_list.get(mCurPos);
        item.video_comment_count = count + "";
        item.isPlaying = true;
        // Removing and re-adding the same object at the same index leaves the list unchanged in
        // order.
        data_list.remove(mCurPos);
        data_list.add(mCurPos, item);
        // Updates the current holder's text directly, with no adapter notify.
        viewHolder.comment_txt.setText(item.video_comment_count);
    }


    public void Set_Player(int position) {

        // Does nothing for an out-of-range position, as happens while the server-loaded list is
        // still empty.
        if (data_list.size() > position) {

            Home_Get_Set item = data_list.get(position);

            // The comment bar is hidden when the item's isComment flag is true and shown
            // otherwise.
            if (item.isComment) {
                message_edit.setVisibility(View.GONE);
                send_btn.setVisibility(View.GONE);
            } else {
                message_edit.setVisibility(View.VISIBLE);
                send_btn.setVisibility(View.VISIBLE);
            }
            // Publishes the current uploader in AppDelegate's static fields for other screens to
            // read.
            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;

            int itemCount = mViewPagerImpl.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                // Each attached child carries its CustomViewHolder as its tag; mPosition
                // identifies the page it is bound to.
                viewHolder = (TikTokv2_Adapter.CustomViewHolder) mViewPagerImpl.getChildAt(i).getTag();
                L.e("viewHolder.mPosition::" + viewHolder.mPosition);
                L.e("viewHolder.position::" + position);
                if (viewHolder.mPosition == position) {
                    Release_Privious_Player();

                    // The player must leave its old container first, since Android does not allow
                    // adding a view that still has a parent.
                    Utils.removeViewFromParent(mVideoView);

                    Home_Get_Set data = data_list.get(position);

                    String playUrl = mPreloadManager.getPlayUrl(data.video_url);
                    L.i("startPlay: " + "position: " + position + "  url: " + playUrl);
                    mVideoView.setUrl(playUrl);
                    mController.addControlComponent(viewHolder.playerview, true);
                    // Index 0 places the video beneath the page's other views.
                    viewHolder.mPlayerContainer.addView(mVideoView, 0);
                    mVideoView.start();

                    // From here on the lifecycle callbacks control this player.
                    privious_player = mVideoView;


                    // Makes hashtags in the description tappable; a tap pauses playback and opens
                    // the tag list.
                    HashTagHelper.Creator.create(context.getResources().getColor(R.color.maincolor), new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            onPause();
                            OpenHashtag(hashTag);
                        }
                    }).handle(viewHolder.desc_txt);

                    Animation rotation = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
                    viewHolder.sound_image_layout.startAnimation(rotation);
                    break;
                }

            }
            // Runs for any in-range position, even when no attached holder matched.
            if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false))
                Functions.Call_Api_For_update_view(this, item.video_id);
        }
    }

    /**
     * Releases the shared instance; Set_Player later gives the same object a new URL and starts
     * it.
     */
    public void Release_Privious_Player() {
        if (privious_player != null) {
            privious_player.release();
        }
    }


    /**
     * Places the heart 100 px up and left of the touch point. Example: a tap at (300, 500) gives
     * margins (200, 400).
     */
    public void Show_heart_on_DoubleTap(Home_Get_Set item, final RelativeLayout mainlayout, MotionEvent motionEvent) {
        int left_margin = (int) motionEvent.getX() - 100;
        int top_margin = (int) motionEvent.getY() - 100;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final ImageView iv = new ImageView(getApplicationContext());
        params.setMargins(left_margin, top_margin, 0, 0);
        iv.setLayoutParams(params);
        // A liked item ("1") shows ic_like and any other value shows ic_like_fill.
        if (item.liked.equals("1")) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
        } else {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        }
        mainlayout.addView(iv);

        // The heart is removed when the fade ends, so repeated taps do not pile views up in the
        // layout.
        Animation fadeout = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeout.setAnimationListener(new Animation.AnimationListener() {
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

        iv.startAnimation(fadeout);
    }

    /**
     * Toggles the like at once in the list and in viewHolder, then tells the server; like_count
     * must be an integer string. Example: liked "1" with count "10" sends "0" and shows 9.
     */
    public void Like_Video(int position, Home_Get_Set item) {

        String islike;
        if (item.liked.equals("1")) {
            islike = "0";
            item.like_count = (Integer.parseInt(item.like_count) - 1) + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like));
            viewHolder.like_txt.setText("" + item.like_count);
        } else {
            islike = "1";
            item.like_count = (Integer.parseInt(item.like_count) + 1) + "";
            viewHolder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill));
            viewHolder.like_txt.setText("" + item.like_count);

        }
        String item_id = item.video_id;

        data_list.remove(position);
        item.liked = islike;
        item.isPlaying = true;
        data_list.add(position, item);


        // All three callbacks are empty, so the server reply never changes or rolls back the shown
        // state.
        Functions.Call_Api_For_like_video(this, item_id, islike, new API_CallBack() {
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
     * video_comment_count must parse as an integer; the fragment gets this activity for count
     * updates and the video and owner ids as arguments.
     */
    private void OpenComment(Home_Get_Set item) {
        int commentNumber = Integer.parseInt(item.video_comment_count);
        Comment_F bottomSheetFragment = new Comment_F(commentNumber, this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle1 = new Bundle();
        bundle1.putString("video_id", item.video_id);
        bundle1.putString("user_id", item.fb_id);
        bottomSheetFragment.setArguments(bundle1);
        // Added to the back stack so Back returns to the feed.
        transaction.addToBackStack(bottomSheetFragment.getClass().getName());
        transaction.replace(R.id.WatchVideo_F, bottomSheetFragment).commit();
    }

    private void OpenProfile(Home_Get_Set item) {
        String user_id = AppDelegate.sharedPreferences.getString(Variables.u_id, "0");

        // The user's own video selects tab 4 of MainMenuFragment's static tabLayout instead of
        // opening a profile.
        if (user_id.equals(item.fb_id)) {
            MainMenuFragment.tabLayout.getTabAt(4).select();
        } else {
            User_Profile_F detailF = new User_Profile_F("watchvideo");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
            // The uploader is published to AppDelegate before the profile fragment is shown.
            AppDelegate.user_id = item.fb_id;
            AppDelegate.user_name = item.first_name + " " + item.last_name;
            AppDelegate.user_pic = item.profile_pic;
            transaction.addToBackStack(detailF.getClass().getName());
            transaction.replace(R.id.WatchVideo_F, detailF).commit();
        }
    }

    /**
     * The spinner replaces the send button until the reply arrives; a failed send keeps the text
     * for another try. The push notification is sent straight away, without waiting for the
     * comment result.
     */
    public void Send_Comments(String post_user_id, String post_id, String comment) {
        send_progress.setVisibility(View.VISIBLE);
        send_btn.setVisibility(View.GONE);
        // Captured so the reply updates the page the comment was sent from, even after the user
        // has swiped away.
        final int post_position = mCurPos;
        Functions.Call_Api_For_Send_Comment(this, post_id, comment, new API_CallBack() {
            @Override
            public void ArrayData(ArrayList arrayList) {
                message_edit.setText(null);
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
                // Counts one more than the stored count of the page the comment was sent from,
                // read when the reply arrives.
                int count = Integer.parseInt(data_list.get(post_position).video_comment_count)+1;
                // Still on that page: onDataSent updates the list and the holder on screen;
                // otherwise only the list entry changes and the adapter rebinds that page.
                if (post_position == mCurPos) {
                    onDataSent(""+count);
                } else {
                    data_list.get(post_position).video_comment_count = count + "";
                    adapter.notifyItemChanged(post_position);
                }

            }

            @Override
            public void OnSuccess(String responce) {
            }

            @Override
            public void OnFail(String responce) {
                // The text is not cleared here, so the user can resend it.
                send_progress.setVisibility(View.GONE);
                send_btn.setVisibility(View.VISIBLE);
            }
        });
        SendPushNotification(post_user_id, comment);
    }


    /**
     * The title is the sender's stored name followed by " Comment on your video"; with a null
     * callback the result is not observed.
     */
    public void SendPushNotification(String post_user_id, String messsage) {
        JSONObject parameters = new JSONObject();

        try {
            parameters.put("title", AppDelegate.sharedPreferences.getString(Variables.u_name, "") + " Comment on your video");
            parameters.put("message", messsage);
            parameters.put("icon", AppDelegate.sharedPreferences.getString(Variables.u_pic, ""));

            parameters.put("senderid", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("receiverid", post_user_id);
            parameters.put("action_type", "comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Variables.sendPushNotification, parameters, null);
    }

    /**
     * Opens the list of videos using this sound, passing its id, name and acc audio path.
     */
    private void OpenVideoBySound(Home_Get_Set item) {
        Intent intent = new Intent(this, VideoList_Main_A.class);
        intent.putExtra("section", item.sound_id);
        intent.putExtra("soundname", item.sound_name);
        intent.putExtra("audiopath", item.acc_path);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the tagged-video list in the same container as comments and profiles, on the back
     * stack.
     */
    private void OpenHashtag(String hashtag) {
        Taged_Videos_F bottomSheetFragment = new Taged_Videos_F();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.out_to_top, R.anim.in_from_top, R.anim.out_from_bottom);
        Bundle bundle1 = new Bundle();
        bundle1.putString("tag", hashtag);
        bottomSheetFragment.setArguments(bundle1);
        transaction.addToBackStack(bottomSheetFragment.getClass().getName());
        transaction.replace(R.id.WatchVideo_F, bottomSheetFragment).commit();
    }


    /**
     * Two-option dialog; "Save Video" downloads only when Functions.Checkstoragepermision returns
     * true, and "Cancel" dismisses it.
     */
    private void Show_video_option(final Home_Get_Set home_get_set) {
        final CharSequence[] options = {"Save Video", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Save Video")) {
                    if (Functions.Checkstoragepermision(WatchVideos_A.this)) {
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
     * Built as a field initializer, so it already exists when onCreate passes it to Method.
     */
    InterstitialAdListner interAdListener = new InterstitialAdListner() {
        @Override
        public void onInterRewarded(int position, String type) {
            // Releases the player, then after a post clears isadcalling and plays mCurPos, which
            // is the page current when the ad finishes, not necessarily the one selected when it
            // was requested.
            if (type.equals("WatchF")) {
                L.e("currentPage::else" + mCurPos);
                Release_Privious_Player();
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        isadcalling = false;
                        Set_Player(mCurPos);
                    }
                });
            }else if(type.equals("ShareLayout")){
                new VideoAction_F(homeitem.video_url).show(getSupportFragmentManager(), "");
            }
        }
    };

    @Override
    public void onPause() {
        // Also called directly by the profile, sound and hashtag handlers to pause playback before
        // leaving the feed.
        super.onPause();

        if (privious_player != null) {
            privious_player.pause();
        }
        keyboardHeightProvider.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses again in case the activity stops without pausing the shared player.
        if (privious_player != null) {
            privious_player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared player when the activity is destroyed.
        if (privious_player != null) {
            privious_player.release();
        }
    }

}

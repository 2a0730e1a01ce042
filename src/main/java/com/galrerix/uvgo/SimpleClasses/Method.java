/*
 * Bundles the helpers an activity screen needs: rewarded-video, interstitial and banner ads spread
 * across AdMob, the Audience Network, InMobi and Tapjoy; local draft copies of videos; hand-off of
 * uploads and downloads to services; and store, share and update dialogs. The ad methods read
 * switches, ids and counters from AppDelegate.packages and the AppDelegate counters, block the
 * screen with a shared progress dialog, and load from a primary network chosen by counter parity.
 * They may fail over once to the other network, and on the normal paths end in callVideoAdData or
 * callInter, which close the dialog and return pos and type to the listener given at construction.
 * Banners fill a LinearLayout the same way but report to no one, while downloads start
 * DownloadService, fetch the thumbnail in the DownloadImage task and then record the video through
 * DatabaseHandler. Static flags shared by all instances gate uploads and downloads.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.Services.DownloadService;
import com.galrerix.uvgo.Services.UploadService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one activity. The progress dialog and the ad object fields belong to the
 * instance, while the display counters and ad switches live in AppDelegate and so carry across
 * instances and screens.
 */
public class Method {

    /**
     * When false, every AdMob request built here except the one in showadmobAltbanner carries the
     * "npa" extra set to "1", which asks AdMob for non-personalized ads. When true, banners and
     * interstitials send a plain request and rewarded videos send only the "_noRefresh" extra.
     */
    public boolean personalization_ad = false;
    /**
     * Static, so one value holds for all instances. uploadVideo and downloadVideo stop with a
     * toast while it is false, and nothing in this class sets it.
     */
    public static boolean allowPermitionExternalStorage;
    /**
     * Static gate read by downloadVideo. download clears it as soon as a download starts, and
     * nothing in this class sets it back to true.
     */
    public static boolean isDownload = true;
    /**
     * Static gate read by uploadVideo; nothing in this class changes it.
     */
    public static boolean isUpload = true;
    /**
     * Banner size in density-independent pixels. Only the InMobi banner uses it, after
     * toPixelUnits turns it into pixels.
     */
    int BANNER_WIDTH = 320;
    int BANNER_HEIGHT = 50;
    /**
     * Prefix glued onto the log lines written through L.
     */
    private String TAG = Method.class.getSimpleName();
    private Activity activity;
    /**
     * Folder for downloaded videos and their thumbnails. It is built from the external storage
     * root when the object is created, and the trailing slash lets file names be appended
     * directly.
     */
    private String StoragePath = Environment.getExternalStorageDirectory() + "/TimePass/";
    /**
     * Subfolder of StoragePath that addtolocal copies draft videos into.
     */
    private String DraftPath = Environment.getExternalStorageDirectory() + "/TimePass/Draft/";
    /**
     * Receives pos and type from callInter after an interstitial closes, fails or is skipped. Only
     * the second constructor sets it.
     */
    private InterstitialAdListner interAdListener;
    /**
     * Called by availableUpdate when no update is due or the user cancels the update dialog. Only
     * the third constructor sets it.
     */
    private UpdateListner updateListner;
    private Context context;
    private String filename;
    /**
     * Shared "Loading" dialog opened by showVideoAd and showInter. Callbacks dismiss it only while
     * it is still showing, so the repeated dismiss calls along a fallback chain do nothing extra.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Latest Audience Network banner. It is kept so adrequestDestroy can release it, and each new
     * banner call replaces it.
     */
    private AdView adViewFB;
    private String storageFile;
    /**
     * Audience Network interstitial currently loading or shown. callInter and adrequestDestroy
     * destroy it and set it to null.
     */
    private InterstitialAd interstitialAdfb;
    /**
     * Audience Network rewarded video currently loading or shown. callVideoAdData and
     * adrequestDestroy destroy it and set it to null.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Receives pos and type from callVideoAdData. Only the fourth constructor sets it.
     */
    private VideoAdListner videoAdListner;
    /**
     * Opened once per instance on the same activity. It holds the draft and download rows and is
     * exposed through getDb.
     */
    private DatabaseHandler db;

    /**
     * Each constructor stores the activity as both activity and context and opens a
     * DatabaseHandler. They differ only in which single listener they set; the other listeners
     * stay null.
     */
    public Method(Activity activity) {
        this.db = new DatabaseHandler(activity);
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Use this form with showInter, so callInter has a listener to return pos and type to.
     */
    public Method(Activity activity, InterstitialAdListner interAdListener) {
        this.db = new DatabaseHandler(activity);
        this.activity = activity;
        this.context = activity;
        this.interAdListener = interAdListener;
    }

    /**
     * Required by availableUpdate, which calls updateListner without checking it for null.
     */
    public Method(Activity activity, UpdateListner updateListner) {
        this.db = new DatabaseHandler(activity);
        this.activity = activity;
        this.context = activity;
        this.updateListner = updateListner;
    }

    /**
     * Use this form with showVideoAd, so callVideoAdData can report back.
     */
    public Method(Activity activity, VideoAdListner videoAdListner) {
        this.db = new DatabaseHandler(activity);
        this.activity = activity;
        this.context = activity;
        this.videoAdListner = videoAdListner;
    }

    /**
     * Static, so callers need no instance. It returns false when there is no active network, and
     * the null test keeps isConnected from being called on a missing NetworkInfo.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Gives callers the same DatabaseHandler this object writes drafts and downloads to.
     */
    public DatabaseHandler getDb() {
        return db;
    }

    /**
     * Gate and router for rewarded video. An ad is tried only when display_ad_enable is 1 and
     * advideoCounter is 0 or a multiple of video_ad_counter; otherwise callVideoAdData runs at
     * once. With video_ad_counter 3, calls that see counters 0, 3 and 6 try an ad, and calls that
     * see 1, 2, 4 and 5 skip it.
     */
    public void showVideoAd(final int pos, final String type) {
        if (AppDelegate.packages.getDisplay_ad_enable() == 1) {
            // The zero test lets the very first call show an ad, and the > 0 test keeps the modulo
            // from dividing by zero. With a counter setting of 0 or less, only the call that sees
            // advideoCounter 0 tries an ad.
            if (AppDelegate.advideoCounter == 0 || (AppDelegate.packages.getVideo_ad_counter() > 0 && AppDelegate.advideoCounter % AppDelegate.packages.getVideo_ad_counter() == 0)) {

                // Counts only calls that try an ad and is raised before the choice below. When
                // alternation is on, a counter moving to 1, 3 or 5 picks the first slot and one
                // moving to 2, 4 or 6 picks the second.
                AppDelegate.altervideocounter++;

                // The dialog cannot be cancelled, so the screen stays blocked until a callback or
                // callVideoAdData dismisses it.
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("Loading Please Wait..");
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                mProgressDialog.setCancelable(false);


                // First ad type 1: odd counts use AdMob with the first video id, and even counts
                // use the Audience Network with the second id. With alternation off, AdMob with
                // the first id is used every time. A disabled slot goes straight to
                // callVideoAdData.
                if (AppDelegate.packages.getFirst_ad_type() == 1) {
                    if (AppDelegate.packages.getAlternet_ad_enable() == 1) {
                        if (AppDelegate.altervideocounter % 2 == 0) {
                            if (AppDelegate.packages.getSec_video_enable() == 1) {
                                showfbVideo(AppDelegate.packages.getSec_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }
                        } else {
                            if (AppDelegate.packages.getFirst_video_enable() == 1) {
                                showadmobVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }
                        }
                    } else {
                        if (AppDelegate.packages.getFirst_video_enable() == 1) {
                            showadmobVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                        } else {
                            callVideoAdData(pos, type);
                        }
                    }
                } else if (AppDelegate.packages.getFirst_ad_type() == 2) {
                    if (AppDelegate.packages.getAlternet_ad_enable() == 1) {
                        if (AppDelegate.altervideocounter % 2 == 0) {
                            if (AppDelegate.packages.getSec_video_enable() == 1) {
                                showadmobVideo(AppDelegate.packages.getSec_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }

                        } else {
                            if (AppDelegate.packages.getFirst_video_enable() == 1) {
                                showfbVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }
                        }
                    } else {
                        if (AppDelegate.packages.getFirst_video_enable() == 1) {
                            showfbVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                        } else {
                            callVideoAdData(pos, type);
                        }
                    }
                } else {
                    // Any other first ad type has no rewarded video here, so the caller continues
                    // at once.
                    callVideoAdData(pos, type);
                }
            } else {
                callVideoAdData(pos, type);
            }
            // Runs right after the asynchronous load starts and before any ad callback, and only
            // while ads are enabled. Skipped calls therefore still move the counter toward the
            // next ad.
            AppDelegate.advideoCounter++;
        } else {
            callVideoAdData(pos, type);
        }
    }

    /**
     * Loads a rewarded video from AdMob under the given unit id and shows it as soon as it loads.
     * Closing the video ends in callVideoAdData. A failed load may first try the Audience Network
     * once through alterfbVideo.
     */
    public void showadmobVideo(final String mediationkey, final int pos, final String type) {
        com.google.android.gms.ads.reward.RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        if (mRewardedVideoAd != null) {
            AdRequest adRequest;
            // Both requests carry the "_noRefresh" extra; only the non-personalized one adds "npa"
            // set to "1".
            if (personalization_ad) {
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                extras.putBoolean("_noRefresh", true);
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

            mRewardedVideoAd.loadAd(mediationkey, adRequest);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdClosed() {
                    // Runs whether or not onRewarded fired, so the caller continues after any
                    // close.
                    callVideoAdData(pos, type);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    // Fallback chosen by parity, with the id slots crossed: an even counter tries
                    // the first video id and an odd counter tries the second, both on the Audience
                    // Network. Trace: type 1 with alternation on and counter 3 chose AdMob with
                    // the first id, so a failure tries the Audience Network with the second id.
                    if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
                        if (AppDelegate.altervideocounter % 2 == 0) {
                            if (AppDelegate.packages.getFirst_video_enable() == 1) {
                                alterfbVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }
                        } else {
                            if (AppDelegate.packages.getSec_video_enable() == 1) {
                                alterfbVideo(AppDelegate.packages.getSec_video_id(), pos, type);
                            } else {
                                callVideoAdData(pos, type);
                            }
                        }
                    } else {
                        callVideoAdData(pos, type);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdLoaded() {

                    // The dialog is closed before show so it does not sit over the video.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mRewardedVideoAd.show();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }
            });
        } else {
            // No AdMob instance was returned, so the method gives up without an ad.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            callVideoAdData(pos, type);
        }
    }

    /**
     * Fallback-only Audience Network rewarded video. An error ends the chain in callVideoAdData
     * instead of trying another network, so one request fails over at most once.
     */
    public void alterfbVideo(final String mediationkey, final int pos, final String type) {
        AudienceNetworkAds.initialize(activity);
        AudienceNetworkAds.isInAdsProcess(activity);
        // Overwrites the field, so callVideoAdData and adrequestDestroy act on this newest ad.
        rewardedVideoAd = new RewardedVideoAd(activity, mediationkey);
        com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                L.e(TAG + "Rewarded video ad failed to load: " + error.getErrorMessage());
                callVideoAdData(pos, type);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing hands control back the same way an error does.
                callVideoAdData(pos, type);
            }
        };
        rewardedVideoAd.setAdListener(rewardedVideoAdListener);

        RewardData rewardData = new RewardData("0", "0");

        rewardedVideoAd.loadAd();
        rewardedVideoAd.setRewardData(rewardData);
    }

    /**
     * Primary Audience Network rewarded video. It follows the same flow as alterfbVideo, except
     * that an error may fail over once to AdMob through alteradmobVideo.
     */
    public void showfbVideo(final String mediationkey, final int pos, final String type) {

        AudienceNetworkAds.initialize(activity);
        AudienceNetworkAds.isInAdsProcess(activity);
        rewardedVideoAd = new RewardedVideoAd(activity, mediationkey);
        com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Rewarded video ad failed to load
                L.e(TAG + "Rewarded video ad failed to load: " + error.getErrorMessage());
                // Same parity rule as the AdMob fallback: even counts try the first video id and
                // odd counts try the second. Trace: type 2 with alternation on and counter 1 chose
                // this network with the first id, so a failure tries AdMob with the second id.
                if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
                    if (AppDelegate.altervideocounter % 2 == 0) {
                        if (AppDelegate.packages.getFirst_video_enable() == 1) {
                            alteradmobVideo(AppDelegate.packages.getFirst_video_id(), pos, type);
                        } else {
                            callVideoAdData(pos, type);
                        }
                    } else {
                        if (AppDelegate.packages.getSec_video_enable() == 1) {
                            alteradmobVideo(AppDelegate.packages.getSec_video_id(), pos, type);
                        } else {
                            callVideoAdData(pos, type);
                        }

                    }
                } else {
                    callVideoAdData(pos, type);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
            }

            @Override
            public void onRewardedVideoClosed() {
                callVideoAdData(pos, type);
            }
        };
        rewardedVideoAd.setAdListener(rewardedVideoAdListener);

        RewardData rewardData = new RewardData("0", "0");

        rewardedVideoAd.loadAd();
        rewardedVideoAd.setRewardData(rewardData);

    }

    /**
     * Fallback-only AdMob rewarded video. The request is built as in showadmobVideo, but a failed
     * load goes straight to callVideoAdData.
     */
    public void alteradmobVideo(final String mediationkey, final int pos, final String type) {
        com.google.android.gms.ads.reward.RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        if (mRewardedVideoAd != null) {
            AdRequest adRequest;
            if (personalization_ad) {
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                extras.putBoolean("_noRefresh", true);
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

            mRewardedVideoAd.loadAd(mediationkey, adRequest);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdClosed() {
                    callVideoAdData(pos, type);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    callVideoAdData(pos, type);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mRewardedVideoAd.show();
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }

                @Override
                public void onRewardedVideoStarted() {
                }
            });
        } else {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            callVideoAdData(pos, type);
        }

    }

    /**
     * End point of the rewarded-video paths. It closes the dialog, releases the Audience Network
     * video when either ad type is 2, and passes the caller's pos and type back unchanged. It runs
     * alike on close, error and skip, so the listener cannot tell from this call whether an ad was
     * seen.
     */
    private void callVideoAdData(int pos, String type) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Destroys the video only when an Audience Network type is configured. Nulling the field
        // makes a second call skip it.
        if (AppDelegate.packages.getFirst_ad_type() == 2 || AppDelegate.packages.getSecond_ad_type() == 2) {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
        }

        // Without the VideoAdListner constructor there is no listener, and the result goes
        // nowhere.
        if (videoAdListner != null) {
            videoAdListner.onVidoRewarded(pos, type);
        }
    }

    /**
     * Interstitial gate and router, built like showVideoAd. It adds a display_data_enable switch,
     * uses adCounter, alterintercounter and interestitial_ad_counter, and supports two more
     * network types. With interestitial_ad_counter 4, calls that see adCounter 0, 4 or 8 try an
     * ad, and calls that see 1, 2 or 3 go straight to callInter.
     */
    public void showInter(final int pos, final String type) {
        if (AppDelegate.packages.getDisplay_data_enable() == 1) {
            if (AppDelegate.packages.getDisplay_ad_enable() == 1) {
                // The zero test and the > 0 guard work as in showVideoAd: the first call shows an
                // ad, and the modulo never divides by zero.
                if (AppDelegate.adCounter == 0 || (AppDelegate.packages.getInterestitial_ad_counter() > 0 && AppDelegate.adCounter % AppDelegate.packages.getInterestitial_ad_counter() == 0)) {

                    // Raised before routing, so with alternation on, values 1, 3 and 5 pick the
                    // first slot and 2, 4 and 6 pick the second.
                    AppDelegate.alterintercounter++;
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setMessage("Loading Please Wait..");
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    mProgressDialog.setCancelable(false);

                    // Type 1: odd counts use AdMob with the first id, and even counts use the
                    // Audience Network with the second id. With alternation off, AdMob with the
                    // first id is used every time.
                    if (AppDelegate.packages.getFirst_ad_type() == 1) {

                        if (AppDelegate.packages.getAlternet_ad_enable() == 1) {
                            if (AppDelegate.alterintercounter % 2 == 0) {
                                if (AppDelegate.packages.getSec_interestitial_enable() == 1) {
                                    showfacebookInter(AppDelegate.packages.getSec_interstitial_id(), pos, type);
                                } else {
                                    callInter(pos, type);
                                }
                            } else {
                                if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                                    showadmobInter(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                                } else {
                                    callInter(pos, type);
                                }
                            }
                        } else {
                            if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                                showadmobInter(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                            } else {
                                callInter(pos, type);
                            }
                        }
                    } else if (AppDelegate.packages.getFirst_ad_type() == 2) {
                        if (AppDelegate.packages.getAlternet_ad_enable() == 1) {
                            if (AppDelegate.alterintercounter % 2 == 0) {
                                if (AppDelegate.packages.getSec_interestitial_enable() == 1) {
                                    showadmobInter(AppDelegate.packages.getSec_interstitial_id(), pos, type);
                                } else {
                                    callInter(pos, type);
                                }
                            } else {
                                if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                                    showfacebookInter(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                                } else {
                                    callInter(pos, type);
                                }
                            }
                        } else {
                            if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                                showfacebookInter(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                            } else {
                                callInter(pos, type);
                            }
                        }
                    } else if (AppDelegate.packages.getFirst_ad_type() == 3) {

                        // The first interstitial id must parse as a long for InMobi;
                        // Long.parseLong throws NumberFormatException otherwise.
                        InMobiInterstitial interstitialA = new InMobiInterstitial(activity, Long.parseLong(AppDelegate.packages.getFirst_interstitial_id()), new InterstitialAdEventListener() {
                            @Override
                            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                                super.onAdLoadSucceeded(inMobiInterstitial);
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                inMobiInterstitial.show();
                            }

                            @Override
                            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                                super.onAdReceived(inMobiInterstitial);
                            }

                            @Override
                            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                                // A load failure gives up straight away; type 3 tries no other
                                // network.
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                callInter(pos, type);
                            }

                            @Override
                            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                                super.onAdDisplayed(inMobiInterstitial);
                            }

                            @Override
                            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                                super.onAdDisplayFailed(inMobiInterstitial);
                            }

                            @Override
                            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                                super.onAdDismissed(inMobiInterstitial);
                                // Dismissal returns pos and type to the listener.
                                callInter(pos, type);
                            }

                            @Override
                            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                super.onAdClicked(inMobiInterstitial, map);
                            }

                            @Override
                            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                                super.onAdWillDisplay(inMobiInterstitial);
                            }

                            @Override
                            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
                                super.onUserLeftApplication(inMobiInterstitial);
                            }

                            @Override
                            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                                super.onRewardsUnlocked(inMobiInterstitial, map);
                            }

                            @Override
                            public void onRequestPayloadCreated(byte[] bytes) {
                                super.onRequestPayloadCreated(bytes);
                            }

                            @Override
                            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
                            }
                        });
                        // The listener was attached in the constructor above, so the load can
                        // start right away.
                        interstitialA.load();
                    } else if (AppDelegate.packages.getFirst_ad_type() == 4) {
                        // Passed to Tapjoy.connect, with logging turned on.
                        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

                        // For type 4 the first interstitial id is used as the Tapjoy SDK key.
                        String sdkkey = AppDelegate.packages.getFirst_interstitial_id();
                        Tapjoy.connect(activity,
                                sdkkey, connectFlags, new TJConnectListener() {
                                    @Override
                                    public void onConnectSuccess() {
                                        // The placement is fetched only after connect succeeds,
                                        // under a fixed placement name, and its content is
                                        // requested below.
                                        TJPlacement placement = Tapjoy.getPlacement("TheAppCoderz", new TJPlacementListener() {
                                            @Override
                                            public void onRequestSuccess(TJPlacement tjPlacement) {
                                                // A successful content request closes the dialog.
                                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

                                            }

                                            @Override
                                            public void onContentReady(TJPlacement tjPlacement) {

                                            }

                                            @Override
                                            public void onContentShow(TJPlacement tjPlacement) {

                                            }

                                            @Override
                                            public void onContentDismiss(TJPlacement tjPlacement) {
                                                // Dismissing the placement content returns pos and
                                                // type to the listener.
                                                callInter(pos, type);
                                            }

                                            @Override
                                            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

                                            }

                                            @Override
                                            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

                                            }

                                            @Override
                                            public void onClick(TJPlacement tjPlacement) {

                                            }
                                        });
                                        placement.setVideoListener(new TJPlacementVideoListener() {
                                            @Override
                                            public void onVideoStart(TJPlacement tjPlacement) {

                                            }

                                            @Override
                                            public void onVideoError(TJPlacement tjPlacement, String s) {

                                            }

                                            @Override
                                            public void onVideoComplete(TJPlacement tjPlacement) {

                                            }
                                        });
                                        if (placement != null) {
                                            placement.requestContent();
                                        }
                                    }

                                    @Override
                                    public void onConnectFailure() {
                                        // A failed connect closes the dialog and gives up without
                                        // an ad.
                                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                            mProgressDialog.dismiss();
                                        }
                                        callInter(pos, type);
                                    }
                                }
                        );
                    } else {
                        // Any other type shows no interstitial.
                        callInter(pos, type);
                    }
                } else {
                    callInter(pos, type);
                }
                // Incremented right after routing, before any asynchronous callback, and only
                // while ads are enabled.
                AppDelegate.adCounter++;
            } else {
                callInter(pos, type);
            }
        } else {
            callInter(pos, type);
        }
    }

    /**
     * Loads an AdMob interstitial under the given unit id and shows it on load. Closing it ends in
     * callInter, and a failed load may fail over once to the Audience Network through
     * alterShowFacebook.
     */
    public void showadmobInter(final String mediationKey, final int pos, final String type) {
        L.e("unitid::" + mediationKey + ":::pos::" + pos + ":::type::" + type);
        AdRequest adRequest;
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        // A personalized request is plain; otherwise the request carries the "npa" extra set to
        // "1".
        if (personalization_ad) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        interstitialAd.setAdUnitId(mediationKey);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.e(TAG + "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                callInter(pos, type);
                super.onAdClosed();
                L.e(TAG + "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // Same crossed-slot parity as the video fallbacks: even counts try the first
                // interstitial id and odd counts try the second. Trace: type 1 with alternation on
                // and alterintercounter 5 chose AdMob with the first id, so a failure tries the
                // Audience Network with the second id.
                if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
                    if (AppDelegate.alterintercounter % 2 == 0) {
                        if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                            alterShowFacebook(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                        } else {
                            callInter(pos, type);
                        }
                    } else {
                        if (AppDelegate.packages.getSec_interestitial_enable() == 1) {
                            alterShowFacebook(AppDelegate.packages.getSec_interstitial_id(), pos, type);
                        } else {
                            callInter(pos, type);
                        }
                    }
                } else {
                    callInter(pos, type);
                }

                super.onAdFailedToLoad(i);
                L.e(TAG + "onAdFailedToLoad" + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app also clears the dialog if it is still up.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.e(TAG + "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                L.e(TAG + "onAdLoaded");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Shown from the load callback, so the ad appears as soon as it is ready.
                interstitialAd.show();
            }
        });
    }

    /**
     * Fallback-only Audience Network interstitial. Both close and error go to callInter, so no
     * third network is tried.
     */
    public void alterShowFacebook(final String mediationKey, final int pos, final String type) {
        L.e("unitid::" + mediationKey + ":::pos::" + pos + ":::type::" + type);
        // Replaces the field so callInter and adrequestDestroy reach this ad.
        interstitialAdfb = new InterstitialAd(context, mediationKey);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                L.e(TAG + "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callInter(pos, type);
                L.e(TAG + "onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callInter(pos, type);
                L.e(TAG + "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                interstitialAdfb.show();
                L.e(TAG + "onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                L.e(TAG + "onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                L.e(TAG + "onLoggingImpression");
            }
        };
        interstitialAdfb.setAdListener(interstitialAdListener);
        if (interstitialAdfb != null) {
            interstitialAdfb.loadAd();
        }
    }

    /**
     * Primary Audience Network interstitial. It works like alterShowFacebook, except that an error
     * may fail over once to AdMob through alterShowAdmob.
     */
    public void showfacebookInter(final String mediationKey, final int pos, final String type) {
        L.e("unitid::" + mediationKey + ":::pos::" + pos + ":::type::" + type);
        interstitialAdfb = new InterstitialAd(context, mediationKey);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                L.e(TAG + "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callInter(pos, type);
                L.e(TAG + "onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Parity as in showadmobInter: even counts try the first id and odd counts try the
                // second. Trace: type 2 with alternation on and counter 1 chose this network with
                // the first id, so an error tries AdMob with the second id.
                if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
                    if (AppDelegate.alterintercounter % 2 == 0) {
                        if (AppDelegate.packages.getFirst_interestitial_enable() == 1) {
                            alterShowAdmob(AppDelegate.packages.getFirst_interstitial_id(), pos, type);
                        } else {
                            callInter(pos, type);
                        }
                    } else {
                        if (AppDelegate.packages.getSec_interestitial_enable() == 1) {
                            alterShowAdmob(AppDelegate.packages.getSec_interstitial_id(), pos, type);
                        } else {
                            callInter(pos, type);
                        }
                    }
                } else {
                    callInter(pos, type);
                }
                L.e(TAG + "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdfb.show();
                L.e(TAG + "onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                L.e(TAG + "onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                L.e(TAG + "onLoggingImpression");
            }
        };
        interstitialAdfb.setAdListener(interstitialAdListener);
        if (interstitialAdfb != null) {
            interstitialAdfb.loadAd();
        }
    }

    /**
     * Fallback-only AdMob interstitial. The request is built as in showadmobInter, but a failed
     * load goes straight to callInter.
     */
    public void alterShowAdmob(final String mediationKey, final int pos, final String type) {
        L.e("unitid::" + mediationKey + ":::pos::" + pos + ":::type::" + type);
        AdRequest adRequest;
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        if (personalization_ad) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        interstitialAd.setAdUnitId(mediationKey);
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.e(TAG + "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                callInter(pos, type);
                super.onAdClosed();
                L.e(TAG + "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                callInter(pos, type);
                super.onAdFailedToLoad(i);
                L.e(TAG + "onAdFailedToLoad$errorCode");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.e(TAG + "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                L.e(TAG + "onAdLoaded");
                interstitialAd.show();
            }
        });
    }

    /**
     * End point of the interstitial paths. It works like callVideoAdData but releases the Audience
     * Network interstitial instead of the video. Because it is public, callers can also invoke it
     * directly to continue without an ad.
     */
    public void callInter(int pos, String type) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (AppDelegate.packages.getFirst_ad_type() == 2 || AppDelegate.packages.getSecond_ad_type() == 2) {
            if (interstitialAdfb != null) {
                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }
        }

        // Without the InterstitialAdListner constructor there is no listener, and the result goes
        // nowhere.
        if (interAdListener != null) {
            interAdListener.onInterRewarded(pos, type);
        }
    }

    /**
     * Raises alterbannercounter on every call before building the banner, so networks alternate
     * per banner. With alternation on, counts 1, 3 and 5 use the first slot and 2, 4 and 6 use the
     * second.
     */
    public void showBannerAd(LinearLayout layout) {
        AppDelegate.alterbannercounter++;
        showPersonalizedAds(layout);
    }

    /**
     * Fills the layout with a banner when display_data_enable and display_ad_enable are both 1,
     * and otherwise does nothing. Unlike the video and interstitial paths, it has no counter gate,
     * no progress dialog and no listener. Calling it directly skips the counter increment in
     * showBannerAd.
     */
    public void showPersonalizedAds(LinearLayout layout) {
        if (AppDelegate.packages.getDisplay_data_enable() == 1) {
            if (AppDelegate.packages.getDisplay_ad_enable() == 1) {


                // Any exception thrown during setup, such as a NumberFormatException from an
                // InMobi id, is printed and leaves the layout as it was at that point.
                try {

                    if (AppDelegate.packages.getFirst_ad_type() == 1) {
                        // Only type 1 initializes MobileAds here, using the admob_monetize_id
                        // setting.
                        MobileAds.initialize(context, AppDelegate.packages.getAdmob_monetize_id());
                        if (AppDelegate.packages.getAlternet_ad_enable() == 1) {

                            // Odd counts use AdMob with the first banner id, and even counts use
                            // the Audience Network with the second. A disabled slot shows nothing.
                            if ((AppDelegate.alterbannercounter % 2) == 0) {
                                if (AppDelegate.packages.getSec_banner_enable() == 1) {
                                    showfacebookbanner(layout, AppDelegate.packages.getSec_banner_id());
                                }
                            } else {
                                if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                                    showadmobbanner(layout, AppDelegate.packages.getFirst_banner_id());
                                }
                            }

                        } else {
                            if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                                showadmobbanner(layout, AppDelegate.packages.getFirst_banner_id());
                            }
                        }
                    } else if (AppDelegate.packages.getFirst_ad_type() == 2) {
                        // Type 2 swaps the networks: odd counts use the Audience Network with the
                        // first id, and even counts use AdMob with the second.
                        if (AppDelegate.packages.getAlternet_ad_enable() == 1) {

                            if ((AppDelegate.alterbannercounter % 2) == 0) {
                                if (AppDelegate.packages.getSec_banner_enable() == 1) {
                                    showadmobbanner(layout, AppDelegate.packages.getSec_banner_id());
                                }
                            } else {
                                if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                                    showfacebookbanner(layout, AppDelegate.packages.getFirst_banner_id());
                                }
                            }

                        } else {
                            if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                                showfacebookbanner(layout, AppDelegate.packages.getFirst_banner_id());
                            }
                        }
                    } else if (AppDelegate.packages.getFirst_ad_type() == 3) {

                        // Consent object handed to InMobiSdk.init, with gdpr_consent_available set
                        // to false.
                        JSONObject consentObject = new JSONObject();

                        try {
                            // Provide correct consent value to sdk.
                            consentObject.put("gdpr_consent_available", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For type 3 the admob_monetize_id setting doubles as the InMobi account
                        // id.
                        InMobiSdk.init(context, AppDelegate.packages.getAdmob_monetize_id(), consentObject);
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

                        // Type 3 uses only the first banner slot, with no alternation and no
                        // fallback.
                        if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                            InMobiBanner banner = new InMobiBanner(context, Long.parseLong(AppDelegate.packages.getFirst_banner_id()));
                            banner.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
                            banner.setListener(new BannerAdEventListener() {
                                @Override
                                public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                    super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                                }
                            });
                            // Worked example: at density 2.75, 320 dp becomes 880 px, and 50 dp
                            // becomes 137.5, which rounds to 138 px.
                            float width = toPixelUnits(BANNER_WIDTH);
                            float height = toPixelUnits(BANNER_HEIGHT);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);

                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            banner.setLayoutParams(layoutParams);

                            // Clears the layout first so the InMobi banner replaces any earlier
                            // view.
                            layout.removeAllViews();
                            layout.addView(banner);
                            banner.load();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Primary Audience Network banner. It replaces the layout's views with a 50 dp high banner,
     * loads it, and on error may fail over once to AdMob when the secondary switch is on.
     */
    public void showfacebookbanner(LinearLayout layout, String fbkey) {

        AudienceNetworkAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
        adViewFB = new AdView(context, fbkey, AdSize.BANNER_HEIGHT_50);

        layout.removeAllViews();
        layout.addView(adViewFB);

        adViewFB.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Same parity rule as elsewhere: an even alterbannercounter tries the first banner
                // id and an odd one tries the second. Trace: type 2 with alternation on and count
                // 1 chose this network with the first id, so an error tries AdMob with the second
                // id. With the secondary switch off, nothing more happens.
                if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
                    if (AppDelegate.alterbannercounter % 2 == 0) {
                        if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                            showadmobAltbanner(layout, AppDelegate.packages.getFirst_banner_id());
                        }
                    } else {
                        if (AppDelegate.packages.getSec_banner_enable() == 1) {
                            showadmobAltbanner(layout, AppDelegate.packages.getSec_banner_id());
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        adViewFB.loadAd();
    }

    /**
     * Fallback-only AdMob banner. It always sends a plain request without the "npa" extra and has
     * no listener, so a failure here ends the chain. The view is appended without clearing the
     * layout first.
     */
    public void showadmobAltbanner(LinearLayout layout, String admobkey) {

        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        AdRequest adRequestBox = new AdRequest.Builder().build();
        mAdView.setAdUnitId(admobkey);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

        layout.addView(mAdView);
        mAdView.loadAd(adRequestBox);
    }

    /**
     * Primary AdMob banner. It appends to the layout without clearing it and, on a failed load,
     * hands the layout to failedtoLoadadmobBanner.
     */
    public void showadmobbanner(LinearLayout layout, String admobkey) {
        // The two branches differ only in the request; the non-personalized one carries "npa" set
        // to "1".
        if (personalization_ad) {
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            AdRequest adRequestBox = new AdRequest.Builder().build();
            mAdView.setAdUnitId(admobkey);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    failedtoLoadadmobBanner(layout);
                }
            });
            layout.addView(mAdView);
            mAdView.loadAd(adRequestBox);
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            AdRequest adRequestBox = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            mAdView.setAdUnitId(admobkey);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    failedtoLoadadmobBanner(layout);
                }
            });
            layout.addView(mAdView);
            mAdView.loadAd(adRequestBox);
        }
    }

    /**
     * Applies the AdMob banner fallback. With the secondary switch on, even counts try the
     * Audience Network with the first banner id and odd counts with the second.
     */
    public void failedtoLoadadmobBanner(LinearLayout layout) {
        if (AppDelegate.packages.getSecondory_ad_enable() == 1) {
            if (AppDelegate.alterbannercounter % 2 == 0) {
                if (AppDelegate.packages.getFirst_banner_enable() == 1) {
                    showfacebookAltbanner(layout, AppDelegate.packages.getFirst_banner_id());
                }
            } else {
                if (AppDelegate.packages.getSec_banner_enable() == 1) {
                    showfacebookAltbanner(layout, AppDelegate.packages.getSec_banner_id());
                }
            }
        }
    }

    /**
     * Fallback-only Audience Network banner. It clears the layout, including the failed AdMob
     * view, and loads with no listener, so the chain ends here.
     */
    public void showfacebookAltbanner(LinearLayout layout, String fbkey) {
        AudienceNetworkAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(context);
        adViewFB = new AdView(context, fbkey, AdSize.BANNER_HEIGHT_50);

        layout.removeAllViews();
        layout.addView(adViewFB);
        // Request an ad
        adViewFB.loadAd();
    }

    /**
     * Copies the whole source file through a 1024-byte buffer, creating the target or truncating
     * it. Both streams close even when a read or write throws, and the IOException reaches the
     * caller.
     */
    public void copyfile(File srFile, File dtFile) throws IOException {
        try (InputStream in = new FileInputStream(srFile); OutputStream out = new FileOutputStream(dtFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file and, with a non-empty buffer, never returns 0, so the
            // loop ends only at end of file.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * Copies a recorded video into the draft folder and saves a draft row that points at the copy.
     */
    public void addtolocal(String localpath) {
        String path = DraftPath;
        File file = new File(path);
        // mkdirs creates Draft and any missing parent folder in one call.
        if (!file.exists()) {
            file.mkdirs();
        }

        // The millisecond clock serves as both file name and video_id. At clock 12345 the copy is
        // Draft/12345.mp4 and video_id is "12345". Two calls in the same millisecond share a name,
        // and the second copy overwrites the first file.
        String name = String.valueOf(System.currentTimeMillis());
        File f = new File(path + name + ".mp4");

        File srFile = new File(localpath);
        File dtFile = new File(f.getAbsolutePath());
        try {
            // A failed copy adds no draft row, and any partly written file is removed.
            copyfile(srFile, dtFile);
        } catch (IOException e) {
            e.printStackTrace();
            dtFile.delete();
            return;
        }

        // The row describes the current user and the selected sound. Counters start at "0", and
        // description, thumbnail, date, sound picture and comment count stay empty.
        Home_Get_Set video_list_get_set = new Home_Get_Set();

        // User and sound values are read from Variables and preferences at the moment of the call,
        // not when the video was recorded.
        video_list_get_set.fb_id = Variables.user_id;
        video_list_get_set.first_name = AppDelegate.sharedPreferences.getString(Variables.f_name, "");
        video_list_get_set.last_name = AppDelegate.sharedPreferences.getString(Variables.l_name, "");
        video_list_get_set.profile_pic = AppDelegate.sharedPreferences.getString(Variables.u_pic, "");
        video_list_get_set.video_id = name;
        video_list_get_set.video_description = "";
        // Points at the copy, not at the source path.
        video_list_get_set.video_url = dtFile.getAbsolutePath();
        video_list_get_set.thum = "";
        video_list_get_set.created_date = "";
        video_list_get_set.sound_id = Variables.Selected_sound_id;
        video_list_get_set.sound_name = Variables.Selected_sound_name;
        video_list_get_set.sound_pic = "";
        video_list_get_set.liked = "0";
        video_list_get_set.like_count = "0";
        video_list_get_set.video_comment_count = "";
        video_list_get_set.views = "0";
        video_list_get_set.isfollow = "1";
        video_list_get_set.isLike = false;
        video_list_get_set.isComment = false;
        video_list_get_set.isDownload = false;
        video_list_get_set.isShare = false;

        db.addVideoDraft(video_list_get_set);

    }

    /**
     * Converts dp to whole pixels using the screen density. Math.round returns an int that is
     * widened back to float, so the result has no fraction; for example, 50 dp at density 1.5
     * gives 75.
     */
    public float toPixelUnits(int dipUnit) {
        float mDensity = activity.getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * mDensity);
    }

    /**
     * Runs three checks in order, each ending in a toast when it fails: network available, then
     * isUpload, then the storage permission flag. Only when all three pass does upload start the
     * service.
     */
    public void uploadVideo(Uri video_uri, String video_desc, boolean isPrivate, boolean isLike, boolean isComment, boolean isDwonload, boolean isShare, String selected_Sound_id) {

        if (isNetworkAvailable(activity)) {
            if (isUpload) {
                if (allowPermitionExternalStorage) {
                    upload(video_uri, video_desc, isPrivate, isLike, isComment, isDwonload, isShare, selected_Sound_id);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            } else {
                // This refusal shows the download_later string.
                Toast.makeText(activity, activity.getResources().getString(R.string.download_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Hands the upload to UploadService through an intent. The uri and description are appended to
     * "", so a null value reaches the service as the text "null". The booleans go as booleans, and
     * sound_id goes as given.
     */
    public void upload(Uri video_uri, String video_desc, boolean isPrivate, boolean isLike, boolean isComment, boolean isDwonload, boolean isShare, String selected_Sound_id) {

        Intent intent = new Intent(activity, UploadService.class);
        intent.setAction("com.myupload.action.START");
        intent.putExtra("uri", "" + video_uri);
        intent.putExtra("desc", "" + video_desc);
        intent.putExtra("isPrivate", isPrivate);
        intent.putExtra("isLike", isLike);
        intent.putExtra("isComment", isComment);
        intent.putExtra("isDownload", isDwonload);
        intent.putExtra("isShare", isShare);
        intent.putExtra("sound_id", selected_Sound_id);
        activity.startService(intent);
    }

    /**
     * Same three checks as uploadVideo, using the isDownload flag.
     */
    public void downloadVideo(Home_Get_Set videolist_item) {
        if (isNetworkAvailable(activity)) {
            if (isDownload) {
                if (allowPermitionExternalStorage) {
                    download(videolist_item);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.download_later), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the video download in DownloadService and at the same time fetches the thumbnail with
     * DownloadImage, which saves the download row when it finishes.
     */
    public void download(Home_Get_Set videolist_item) {
        // Cleared before the download starts. Until something sets it true again, downloadVideo
        // refuses further downloads across all instances.
        isDownload = false;
        File file = new File(StoragePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Also stored in the filename field. For video_id 42 the target is StoragePath plus
        // "filename-42.mp4".
        filename = StoragePath + "filename-" + videolist_item.video_id + ".mp4";

        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction("com.mydownload.action.START");
        intent.putExtra("downloadUrl", videolist_item.video_url);
        intent.putExtra("file_name", filename);
        activity.startService(intent);


        // Every value travels as a String because AsyncTask parameters share one type. Index 0 is
        // the thumbnail URL, index 7 is the local filename in place of the remote video_url, index
        // 8 repeats the thumbnail URL, and the four booleans become "1" or "0". The order must
        // match the indexes read in doInBackground.
        new Method.DownloadImage().execute(videolist_item.thum, videolist_item.fb_id, videolist_item.first_name, videolist_item.last_name, videolist_item.profile_pic, videolist_item.video_id, videolist_item.video_description, filename, videolist_item.thum, videolist_item.created_date, videolist_item.sound_id, videolist_item.sound_name, videolist_item.sound_pic, videolist_item.liked, videolist_item.like_count, videolist_item.video_comment_count, videolist_item.views, videolist_item.isfollow, videolist_item.isLike ? "1" : "0",
                videolist_item.isComment ? "1" : "0", videolist_item.isDownload ? "1" : "0", videolist_item.isShare ? "1" : "0");

    }

    /**
     * Downloads the thumbnail on a background thread and keeps the record values in its fields.
     * Then, on the main thread, it passes both to downloadImage.
     */
    private class DownloadImage extends AsyncTask<String, String, String> {

        /**
         * Stays null when the fetch or the decode fails; downloadImage then skips writing the
         * image.
         */
        Bitmap bitmapDownload;
        public String fb_id;
        public String first_name;
        public String last_name;
        public String profile_pic;
        public String video_id;
        public String video_description;
        public String video_url;
        public String thum;
        public String created_date;
        public String sound_id;
        public String sound_name;
        public String sound_pic;
        public String liked;
        public String like_count;
        public String video_comment_count;
        public String views;
        public String isfollow;
        public String isLike;
        public String isComment;
        public String isDownload;
        public String isShare;

        @Override
        protected String doInBackground(String... strings) {
            try {
                this.fb_id = strings[1];
                this.first_name = strings[2];
                this.last_name = strings[3];
                this.profile_pic = strings[4];
                this.video_id = strings[5];
                this.video_description = strings[6];
                this.video_url = strings[7];
                this.thum = strings[8];
                this.created_date = strings[9];
                this.sound_id = strings[10];
                this.sound_name = strings[11];
                this.sound_pic = strings[12];
                this.liked = strings[13];
                this.like_count = strings[14];
                this.video_comment_count = strings[15];
                this.views = strings[16];
                this.isfollow = strings[17];
                this.isLike = strings[18];
                this.isComment = strings[19];
                this.isDownload = strings[20];
                this.isShare = strings[21];

                // Parsed after the fields are copied, so a bad thumbnail URL still saves the row.
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which leaves the bitmap
                // null.
                bitmapDownload = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (IOException e1) {
                // A failed fetch is only logged. onPostExecute still runs and saves the row
                // without an image.
                L.w("error::" + e1.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after doInBackground, so it reads the fields set there.
            downloadImage(bitmapDownload, fb_id, first_name, last_name, profile_pic, video_id, video_description, video_url, thum, created_date, sound_id, sound_name, sound_pic, liked, like_count, video_comment_count, views, isfollow, isLike, isComment, isDownload, isShare);
            super.onPostExecute(s);
        }
    }

    /**
     * Writes the thumbnail to StoragePath as "Image-<video_id>.jpg" and adds the download row. The
     * row's thumbnail is that local path even when no image was written.
     */
    private void downloadImage(Bitmap bitmapImage, String fb_id, String first_name, String last_name, String profile_pic, String video_id, String video_description, String video_url, String thum, String created_date, String sound_id, String sound_name, String sound_pic, String liked, String like_count, String video_comment_count, String views, String isfollow, String isLike, String isComment, String isDownload, String isShare) {
        File file = new File(StoragePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // For video_id 42 this gives "Image-42.jpg" inside StoragePath.
        String file_name = "Image-" + video_id;
        String fname = StoragePath + file_name + ".jpg";
        File file_path = new File(fname);
        // The thumbnail may be missing when its download failed
        if (bitmapImage != null) {
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file_path))) {
                // JPEG at quality 100. The stream is closed either way; a FileNotFoundException or
                // IOException is logged, a partly written file removed, and the row still added below.
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (FileNotFoundException ex) {
                L.w("TAG Error saving image file: " + ex.getMessage());
            } catch (IOException ex) {
                L.w("TAG Error saving image file: " + ex.getMessage());
                file_path.delete();
            }
        }

        // The row is added only when checkId_video_download returns true for this id, so that
        // result decides whether a repeat download adds another row.
        if (db.checkId_video_download(video_id)) {
            // The "1"/"0" strings built in download are turned back into booleans; only "1" gives
            // true.
            db.addVideoDownload(new Home_Get_Set(fb_id, first_name, last_name, profile_pic, video_id, video_description, video_url, fname, created_date, sound_id, sound_name, sound_pic, liked, like_count,
                    video_comment_count, views, isfollow, isLike.equals("1") ? true : false, isComment.equals("1") ? true : false, isDownload.equals("1") ? true : false, isShare.equals("1") ? true : false));
        }
    }

    /**
     * Releases the Audience Network banner, interstitial and rewarded video when either ad type is
     * 2. Each field is nulled, so a repeat call does nothing and later show calls build fresh
     * objects. Ads from the other networks are local variables and are not touched here.
     */
    public void adrequestDestroy() {
        if (AppDelegate.packages.getFirst_ad_type() == 2 || AppDelegate.packages.getSecond_ad_type() == 2) {
            if (adViewFB != null) {
                adViewFB.destroy();
                adViewFB = null;
            }
            if (interstitialAdfb != null) {
                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
                rewardedVideoAd = null;
            }
        }
    }

    /**
     * Compares the installed versionName with the configured app_version as decimal numbers. If
     * the installed one is lower, a dialog that cannot be cancelled appears: with flag_available
     * true the user may update or cancel, and cancel calls updateListner; with false only Update
     * is offered. Otherwise updateListner.onActionClick runs at once.
     */
    public void availableUpdate(boolean flag_available) {

        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An installed "1.5" against a configured "1.6" shows the dialog. Both strings are
        // compared as floats, so "1.10" reads as 1.1.
        if (Float.parseFloat(version) < Float.parseFloat(AppDelegate.packages.getApp_version())) {
            if (flag_available) {
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setTitle("Update Message");
                adb.setMessage("Update is available. Are you sure you want to update?");
                adb.setCancelable(false);
                adb.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The store opens first, then the dialog closes.
                        gotoAppStore();
                        dialog.dismiss();
                    }
                });
                adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        updateListner.onActionClick();
                        dialog.dismiss();
                    }
                });
                adb.create();
                adb.show();
            } else {
                // This form cannot be cancelled and has only the Update button, which opens the
                // store.
                AlertDialog.Builder adb = new AlertDialog.Builder(activity);
                adb.setTitle("Update Message");
                adb.setMessage("Latest Update is available.");
                adb.setCancelable(false);
                adb.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gotoAppStore();
                        dialog.dismiss();
                    }
                });
                adb.create();
                adb.show();
            }
        } else {
            updateListner.onActionClick();
        }
    }

    /**
     * The dialog cannot be cancelled and has no buttons, so the user cannot dismiss it from the
     * dialog; it stays until the activity goes away.
     */
    public void temporyService() {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle("Service");
        adb.setMessage("server is temporarily unable to handle the request. This may be due to the server being overloaded or down for maintenance. ");
        adb.setCancelable(false);
        adb.create();
        adb.show();
    }

    /**
     * Rating prompt: Rate Us opens the store page, and Cancel only closes the dialog.
     */
    public void rateApp() {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setTitle("Rate Message");
        adb.setMessage("Please give us ratings & Review ?");
        adb.setCancelable(false);
        adb.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoAppStore();
                dialog.dismiss();
            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.create();
        adb.show();
    }

    /**
     * Opens the app's page in the store app through a market URI. When no activity handles that
     * URI, it opens the store's web page for the same package instead.
     */
    public void gotoAppStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The flags keep the store page out of the back stack and in its own task, separate from
        // this activity.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(intent);
        }
    }

    public void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    context.getString(R.string.app_name));
            // The message is the app name plus the store link, built at run time from this
            // package's name.
            String shareMessage = "Download " + context.getString(R.string.app_name) + " App\n";
            shareMessage = shareMessage
                    + "https://play.google.com/store/apps/details?id="
                    + context.getPackageName() + " \n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a chooser for an email to the support address, with a fixed subject and an empty body.
     */
    public void contactus() {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support@mail.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "Gift Reward");
        email.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(email, "Send email..."));
    }

    /**
     * Opens StandardWebView with no extras.
     */
    public void privacy() {
        Intent intent = new Intent(context, StandardWebView.class);
        context.startActivity(intent);
    }
}

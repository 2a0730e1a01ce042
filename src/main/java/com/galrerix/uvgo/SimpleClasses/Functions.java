/*
 * The static helpers share one static loader dialog, so only one loader is open at a time, and
 * cancel_loader closes whichever one Show_loader opened last. The four API calls each build a JSON
 * body and send it through ApiRequest.Call_Api. All except the view update, which passes no
 * callback, wrap the caller's API_CallBack with answer, which applies the app's code check on the
 * main thread. Parse_video and Parse_sound map server objects onto row objects, using optString so
 * a missing text field becomes an empty string.
 */
package com.galrerix.uvgo.SimpleClasses;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.SoundLists.Sounds_GetSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shared helpers of the screens: the progress dialog, the storage permission check, and the
 * like / follow / comment / view calls. fb_id is the signed-in user (prefs u_id). Replies with
 * code "200" go to OnSuccess (comments: ArrayData with the new comment rows first), other codes
 * to OnFail with msg, failures to OnFail with the error text. A null callback is allowed. Also
 * Parse_video, the video object of the API as a Home_Get_Set.
 */
public class Functions {

    /**
     * This request code is passed with the storage permission request, and the activity's
     * onRequestPermissionsResult receives it back.
     */
    private static final int REQUEST_STORAGE = 4564;
    private static Dialog dialog;

    public static void Show_loader(Context context, boolean outside_touch, boolean cancelable) {
        // Any earlier loader is closed first, so a second call replaces the dialog instead of
        // leaving one on screen that nothing can close.
        cancel_loader();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog holds only a bare spinner; the transparent window background below leaves
        // just the spinner visible.
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(outside_touch);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void cancel_loader() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is granted (and then Method may save files). Otherwise the
     * permission is requested and false is returned; the user repeats the action after granting.
     */
    public static boolean Checkstoragepermision(Activity activity) {
        // This method only ever sets the flag to true and never clears it.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Method.allowPermitionExternalStorage = true;
            return true;
        }
        // Read and write are requested together although only write is checked. The user's answer
        // arrives later, so this call returns false at once.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        return false;
    }

    public static void Call_Api_For_like_video(Activity activity, String video_id, String action, final API_CallBack api_callBack) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("video_id", video_id);
            parameters.put("action", action);
        } catch (JSONException e) {
            // A JSONException is only printed; the request is still sent with whatever keys were
            // put.
            e.printStackTrace();
        }
        // rows is false, so ArrayData is never called for a like.
        ApiRequest.Call_Api(activity, Variables.likeDislikeVideo, parameters, answer(api_callBack, false));
    }

    public static void Call_Api_For_Follow_or_unFollow(Activity activity, String fb_id, String followed_fb_id, String status, final API_CallBack api_callBack) {
        JSONObject parameters = new JSONObject();
        try {
            // Unlike the other calls, the follower's id comes from the caller rather than from the
            // stored u_id.
            parameters.put("fb_id", fb_id);
            parameters.put("followed_fb_id", followed_fb_id);
            parameters.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(activity, Variables.follow_users, parameters, answer(api_callBack, false));
    }

    public static void Call_Api_For_Send_Comment(Activity activity, String video_id, String comment, final API_CallBack api_callBack) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            parameters.put("video_id", video_id);
            parameters.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rows is true, so a "200" reply first hands its msg objects to ArrayData and then the
        // whole body to OnSuccess.
        ApiRequest.Call_Api(activity, Variables.postComment, parameters, answer(api_callBack, true));
    }

    public static void Call_Api_For_update_view(Activity activity, String video_id) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fb_id", AppDelegate.sharedPreferences.getString(Variables.u_id, ""));
            // The video goes under "id" here, not under "video_id" as in the like and comment
            // calls.
            parameters.put("id", video_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There is no callback, so the reply is only logged by ApiRequest.
        ApiRequest.Call_Api(activity, Variables.updateVideoView, parameters, null);
    }

    /**
     * One video object of the API as the screens' row, parsed like the feeds do;
     * user_info, sound, sound.audio_path and count must be present.
     */
    public static Home_Get_Set Parse_video(JSONObject objdata) {
        Home_Get_Set item = new Home_Get_Set();
        item.fb_id = objdata.optString("fb_id");

        // If user_info is missing, optJSONObject returns null and the next line throws a
        // NullPointerException.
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
        item.like_count = count_obj.optString("like_count");
        item.video_comment_count = count_obj.optString("video_comment_count");
        item.views = AppDelegate.getHumanReadableCount(count_obj.optString("view"));

        item.video_id = objdata.optString("id");
        // Each flag is true only for the exact text "1"; "0", "true" or a missing key all give
        // false.
        item.isLike = objdata.optString("islike").equals("1");
        item.isComment = objdata.optString("iscomment").equals("1");
        item.isDownload = objdata.optString("isdownload").equals("1");
        item.isShare = objdata.optString("isshare").equals("1");
        item.isPrivate = objdata.optString("private").equals("1");
        // liked and isfollow stay raw strings, unlike the boolean flags above.
        item.liked = objdata.optString("liked");
        item.isfollow = objdata.optString("isfollow");
        item.video_url = objdata.optString("video");
        item.video_description = objdata.optString("description");
        item.thum = objdata.optString("thum");
        item.created_date = objdata.optString("created");
        return item;
    }

    /**
     * One sound object of the API (allSounds, search) as a row; audio_path may be missing.
     */
    public static Sounds_GetSet Parse_sound(JSONObject object) {
        Sounds_GetSet item = new Sounds_GetSet();
        item.id = object.optString("id");
        item.sound_name = object.optString("sound_name");
        item.description = object.optString("description");
        item.thum = object.optString("thum");
        item.section = object.optString("section");
        item.date_created = object.optString("created");
        item.is_fav = object.optString("is_fav");
        // Both paths are preset to empty, so a sound without audio_path still has non-null paths.
        item.mp3_path = "";
        item.acc_path = "";
        JSONObject audio_path = object.optJSONObject("audio_path");
        if (audio_path != null) {
            item.mp3_path = audio_path.optString("mp3");
            item.acc_path = audio_path.optString("acc");
        }
        return item;
    }

    /**
     * Turns the reply into API_CallBack calls. With rows, a "200" reply first hands the objects of
     * its "msg" array to ArrayData.
     */
    private static Callback answer(final API_CallBack api_callBack, final boolean rows) {
        return new Callback() {
            @Override
            public void ResponceSuccess(String responce) {
                // With no callback, the body is not even parsed.
                if (api_callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responce);
                    if (jsonObject.optString("code").equals("200")) {
                        if (rows) {
                            ArrayList<JSONObject> list = new ArrayList<>();
                            JSONArray msgArray = jsonObject.optJSONArray("msg");
                            // A missing or non-array msg leaves the list empty, and ArrayData
                            // still runs; an entry that is not an object is added as null.
                            for (int i = 0; msgArray != null && i < msgArray.length(); i++) {
                                list.add(msgArray.optJSONObject(i));
                            }
                            api_callBack.ArrayData(list);
                        }
                        // OnSuccess receives the whole raw body, not just msg.
                        api_callBack.OnSuccess(responce);
                    } else {
                        // Any code other than "200", for example "201", passes the server's msg
                        // text (empty if absent) to OnFail.
                        api_callBack.OnFail(jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON goes to OnFail exactly as it came.
                    api_callBack.OnFail(responce);
                }
            }

            @Override
            public void ResponceFailes(String responce) {
                if (api_callBack != null) {
                    api_callBack.OnFail(responce);
                }
            }
        };
    }
}

/*
 * Holds static fields that are read and written across the app. The endpoint URLs are built once,
 * when the class initializes, by joining base_url, "api/" and each endpoint name. The base must
 * therefore end with a slash, and assigning base_url afterwards changes none of them. The
 * non-final fields act as shared state that one screen sets and another reads.
 */
package com.galrerix.uvgo.SimpleClasses;

/**
 * Shared names and values: the preference keys, the values the screens hand each other at run
 * time, and one URL per API endpoint. The server address is the system property "uvgo.api"
 * (default http://localhost:8080/), so a run or a test points the app at its own server.
 */
public class Variables {

    /**
     * The property is read once at class load, so it must be set before any code touches
     * Variables.
     */
    public static String base_url = System.getProperty("uvgo.api", "http://localhost:8080/");
    /**
     * With a base of "b/", api becomes "b/api/" and uploadVideo below becomes "b/api/uploadVideo".
     */
    public static String api = base_url + "api/";

    // preference keys
    public static final String u_id = "u_id";
    /**
     * Each key's text equals its field name, so keys and stored names match one to one.
     */
    public static final String u_name = "u_name";
    public static final String u_pic = "u_pic";
    public static final String f_name = "f_name";
    public static final String l_name = "l_name";
    public static final String gender = "gender";
    public static final String islogin = "islogin";
    public static final String device_token = "device_token";
    public static final String private_account = "private_account";
    public static final String disable_liked_video = "disable_liked_video";
    public static final String next_video = "next_video";
    public static final String save_draft = "save_draft";

    // the signed-in user, copied from the preferences
    public static String user_id, user_name, user_pic;

    /**
     * Both are zero until something assigns them, as for any int field.
     */
    public static int screen_width, screen_height;

    // the video to post, and the sound chosen for it
    public static String output_filter_file;
    /**
     * Starts as the four-letter text "null", not a null reference, while the name starts empty.
     */
    public static String Selected_sound_id = "null";
    public static String Selected_sound_name = "";

    // endpoints
    public static String loginchecking = api + "loginchecking";
    /**
     * Each endpoint reads api, and Java initializes static fields from top to bottom. A field
     * placed above api would therefore see null and become "nullsignup".
     */
    public static String signup = api + "signup";
    public static String showAllVideos = api + "showAllVideos";
    public static String showFollowingVideos = api + "showFollowingVideos";
    public static String showMyAllVideos = api + "showMyAllVideos";
    public static String my_liked_video = api + "my_liked_video";
    public static String sendPushNotification = api + "sendPushNotification";
    public static String comment_list = api + "comment_list";
    public static String likes_list = api + "likes_list";
    public static String searchhashtag = api + "searchhashtag";
    public static String discoveronlyhashtag = api + "discoveronlyhashtag";
    public static String gettiktokthumb = api + "gettiktokthumb";
    public static String downloadfromtiktok = api + "downloadfromtiktok";
    public static String editDescription = api + "editDescription";
    public static String privateVideo = api + "privateVideo";
    public static String privateLike = api + "privateLike";
    public static String privateComment = api + "privateComment";
    public static String privateDownload = api + "privateDownload";
    public static String privateShare = api + "privateShare";
    public static String privateAccount = api + "privateAccount";
    public static String likdedVideoView = api + "likdedVideoView";
    public static String deleteAccount = api + "deleteAccount";
    public static String deleteVideos = api + "deleteVideos";
    public static String likeDislikeVideo = api + "likeDislikeVideo";
    public static String follow_users = api + "follow_users";
    public static String updateVideoView = api + "updateVideoView";
    public static String postComment = api + "postComment";
    public static String showVideoComments = api + "showVideoComments";
    public static String uploadVideo = api + "uploadVideo";
    public static String get_user_data = api + "get_user_data";
    public static String search = api + "search";
    public static String videosOfSound = api + "videosOfSound";
    public static String videosOfTag = api + "videosOfTag";
    public static String allSounds = api + "allSounds";
    public static String fav_sound = api + "fav_sound";
    public static String chatList = api + "chatList";
    public static String getChat = api + "getChat";
    public static String sendMessage = api + "sendMessage";
    public static String getFollowings = api + "getFollowings";
    /**
     * Like the rest, this field is not final, so code can point one endpoint elsewhere without
     * touching the others.
     */
    public static String getNotifications = api + "getNotifications";

}

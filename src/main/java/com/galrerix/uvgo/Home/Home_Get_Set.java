/*
 * Mutable record of one feed video, read and written through public fields by the feed adapter,
 * which also rewrites sound_pic during binding. Serializable, so instances can go wherever a
 * Serializable value is required.
 */
package com.galrerix.uvgo.Home;

import java.io.Serializable;

public class Home_Get_Set implements Serializable {

    /**
     * liked is "1" when the current user likes the video; the counts are kept as display strings.
     */
    public String fb_id, first_name, last_name, profile_pic, video_id, video_description, video_url, thum, created_date, sound_name, sound_pic, liked, like_count, video_comment_count, views;

    public boolean isPrivate=false;
    /**
     * These four flags hide the matching action row in the adapter when true.
     */
    public boolean isLike=false;
    public boolean isComment=false;
    public boolean isDownload=false;
    public boolean isShare=false;

    public String sound_id="0";
    /**
     * "1" hides the follow button; the default "0" shows it.
     */
    public String isfollow="0";
    public String mp3_path = "";
    public String acc_path = "";
    /**
     * True hides the thumbnail so the playing video is visible.
     */
    public boolean isPlaying=false;

    public Home_Get_Set() {
    }

    /**
     * isPrivate, mp3_path, acc_path and isPlaying are not set here and keep their field defaults.
     */
    public Home_Get_Set(String fb_id, String first_name, String last_name, String profile_pic, String video_id, String video_description, String video_url, String thum, String created_date, String sound_id, String sound_name, String sound_pic, String liked, String like_count, String video_comment_count, String views,String isfollow,boolean isLike,boolean isComment,boolean isDownload,boolean isShare) {
        this.fb_id = fb_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.profile_pic = profile_pic;
        this.video_id = video_id;
        this.video_description = video_description;
        this.video_url = video_url;
        this.thum = thum;
        this.created_date = created_date;
        this.sound_id = sound_id;
        this.sound_name = sound_name;
        this.sound_pic = sound_pic;
        this.liked = liked;
        this.like_count = like_count;
        this.video_comment_count = video_comment_count;
        this.views = views;
        this.isfollow=isfollow;
        this.isLike = isLike;
        this.isComment = isComment;
        this.isDownload = isDownload;
        this.isShare = isShare;

    }


}

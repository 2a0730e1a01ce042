package com.galrerix.uvgo.Comments;

/**
 * One comment of a video: who wrote it (fb_id and user_info) and the text.
 */
public class Comment_Get_Set {

    public String id, fb_id, video_id, comments, created, first_name, last_name, profile_pic;

}

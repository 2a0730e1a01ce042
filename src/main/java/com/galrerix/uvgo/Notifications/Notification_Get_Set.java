package com.galrerix.uvgo.Notifications;

/**
 * One notification: who acted (fb_id, name, picture), what they did (type "like" / "comment" /
 * "follow", text) and on which video (video_id, empty for a follow).
 */
public class Notification_Get_Set {

    public String fb_id, first_name, last_name, profile_pic, type, text, video_id, created;

}

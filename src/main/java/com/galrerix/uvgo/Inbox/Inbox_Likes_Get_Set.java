/*
 * Holds one like notification's user and video fields as public strings.
 */
package com.galrerix.uvgo.Inbox;

public class Inbox_Likes_Get_Set {
   public String fb_id,first_name,last_name,profile_pic,thum,video_id,description,username,comments,bio,gender;

    public Inbox_Likes_Get_Set() {
    }
}

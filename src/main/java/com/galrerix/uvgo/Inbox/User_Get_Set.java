package com.galrerix.uvgo.Inbox;

/**
 * One user row, as the followings list and the user search return it.
 */
public class User_Get_Set {

    public String fb_id, first_name, last_name, username, profile_pic;

}

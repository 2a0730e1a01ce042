package com.galrerix.uvgo.Inbox;

/**
 * One conversation of the signed-in user: the other party and the last message exchanged.
 */
public class Inbox_Get_Set {

    public String fb_id, first_name, last_name, profile_pic, last_message, created;

}

package com.galrerix.uvgo.Chat;

/**
 * One chat message between the signed-in user and the other party.
 */
public class Chat_Get_Set {

    public String id, sender_id, receiver_id, text, created;

}

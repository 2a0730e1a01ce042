/*
 * Plain holder for one sound's text fields, read directly by the adapters.
 */
package com.galrerix.uvgo.SoundLists;

public class Sounds_GetSet {

    public String id,description,sound_name,date_created,thum,is_fav,mp3_path,acc_path,section;


}

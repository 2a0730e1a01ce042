package com.galrerix.uvgo.Video_Recording;

/**
 * One hashtag: its title is the section_name of the server row.
 */
public class Hashtag_Get_Set {

    public String title;

    public Hashtag_Get_Set() {
    }
}

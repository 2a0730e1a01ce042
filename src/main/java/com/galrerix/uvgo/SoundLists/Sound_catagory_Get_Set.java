/*
 * Pairs a category name with the sounds shown in its row.
 */
package com.galrerix.uvgo.SoundLists;

import java.util.ArrayList;

class Sound_catagory_Get_Set {

    public String catagory;
    ArrayList<Sounds_GetSet> sound_list = new ArrayList<Sounds_GetSet>();


}

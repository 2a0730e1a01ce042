/*
 * Shows the videos for one hashtag. It reads the "tag" argument, drops a leading '#', titles the
 * screen with it and hands the bare tag to Video_Grid together with videosOfTag and the key "tag".
 * Video_Grid then fills the grid and drives the empty view and spinner it is given.
 */
package com.galrerix.uvgo.Taged;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SimpleClasses.Video_Grid;

/**
 * Grid of the videos whose description carries the hashtag of argument "tag", from videosOfTag
 * (Video_Grid).
 */
public class Taged_Videos_F extends RootFragment {

    View view;
    String tag;

    public Taged_Videos_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_taged_videos, container, false);

        // With no arguments or no "tag" key the tag is empty and the title reads just "#".
        tag = getArguments() != null ? getArguments().getString("tag", "") : "";
        // Stripping one leading '#' makes "#dance" and "dance" both send "dance" and keeps the
        // title from showing "##dance".
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }

        ((TextView) view.findViewById(R.id.tg_title)).setText("#" + tag);

        view.findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's back handling rather than removing this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        new Video_Grid(getActivity(), view.findViewById(R.id.tg_recylerview),
                view.findViewById(R.id.tg_no_data), view.findViewById(R.id.tg_progress),
                Variables.videosOfTag, "tag", tag);
        return view;
    }
}

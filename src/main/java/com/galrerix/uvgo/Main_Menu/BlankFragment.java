/*
 * Placeholder fragment whose view is a single TextView, built in code, that shows the
 * hello_blank_fragment string. It uses no layout file and holds no state.
 */
package com.galrerix.uvgo.Main_Menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class BlankFragment extends RootFragment {


    public BlankFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       TextView tv =new TextView(getActivity());
       tv.setText(R.string.hello_blank_fragment);
        return tv;
    }
}

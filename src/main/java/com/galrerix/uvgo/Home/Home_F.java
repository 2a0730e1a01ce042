/*
 * Hosts an inner two-page pager, page 0 Home_ForYou and page 1 Home_Follwing, with two labels
 * acting as its tab bar: tapping a label switches page and a page change recolours the labels. The
 * tab bar is shown only when the stored login flag is true. The pager is kept in the static
 * viewPagerinner so Home_Main_F can read which tab is current. When this fragment's visibility
 * hint changes, the current tab's static player is resumed or paused after a 300 ms delay.
 */
package com.galrerix.uvgo.Home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrerix.uvgo.AppDelegate;
import com.galrerix.uvgo.Main_Menu.NonSwipeableViewPager;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.SimpleClasses.Variables;

public class Home_F extends RootFragment {

    /**
     * Static and shared with Home_Main_F; it stays null until onCreateView runs, which is why
     * every reader checks for null.
     */
    public static NonSwipeableViewPager viewPagerinner;
    View view;
    SimpleFragmentPagerAdapter adapter;
    Context context;
    TextView tvforyou, tvfollowing;

    boolean is_visible_to_user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();

        viewPagerinner = view.findViewById(R.id.viewpagerinner);
        // With only two pages, a limit of 2 keeps both tab fragments alive while either is shown.
        viewPagerinner.setOffscreenPageLimit(2);
        adapter = new SimpleFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPagerinner.setAdapter(adapter);
        // The callback uses the two labels, which are assigned a few lines below, before any tap
        // can change the page.
        viewPagerinner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected tab's label turns white and the other gray: page 0 highlights
                // tvforyou, page 1 highlights tvfollowing.
                if (position == 0) {
                    tvfollowing.setTextColor(getResources().getColor(R.color.graycolor));
                    tvforyou.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvfollowing.setTextColor(getResources().getColor(R.color.white));
                    tvforyou.setTextColor(getResources().getColor(R.color.graycolor));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvfollowing = view.findViewById(R.id.tvfollowing);
        tvforyou = view.findViewById(R.id.tvforyou);

        LinearLayout forooor = view.findViewById(R.id.forooor);
        // Without the login flag, the tab bar is hidden and the labels cannot be tapped to switch
        // pages.
        if (AppDelegate.sharedPreferences.getBoolean(Variables.islogin, false)) {
            forooor.setVisibility(View.VISIBLE);
        } else {
            forooor.setVisibility(View.GONE);

        }

        tvforyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPagerinner.setCurrentItem(0);
            }
        });

        tvfollowing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPagerinner.setCurrentItem(1);
            }
        });


        return view;
    }


    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {


        public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment only for positions 0 and 1; any other position gives null,
            // which getCount of 2 never requests.
            switch (position) {
                case 0:
                    return new Home_ForYou();
                case 1:
                    return new Home_Follwing();

            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }


        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so a notifyDataSetChanged call makes the pager
            // remove and re-add each page.
            return POSITION_NONE;
        }


        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {


            // The tabs are drawn by the labels in the layout, so the pager's titles stay empty.
            return "";
        }
    }


    //-----------resume or pause the current tab's player when visibility changes------------//
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The delayed task reads this field when it runs, not the argument, so if the hint flips
        // twice within 300 ms, both tasks act on the latest value.
        is_visible_to_user = isVisibleToUser;

        // The Handler is bound to the calling thread's looper; after 300 ms only the player of the
        // tab currently shown is touched, and the other tab's player is left as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (viewPagerinner != null) {
                    if (is_visible_to_user) {

                        if (viewPagerinner.getCurrentItem() == 0) {
                            if (Home_ForYou.privious_player_fy != null) {
                                Home_ForYou.privious_player_fy.resume();
                            }
                        } else if (viewPagerinner.getCurrentItem() == 1) {
                            if (Home_Follwing.privious_player_ff != null) {
                                Home_Follwing.privious_player_ff.resume();
                            }
                        }
                    } else {
                        if (viewPagerinner.getCurrentItem() == 0) {
                            if (Home_ForYou.privious_player_fy != null) {
                                Home_ForYou.privious_player_fy.pause();
                            }
                        } else if (viewPagerinner.getCurrentItem() == 1) {
                            if (Home_Follwing.privious_player_ff != null) {
                                Home_Follwing.privious_player_ff.pause();
                            }
                        }

                    }
                }
            }
        }, 300);

    }
}

/*
 * Top-level two-page pager: page 0 is MainMenuFragment and page 1 is User_Profile_F built with
 * "pager". The pager is kept in the static viewPager for other code to reach. Leaving page 0
 * pauses the home feed's current player, and returning to it resumes that player. Which player is
 * current is read from Home_F.viewPagerinner, one player per tab.
 */
package com.galrerix.uvgo.Home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Main_Menu.ParentViewPager;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;

public class Home_Main_F extends RootFragment {

    /**
     * Static, so it holds the pager from the most recent onCreateView.
     */
    public static ParentViewPager viewPager;
    SimpleFragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mm_menu, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        // A limit of 1 is enough to keep both pages alive, since there are only two.
        viewPager.setOffscreenPageLimit(1);
        adapter = new SimpleFragmentPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 holds the home feed, so returning to it resumes the player of the inner
                // tab now shown, and moving to the profile pauses it; the other inner tab's player
                // is not touched.
                if (position == 0) {

                    // Home_F.viewPagerinner is null until Home_F has created its view; then
                    // neither player is touched.
                    if (Home_F.viewPagerinner != null && Home_F.viewPagerinner.getCurrentItem() == 0) {
                        if (Home_ForYou.privious_player_fy != null) {
                            Home_ForYou.privious_player_fy.resume();
                        }
                    } else if (Home_F.viewPagerinner != null && Home_F.viewPagerinner.getCurrentItem() == 1) {
                        if (Home_Follwing.privious_player_ff != null) {
                            Home_Follwing.privious_player_ff.resume();
                        }
                    }
                } else {

                    if (Home_F.viewPagerinner != null && Home_F.viewPagerinner.getCurrentItem() == 0) {
                        if (Home_ForYou.privious_player_fy != null) {
                            Home_ForYou.privious_player_fy.pause();
                        }
                    } else if (Home_F.viewPagerinner != null && Home_F.viewPagerinner.getCurrentItem() == 1) {
                        if (Home_Follwing.privious_player_ff != null) {
                            Home_Follwing.privious_player_ff.pause();
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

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
            switch (position) {
                case 0:
                    return new MainMenuFragment();
                case 1:
                    // The profile page is built with the argument "pager".
                    return new User_Profile_F("pager");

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
            // Every page is reported as changed, so notifyDataSetChanged removes and re-adds both
            // pages.
            return POSITION_NONE;
        }


        @Override
        public int getCount() {
            return 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {


            return "";
        }
    }


}

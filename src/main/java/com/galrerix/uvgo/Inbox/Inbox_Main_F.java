/*
 * Builds a five-page inbox screen: it inflates the layout, fills a ViewPager adapter with chat,
 * friends, comments, likes and notifications fragments, binds the TabLayout to the pager, then
 * passes each page's title, icon and color to TabBubbleAnimator. The adapter must be filled and
 * set on the pager before setupWithViewPager, because the tabs are created from the adapter's page
 * count. The animator also listens for page changes so the highlight follows swipes. Because
 * tabLayout is static, it always refers to the tabs of the most recently created view.
 */
package com.galrerix.uvgo.Inbox;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Notifications.Notification_F;
import com.galrerix.uvgo.Profile.TabBubbleAnimator;
import com.galrerix.uvgo.R;

import java.util.ArrayList;
import java.util.List;

public class Inbox_Main_F extends RootFragment {

    private TabBubbleAnimator tabBubbleAnimator;
    private ViewPagerAdapter viewPagerAdapter;
    View view;
    Context context;

    /**
     * Index i of titles and of colors matches pager page i and tab i.
     */
    private String[] titles = {"Chat","Friends", "Comments", "Likes","Notifications"};
    private int[] colors = {R.color.white,R.color.white, R.color.white, R.color.white,R.color.white};
    protected ViewPager pager;
    public static TabLayout tabLayout;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox_main, container, false);
        context = getContext();


        tabLayout = view.findViewById(R.id.inboxtabs);



        pager = view.findViewById(R.id.pager);
        // Keeps one page on each side of the current one; FragmentStatePagerAdapter destroys pages
        // further away and keeps only their saved state.
        pager.setOffscreenPageLimit(1);





        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // addFragment inserts at the given index, so adding 0 to 4 in ascending order keeps each
        // list index equal to its page; an index beyond the current size would throw
        // IndexOutOfBoundsException.
        viewPagerAdapter.addFragment(new Inbox_F(), 0);
        viewPagerAdapter.addFragment(new Friends_F(), 1);
        viewPagerAdapter.addFragment(new Comment_List_F (), 2);
        viewPagerAdapter.addFragment(new Likes_List_F (), 3);
        viewPagerAdapter.addFragment(new Notification_F(), 4);


        pager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(pager);


        tabBubbleAnimator = new TabBubbleAnimator(tabLayout);
        tabBubbleAnimator.addTabItem(titles[0], R.drawable.chat, colors[0]);
        tabBubbleAnimator.addTabItem(titles[1],  R.drawable.friends, colors[1]);
        tabBubbleAnimator.addTabItem(titles[2], R.drawable.comment, colors[2]);
        tabBubbleAnimator.addTabItem(titles[3],  R.drawable.heart, colors[3]);
        tabBubbleAnimator.addTabItem(titles[4], R.drawable.notifications, colors[4]);


        tabBubbleAnimator.setUnselectedColorId(Color.BLACK);
        // Highlights the starting page now, because the listener added below only reacts to later
        // page changes.
        tabBubbleAnimator.highLightTab(pager.getCurrentItem());
        pager.addOnPageChangeListener(tabBubbleAnimator);
        return view;
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
            // all pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The adapter supplies no tab text; the titles go to TabBubbleAnimator instead.
            return null;
        }

        public void addFragment(Fragment fragment, int position) {
            mFragmentList.add(position, fragment);
        }

        /**
         * Empties the page list, so getCount becomes 0.
         */
        public void removeFragment() {
            mFragmentList.clear();
        }
    }

}

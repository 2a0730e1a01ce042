/*
 * Hosts five tabs in a ViewPager linked to a TabLayout, with SimpleFragmentPagerAdapter making
 * each page. The tab listener launches search on Discover and opens a posting dialog on "+". When
 * the dialog is dismissed it selects previous_tab again, with returning set. Picking a video goes
 * through the system picker; onActivityResult copies the content to a file, stores its path in
 * Variables.output_filter_file and opens Post_Video_A. pager and tabLayout are static, so each new
 * view overwrites them.
 */
package com.galrerix.uvgo.Main_Menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrerix.uvgo.Home.Home_F;
import com.galrerix.uvgo.Home.Home_FY;
import com.galrerix.uvgo.Inbox.Inbox_Main_F;
import com.galrerix.uvgo.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.galrerix.uvgo.R;
import com.galrerix.uvgo.Search.Search_Main_A;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SoundLists.SoundList_Main_A;
import com.galrerix.uvgo.Video_Recording.Post_Video_A;
import com.galrerix.uvgo.Video_Recording.UploadTikTokVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The tab screen: 0 Home (Home_F), 1 Discover (Home_FY with a search control over it), 2 "+"
 * (post choices, then back to the previous tab), 3 Inbox, 4 the signed-in user's profile. The
 * root view has the id MainMenuFragment: other screens are replaced into it at activity level and
 * lie over the whole tab screen.
 */
public class MainMenuFragment extends RootFragment {

    public static TabLayout tabLayout;
    /**
     * Non-swipeable, so vertical swipes of the feeds are not taken for page changes.
     */
    public static ViewPager pager;

    /**
     * Request code that links the picker's result in onActivityResult back to the "Pick a video"
     * choice.
     */
    private static final int PICK_VIDEO = 1201;

    View view;
    Context context;
    TextView search_btn;
    /**
     * getCount takes the tab count from this array, so its order must match the cases of getItem:
     * five titles for positions 0 to 4.
     */
    String[] titles = {"Home", "Discover", "+", "Inbox", "Me"};

    /**
     * The tab shown before "+" was chosen; the post dialog returns to it.
     */
    int previous_tab = 0;
    /**
     * Set while going back from "+" so that returning to Discover does not open search again.
     */
    boolean returning = false;

    public MainMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        context = getContext();

        pager = view.findViewById(R.id.mm_pager);
        tabLayout = view.findViewById(R.id.mm_tabs);
        search_btn = view.findViewById(R.id.mm_search);

        // The child fragment manager nests the pages in this fragment;
        // RootFragment.handleBackPressed searches such child managers for a back stack to pop.
        pager.setAdapter(new SimpleFragmentPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager makes one tab per page title, so tabs and pages share the same
        // positions.
        tabLayout.setupWithViewPager(pager);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSearch();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                search_btn.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

                // On Home, tapping "+" selects 2 and opens the dialog; dismissing it sets
                // returning and selects Home again, where the flag is simply cleared. If the
                // previous tab was Discover, the flag stops search from launching a second time.
                if (position == 1 && !returning) {
                    OpenSearch();
                } else if (position == 2) {
                    Show_post_options();
                }
                returning = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving "+" is not recorded, so previous_tab always names a page to go back to.
                if (tab.getPosition() != 2) {
                    previous_tab = tab.getPosition();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    private void OpenSearch() {
        startActivity(new Intent(getActivity(), Search_Main_A.class));
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The camera recorder is not part of this build, so a video is picked from the device
     * instead. Whatever is chosen (or on cancel) the previous tab is selected again.
     */
    private void Show_post_options() {
        // The index which in onClick follows this order: 0 for the picker, 1 for the link upload
        // and 2 for the sound list.
        final CharSequence[] options = {"Pick a video", "From a TikTok link", "Choose a sound"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(null);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be
                    // opened as a stream, which Copy_to_files needs; the result arrives in
                    // onActivityResult under PICK_VIDEO.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("video/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, PICK_VIDEO);
                } else if (which == 1) {
                    startActivity(new Intent(getActivity(), UploadTikTokVideo.class));
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                } else if (which == 2) {
                    startActivity(new Intent(getActivity(), SoundList_Main_A.class));
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                returning = true;
                tabLayout.getTabAt(previous_tab).select();
            }
        });
        dialog.show();
    }

    /**
     * The picked content is copied into the app's files folder, because Post_Video_A works on a
     * file path (thumbnail, upload and draft).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or an Intent without data is ignored with no
        // message.
        if (requestCode == PICK_VIDEO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = Copy_to_files(data.getData());
            if (path == null) {
                Toast.makeText(context, "Could not read the video", Toast.LENGTH_SHORT).show();
                return;
            }
            // The path is passed through the shared Variables field, not the Intent, so it must be
            // set before Post_Video_A starts.
            Variables.output_filter_file = path;
            startActivity(new Intent(getActivity(), Post_Video_A.class));
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private String Copy_to_files(Uri uri) {
        // The name includes the current time in milliseconds, so successive picks get separate
        // files in getFilesDir; the .mp4 extension is used whatever the content's format.
        File file = new File(context.getFilesDir(), "picked_" + System.currentTimeMillis() + ".mp4");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A null stream counts as a failure, and the caller then shows a toast.
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while opening or copying returns null, which the caller reports as a
            // video it could not read.
            return null;
        }
    }


    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Home_F();
                case 1:
                    return new Home_FY();
                case 2:
                    // Position 2 only holds the "+" tab; its action is the dialog, and the
                    // dialog's dismissal moves the selection away again.
                    return new BlankFragment();
                case 3:
                    return new Inbox_Main_F();
                case 4:
                    return new User_Profile_F("own");
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}

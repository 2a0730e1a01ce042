package com.galrerix.uvgo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;
import com.galrerix.uvgo.Profile.User_Profile_F;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the posting and saving tests add to the screen steps: storage permission, the pages of the
 * own profile, rows of lists, and the bytes of files and server addresses.
 */
public abstract class MediaTestBase extends UiTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Storage allowed, as the user would in the permission dialog. */
    protected static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The "Me" tab (the signed-in user's profile) showing its page at this index. */
    protected static <T extends Fragment> T profilePage(MainMenuActivity main, int page, Class<T> type) {
        MainMenuFragment.tabLayout.getTabAt(4).select();
        User_Profile_F profile = await(find(main.getSupportFragmentManager(), MainMenuFragment.class).getChildFragmentManager(), User_Profile_F.class);
        ((TabLayout) profile.getView().findViewById(R.id.up_tabs)).getTabAt(page).select();
        return await(profile.getChildFragmentManager(), type);
    }

    /** The innermost list row under root that shows the text, or null. */
    protected static View row(View root, String text) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.getParent() instanceof RecyclerView && screenText(root).contains(text) ? root : null;
    }

    /** The text of each row the list's adapter holds, bound as the list would. */
    protected static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(screenText(holder.itemView).trim());
        }
        return texts;
    }

    /** A small video file on the device. */
    protected static File clip(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), ("clip " + name + " " + System.nanoTime()).getBytes());
        return file;
    }

    protected static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The newest video of this user on the server (showMyAllVideos). */
    protected static JSONObject latestVideo(String user) throws Exception {
        return api("showMyAllVideos", "my_fb_id", user, "fb_id", user)
                .getJSONArray("msg").getJSONObject(0).getJSONArray("user_videos").getJSONObject(0);
    }
}

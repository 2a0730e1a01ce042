package com.galrerix.uvgo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrerix.uvgo.Inbox.Inbox_Main_F;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Main_Menu.MainMenuFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen steps shared by the inbox, search, profile, settings and sign-in tests.
 */
public abstract class UiTestBase extends AppTestBase {

    /** Starts the launcher screen and waits until its tab bar exists. */
    protected static ActivityController<MainMenuActivity> startApp() {
        MainMenuFragment.tabLayout = null;
        Inbox_Main_F.tabLayout = null;
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        waitFor("main menu tabs", () -> MainMenuFragment.tabLayout != null);
        return controller;
    }

    /** A user made on the server by another device; this device stays as it is. */
    protected static String otherUser(String first) {
        String id = "other_" + first.toLowerCase() + "_" + System.nanoTime();
        api("signup", "fb_id", id, "first_name", first, "last_name", "Tester", "profile_pic", "", "gender", "f");
        return id;
    }

    /** Posts a tiny video for the owner straight to the server; returns its id. */
    protected static String upload(String owner, String description) {
        try {
            return api("uploadVideo", "fb_id", owner, "description", description, "sound_id", "1",
                    "video", "AAAA", "file_name", "clip.mp4").getJSONObject("msg").getString("id");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first fragment of that type with a view, searched through every child manager. */
    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    protected static <T extends Fragment> T await(FragmentManager manager, Class<T> type) {
        waitFor(type.getSimpleName(), () -> find(manager, type) != null);
        return find(manager, type);
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirmDialog() {
        runFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(100);
    }

    /**
     * On a paged list showing page 1 of 12 rows: page 2 fails (its endpoint set to a wrong address
     * for a moment) and comes on the next scroll; after the last page a refresh (the listener the
     * page gave its swiperefresh), scrolled before its answer, shows page 1 and pages on to page 2.
     */
    protected static void pagesOnAfterAFailureAndARefresh(Fragment page, Consumer<String> endpoint, String url) {
        RecyclerView list = page.getView().findViewById(R.id.recylerview);
        View spinner = page.getView().findViewById(R.id.progress_bar);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        runFor(1000);
        endpoint.accept(base + "api/no_such_endpoint");
        try {
            list.scrollBy(0, 10000);
            waitFor("failed page 2", () -> spinner.getVisibility() != View.VISIBLE);
        } finally {
            endpoint.accept(url);
        }
        list.scrollBy(0, -10);
        waitFor("page 2 after the failed one", () -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 10000);
        waitFor("last page", () -> spinner.getVisibility() != View.VISIBLE);

        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.swiperefresh))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        list.scrollBy(0, -10000);
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 10000);
        waitFor("page 2 again", () -> list.getAdapter().getItemCount() == 12);
    }

    /** The next activity started in the app that is of that class (others started before are skipped). */
    protected static Intent started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        fail(type.getSimpleName() + " was not started");
        return null;
    }
}

/*
 * Exercises the search screen against the server. Pressing search shows the result area and stores
 * the typed text as a keyword. A typed prefix filters that history, and the clear button empties
 * both the table and the list. Server results are checked per tab by selecting each tab index and
 * waiting for that fragment's view text, and a tapped video tile must open WatchVideos_A with the
 * list and a position. The hashtag tab hands its fragment and endpoint setter to the shared paging
 * check, and the last test drives DatabaseHandler directly to pin down the keyword ordering and
 * deletion rules.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Search.HashTag_SearchList_F;
import com.galrerix.uvgo.Search.Search_Main_A;
import com.galrerix.uvgo.Search.Sound_SearchList_F;
import com.galrerix.uvgo.Search.User_SearchList_F;
import com.galrerix.uvgo.Search.Video_SearchList_F;
import com.galrerix.uvgo.SimpleClasses.DatabaseHandler;
import com.galrerix.uvgo.SimpleClasses.Variables;
import com.galrerix.uvgo.SoundLists.Item;
import com.galrerix.uvgo.WatchVideos.WatchVideos_A;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The search screen, its keyword history and its four result tabs. */
public class SearchTest extends UiTestBase {

    /**
     * Returns the stored keywords in the order getKeyword puts them in the list.
     */
    private static List<String> history(DatabaseHandler db) {
        ArrayList<Item> items = new ArrayList<>();
        // The list is seeded with an entry that is never stored, so the exact-list assertions only
        // pass if getKeyword replaces the list's contents instead of appending to them.
        items.add(new Item("left over"));
        db.getKeyword(items);
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * An empty text matches as soon as the fragment has a view, because every string contains "",
     * so the video tab call only waits for the fragment itself.
     */
    private static Fragment tab(Search_Main_A activity, int index, Class<? extends Fragment> type, String text) {
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.searchtab)).getTabAt(index).select();
        Fragment page = await(activity.getSupportFragmentManager(), type);
        waitFor(type.getSimpleName() + " showing " + text, () -> screenText(page.getView()).contains(text));
        return page;
    }

    @Test
    public void searchedWordsAreKeptListedAndCleared() {
        Search_Main_A activity = Robolectric.buildActivity(Search_Main_A.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("lemon cake");
        // This click both shows the results and records the keyword, which the next two assertions
        // check.
        activity.findViewById(R.id.txtSearch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchresult).getVisibility());
        // A second handler on the same context reads the same keyword table the screen wrote to.
        DatabaseHandler db = new DatabaseHandler(activity);
        assertEquals(List.of("lemon cake"), history(db));

        // "lem" is a prefix of the one stored word, so the history list should narrow to exactly
        // that row; it is polled because the list may update after setText returns.
        edit.setText("lem");
        RecyclerView list = activity.findViewById(R.id.localseracrecylerview);
        waitFor("history row", () -> list.getChildCount() == 1 && screenText(list).contains("lemon cake"));
        // Tapping a history row must copy its text back into the box and run the search again.
        list.getChildAt(0).performClick();
        assertEquals("lemon cake", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchresult).getVisibility());

        // Empty text shows the whole history, not an empty list, which the clear step below needs
        // in order to see a row disappear.
        edit.setText("");
        waitFor("whole history", () -> screenText(list).contains("lemon cake"));
        activity.findViewById(R.id.clearhistory).performClick();
        assertEquals(List.of(), history(db));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tabsShowServerResultsForTheTypedText() {
        // Uploaded before the activity is built so the server already has it when the search runs;
        // "night" matches the owner's first name, the description and the hashtag.
        String video = upload(otherUser("Nightjar"), "Nightjar flight #nightjar");
        Search_Main_A activity = Robolectric.buildActivity(Search_Main_A.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("night");
        activity.findViewById(R.id.txtSearch).performClick();

        // Tab indexes used here: 0 users, 1 videos, 2 sounds, 3 hashtags. The sound tab expects a
        // "Night Drive" sound that this test does not upload.
        tab(activity, 0, User_SearchList_F.class, "Nightjar Tester");
        tab(activity, 2, Sound_SearchList_F.class, "Night Drive");
        tab(activity, 3, HashTag_SearchList_F.class, "nightjar");
        RecyclerView grid = tab(activity, 1, Video_SearchList_F.class, "").getView().findViewById(R.id.recylerview);
        // At least two tiles are awaited before clicking, so that tile 0 is bound to a row.
        waitFor("video tiles", () -> grid.getChildCount() >= 2);

        grid.getChildAt(0).performClick();
        Intent watch = started(WatchVideos_A.class);
        // The started intent carries the whole result list under "arraylist" and the tapped index
        // under "position", so the entry at that index must be the uploaded video.
        ArrayList<?> shown = (ArrayList<?>) watch.getSerializableExtra("arraylist");
        Home_Get_Set first = (Home_Get_Set) shown.get(watch.getIntExtra("position", -1));
        assertEquals(video, first.video_id);
        assertEquals("Nightjar flight #nightjar", first.video_description);
    }

    /**
     * The hashtag tab asks again for a page that failed, and once past the last page a
     * refresh starts again at page 1 and pages on.
     */
    @Test
    public void hashtagTabPagesOnAfterAFailureAndARefresh() {
        // Twelve distinct tags, zqparade0 to zqparade11, give the search twelve hashtag rows: a
        // first page of 10 and a second of 2, the counts the shared paging check waits for.
        StringBuilder description = new StringBuilder("Tag parade");
        for (int i = 0; i < 12; i++) {
            description.append(" #zqparade").append(i);
        }
        upload(otherUser("Parade"), description.toString());
        Search_Main_A activity = Robolectric.buildActivity(Search_Main_A.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("zqparade");
        activity.findViewById(R.id.txtSearch).performClick();

        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.searchtab)).getTabAt(3).select();
        // The lambda lets the helper point Variables.searchhashtag elsewhere, and the current
        // value is passed so the helper can put it back.
        pagesOnAfterAFailureAndARefresh(await(activity.getSupportFragmentManager(), HashTag_SearchList_F.class),
                url -> Variables.searchhashtag = url, Variables.searchhashtag);
    }

    /** The keyword table: one row per exact text, newest first, case kept apart, all rows wiped. */
    @Test
    public void keywordTableRules() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Deleting from an empty table returns false, so this also checks that the table starts
        // empty.
        assertFalse(db.delete_History());
        db.addKeyword("cat");
        db.addKeyword("dog");
        // The repeated "cat" is ignored rather than moved to the front: dog, added later than the
        // first cat, stays ahead of it.
        db.addKeyword("cat");
        assertEquals(List.of("dog", "cat"), history(db));
        // "Cat" differs only in case, yet it becomes a new row and, as the newest, comes first.
        db.addKeyword("Cat");
        assertEquals(List.of("Cat", "dog", "cat"), history(db));
        assertTrue(db.delete_History());
        assertEquals(List.of(), history(db));
        // After a delete that removed rows, a second delete finds none and returns false again.
        assertFalse(db.delete_History());
    }
}

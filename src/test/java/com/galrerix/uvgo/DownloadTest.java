/*
 * Checks that videos are saved to the device. A click on the feed's download button starts
 * DownloadService, and the test runs that service by hand to write the video and its thumbnail.
 * DatabaseHandler then holds the row and the Downloads page lists it. The static Method.isDownload
 * acts as a busy flag: the click clears it and the finished download sets it again. The last test
 * works on the draft and download tables directly, with rows built by row.
 */
package com.galrerix.uvgo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrerix.uvgo.Home.Home_Get_Set;
import com.galrerix.uvgo.Main_Menu.MainMenuActivity;
import com.galrerix.uvgo.Profile.DownloadUserVideos.DownLoadVideos_F;
import com.galrerix.uvgo.Services.DownloadService;
import com.galrerix.uvgo.SimpleClasses.DatabaseHandler;
import com.galrerix.uvgo.SimpleClasses.Functions;
import com.galrerix.uvgo.SimpleClasses.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class DownloadTest extends MediaTestBase {

    /** The feed's download button saves the video and its thumbnail; the Downloads tab lists it. */
    @Test
    public void feedVideoIsSavedAndListed() throws Exception {
        signedInUser("Saver");
        grantStorage();
        // Starts true so that its drop to false after the click shows the download was taken up.
        Method.isDownload = true;
        MainMenuActivity main = startApp().get();
        View[] button = {null};
        waitFor("feed page", () -> {
            ViewPager2 feed = main.findViewById(R.id.vp2);
            // Child 0 of a ViewPager2 is its inner RecyclerView. The feed may still be null or
            // empty while the activity loads, and the condition then simply runs again.
            RecyclerView pages = feed == null ? null : (RecyclerView) feed.getChildAt(0);
            for (int i = 0; pages != null && i < pages.getChildCount() && button[0] == null; i++) {
                View download = pages.getChildAt(i).findViewById(R.id.download_layout);
                // Only a visible button counts. A page whose button is hidden leaves the slot
                // null, and the search moves on to the next bound page.
                button[0] = download.getVisibility() == View.VISIBLE ? download : null;
            }
            return button[0] != null;
        });
        button[0].performClick();
        assertFalse(Method.isDownload);

        // Robolectric only records started services, so the intent is taken here and the service
        // is built and started by hand with it.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        waitFor("download", () -> Method.isDownload);
        File video = new File(start.getStringExtra("file_name"));
        assertArrayEquals(bytes(start.getStringExtra("downloadUrl")), Files.readAllBytes(video.toPath()));
        // The saved name has the form filename-<id>.mp4. For example, filename-42.mp4 gives id 42,
        // and the thumbnail is then looked for as Image-42.jpg in the same folder.
        String id = video.getName().replace("filename-", "").replace(".mp4", "");
        File thumbnail = new File(video.getParent(), "Image-" + id + ".jpg");
        waitFor("thumbnail", thumbnail::exists);

        DownLoadVideos_F downloads = profilePage(main, 2, DownLoadVideos_F.class);
        RecyclerView list = downloads.getView().findViewById(R.id.recylerview);
        waitFor("downloads listed", () -> list.getAdapter().getItemCount() == 1);
        ArrayList<Home_Get_Set> rows = new ArrayList<>();
        new DatabaseHandler(app()).getVideoDownload(rows);
        // The stored row points at the local files, not at the server addresses.
        assertEquals(video.getPath(), rows.get(0).video_url);
        assertEquals(thumbnail.getPath(), rows.get(0).thum);
    }

    /** "Save Video" on a video whose thumbnail address is empty still saves its row. */
    @Test
    public void videoWithoutThumbnailIsSaved() {
        grantStorage();
        Method.isDownload = true;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Home_Get_Set item = row("no-thumb", "1", true);
        // An empty thumbnail address is the edge case here; the row must still be written.
        item.thum = "";
        assertTrue(Functions.Checkstoragepermision(screen));
        new Method(screen).downloadVideo(item);
        DatabaseHandler db = new DatabaseHandler(app());
        // checkId_video_download returns false once the id is stored, so the wait ends when the
        // row appears.
        waitFor("download row", () -> !db.checkId_video_download("no-thumb"));
        ArrayList<Home_Get_Set> rows = new ArrayList<>();
        db.getVideoDownload(rows);
        // The flags that row set come back unchanged from the saved row.
        assertTrue(rows.get(0).isLike);
        // The flag is static, so it is set back to true for whatever test runs next in the same
        // JVM.
        Method.isDownload = true;
    }

    /** The draft and download tables: rows come back newest first with their fields, and go by video id. */
    @Test
    public void draftAndDownloadTables() {
        DatabaseHandler db = new DatabaseHandler(app());
        db.addVideoDraft(row("d1", "1", true));
        db.addVideoDraft(row("d2", "2", false));
        db.addVideoDownload(row("v1", "1", false));
        db.addVideoDownload(row("v2", "2", true));

        ArrayList<Home_Get_Set> drafts = new ArrayList<>();
        db.getVideoDraft(drafts);
        // Rows come back newest first: d2 was added last, so it sits at index 0 and d1 at index 1.
        assertEquals("d2", drafts.get(0).video_id);
        assertEquals("1", drafts.get(1).sound_id);
        assertEquals("/sdcard/d1.mp4", drafts.get(1).video_url);
        assertTrue(drafts.get(1).isLike && !drafts.get(0).isLike);
        // checkId_video_Draft is true when the id is absent, so false here means d1 is stored.
        assertFalse(db.checkId_video_Draft("d1"));
        assertTrue(db.delete_video_draft("d1"));
        // A second delete of the same id finds nothing and returns false.
        assertFalse(db.delete_video_draft("d1"));
        assertTrue(db.checkId_video_Draft("d1"));
        drafts.clear();
        db.getVideoDraft(drafts);
        assertEquals(1, drafts.size());

        assertFalse(db.checkId_video_download("v1"));
        assertTrue(db.delete_video_download("v1"));
        assertTrue(db.checkId_video_download("v1"));
        ArrayList<Home_Get_Set> downloads = new ArrayList<>();
        db.getVideoDownload(downloads);
        assertEquals(1, downloads.size());
        assertEquals("v2", downloads.get(0).video_id);
        assertTrue(downloads.get(0).isShare);
    }

    /**
     * Builds a minimal row. flags sets isLike and isShare together, and the path comes from the
     * id, so d1 gives /sdcard/d1.mp4.
     */
    private static Home_Get_Set row(String id, String sound, boolean flags) {
        Home_Get_Set item = new Home_Get_Set();
        item.video_id = id;
        item.sound_id = sound;
        item.video_url = "/sdcard/" + id + ".mp4";
        item.isLike = item.isShare = flags;
        return item;
    }
}

/*
 * MainActivity's server list is driven under Robolectric. A playlist row is clicked, the test
 * waits for the load to finish, then checks which activity was requested, what IPTVManager holds,
 * or which message dialog appeared. Setup runs through AppTestBase helpers: saved entries, pages
 * served under base, and the requests list of fetched paths.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.SelectActivityDialog;
import com.ixnolix.freetvpro.view.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Loading a playlist from the server list, and the Live/VOD chooser. */
public class PlaylistLoadTest extends AppTestBase {

    @Test
    public void okOnARowLoadsItsPlaylistAndOkAgainOpensTheContent() throws Exception {
        twoDefaults();
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0));
        page("/mine.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news\n#EXTINF:-1,Sport\nhttp://127.0.0.1/sport\n");
        MainActivity activity = startAndLoad();
        ListView list = activity.findViewById(R.id.server_list);

        // Position 2 is the saved entry, after the two rows from twoDefaults. Its playlist has no
        // VOD: items, so live content opens directly with no chooser.
        list.performItemClick(list.getChildAt(2), 2, 0);
        // The load completes later, so the test polls. peek leaves the intent queued, while
        // getNextStartedActivity consumes it, so the check after the second click sees only a new
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LiveListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, IPTVManager.getLiveChannels().size());
        assertEquals(0, IPTVManager.getVodContents().size());

        // Clicking the loaded row again reopens its content without fetching the page a second
        // time.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(LiveListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Collections.frequency(requests, "/mine.m3u"));
    }

    @Test
    public void failedOrEmptyLoadShowsTheCheckDialog() throws Exception {
        twoDefaults();
        File usbCopy = usbCopy("empty.m3u");
        savePlaylists(entry(2, "Stick", usbCopy.getPath(), 1));
        MainActivity activity = startAndLoad();
        // Server A answers 404
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Could not load the playlist. Check the server URL."));

        ListView list = activity.findViewById(R.id.server_list);
        // Kept so the wait below can tell a new dialog from the one shown at start.
        IMessageDialog first = (IMessageDialog) ShadowDialog.getLatestDialog();
        // This row points at an empty local copy, so the message names the playlist file rather
        // than the server URL.
        list.performItemClick(list.getChildAt(2), 2, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof IMessageDialog);
        assertEquals(Arrays.asList("Could not load the playlist. Check the playlist file.", "OK"), texts(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chooserOpensLiveOrVodOnlyWhenThatListHasItems() throws Exception {
        // Every entry has the VOD: prefix, so the live list stays empty and the prefix is dropped
        // from the name. The chooser is shown instead of an activity starting.
        MainActivity main = loadAtStart("#EXTM3U\n#EXTINF:-1,VOD:Film\nhttp://127.0.0.1/film\n#EXTINF:-1,VOD:Show\nhttp://127.0.0.1/show\n");
        SelectActivityDialog chooser = latestDialog(SelectActivityDialog.class);
        assertEquals(Arrays.asList("Live", "VOD"), texts(chooser));
        assertEquals(0, IPTVManager.getLiveChannels().size());
        assertEquals("Film", IPTVManager.getVodContents().get(0).getVodName());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((ImageView) chooser.findViewById(R.id.imageButtonLive)).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        ((ImageView) chooser.findViewById(R.id.imageButtonVod)).performClick();
        assertEquals(VodPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

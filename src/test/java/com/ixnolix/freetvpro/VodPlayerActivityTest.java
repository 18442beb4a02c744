/*
 * VodPlayerActivity is tested after VOD is picked from MainActivity's chooser. openVod builds the
 * player from the intent MainActivity asked to start. play() clicks the first list item and fires
 * the video view's prepared callback so a duration is known. Tests then send keys and check the
 * position, play state, icon and dialogs. Seek steps are one thirtieth of the duration, with a
 * floor of 3000 ms.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.SelectActivityDialog;
import com.ixnolix.freetvpro.view.HisiVideoView;
import com.ixnolix.freetvpro.view.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

/** The VOD player: list, playback control, seeking and leaving. */
public class VodPlayerActivityTest extends AppTestBase {

    /**
     * Set by openVod; each test calls it first, so these are fresh per test.
     */
    private VodPlayerActivity vod;
    private HisiVideoView video;

    /** Loads a playlist with live and VOD entries and picks VOD in the chooser. */
    private MainActivity openVod() throws Exception {
        MainActivity main = loadAtStart("#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news\n"
                + "#EXTINF:-1,VOD:Film\nhttp://127.0.0.1/film\n#EXTINF:-1,VOD:Show\nhttp://127.0.0.1/show\n");
        // with VOD in the list the chooser decides; nothing is started behind it
        assertNull(shadowOf(main).getNextStartedActivity());
        ((ImageView) latestDialog(SelectActivityDialog.class).findViewById(R.id.imageButtonVod)).performClick();
        // Robolectric only records the requested intent, so the activity is built from that intent
        // and taken through its full start-up here.
        vod = Robolectric.buildActivity(VodPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        video = vod.findViewById(R.id.player_video_view);
        return main;
    }

    /** Plays the first item and prepares it with the given duration. */
    private void play(int duration) {
        ListView list = vod.findViewById(R.id.vod_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The player(...) helper from AppTestBase supplies the duration the activity reads. The
        // callback is invoked by hand because nothing is decoded under Robolectric.
        shadowOf(video).getOnPreparedListener().onPrepared(player(duration, true, "audio/mp4a-latm"));
        idle();
    }

    private int playIcon() {
        // This is the drawable's source resource id, which tells the play icon from the pause
        // icon.
        return shadowOf(((ImageView) vod.findViewById(R.id.playpause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlaysPausesResumesAndSeeksByAThirtieth() throws Exception {
        openVod();
        // The header shows the VOD count, 2. Only the two VOD: entries are listed, not the live
        // News entry.
        assertEquals(Arrays.asList("VOD", " (2)", "Film", "Show"), texts(vod.findViewById(R.id.vod_list_layout)));
        play(3600000);
        assertEquals("Film", texts(vod.findViewById(R.id.title_layout)).get(0));
        assertEquals("http://127.0.0.1/film", playing(video));
        assertFalse(vod.findViewById(R.id.vod_list_layout).isShown());
        // 3600000 ms is one hour, shown as 01:00:00.
        assertEquals("01:00:00", texts(vod.findViewById(R.id.endText)).get(0));

        down(vod, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        assertEquals(R.drawable.button_play, playIcon());
        down(vod, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(R.drawable.button_pause, playIcon());

        // The step here is 3600000 / 30 = 120000 ms. Two right presses from 0 give 240000, and one
        // left press gives 120000.
        down(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
        down(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(240000, video.getCurrentPosition());
        down(vod, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(120000, video.getCurrentPosition());

        // The controls hide by themselves after a while, so the test polls.
        waitFor(() -> !vod.findViewById(R.id.controllers).isShown());
    }

    @Test
    public void seekStepIsAtLeastThreeSecondsAndNeverLeavesTheStream() throws Exception {
        openVod();
        play(60000);
        // 60000 / 30 is only 2000 ms, so the 3000 ms floor applies. The left press that follows
        // from 3000 leaves the position unchanged.
        down(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3000, video.getCurrentPosition());
        down(vod, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(3000, video.getCurrentPosition());

        video.seekTo(58000);
        // 58000 + 3000 would pass the 60000 ms end, so the seek is not taken.
        down(vod, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(58000, video.getCurrentPosition());

        // picking the playing video again keeps it seekable
        ListView list = vod.findViewById(R.id.vod_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        down(vod, KeyEvent.KEYCODE_DPAD_LEFT);
        // After re-picking, a step of 3000 still applies: 58000 - 3000 = 55000.
        assertEquals(55000, video.getCurrentPosition());
    }

    @Test
    public void backStopsPlaybackThenAsksToExitAndF10GoesToLiveTv() throws Exception {
        MainActivity main = openVod();
        play(60000);
        // The first BACK only hides the controls. The second asks whether to stop, and its left
        // button (OK) stops playback and shows the list again.
        down(vod, KeyEvent.KEYCODE_BACK);
        assertFalse(vod.findViewById(R.id.controllers).isShown());
        down(vod, KeyEvent.KEYCODE_BACK);
        IMessageDialog stop = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("Information", "Stop playback?", "OK", "Cancel"), texts(stop));
        ((Button) stop.findViewById(R.id.dialog_left_btn)).performClick();
        idle();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(vod.findViewById(R.id.vod_list_layout).isShown());

        // F10 asks to exit. OK requests LiveListActivity and finishes the player.
        press(vod, KeyEvent.KEYCODE_F10);
        IMessageDialog exit = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("Exit", "Do you want to exit?", "OK", "Cancel"), texts(exit));
        ((Button) exit.findViewById(R.id.dialog_left_btn)).performClick();
        assertEquals(LiveListActivity.class.getName(), shadowOf(vod).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vod.isFinishing());
    }
}

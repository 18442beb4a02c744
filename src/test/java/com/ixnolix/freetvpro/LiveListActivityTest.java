/*
 * Drives LiveListActivity through Robolectric the way a viewer would. open() loads a four-channel
 * M3U through MainActivity, starts the live screen with the intent MainActivity launched, and
 * idles. It sets the shared live and controller fields, so every test calls it first. Tests then
 * send keys and use after() to move the main looper's clock past the delays the screen waits
 * before tuning or hiding overlays. They check the playing URL, overlay texts and visibility, and
 * the stored preferences.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.view.HisiVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Live TV: playing, zapping, overlays and exit. */
public class LiveListActivityTest extends AppTestBase {
    /**
     * Base64 PNG used both as a logo fetched over HTTP and inline as a data URI.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private LiveListActivity live;
    private ActivityController<LiveListActivity> controller;

    private LiveListActivity open() throws Exception {
        // Serves the PNG bytes at /logo.png so the first channel's tvg-logo resolves.
        pages.put("/logo.png", Base64.decode(PNG, Base64.DEFAULT));
        // The four logos are an HTTP URL, an inline data URI, an empty value and a data URI with
        // an undecodable payload "A". All four channels must still load.
        MainActivity main = loadAtStart("#EXTM3U\n#EXTINF:-1 tvg-logo=\"" + base + "/logo.png\",One\nhttp://127.0.0.1/one\n"
                + "#EXTINF:-1 tvg-logo=\"data:image/png;base64," + PNG + "\",Two\nhttp://127.0.0.1/two\n"
                + "#EXTINF:-1 tvg-logo=\"\",Three\nhttp://127.0.0.1/three\n"
                + "#EXTINF:-1 tvg-logo=\"data:image/png;base64,A\",Four\nhttp://127.0.0.1/four\n");
        // Starts the live screen with the exact intent MainActivity started, so its extras match
        // real navigation.
        controller = Robolectric.buildActivity(LiveListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        live = controller.get();
        idle();
        return live;
    }

    private String playing() {
        return playing((HisiVideoView) live.findViewById(R.id.live_videoview));
    }

    private java.util.List<String> infoBar() {
        return texts(live.findViewById(R.id.live_info_layout));
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever comes due.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsFirstChannelWithInfoBarAndZapsUp() throws Exception {
        open();
        assertEquals("http://127.0.0.1/one", playing());
        assertEquals(Arrays.asList("0001", "One"), infoBar());
        assertEquals("Lock", texts(live.findViewById(R.id.live_channel_lock_unlock)).get(0));
        ImageView icon = live.findViewById(R.id.live_channel_icon);
        // Waits until the icon holds a bitmap not created from a resource, meaning the fetched
        // logo was set.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && shadowOf(icon.getDrawable()).getCreatedFromResId() <= 0);

        down(live, KeyEvent.KEYCODE_CHANNEL_UP);
        // Channel up does not tune at once; the switch happens only after the delay below.
        assertEquals("http://127.0.0.1/one", playing());
        after(1000);
        assertEquals("http://127.0.0.1/two", playing());
        assertEquals(Arrays.asList("0002", "Two"), infoBar());
        // The zap stores the new channel number 2 and group -1, the All group.
        assertEquals(2, FreeTvProPreference.getPreference(live).getInt("pref_live_last_channel", -1));
        assertEquals(-1, FreeTvProPreference.getPreference(live).getInt("pref_live_last_group", 0));

        after(5000);
        // The info bar hides on its own within 5 seconds.
        assertFalse(live.findViewById(R.id.live_info_layout).isShown());
        press(live, KeyEvent.KEYCODE_INFO);
        assertTrue(live.findViewById(R.id.live_info_layout).isShown());
        // OK opens the channel list, which closes again after 10 seconds without input.
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(live.findViewById(R.id.live_list_layout).isShown());
        after(10000);
        assertFalse(live.findViewById(R.id.live_list_layout).isShown());
    }

    @Test
    public void okOpensTheHiddenListAndOkOnARowPlaysIt() throws Exception {
        // The instrumentation is fetched by reflection and taken out of touch mode, so DPAD keys
        // move the list selection.
        Object registry = Class.forName("androidx.test.platform.app.InstrumentationRegistry").getMethod("getInstrumentation").invoke(null);
        ((Instrumentation) registry).setInTouchMode(false);
        open();
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(live.findViewById(R.id.live_list_layout).isShown());
        // DPAD down moves to the second row; OK on it plays Two once the 1 second delay passes.
        press(live, KeyEvent.KEYCODE_DPAD_DOWN);
        press(live, KeyEvent.KEYCODE_DPAD_CENTER);
        after(1000);
        assertEquals("http://127.0.0.1/two", playing());
    }

    @Test
    public void channelKeysWrapDigitsSelectByNumberAndRecallReturns() throws Exception {
        open();
        // Channel down from the first channel wraps to the last, Four.
        down(live, KeyEvent.KEYCODE_CHANNEL_DOWN);
        after(1000);
        assertEquals("http://127.0.0.1/four", playing());
        assertEquals(Arrays.asList("0004", "Four"), infoBar());

        // Channel up from the last wraps back to the first.
        down(live, KeyEvent.KEYCODE_CHANNEL_UP);
        after(1000);
        assertEquals("http://127.0.0.1/one", playing());

        // Digits 0 then 2 show "0002 Two" at once and tune after 2.5 seconds with no further
        // digit.
        down(live, KeyEvent.KEYCODE_0);
        down(live, KeyEvent.KEYCODE_2);
        assertEquals(Arrays.asList("0002", "Two"), texts(live.findViewById(R.id.live_input_channel_layout)));
        after(2500);
        assertEquals("http://127.0.0.1/two", playing());

        // Raw key code 250 brings back the previous channel, One, within 700 ms.
        down(live, 250);
        after(700);
        assertEquals("http://127.0.0.1/one", playing());
    }

    @Test
    public void zapQueuedWhenTheScreenStopsIsTunedOnReturn() throws Exception {
        open();
        // The zap is queued, then the screen is paused and stopped before its 1 second delay ends.
        down(live, KeyEvent.KEYCODE_CHANNEL_UP);
        controller.pause().stop();
        after(1000);
        // While stopped, the due zap does not start playback; the video stays in STOP.
        assertEquals(ShadowVideoView.STOP, shadowOf((HisiVideoView) live.findViewById(R.id.live_videoview)).getCurrentVideoState());
        // On return the queued zap is tuned, so Two plays.
        controller.restart().resume();
        idle();
        assertEquals("http://127.0.0.1/two", playing());
    }

    @Test
    public void playbackErrorToastsAndBackAsksToExit() throws Exception {
        open();
        HisiVideoView video = live.findViewById(R.id.live_videoview);
        // Fires the video's error listener directly with what = 1.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals("This channel cannot be played.", ShadowToast.getTextOfLatestToast());
        // The error toast appears and the loading overlay is not left visible.
        assertNotEquals(View.VISIBLE, live.findViewById(R.id.live_loading_layout).getVisibility());

        // The first back only hides the info bar.
        live.onBackPressed();
        assertFalse(live.findViewById(R.id.live_info_layout).isShown());
        // The second back opens a message dialog, which is answered with its right button before
        // F11 is tried.
        live.onBackPressed();
        latestDialog(IMessageDialog.class).findViewById(R.id.dialog_right_btn).performClick();
        // F11 also opens the exit dialog.
        press(live, KeyEvent.KEYCODE_F11);
        IMessageDialog exit = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("Exit", "Do you want to exit?", "OK", "Cancel"), texts(exit));
        // The left button is OK, and it finishes the activity.
        exit.findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(live.isFinishing());
    }
}

package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemProperties;
import android.view.View;
import android.widget.CheckBox;

import com.ixnolix.freetvpro.dialog.CodecDownloadDialog;
import com.ixnolix.freetvpro.dialog.IDialog;
import com.ixnolix.freetvpro.view.HisiVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Audio tracks of a prepared stream, and the audio codec download they can lead to. */
public class AudioCodecTest extends AppTestBase {

    private final File codecDir = new File(dir, "codec");

    private LiveListActivity openLive() throws Exception {
        MainActivity main = loadAtStart("#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news\n");
        return Robolectric.buildActivity(LiveListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void prepare(Activity activity, boolean video, String... audioMimes) {
        HisiVideoView view = activity.findViewById(R.id.live_videoview);
        shadowOf(view).getOnPreparedListener().onPrepared(player(0, video, audioMimes));
        idle();
    }

    private static Object formats(Activity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.live_videoview), "mAudioFormatList");
    }

    /** Serves the add-on list with an audio codec descriptor whose zip unpacks into codecDir. */
    private void serveCodec(String needDec) throws Exception {
        System.setProperty("freetvpro.url.1", base + "/addons");
        page("/addons?systemid=40200000&type=addons", "# add-ons\nVersion=1\nAudio Codec\nName=codec\nDownUrl=" + base
                + "/codec.zip\nDestDir=" + codecDir.getPath() + "\nNeedExt=1\nNeedDec=" + needDec + "\n");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("lib/"));
            out.putNextEntry(new ZipEntry("lib/codec.so"));
            out.write("codec".getBytes());
        }
        pages.put("/codec.zip", zip.toByteArray());
    }

    private CodecDownloadDialog prompt(String needDec) throws Exception {
        serveCodec(needDec);
        LiveListActivity live = openLive();
        waitFor(() -> !IPTVManager.getAudioCodecObject().isEmpty());
        prepare(live, true, "audio/ac3");
        return latestDialog(CodecDownloadDialog.class);
    }

    private static String result(CodecDownloadDialog prompt) {
        prompt.findViewById(R.id.codec_dialog_ok_btn).performClick();
        idle();
        assertFalse(prompt.isShowing());
        return String.join("", texts(latestDialog(IDialog.class)));
    }

    @Test
    public void audioTracksAreNamedAndAc3OpensTheCodecPromptUnlessTurnedOff() throws Exception {
        LiveListActivity live = openLive();
        prepare(live, true, "audio/ac3", "audio/eac3", "audio/x-unknown");
        assertEquals(Arrays.asList("Dolby Digital", "EAC3", "Unknown(-1)"), formats(live));
        Dialog prompt = latestDialog(CodecDownloadDialog.class);
        assertEquals(Arrays.asList("Audio codec", "This channel has Dolby Digital audio. Download the audio codec?",
                "Don't show this again", "OK", "Cancel"), texts(prompt));
        prompt.dismiss();

        ShadowSystemProperties.override("ro.dolby.iptvcert.enable", "true");
        ShadowSystemProperties.override("persist.sys.audio.addflag", "false");
        prepare(live, true, "audio/eac3", "audio/ac3");
        assertEquals(Arrays.asList("Dolby Digital Plus", "Dolby Digital"), formats(live));
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void audioOnlyStreamShowsTheRadioBackground() throws Exception {
        LiveListActivity live = openLive();
        prepare(live, true, "audio/mpeg");
        assertFalse(live.findViewById(R.id.radio_background).isShown());
        assertEquals(View.GONE, live.findViewById(R.id.live_loading_layout).getVisibility());
        prepare(live, false, "audio/mpeg");
        assertTrue(live.findViewById(R.id.radio_background).isShown());
    }

    @Test
    public void okDownloadsAndUnpacksTheCodecAndStopsLaterPrompts() throws Exception {
        CodecDownloadDialog prompt = prompt("0");
        assertEquals("Download result: success", result(prompt));
        assertEquals("codec", new String(Files.readAllBytes(new File(codecDir, "lib/codec.so").toPath())));
        assertFalse(new File(codecDir, "codec.zip").exists());
        assertEquals("false", SystemProperties.get("persist.sys.audio.addflag"));
        IDialog shown = latestDialog(IDialog.class);
        waitFor(() -> !shown.isShowing());
    }

    @Test
    public void failedDownloadOrDecryptShowItsResultAndKeepThePrompt() throws Exception {
        assertEquals("Decrypt error 4", result(prompt("1")));
        pages.remove("/codec.zip");
        CodecDownloadDialog prompt = new CodecDownloadDialog(ShadowDialog.getLatestDialog().getContext());
        prompt.show();
        assertEquals("Download result: failed", result(prompt));
        assertEquals("", prompt.getDownloadInfo(6));
        assertEquals("", SystemProperties.get("persist.sys.audio.addflag"));
    }

    @Test
    public void cancelWithDontShowAgainStopsLaterPrompts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodecDownloadDialog prompt = new CodecDownloadDialog(activity);
        prompt.show();
        prompt.findViewById(R.id.codec_dialog_cancel_btn).performClick();
        assertEquals("", SystemProperties.get("persist.sys.audio.addflag"));

        prompt = new CodecDownloadDialog(activity);
        prompt.show();
        ((CheckBox) prompt.findViewById(R.id.dialog_show_again)).setChecked(true);
        prompt.findViewById(R.id.codec_dialog_cancel_btn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("false", SystemProperties.get("persist.sys.audio.addflag"));
    }
}

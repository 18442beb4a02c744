/*
 * Drives the audio side of the live screen: a prepared player with chosen tracks is handed to the
 * live video view's prepared listener. The tests then check the audio format names the screen
 * stores, the radio background and the codec download prompt. serveCodec puts an add-on list with
 * an audio codec descriptor and a zip on the local server; prompt() then opens the live screen,
 * waits for the descriptors and prepares an AC3 stream so the prompt shows. The answer latch lets
 * a test hold the zip download so it can look at the prompt while the download runs. Other tests
 * cover failed downloads and decrypts, a root destination folder, a descriptor list read twice,
 * and Cancel with don't-show-again.
 */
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
import com.ixnolix.freetvpro.util.DescriptorProvider;
import com.ixnolix.freetvpro.view.HisiVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Audio tracks of a prepared stream, and the audio codec download they can lead to. */
public class AudioCodecTest extends AppTestBase {

    /**
     * The default destination folder for the unpacked codec.
     */
    private final File codecDir = new File(dir, "codec");
    /**
     * The zip the codec handler sends. It is volatile because the server thread reads it, and a
     * test sets it to null to make the handler answer 404.
     */
    private volatile byte[] codecZip;
    /** The codec server answers once this opens. */
    private volatile CountDownLatch answer = new CountDownLatch(0);

    private LiveListActivity openLive() throws Exception {
        MainActivity main = loadAtStart("#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news\n");
        // Builds the live screen from the intent that the main screen started after loading.
        return Robolectric.buildActivity(LiveListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void prepare(Activity activity, boolean video, String... audioMimes) {
        HisiVideoView view = activity.findViewById(R.id.live_videoview);
        // The shadow holds the wrapper that HisiVideoView passed to super. Calling it stores the
        // player in the view, runs the screen's own listener and then sends the stream-ready info.
        shadowOf(view).getOnPreparedListener().onPrepared(player(0, video, audioMimes));
        idle();
    }

    private static Object formats(Activity activity) {
        // The list that the screen gave the view through setAudioFormatList.
        return ReflectionHelpers.getField(activity.findViewById(R.id.live_videoview), "mAudioFormatList");
    }

    /**
     * Serves the add-on list with an audio codec descriptor whose zip unpacks into destDir. The zip
     * is sent in chunks, with no length, and only under its full address.
     */
    private void serveCodec(String needDec, String destDir) throws Exception {
        // Points the add-on list address at the local server.
        System.setProperty("freetvpro.url.1", base + "/addons");
        // Answered only under this exact query, with the system id written without its 0x prefix.
        // DownUrl carries ?v=1, which the zip handler requires.
        page("/addons?systemid=40200000&type=addons", "# add-ons\nVersion=1\nInfo=\nAudio Codec\nName=codec\nDownUrl=" + base
                + "/codec.zip?v=1\nDestDir=" + destDir + "\nNeedExt=1\nNeedDec=" + needDec + "\n");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // One entry, lib/codec.so, holding codec. The stream is closed before toByteArray so the
        // finished zip is captured.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("lib/codec.so"));
            out.write("codec".getBytes());
        }
        codecZip = zip.toByteArray();
        // This context is more specific than /, so the shared handler never sees these requests
        // and they are not added to requests.
        server.createContext("/codec.zip", exchange -> {
            try {
                // Waits up to 5 s for the latch, then answers anyway.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Only the query v=1 gets the zip; any other query, or codecZip set to null, gives a
            // 404.
            byte[] body = "v=1".equals(exchange.getRequestURI().getQuery()) ? codecZip : null;
            // A length of 0 makes the server send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    private CodecDownloadDialog prompt(String needDec) throws Exception {
        return prompt(needDec, codecDir.getPath());
    }

    private CodecDownloadDialog prompt(String needDec, String destDir) throws Exception {
        serveCodec(needDec, destDir);
        LiveListActivity live = openLive();
        // Waits until the audio codec object has loaded before preparing the AC3 stream that shows
        // the prompt.
        waitFor(() -> !IPTVManager.getAudioCodecObject().isEmpty());
        prepare(live, true, "audio/ac3");
        return latestDialog(CodecDownloadDialog.class);
    }

    private static String result(CodecDownloadDialog prompt) {
        // Presses OK, waits for the prompt to close, and returns the texts of the result dialog
        // shown after it, joined with no separator.
        prompt.findViewById(R.id.codec_dialog_ok_btn).performClick();
        waitFor(() -> !prompt.isShowing());
        return String.join("", texts(latestDialog(IDialog.class)));
    }

    @Test
    public void audioTracksAreNamedAndAc3OpensTheCodecPromptUnlessTurnedOff() throws Exception {
        LiveListActivity live = openLive();
        // audio/x-unknown is not in AudioFormat's list, so its index is -1, which is shown as
        // Unknown(-1).
        prepare(live, true, "audio/ac3", "audio/eac3", "audio/x-unknown");
        assertEquals(Arrays.asList("Dolby Digital", "EAC3", "Unknown(-1)"), formats(live));
        Dialog prompt = latestDialog(CodecDownloadDialog.class);
        assertEquals(Arrays.asList("Audio codec", "This channel has Dolby Digital audio. Download the audio codec?",
                "Don't show this again", "OK", "Cancel"), texts(prompt));
        prompt.dismiss();

        // With these two properties set, the same screen names EAC3 Dolby Digital Plus and opens
        // no new prompt: the latest dialog is still the one dismissed above.
        ShadowSystemProperties.override("ro.dolby.iptvcert.enable", "true");
        ShadowSystemProperties.override("persist.sys.audio.addflag", "false");
        prepare(live, true, "audio/eac3", "audio/ac3");
        assertEquals(Arrays.asList("Dolby Digital Plus", "Dolby Digital"), formats(live));
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void audioOnlyStreamShowsTheRadioBackground() throws Exception {
        LiveListActivity live = openLive();
        // A stream with video hides the radio background and the loading layout; the same audio
        // without video shows the background.
        prepare(live, true, "audio/mpeg");
        assertFalse(live.findViewById(R.id.radio_background).isShown());
        assertEquals(View.GONE, live.findViewById(R.id.live_loading_layout).getVisibility());
        prepare(live, false, "audio/mpeg");
        assertTrue(live.findViewById(R.id.radio_background).isShown());
    }

    @Test
    public void okDownloadsAndUnpacksTheCodecAndStopsLaterPrompts() throws Exception {
        CodecDownloadDialog prompt = prompt("0");
        // the download runs behind the prompt, which waits without holding the screen
        answer = new CountDownLatch(1);
        // The latch holds the zip answer, so after the click the prompt is still shown with OK
        // disabled.
        prompt.findViewById(R.id.codec_dialog_ok_btn).performClick();
        idle();
        assertTrue(prompt.isShowing());
        assertFalse(prompt.findViewById(R.id.codec_dialog_ok_btn).isEnabled());
        // Releasing the latch lets the download finish. The zip is unpacked into codecDir, leaving
        // only its lib folder there, and persist.sys.audio.addflag is set to false.
        answer.countDown();
        waitFor(() -> !prompt.isShowing());
        assertEquals("Download result: success", String.join("", texts(latestDialog(IDialog.class))));
        assertEquals("codec", new String(Files.readAllBytes(new File(codecDir, "lib/codec.so").toPath())));
        assertEquals(Arrays.asList("lib"), Arrays.asList(codecDir.list()));
        assertEquals("false", SystemProperties.get("persist.sys.audio.addflag"));
        IDialog shown = latestDialog(IDialog.class);
        // The result dialog closes by itself.
        waitFor(() -> !shown.isShowing());
    }

    @Test
    public void failedDownloadOrDecryptShowItsResultAndKeepThePrompt() throws Exception {
        // NeedDec=1 makes the download end in Decrypt error 4. Then, with codecZip null, the
        // server answers 404 and a fresh prompt on the same context reports failed.
        assertEquals("Decrypt error 4", result(prompt("1")));
        codecZip = null;
        CodecDownloadDialog prompt = new CodecDownloadDialog(ShadowDialog.getLatestDialog().getContext());
        prompt.show();
        assertEquals("Download result: failed", result(prompt));
        // After the failure there is no download info and the flag stays unset.
        assertEquals("", prompt.getDownloadInfo(6));
        assertEquals("", SystemProperties.get("persist.sys.audio.addflag"));
    }

    @Test
    public void codecForTheRootFolderIsKeptAndUnpackedInTheFilesFolder() throws Exception {
        // A destination of / puts the unpacked files in the app's files folder.
        assertEquals("Download result: success", result(prompt("0", "/")));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals("codec", new String(Files.readAllBytes(new File(files, "lib/codec.so").toPath())));
    }

    @Test
    public void descriptorsReadAgainAfterAFailedReadAreListedOnce() throws Exception {
        System.setProperty("freetvpro.url.1", base + "/flaky");
        AtomicInteger reads = new AtomicInteger();
        // Each answer is chunked and holds two descriptors. The first answer breaks off after its
        // body is flushed, because the handler throws.
        server.createContext("/flaky", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("Audio Codec\nName=codec\nOther\nName=other\n".getBytes());
            if (reads.getAndIncrement() == 0) {
                // the first answer breaks off
                exchange.getResponseBody().flush();
                throw new IOException("cut");
            }
            exchange.close();
        });
        // run() is called on the test thread, so the reads are done when it returns.
        new DescriptorProvider(RuntimeEnvironment.getApplication()).run();
        // Two reads show one retry after the cut answer. A list of 2, not 4, shows that the
        // entries from the cut read are not kept alongside those of the second read.
        assertEquals(2, reads.get());
        assertEquals(2, ((List<?>) ReflectionHelpers.getStaticField(IPTVManager.class, "mDescriptors")).size());
    }

    @Test
    public void cancelWithDontShowAgainStopsLaterPrompts() throws Exception {
        // A plain activity is enough to host the prompt here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CodecDownloadDialog prompt = new CodecDownloadDialog(activity);
        prompt.show();
        prompt.findViewById(R.id.codec_dialog_cancel_btn).performClick();
        // Cancel without the box checked leaves the flag unset; with the box checked, Cancel sets
        // the flag to false and closes the prompt.
        assertEquals("", SystemProperties.get("persist.sys.audio.addflag"));

        prompt = new CodecDownloadDialog(activity);
        prompt.show();
        ((CheckBox) prompt.findViewById(R.id.dialog_show_again)).setChecked(true);
        prompt.findViewById(R.id.codec_dialog_cancel_btn).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("false", SystemProperties.get("persist.sys.audio.addflag"));
    }
}

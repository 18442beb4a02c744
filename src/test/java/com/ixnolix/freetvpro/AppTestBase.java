/*
 * Gives each Robolectric test a clean start and helpers to drive the app. Before each test it
 * fixes the system id property, clears the app's static server and playlist state, and starts an
 * HTTP server on a free local port that answers from the pages map and logs every request. The
 * JVM's HTTP proxy points at that server, so plain http requests the app makes land there whatever
 * their host. After the test the server stops and the properties are cleared. The helpers write
 * stored playlists, build prepared players with chosen tracks, run the main looper until a
 * condition holds, press keys and read the texts on screen.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.SelectActivityDialog;
import com.ixnolix.freetvpro.parser.M3uParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: a test's own approved system id, a local HTTP server (playlists, the market and
 * the add-on server, reached through the JVM's HTTP proxy setting) and the app's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Written into ro.build.loader.systemid before each test; the codec tests key their add-on
     * page by this id without its 0x prefix.
     */
    static final String SYSTEM_ID = "0x40200000";
    static final String OPENBOX_ID = "0x40010000";

    protected HttpServer server;
    protected String base;
    /** path (with query, if any) -> body; unknown paths answer 404 */
    protected final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
    /**
     * Every request the shared handler gets, as path plus query, in the order they arrive;
     * synchronized because the server thread adds to it while the test thread reads it.
     */
    protected final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The app's external files folder, where playlist.txt and the playlist/ copies are written.
     */
    protected final File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);

    @Before
    public void setUpAppTest() throws Exception {
        ShadowSystemProperties.override("ro.build.loader.systemid", SYSTEM_ID);
        // Static fields keep their values from one test to the next, so the server lists, loaded
        // data, current server, descriptors and parser listener are reset here.
        IPTVManager.mDefaultServerList.clear();
        IPTVManager.mServerInfoList.clear();
        IPTVManager.clearData();
        IPTVManager.setCurrentServer(null);
        IPTVManager.setDescriptors(null);
        M3uParser.setOnM3uParserListener(null);

        // Port 0 lets the system pick a free port, which is read back below for base and the
        // proxy; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Looks up the path with its query first, then the bare path. A page saved as
            // /list.m3u therefore also answers /list.m3u?x=1, while a page saved with a query
            // answers only that exact query.
            String uri = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getRawQuery() != null) {
                uri += "?" + exchange.getRequestURI().getRawQuery();
            }
            requests.add(uri);
            byte[] body = pages.get(uri);
            if (body == null) {
                body = pages.get(exchange.getRequestURI().getRawPath());
            }
            // A length of -1 sends no body, which is used for the 404; a 200 sends the exact byte
            // count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Only the raw path and query are matched above, so the host in the address the app asks
        // for does not matter once its requests go through this proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDownAppTest() {
        // stop(0) closes at once without waiting for open exchanges. The properties are cleared so
        // the next test does not inherit this server's port or these playlist addresses.
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("freetvpro.url.1");
        System.clearProperty("freetvpro.url.3");
    }

    protected void twoDefaults() {
        System.setProperty("freetvpro.url.3", base + "/a.m3u|" + base + "/b.m3u");
    }

    protected void savePlaylists(String... entries) throws Exception {
        // Stores the entries as a JSON array: two entry() strings become [{...},{...}], and no
        // entries gives [].
        Files.write(new File(dir, "playlist.txt").toPath(), ("[" + String.join(",", entries) + "]").getBytes());
    }

    /** A USB playlist's local copy, holding only the M3U header. */
    protected File usbCopy(String name) throws Exception {
        File copy = new File(dir, "playlist/" + name);
        // Creates the playlist folder on first use so the write does not fail.
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), "#EXTM3U\n".getBytes());
        return copy;
    }

    /**
     * mIsUserInput is 1 - isUsb, so isUsb must be 0 or 1, where 0 gives 1 and 1 gives 0. Name and
     * url go in unescaped, so they must hold no quote or backslash.
     */
    protected static String entry(int id, String name, String url, int isUsb) {
        return "{\"mServerId\":" + id + ",\"mServerName\":\"" + name + "\",\"mServerUrl\":\"" + url
                + "\",\"mIsUsb\":" + isUsb + ",\"mIsUserInput\":" + (1 - isUsb) + "}";
    }

    protected String saved() throws Exception {
        return new String(Files.readAllBytes(new File(dir, "playlist.txt").toPath()));
    }

    /** Starts the app and waits until its start-up has tried to connect (a failed load here). */
    protected static MainActivity startAndLoad() {
        // setup() runs create, start, postCreate, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An IMessageDialog is taken as the sign that the start-up load was tried and failed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IMessageDialog);
        return activity;
    }

    /** Starts the app with one stored server serving the playlist and waits until it is loaded. */
    protected MainActivity loadAtStart(String playlist) throws Exception {
        page("/list.m3u", playlist);
        savePlaylists(entry(0, "Mine", base + "/list.m3u", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loaded means the app either started a next screen or showed SelectActivityDialog;
        // callers that expect a started screen read it with getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() instanceof SelectActivityDialog);
        return main;
    }

    /** A prepared player as a stream with these tracks (a video track, then audio by mime) would give. */
    protected static MediaPlayer player(int duration, boolean video, String... audioMimes) {
        // Video goes first. With video true and two audio mimes, track 0 is video and tracks 1 and
        // 2 are audio, which are the indices HisiVideoView reports.
        final List<MediaPlayer.TrackInfo> tracks = new ArrayList<MediaPlayer.TrackInfo>();
        if (video) {
            tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "video/avc"));
        }
        for (String mime : audioMimes) {
            tracks.add(track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, mime));
        }
        // getTrackInfo is overridden so the tracks come from the list above.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return tracks.toArray(new TrackInfo[0]);
            }
        };
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("test://stream"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        try {
            player.setDataSource("test://stream");
            player.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return player;
    }

    /**
     * Built through TrackInfo's (int, MediaFormat) constructor by reflection; the mime set here is
     * what HisiVideoView reads back from the track's parcel.
     */
    private static MediaPlayer.TrackInfo track(int type, String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, format));
    }

    protected void page(String path, String body) {
        pages.put(path, body.getBytes());
    }

    /** Runs the main looper until the condition holds (background threads get 10 s). */
    protected static void waitFor(BooleanSupplier condition) {
        // Sets a deadline 10000 ms from now. Each pass runs the main looper's due tasks, checks
        // the condition, fails with "timed out" past the deadline, and sleeps 20 ms so background
        // threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a key on the target (an activity or a dialog). */
    protected static void press(Object target, int keyCode) {
        // Sends ACTION_DOWN then ACTION_UP, running the main looper after each, so work posted by
        // the down event is done before the up event is sent.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            KeyEvent event = new KeyEvent(action, keyCode);
            if (target instanceof Dialog) {
                ((Dialog) target).dispatchKeyEvent(event);
            } else {
                ((Activity) target).dispatchKeyEvent(event);
            }
            idle();
        }
    }

    /** Presses a key down only, where the screen acts on the press. */
    protected static void down(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** The stream a video view was last given. */
    protected static String playing(VideoView view) {
        // Reads VideoView's private mUri. The Object cast picks String.valueOf(Object), so an
        // unset uri comes back as "null".
        return String.valueOf((Object) ReflectionHelpers.getField(view, "mUri"));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T latestDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is of the given type and still showing, which also guards
        // the unchecked cast below.
        assertTrue("no " + type.getSimpleName() + " shown: " + dialog, type.isInstance(dialog) && dialog.isShowing());
        return (T) dialog;
    }

    /** The shown texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // An invisible or gone view is skipped together with all its children, even children set
        // visible. Empty texts are left out, and children are visited depth-first in child order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    protected static List<String> texts(Dialog dialog) {
        // Starts from the window's decor view, so the dialog's title and buttons are included.
        return texts(dialog.getWindow().getDecorView());
    }
}

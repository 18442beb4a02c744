/*
 * Feeds M3U text through M3uParser's static entry points and checks what reaches its listener. The
 * listener receives a map of live groups, live channels and VOD items, plus a success flag.
 * parse() writes the text to a temporary file and registers a listener that completes a future. It
 * then starts readOriginM3uFile and waits up to 10 seconds for the result. The map is reduced to
 * one "groups | channels | vod" line, so each playlist layout is one string comparison. The
 * listener is static, so every read first sets a fresh one.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.model.VodContents;
import com.ixnolix.freetvpro.parser.M3uParser;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The four M3U layouts and encrypted lists, as the parser hands them to the app. */
public class M3uParserTest extends AppTestBase {

    /**
     * Set by the listener before it completes the future, so it is visible once result.get
     * returns.
     */
    private boolean success;

    /** Parses a local copy and describes the result: live groups | channels | VOD items. */
    private String parse(String m3u) throws Exception {
        File file = new File(dir, "list.m3u");
        Files.write(file.toPath(), m3u.getBytes());
        CompletableFuture<HashMap<String, Object>> result = new CompletableFuture<>();
        M3uParser.setOnM3uParserListener((map, ok) -> {
            success = ok;
            result.complete(map);
        });
        M3uParser.readOriginM3uFile(file.getPath());
        // The 10 second limit turns a listener that is never called into a failure instead of a
        // hang.
        return describe(result.get(10, TimeUnit.SECONDS));
    }

    @SuppressWarnings("unchecked")
    private static String describe(HashMap<String, Object> map) {
        List<String> parts = new ArrayList<>();
        for (LiveGroup g : (List<LiveGroup>) map.get(M3uParser.KEY_GROUP)) {
            parts.add(g.getId() + ":" + g.getGroupName() + (g.isLock() ? "(locked)" : ""));
        }
        parts.add("|");
        for (LiveChannel c : (List<LiveChannel>) map.get(M3uParser.KEY_LIVE)) {
            parts.add(c.getId() + "/" + c.getGroupId() + ":" + c.getChannelName() + (c.getChannelIconUrl() == null ? "" : "@" + c.getChannelIconUrl()));
        }
        parts.add("|");
        for (VodContents v : (List<VodContents>) map.get(M3uParser.KEY_VOD)) {
            parts.add(v.getId() + "/" + v.getGroupId() + ":" + v.getVodName() + "=" + v.getPlayUrl());
        }
        return String.join(" ", parts);
    }

    @Test
    public void tvgLogoLayoutKeepsLogosAndPutsEverythingInAll() throws Exception {
        // In the tvg-logo layout, group-title "Sports" is ignored and every channel goes to -1.
        // "VOD: Film" becomes VOD item Film in VOD group 1, and Quiz, with no logo, has no icon.
        assertEquals("-1:All | 1/-1:News@http://logo/news.png 2/-1:Sport@data:image/png;base64,AAAA 3/-1:Quiz | 1/1:Film=http://s/film",
                parse("#EXTM3U\n#EXTINF:-1 tvg-logo=\"http://logo/news.png\",News\nhttp://s/news\n"
                        + "#EXTINF:-1 tvg-id=\"sport\" tvg-logo=\"data:image/png;base64,AAAA\" group-title=\"Sports\",Sport\nhttp://s/sport\n"
                        + "#EXTINF:-1 tvg-id=\"quiz\",Quiz\nhttp://s/quiz\n"
                        + "#EXTINF:-1 tvg-logo=\"none\",VOD: Film\nhttp://s/film\n"));
        assertTrue(success);
        // A list carrying tvg-logo values sets the logo flag.
        assertTrue(IPTVManager.isExistLogo());
    }

    @Test
    public void groupTitleLayoutMakesGroupsAndLocksAdult() throws Exception {
        // Groups are numbered in first-seen order, News 1 and Adult 2, and Adult is locked. The
        // lower-case "all" maps to -1, "Movies VOD" sends Film to VOD, and BBC joins the existing
        // News group. Live ids count live entries only.
        assertEquals("-1:All 1:News 2:Adult(locked) | 1/1:CNN 2/-1:Misc 3/2:Late 4/1:BBC | 1/1:Film=http://s/film",
                parse("#EXTM3U\n#EXTINF:-1 tvg-id=\"a\" group-title=\"News\",CNN\nhttp://s/cnn\n"
                        + "#EXTINF:-1 group-title=\"all\",Misc\nhttp://s/misc\n"
                        + "#EXTINF:-1 group-title=\"Adult\",Late\nhttp://s/late\n"
                        + "#EXTINF:-1 group-title=\"Movies VOD\",Film\nhttp://s/film\n"
                        + "#EXTINF:-1 group-title=\"News\",BBC\nhttp://s/bbc\n"));
        // Without tvg-logo attributes the logo flag ends up false.
        assertFalse(IPTVManager.isExistLogo());
    }

    @Test
    public void extGrpLayoutTakesTheGroupFromItsOwnLine() throws Exception {
        // The group comes from the #EXTGRP line after each #EXTINF, with "All" mapping to -1. VOD
        // groups are numbered apart from live ones: Movies 1, "Series VOD" 2. "Series VOD" makes
        // Show a VOD item even without a "VOD:" prefix.
        assertEquals("-1:All 1:News 2:Sports | 1/1:CNN 2/-1:Misc 3/2:Goal | 1/1:Film=http://s/film 2/2:Show=http://s/show",
                parse("#EXTM3U\n#EXTINF:-1,CNN\n#EXTGRP:News\nhttp://s/cnn\n"
                        + "#EXTINF:-1,Misc\n#EXTGRP:All\nhttp://s/misc\n#EXTINF:-1,Goal\n#EXTGRP:Sports\nhttp://s/goal\n"
                        + "#EXTINF:-1,VOD:Film\n#EXTGRP:Movies\nhttp://s/film\n"
                        + "#EXTINF:-1,Show\n#EXTGRP:Series VOD\nhttp://s/show\n"));
    }

    @Test
    public void plainLayoutSplitsVodByNameAndSkipsBrokenEntries() throws Exception {
        // "#EXTINF:x" has a non-numeric duration and its entry is skipped, while "#EXTINF:0" is
        // kept. "VOD:" alone splits out VOD, which lands in group -1.
        assertEquals("-1:All | 1/-1:CNN 2/-1:BBC | 1/-1:Film=http://s/film",
                parse("#EXTM3U\n#EXTINF:-1,CNN\nhttp://s/cnn\n#EXTINF:x,Broken\nhttp://s/broken\n"
                        + "#EXTINF:-1,VOD:Film\nhttp://s/film\n#EXTINF:0,BBC\nhttp://s/bbc\n"));
    }

    @Test
    public void missingLocalCopyAndUndecryptableEncListFail() throws Exception {
        CompletableFuture<Boolean> local = new CompletableFuture<>();
        M3uParser.setOnM3uParserListener((map, ok) -> local.complete(ok));
        // A path with no file reports failure through the listener.
        M3uParser.readOriginM3uFile(new File(dir, "gone.m3u").getPath());
        assertFalse(local.get(10, TimeUnit.SECONDS));

        // Serves a body that is not a readable list at /list.enc.
        page("/list.enc", "encrypted");
        CompletableFuture<Boolean> enc = new CompletableFuture<>();
        M3uParser.setOnM3uParserListener((map, ok) -> enc.complete(ok));
        // The last two arguments are passed as empty strings.
        M3uParser.connectServer(base + "/list.enc", "", "");
        assertFalse(enc.get(10, TimeUnit.SECONDS));
        // The list was requested, so the failure comes after download, when the content cannot be
        // read.
        assertTrue(requests.contains("/list.enc"));
    }
}

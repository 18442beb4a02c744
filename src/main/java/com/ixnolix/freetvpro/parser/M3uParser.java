/*
 * Loads an M3U playlist, from a file path or a URL, on a new background thread and turns it into
 * live groups, live channels, VOD groups and VOD items. Both entry points first build the shared
 * static prefix table. They then read the whole text and pick one of four pattern parsers, based
 * on the first #EXTINF line and on whether any #EXTGRP line exists; for a URL ending in "enc", the
 * bytes are decrypted natively and sent to the prefix-splitting parser instead. Each parser
 * returns a map filled under the four KEY_ constants, and the static listener receives it with a
 * success flag once the worker finishes.
 */
package com.ixnolix.freetvpro.parser;

import android.util.Log;

import com.ixnolix.freetvpro.IPTVManager;
import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.model.VodContents;
import com.ixnolix.freetvpro.model.VodGroup;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class M3uParser {

    private static final String TAG = M3uParser.class.getSimpleName();

    /**
     * Keys of the map each parser returns: KEY_GROUP holds an ArrayList of LiveGroup, KEY_LIVE of
     * LiveChannel, KEY_VOD_GROUP of VodGroup and KEY_VOD of VodContents. After a load that fails
     * before a parser returns, the map handed to the listener is empty.
     */
    public static final String KEY_GROUP = "m3u_group";
    public static final String KEY_LIVE = "m3u_live";
    public static final String KEY_VOD_GROUP = "m3u_vod_group";
    public static final String KEY_VOD = "m3u_vod";
    /**
     * Tag and attribute names used with case-sensitive contains() during format detection and
     * written literally into the parser patterns; VOD_CONTENT is compared against upper-cased
     * names and groups.
     */
    public static final String EXTINF = "#EXTINF";
    public static final String EXTGRP = "#EXTGRP";
    public static final String GROUP_TITLE = "group-title";
    public static final String TVG_LOGO = "tvg-logo";
    public static final String VOD_CONTENT = "VOD";
    public static final String ALL_GROUP = "All";

    /**
     * Milliseconds, applied to both the connect and the read timeout, so a silent server ends the
     * load with an exception after about ten seconds instead of blocking the worker.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    /**
     * Charset for decoding network playlists; the file reader in readOriginM3uFile is built
     * without a charset and so uses the platform default.
     */
    static final String CHAR_ENCODING = "utf-8";
    /**
     * Lookup from playlist group prefixes to display names. It is built once by setGroupDataMap()
     * before the first parse thread starts, and read by parsingGroupName().
     */
    public static Map<String, String> mGroupMap;
    /**
     * Single static receiver for every load; a later setter call replaces it. The worker reads it
     * only when it finishes, and the callback runs on that worker thread, not on the caller's.
     */
    public static OnM3uParserListener onM3uParserListener = null;

    /**
     * Called once per load from the background thread, with the result map and whether reading and
     * parsing finished without an exception.
     */
    public interface OnM3uParserListener {
        public void onM3uParserComplete(HashMap<String, Object> parsingMap, boolean success);
    }

    /**
     * Parses the playlist file at the given path. The group table is built on the calling thread
     * before the worker starts, so it exists when a parser looks names up. A null path skips
     * reading, and the listener gets an empty map with success still true.
     */
    public static void readOriginM3uFile(final String usbStoragePath) {
        setGroupDataMap();
        // Reading, parsing and the callback all run on this new thread; the method itself returns
        // at once.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "usbStoragePath : "+usbStoragePath);
                String line;
                boolean success = true;
                HashMap<String, Object> parsingMap = new HashMap<String, Object>();
                if (usbStoragePath != null) {
                    BufferedReader reader = null;
                    try {
                        Log.d(TAG, usbStoragePath);
                        // No charset is passed, so bytes are decoded with the platform default
                        // rather than CHAR_ENCODING.
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(usbStoragePath))));
                        StringBuilder sb = new StringBuilder();
                        String firstExtinf = "";
                        boolean isExtGroup = false;

                        // readLine() drops each terminator and a plain line feed is appended
                        // instead; the parser patterns split only on line feed, so files with CRLF
                        // endings parse the same as LF files.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                            // Remember the first #EXTINF line to detect the playlist format
                            if(firstExtinf.isEmpty() && line.contains(EXTINF)) {
                                firstExtinf = line;
                            }
                            if(!isExtGroup && line.contains(EXTGRP))
                                isExtGroup = true;
                        }
                        // Reset before detection so that only a playlist whose first #EXTINF
                        // carries tvg-logo leaves the flag set.
                        IPTVManager.setExistLogo(false);
                        // Order matters: a first #EXTINF with both tvg-logo and group-title takes
                        // the logo branch, group-title is tried next, then any #EXTGRP line
                        // anywhere, and plain parsing is the fallback. Only the first #EXTINF
                        // decides, so later entries written another way may not match the chosen
                        // pattern and are then dropped.
                        if(firstExtinf.contains(TVG_LOGO)) {
                            IPTVManager.setExistLogo(true);
                            parsingMap = parserM3uForExistLogo(sb.toString());
                        } else if(firstExtinf.contains(GROUP_TITLE)) {
                            parsingMap = parserM3uForExistGroup(sb.toString());
                        } else if(isExtGroup) {
                            parsingMap = parserM3uForExistExtGroup(sb.toString());
                        } else {
                            parsingMap = parserM3u(sb.toString());
                        }

                    } catch (Exception e) {
                        // parsingMap is replaced only when a parser returns, so an exception while
                        // reading or parsing leaves it empty.
                        success = false;
                        Log.e(TAG, "Failed to parse the json for media list", e);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException ie) {
                                // A failure to close also marks the load failed, even though
                                // parsingMap may already be complete.
                                success = false;
                                Log.d(TAG, "JSON feed closed", ie);
                            }
                        }
                    }
                }
                // This path does not register the parsed groups with IPTVManager before notifying,
                // unlike connectServer.
                if (onM3uParserListener != null) {
                    onM3uParserListener.onM3uParserComplete(parsingMap, success);
                }
            }
        });
        thread.start();
    }

    /**
     * Downloads the playlist at the given URL on a new thread, parses it, registers the live
     * groups with IPTVManager and then notifies the listener. As in the file path, the group table
     * is built on the calling thread before the worker starts.
     */
    public static void connectServer(final String server, String Id, String Pw) {
        setGroupDataMap();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                URLConnection ucon = null;
                InputStream inputStream = null;
                HashMap<String, Object> parsingMap = new HashMap<String, Object>();
                try {
                    URL url = new URL(server);
                    ucon = url.openConnection();
                    // With both waits bounded, an unreachable server ends in an exception and a
                    // callback with success false.
                    ucon.setConnectTimeout(CONNECTION_TIMEOUT);
                    ucon.setReadTimeout(CONNECTION_TIMEOUT);
                    // The text after the last dot picks the branch: for a URL ending in list.enc
                    // it is "enc". With no dot, lastIndexOf returns -1, the whole URL is taken,
                    // and the plain branch runs.
                    String fileType = server.substring(server.lastIndexOf(".") + 1, server.length());

                    if (!fileType.equalsIgnoreCase("enc")) {
                        inputStream = ucon.getInputStream();
                        // Unlike the file path, network text is decoded explicitly with
                        // CHAR_ENCODING.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHAR_ENCODING));
                        String line, firstExtinf = "";
                        boolean isExtGroup = false;
                        StringBuilder sb = new StringBuilder();

                        // Same accumulate-and-detect loop as in readOriginM3uFile, so the same
                        // detection order applies.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                            // Remember the first #EXTINF line to detect the playlist format
                            if(firstExtinf.isEmpty() && line.contains(EXTINF)) {
                                firstExtinf = line;
                            }
                            if(!isExtGroup && line.contains(EXTGRP))
                                isExtGroup = true;
                        }
                        IPTVManager.setExistLogo(false);
                        if(firstExtinf.contains(TVG_LOGO)) {
                            IPTVManager.setExistLogo(true);
                            parsingMap = parserM3uForExistLogo(sb.toString());
                        } else if(firstExtinf.contains(GROUP_TITLE)) {
                            parsingMap = parserM3uForExistGroup(sb.toString());
                        } else if(isExtGroup) {
                            parsingMap = parserM3uForExistExtGroup(sb.toString());
                        } else {
                            parsingMap = parserM3u(sb.toString());
                        }
                    } else {
                        // Encrypted playlist: read all bytes and decrypt them natively
                        inputStream = ucon.getInputStream();
                        if (inputStream != null) {
                            // The buffer makes the byte-at-a-time read() loop cheap; the whole
                            // response is collected before decryption starts.
                            BufferedInputStream temp = new BufferedInputStream(inputStream);
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            int data;
                            while ((data = temp.read()) != -1) {
                                os.write(data);
                            }
                            byte[] encryptedData = os.toByteArray();
                            // A direct buffer is used because native code can address its memory
                            // through JNI without another copy.
                            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(encryptedData.length);
                            byteBuffer.put(encryptedData);
                            // The decrypted String goes straight to parserFreeTvM3u without line
                            // rebuilding; trim() in that parser removes a trailing carriage return
                            // from each captured field.
                            String decData = IPTVManager.getFreeTvProJni().GetDecryptedData(byteBuffer);
                            byteBuffer.clear();
                            // Encrypted playlists always use the prefix parser and never report
                            // logos.
                            IPTVManager.setExistLogo(false);
                            parsingMap = parserFreeTvM3u(decData);
                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to parse the json for media list", e);
                    success = false;
                } finally {
                    // Closing the connection's stream also closes the readers over it.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ie) {
                            Log.d(TAG, "Failed to close the playlist stream", ie);
                        }
                    }
                }

                // Each returned live group, the seeded All group first, is added to IPTVManager's
                // list and map before the listener runs. When a failure left the map empty, the
                // key is absent and nothing is registered.
                ArrayList<LiveGroup> lgList = (ArrayList<LiveGroup>) parsingMap.get(KEY_GROUP);
                if(lgList != null) {
                    for(int i=0; i < lgList.size(); i++ ) {
                        IPTVManager.addLiveGroup(lgList.get(i));
                        IPTVManager.putLiveGroupMap(lgList.get(i));
                    }
                }
                // The listener is notified on failure too, with whatever map exists.
                if (onM3uParserListener != null) {
                    onM3uParserListener.onM3uParserComplete(parsingMap, success);
                }
            }
        });
        thread.start();
    }

    /**
     * Parses entries written as an #EXTINF line, an #EXTGRP line naming the group, and a URL line,
     * in that order. Entries whose group contains VOD, or whose name contains VOD:, in any case,
     * become VOD items; the rest become live channels. Group ids are handed out from 1 in
     * first-seen order, separately for live and VOD groups.
     */
    private static HashMap<String, Object> parserM3uForExistExtGroup(String m3u) {
        HashMap<String, Object> parsingMap = new HashMap<String, Object>();

        ArrayList<LiveGroup> groupList = new ArrayList<>();
        // The All group is seeded in both the live list and the live id map with
        // IPTVManager.ALL_GROUP_ID, so a live entry grouped as All joins it instead of creating a
        // new group.
        LiveGroup lg = new LiveGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP, false);
        groupList.add(lg);
        HashMap<String, Integer> groupIdMap = new HashMap<>();
        groupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<LiveChannel> liveList = new ArrayList<>();

        ArrayList<VodGroup> vod_groupList = new ArrayList<>();
        VodGroup vg = new VodGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP);
        vod_groupList.add(vg);
        HashMap<String, Integer> vodGroupIdMap = new HashMap<>();
        ArrayList<VodContents> vodList = new ArrayList<>();

        // \cJ is the line feed character, so each capture stops at a line end. For the lines
        // #EXTINF:-1,News then #EXTGRP:Sports then a URL, group 1 is -1, group 2 News, group 3
        // Sports and group 4 the URL.
        Pattern p = Pattern.compile("" + EXTINF + ":([^,]+),([^\\cJ]+)\\cJ" + EXTGRP + ":([^\\cJ]+)\\cJ([^\\cJ]+)");
        Matcher m = p.matcher(m3u);
        // Ids start at 1 and grow only when an entry is kept or a new group is first seen, so
        // skipped entries leave no gaps.
        int contentId = 1;
        int groupId = 1;

        int vodContentId = 1;
        int vodGroupId = 1;
        // find() scans forward from the last match, so text outside the pattern, such as the
        // #EXTM3U header, is passed over.
        while (m.find()) {
            int duration;
            String chName;
            String chGroup;
            String chUrl;
            try {
                // The duration must be a bare integer; text such as -1 tvg-id=x before the comma
                // makes parseInt throw, and the entry is skipped.
                duration = Integer.parseInt(m.group(1).trim());
                chName = m.group(2).trim();
                chGroup = m.group(3).trim();
                chUrl = m.group(4).trim();
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
            // Entries keep this id when their group text is empty after trimming, e.g. an #EXTGRP
            // line holding only spaces.
            int chGroupId = IPTVManager.ALL_GROUP_ID;
            // A group named "All" in any case is the seeded "All" group, id -1.
            if(chGroup.equalsIgnoreCase(ALL_GROUP))
                chGroup = ALL_GROUP;
            // Both fields are upper-cased for the test, so vod in any case within the group also
            // routes the entry to VOD.
            if (chGroup.toUpperCase().contains(VOD_CONTENT) || chName.toUpperCase().contains(VOD_CONTENT+":")) {
                if (chName.toUpperCase().contains(VOD_CONTENT+":"))
                    chName = chName.replace(VOD_CONTENT+":", "");

                if (!chGroup.isEmpty()) {
                    // The HashMap matches group names exactly and case-sensitively: Movies and
                    // movies become two groups. A new name gets the next id and a new VodGroup; a
                    // repeated name reuses the stored id.
                    if (!vodGroupIdMap.containsKey(chGroup)) {
                        vodGroupIdMap.put(chGroup, vodGroupId);
                        VodGroup value = new VodGroup(vodGroupId, chGroup);
                        vod_groupList.add(value);
                        chGroupId = vodGroupId;
                        vodGroupId++;
                    } else {
                        chGroupId = vodGroupIdMap.get(chGroup);
                    }
                }

                VodContents vodItem = new VodContents(vodContentId, chGroupId, chName, duration, chUrl);
                vodList.add(vodItem);
                vodContentId++;
            } else {
                if (!chGroup.isEmpty()) {
                    if (!groupIdMap.containsKey(chGroup)) {
                        groupIdMap.put(chGroup, groupId);
                        boolean flag = false;
                        // Only a group named Adult, in any case, gets the flag, and it is fixed
                        // when the group is first seen.
                        if(chGroup.equalsIgnoreCase("Adult"))
                            flag = true;
                        LiveGroup value = new LiveGroup(groupId, chGroup, flag);
                        groupList.add(value);
                        chGroupId = groupId;
                        groupId++;
                    } else {
                        chGroupId = groupIdMap.get(chGroup);
                    }
                }
                // contentId is passed as both the first and the third argument; no logo is
                // captured in this format, so null is passed for it.
                LiveChannel liveItem = new LiveChannel(contentId, chGroupId, contentId, chName, null, chUrl, null, false, false);
                liveList.add(liveItem);
                contentId++;
            }
        }
        // All four keys are filled even when nothing matched; the group lists then hold only the
        // seeded All entries.
        parsingMap.put(KEY_GROUP, groupList);
        parsingMap.put(KEY_LIVE, liveList);
        parsingMap.put(KEY_VOD_GROUP, vod_groupList);
        parsingMap.put(KEY_VOD, vodList);
        return parsingMap;
    }


    /**
     * Parses lines of the form #EXTINF:dur key="value" ...,name. The tvg-logo value is taken as the
     * logo. Every entry goes to the "All" group, because no group is read from the line.
     */
    private static HashMap<String, Object> parserM3uForExistLogo(String m3u) {
        HashMap<String, Object> parsingMap = new HashMap<String, Object>();

        ArrayList<LiveGroup> groupList = new ArrayList<>();
        LiveGroup lg = new LiveGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP, false);
        groupList.add(lg);
        HashMap<String, Integer> groupIdMap = new HashMap<>();
        groupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<LiveChannel> liveList = new ArrayList<>();

        ArrayList<VodGroup> vod_groupList = new ArrayList<>();
        VodGroup vg = new VodGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP);
        vod_groupList.add(vg);
        HashMap<String, Integer> vodGroupIdMap = new HashMap<>();
        ArrayList<VodContents> vodList = new ArrayList<>();

        // The attributes run up to the first comma outside quotes, so a data URI logo stays whole.
        Pattern p = Pattern.compile("" + EXTINF + ":([^\\s]+)\\s((?:[^,\"\\cJ]|\"[^\"\\cJ]*\")*),([^\\cJ]+)\\cJ([^\\cJ]+)");
        // Finds tvg-logo anywhere in the attribute text. A quoted value may hold spaces, while an
        // unquoted one runs to the next whitespace. The quotes are then removed, and a missing
        // attribute leaves the logo null.
        Pattern logo = Pattern.compile(TVG_LOGO + "=(\"[^\"]*\"|[^\\s]*)");
        Matcher m = p.matcher(m3u);
        int contentId = 1;
        int groupId = 1;

        int vodContentId = 1;
        int vodGroupId = 1;
        while (m.find()) {
            int duration;
            String chLogo;
            String chName;
            String chUrl;
            try {
                // Group 1 runs to the first whitespace, so #EXTINF:-1 tvg-logo="x",News gives
                // duration -1, attribute text tvg-logo="x", name News, and the next line as the
                // URL.
                duration = Integer.parseInt(m.group(1).trim());
                Matcher logoMatcher = logo.matcher(m.group(2));
                chLogo = logoMatcher.find() ? logoMatcher.group(1).trim().replace("\"", "") : null;
                chName = m.group(3).trim();
                chUrl = m.group(4).trim();
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
            int chGroupId = IPTVManager.ALL_GROUP_ID;
            // The table has no All key, so the lookup returns All unchanged; live entries then
            // find the seeded All id in groupIdMap, and no further live group is created.
            String chGroup = parsingGroupName(ALL_GROUP);
            if(chGroup.equalsIgnoreCase(ALL_GROUP))
                groupId = IPTVManager.ALL_GROUP_ID;
            // Here the name alone decides, and any name containing VOD in any case counts, with or
            // without a colon.
            if (chName.toUpperCase().contains(VOD_CONTENT)) {
                if (!chGroup.isEmpty()) {
                    if (!vodGroupIdMap.containsKey(chGroup)) {
                        vodGroupIdMap.put(chGroup, vodGroupId);
                        VodGroup value = new VodGroup(vodGroupId, chGroup);
                        vod_groupList.add(value);
                        chGroupId = vodGroupId;
                        vodGroupId++;
                    } else {
                        chGroupId = vodGroupIdMap.get(chGroup);
                    }
                }
                // Everything after the first colon becomes the title, so VOD: Film gives Film.
                // With no colon, indexOf returns -1 and the whole name is kept.
                String vodSubName = chName.substring(chName.indexOf(":") + 1, chName.length());
                VodContents vodItem = new VodContents(vodContentId, chGroupId, vodSubName.trim(), duration, chUrl);
                vodList.add(vodItem);
                vodContentId++;
            } else {
                if (!chGroup.isEmpty()) {
                    if (!groupIdMap.containsKey(chGroup)) {
                        groupIdMap.put(chGroup, groupId);
                        boolean flag = false;
                        if(chGroup.equalsIgnoreCase("Adult"))
                            flag = true;
                        LiveGroup value = new LiveGroup(groupId, chGroup, flag);
                        groupList.add(value);
                        chGroupId = groupId;
                        groupId++;
                    } else {
                        chGroupId = groupIdMap.get(chGroup);
                    }
                }
                LiveChannel liveItem = new LiveChannel(contentId, chGroupId, contentId, chName, chLogo, chUrl, null, false, false);
                liveList.add(liveItem);
                contentId++;
            }
        }
        parsingMap.put(KEY_GROUP, groupList);
        parsingMap.put(KEY_LIVE, liveList);
        parsingMap.put(KEY_VOD_GROUP, vod_groupList);
        parsingMap.put(KEY_VOD, vodList);
        return parsingMap;
    }

    /**
     * Parses #EXTINF lines that carry attributes and reads the group-title value as the group.
     * Entries whose name contains VOD:, or whose group contains VOD, in any case, become VOD
     * items; the others become live channels. Both id maps are seeded with All here, so a group
     * spelled All in any case maps to IPTVManager.ALL_GROUP_ID.
     */
    private static HashMap<String, Object> parserM3uForExistGroup(String m3u) {
        HashMap<String, Object> parsingMap = new HashMap<String, Object>();

        ArrayList<LiveGroup> groupList = new ArrayList<>();
        LiveGroup lg = new LiveGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP, false);
        groupList.add(lg);
        HashMap<String, Integer> groupIdMap = new HashMap<>();
        groupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<LiveChannel> liveList = new ArrayList<>();

        ArrayList<VodGroup> vod_groupList = new ArrayList<>();
        VodGroup vg = new VodGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP);
        vod_groupList.add(vg);
        HashMap<String, Integer> vodGroupIdMap = new HashMap<>();
        vodGroupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<VodContents> vodList = new ArrayList<>();

        // Group 2 is the first attribute name, up to the first =, and is not used. Group 3 runs
        // from there to the first comma, group 4 is the name, and group 5 is the following line.
        Pattern p = Pattern.compile("" + EXTINF + ":([^\\s]+)\\s([^=]+)=([^,]+),([^\\cJ]+)\\cJ([^\\cJ]+)");
        Matcher m = p.matcher(m3u);
        int contentId = 1;
        int groupId = 1;

        int vodContentId = 1;
        int vodGroupId = 1;
        while (m.find()) {
            int duration;
            String chGroup;
            String chName;
            String chUrl;
            try {
                duration = Integer.parseInt(m.group(1).trim());
                // Quotes are removed first, so the substring steps below work on bare key=value
                // text.
                chGroup = m.group(3).trim().replace("\"", "");
                chName = m.group(4).trim();
                chUrl = m.group(5).trim();
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
            int chGroupId = IPTVManager.ALL_GROUP_ID;

            // Example: for tvg-id="a" group-title="News", group 3 is "a" group-title="News". It
            // becomes a group-title=News, is cut at group-title to group-title=News, and then
            // skips the key and its = to give News. When group-title is the first attribute, group
            // 3 already holds only its value and this step is skipped.
            if(chGroup.contains(GROUP_TITLE)) {
                chGroup = chGroup.substring(chGroup.indexOf(GROUP_TITLE),chGroup.length());
                chGroup = chGroup.substring(GROUP_TITLE.length()+1, chGroup.length());
            }
            // Folding the case makes the seeded map entries match, so such entries land in the
            // seeded group, live or VOD.
            if(chGroup.equalsIgnoreCase(ALL_GROUP))
                chGroup = ALL_GROUP;
            if (chName.toUpperCase().contains(VOD_CONTENT+":") || chGroup.toUpperCase().contains(VOD_CONTENT)) {
                // replaceAll takes a regex, but VOD: has no special characters, so it removes each
                // literal, case-sensitive occurrence.
                chName = chName.replaceAll(VOD_CONTENT+":", "");
                if (!chGroup.isEmpty()) {
                    if (!vodGroupIdMap.containsKey(chGroup)) {
                        vodGroupIdMap.put(chGroup, vodGroupId);
                        VodGroup value = new VodGroup(vodGroupId, chGroup);
                        vod_groupList.add(value);
                        chGroupId = vodGroupId;
                        vodGroupId++;
                    } else {
                        chGroupId = vodGroupIdMap.get(chGroup);
                    }
                }

                VodContents vodItem = new VodContents(vodContentId, chGroupId, chName, duration, chUrl);
                vodList.add(vodItem);
                vodContentId++;
            } else {
                if (!chGroup.isEmpty()) {
                    if (!groupIdMap.containsKey(chGroup)) {
                        groupIdMap.put(chGroup, groupId);
                        boolean flag = false;
                        if(chGroup.equalsIgnoreCase("Adult"))
                            flag = true;
                        LiveGroup value = new LiveGroup(groupId, chGroup, flag);
                        groupList.add(value);
                        chGroupId = groupId;
                        groupId++;
                    } else {
                        chGroupId = groupIdMap.get(chGroup);
                    }
                }
                LiveChannel liveItem = new LiveChannel(contentId, chGroupId, contentId, chName, null, chUrl, null, false, false);
                liveList.add(liveItem);
                contentId++;
            }
        }
        parsingMap.put(KEY_GROUP, groupList);
        parsingMap.put(KEY_LIVE, liveList);
        parsingMap.put(KEY_VOD_GROUP, vod_groupList);
        parsingMap.put(KEY_VOD, vodList);
        return parsingMap;
    }

    /**
     * Fallback for #EXTINF:duration,name lines followed by a URL line, with no group information.
     * Names containing VOD: in any case become VOD items, with each uppercase VOD: removed from
     * the title.
     */
    private static HashMap<String, Object> parserM3u(String m3u) {
        HashMap<String, Object> parsingMap = new HashMap<String, Object>();

        ArrayList<LiveGroup> groupList = new ArrayList<>();
        LiveGroup lg = new LiveGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP, false);
        groupList.add(lg);
        HashMap<String, Integer> groupIdMap = new HashMap<>();
        groupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<LiveChannel> liveList = new ArrayList<>();

        ArrayList<VodGroup> vod_groupList = new ArrayList<>();
        VodGroup vg = new VodGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP);
        vod_groupList.add(vg);
        HashMap<String, Integer> vodGroupIdMap = new HashMap<>();
        vodGroupIdMap.put(ALL_GROUP, IPTVManager.ALL_GROUP_ID);
        ArrayList<VodContents> vodList = new ArrayList<>();

        // Group 1 is everything between #EXTINF: and the first comma, so an entry parses only when
        // that text is a bare integer such as -1; entries with attributes there are skipped.
        Pattern p = Pattern.compile("" + EXTINF + ":([^,]+),([^\\cJ]+)\\cJ([^\\cJ]+)");
        Matcher m = p.matcher(m3u);
        int contentId = 1;
        int groupId = 1;

        int vodContentId = 1;
        int vodGroupId = 1;
        while (m.find()) {
            int duration;
            String chName;
            String chUrl;
            try {
                duration = Integer.parseInt(m.group(1).trim());
                chName = m.group(2).trim();
                chUrl = m.group(3).trim();
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
            int chGroupId = IPTVManager.ALL_GROUP_ID;
            // The lookup returns All, and both maps are seeded with it, so every kept entry, live
            // or VOD, gets IPTVManager.ALL_GROUP_ID and no other group is created.
            String chGroup = parsingGroupName(ALL_GROUP);
            if(chGroup.equalsIgnoreCase(ALL_GROUP))
                groupId = IPTVManager.ALL_GROUP_ID;
            if (chName.toUpperCase().contains(VOD_CONTENT+":")) {
                chName = chName.replaceAll(VOD_CONTENT+":", "");
                if (!chGroup.isEmpty()) {
                    if (!vodGroupIdMap.containsKey(chGroup)) {
                        vodGroupIdMap.put(chGroup, vodGroupId);
                        VodGroup value = new VodGroup(vodGroupId, chGroup);
                        vod_groupList.add(value);
                        chGroupId = vodGroupId;
                        vodGroupId++;
                    } else {
                        chGroupId = vodGroupIdMap.get(chGroup);
                    }
                }

                VodContents vodItem = new VodContents(vodContentId, chGroupId, chName, duration, chUrl);
                vodList.add(vodItem);
                vodContentId++;
            } else {
                if (!chGroup.isEmpty()) {
                    if (!groupIdMap.containsKey(chGroup)) {
                        groupIdMap.put(chGroup, groupId);
                        boolean flag = false;
                        if(chGroup.equalsIgnoreCase("Adult"))
                            flag = true;
                        LiveGroup value = new LiveGroup(groupId, chGroup, flag);
                        groupList.add(value);
                        chGroupId = groupId;
                        groupId++;
                    } else {
                        chGroupId = groupIdMap.get(chGroup);
                    }
                }
                LiveChannel liveItem = new LiveChannel(contentId, chGroupId, contentId, chName, null, chUrl, null, false, false);
                liveList.add(liveItem);
                contentId++;
            }
        }
        parsingMap.put(KEY_GROUP, groupList);
        parsingMap.put(KEY_LIVE, liveList);
        parsingMap.put(KEY_VOD_GROUP, vod_groupList);
        parsingMap.put(KEY_VOD, vodList);
        return parsingMap;
    }

    /**
     * Parses decrypted playlists whose #EXTINF name is written as prefix:title and uses the
     * prefix, mapped through the group table, as the group. It is the only parser that translates
     * group names; a mapped group containing VOD in any case makes the entry a VOD item.
     */
    private static HashMap<String, Object> parserFreeTvM3u(String m3u) {
        HashMap<String, Object> parsingMap = new HashMap<String, Object>();

        ArrayList<LiveGroup> groupList = new ArrayList<>();
        LiveGroup lg = new LiveGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP, false);
        groupList.add(lg);
        // Neither id map is seeded here, so the first prefix seen gets id 1.
        HashMap<String, Integer> groupIdMap = new HashMap<>();
        ArrayList<LiveChannel> liveList = new ArrayList<>();

        ArrayList<VodGroup> vod_groupList = new ArrayList<>();
        VodGroup vg = new VodGroup(IPTVManager.ALL_GROUP_ID, ALL_GROUP);
        vod_groupList.add(vg);
        HashMap<String, Integer> vodGroupIdMap = new HashMap<>();
        ArrayList<VodContents> vodList = new ArrayList<>();

        // Group 2 runs up to the first colon and group 3 after it, so #EXTINF:-1,UK: BBC One
        // followed by a URL line gives group UK and title BBC One.
        Pattern p = Pattern.compile("" + EXTINF + ":([^,]+),([^:]+):([^\\cJ]+)\\cJ([^\\cJ]+)");
        Matcher m = p.matcher(m3u);
        int contentId = 1;
        int groupId = 1;

        int vodContentId = 1;
        int vodGroupId = 1;
        while (m.find()) {
            int duration;
            String chGroup;
            String chName;
            String chUrl;
            try {
                duration = Integer.parseInt(m.group(1).trim());
                chGroup = m.group(2).trim();
                chName = m.group(3).trim();
                chUrl = m.group(4).trim();
            } catch (Exception e) {
                // skip entries that cannot be parsed
                continue;
            }
            int chGroupId = IPTVManager.ALL_GROUP_ID;
            // The lookup ignores case, so uk and UK both become England, while an unknown prefix
            // such as FOO stays FOO. TR and TK both map to Turkey, and since the id maps are keyed
            // by the mapped name, they share one group.
            chGroup = parsingGroupName(chGroup);
            // Only the mapped group decides VOD here, and the title is kept as it is.
            if (chGroup.toUpperCase().contains(VOD_CONTENT)) {
                if (!chGroup.isEmpty()) {
                    if (!vodGroupIdMap.containsKey(chGroup)) {
                        vodGroupIdMap.put(chGroup, vodGroupId);
                        VodGroup value = new VodGroup(vodGroupId, chGroup);
                        vod_groupList.add(value);
                        chGroupId = vodGroupId;
                        vodGroupId++;
                    } else {
                        chGroupId = vodGroupIdMap.get(chGroup);
                    }
                }

                VodContents vodItem = new VodContents(vodContentId, chGroupId, chName, duration, chUrl);
                vodList.add(vodItem);
                vodContentId++;
            } else {
                if (!chGroup.isEmpty()) {
                    if (!groupIdMap.containsKey(chGroup)) {
                        groupIdMap.put(chGroup, groupId);
                        boolean flag = false;
                        if(chGroup.equalsIgnoreCase("Adult"))
                            flag = true;
                        LiveGroup value = new LiveGroup(groupId, chGroup, flag);
                        groupList.add(value);
                        chGroupId = groupId;
                        groupId++;
                    } else {
                        chGroupId = groupIdMap.get(chGroup);
                    }
                }
                LiveChannel liveItem = new LiveChannel(contentId, chGroupId, contentId, chName, null, chUrl, null, false, false);
                liveList.add(liveItem);
                contentId++;
            }
        }
        parsingMap.put(KEY_GROUP, groupList);
        parsingMap.put(KEY_LIVE, liveList);
        parsingMap.put(KEY_VOD_GROUP, vod_groupList);
        parsingMap.put(KEY_VOD, vodList);
        return parsingMap;
    }

    /**
     * Fills the prefix-to-name table, the only place it is written. Both entry points call it on
     * their own thread before Thread.start(); everything done before start() happens-before the
     * worker runs, so the worker sees the filled table.
     */
    private static void setGroupDataMap() {
        // The table never changes, so a parse still running keeps reading the same full map.
        if (mGroupMap != null)
            return;
        // CASE_INSENSITIVE_ORDER makes lookups ignore case, so ex-yu finds the EX-YU entry; keys
        // that differ only in case would replace each other.
        mGroupMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        mGroupMap.put("AD", "Adult");
        mGroupMap.put("AF", "Africa");
        mGroupMap.put("AL", "Albania");
        mGroupMap.put("AR", "Arabic");
        mGroupMap.put("BE", "Belgum");
        mGroupMap.put("CN", "China");
        mGroupMap.put("DE", "German");
        mGroupMap.put("ES", "Spain");
        mGroupMap.put("EX-YU", "Serbia");
        mGroupMap.put("FR", "France");
        mGroupMap.put("GR", "Greek");
        mGroupMap.put("HU", "Hungari");
        mGroupMap.put("ID", "Indonesia");
        mGroupMap.put("IN", "India");
        mGroupMap.put("IT", "Italia");
        mGroupMap.put("KR", "Korea");
        mGroupMap.put("LA", "Latin");
        mGroupMap.put("NL", "Netherland");
        mGroupMap.put("PL", "Poland");
        mGroupMap.put("PT", "Portugal");
        mGroupMap.put("RO", "Romanian");
        mGroupMap.put("RU", "Russia");
        mGroupMap.put("SC", "Scandinavian");
        mGroupMap.put("SE", "Swedian");
        mGroupMap.put("TR", "Turkey");
        mGroupMap.put("USA", "USA");
        mGroupMap.put("UK", "England");

        mGroupMap.put("VOD", "VOD");
        mGroupMap.put("VT", "Vietnam");
        mGroupMap.put("LT", "Latino");
        mGroupMap.put("TK", "Turkey");
    }

    /**
     * Returns the name mapped from the given text, or the text unchanged when the table has no
     * entry. mGroupMap must already exist, which both entry points ensure before any parser runs.
     */
    private static String parsingGroupName(String lineGroup) {
        String temp = mGroupMap.get(lineGroup);
        if (temp == null)
            temp = lineGroup;
        return temp;
    }

    /**
     * A load that finishes before this call reports to the previous listener, or to none.
     */
    public static void setOnM3uParserListener(OnM3uParserListener m3uListener) {
        onM3uParserListener = m3uListener;
    }
}

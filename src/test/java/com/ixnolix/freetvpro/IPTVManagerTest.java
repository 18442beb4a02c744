/*
 * Checks IPTVManager's static server list and its live channel and group filters. The server list
 * is read from and written to playlist.txt in a temporary directory. Most server tests seed
 * default servers, saved entries or both, then read the list back through getServerDataFromFile.
 * They compare it as "id:name" strings or compare the text saved back. The manager keeps its state
 * statically, so later calls in a test act on what earlier calls loaded: putServerListData, for
 * example, works on the list the last getServerDataFromFile produced.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;

import com.ixnolix.freetvpro.model.LiveChannel;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.model.ServerInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server list kept in playlist.txt, and the channel and group filters. */
public class IPTVManagerTest extends AppTestBase {

    /**
     * Flattens servers to "id:name" strings so one assertEquals checks both content and order.
     */
    private static List<String> names(List<ServerInfo> servers) {
        List<String> names = new ArrayList<>();
        for (ServerInfo server : servers) {
            names.add(server.getServerId() + ":" + server.getServerName());
        }
        return names;
    }

    @Test
    public void defaultServersAreListedFirstButNeverWritten() throws Exception {
        twoDefaults();
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0));
        // The two defaults take ids 0 and 1 ahead of the saved entry, and getLastServerId then
        // reports the highest id read, 2.
        assertEquals(Arrays.asList("0:Server A", "1:Server B", "2:Mine"), names(IPTVManager.getServerDataFromFile(dir.getPath())));
        assertEquals(2, IPTVManager.getLastServerId());

        IPTVManager.putServerListData(new ServerInfo(3, "New", "http://new", 0, 1), true);
        // The saved text holds entries 2 and 3 only: defaults appear in the list but are never
        // written back.
        assertEquals("[" + entry(2, "Mine", base + "/mine.m3u", 0) + "," + entry(3, "New", "http://new", 0) + "]", saved());
    }

    @Test
    public void unreadablePlaylistFileStillListsTheDefaults() throws Exception {
        twoDefaults();
        // Text that is not a server list must not stop the default servers from being listed.
        Files.write(new File(dir, "playlist.txt").toPath(), "not a list".getBytes());
        assertEquals(Arrays.asList("0:Server A", "1:Server B"), names(IPTVManager.getServerDataFromFile(dir.getPath())));
        // With the system id set to OPENBOX_ID, the same file yields an empty list, so built-in
        // defaults are dropped on that box.
        ShadowSystemProperties.override("ro.build.loader.systemid", OPENBOX_ID);
        assertEquals(Arrays.asList(), names(IPTVManager.getServerDataFromFile(dir.getPath())));
    }

    @Test
    public void defaultServerNamesGoOnAfterZ() {
        StringBuilder urls = new StringBuilder("http://0");
        for (int i = 1; i < 28; i++) {
            urls.append("|http://").append(i);
        }
        System.setProperty("freetvpro.url.3", urls.toString());
        List<String> names = names(IPTVManager.getServerDataFromFile(dir.getPath()));
        // Names continue like spreadsheet columns: position 25 is Z, 26 is AA and 27 is AB, and
        // each id equals its position.
        assertEquals(Arrays.asList("25:Server Z", "26:Server AA", "27:Server AB"), names.subList(25, 28));
    }

    @Test
    public void openBoxDropsBuiltInDefaultsAndPutsDefaultHostEntriesFirst() throws Exception {
        ShadowSystemProperties.override("ro.build.loader.systemid", OPENBOX_ID);
        twoDefaults();
        savePlaylists(entry(2, "Other", base + "/other.m3u", 0), entry(3, "Second", "http://b.provider.example/l", 0),
                entry(4, "First", "http://d.provider.example/l", 0));
        // Both default-host entries come before Other, First ahead of Second, so the order is not
        // by id.
        assertEquals(Arrays.asList("4:First", "3:Second", "2:Other"), names(IPTVManager.getServerDataFromFile(dir.getPath())));
    }

    @Test
    public void usbEntryAddedTwiceIsKeptOnce() throws Exception {
        savePlaylists();
        // Loads an empty saved list so the manager starts with no servers.
        IPTVManager.getServerDataFromFile(dir.getPath());
        IPTVManager.putServerListData(new ServerInfo(0, "Stick", "/copy/list.m3u", 1, 0), true);
        IPTVManager.putServerListData(new ServerInfo(1, "Stick again", "/copy/list.m3u", 1, 0), true);
        // Adding a second entry of kind 1 with the same path replaces the first, keeping the later
        // id and name.
        assertEquals(Arrays.asList("1:Stick again"), names(IPTVManager.getServerListData()));
        assertEquals("[" + entry(1, "Stick again", "/copy/list.m3u", 1) + "]", saved());
    }

    @Test
    public void lockedGroupChannelsAreLeftOutOfAllAndAdultGroupsHidden() {
        // The groups are All (-1), News, Adult with its lock flag set, an unlocked "XXX night" and
        // an unnamed group.
        List<LiveGroup> groups = Arrays.asList(new LiveGroup(-1, "All", false), new LiveGroup(1, "News", false),
                new LiveGroup(2, "Adult", true), new LiveGroup(3, "XXX night", false), new LiveGroup(4, "", false));
        for (LiveGroup group : groups) {
            IPTVManager.addLiveGroup(group);
            // Each group goes into both the group list and the id map.
            IPTVManager.putLiveGroupMap(group);
        }
        ArrayList<LiveChannel> channels = new ArrayList<>();
        // Channel i+1 goes to groupIds[i]: ch1 News, ch2 Adult (locked), ch3 All, ch4 unknown
        // group 9, ch5 XXX night.
        int[] groupIds = { 1, 2, -1, 9, 3 };
        for (int i = 0; i < groupIds.length; i++) {
            channels.add(new LiveChannel(i + 1, groupIds[i], i + 1, "ch" + (i + 1), null, "http://s/" + i, null, false, false));
        }
        IPTVManager.setLiveChannels(channels);

        List<String> all = new ArrayList<>();
        for (LiveChannel channel : IPTVManager.getLiveChannels(IPTVManager.ALL_GROUP_ID)) {
            all.add(channel.getIndex() + ":" + channel.getChannelName());
        }
        // ch2 (locked group) and ch4 (group 9 never registered) are left out, and the rest are
        // renumbered 1 to 3 in list order.
        assertEquals(Arrays.asList("1:ch1", "2:ch3", "3:ch5"), all);

        List<String> shown = new ArrayList<>();
        for (LiveGroup group : IPTVManager.getLiveGroups(false)) {
            shown.add(group.getGroupName());
        }
        // Without the flag, Adult, XXX night and the unnamed group are hidden; with it, all 5
        // groups come back.
        assertEquals(Arrays.asList("All", "News"), shown);
        assertEquals(5, IPTVManager.getLiveGroups(true).size());
    }
}

/*
 * Runs MainActivity through Robolectric and checks the server list screen. It covers the device
 * gate, each start-up path (update offer, connecting the stored server, the add-server prompt, a
 * missing USB file), adding, editing and deleting servers with F1, F2 and F3, and exit. Tests seed
 * default servers and saved playlist entries, and sometimes a stored server id and address in
 * preferences. They then start the activity and read dialogs, toasts, list row texts and the saved
 * playlist text. The list selection decides which actions are enabled and what F2 and F3 act on,
 * so select() moves it and idles before a key is pressed.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolix.freetvpro.adapter.ServerListAdapter;
import com.ixnolix.freetvpro.dialog.AddServerDialog;
import com.ixnolix.freetvpro.dialog.IMessageDialog;
import com.ixnolix.freetvpro.dialog.InputServerDialog;
import com.ixnolix.freetvpro.dialog.NameInputDialog;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.view.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/** The server list screen: approval gate, start-up, adding, editing, deleting servers, exit. */
public class MainActivityTest extends AppTestBase {

    /**
     * Returns the app's own ListView class, not the platform one.
     */
    private static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.server_list);
    }

    private static void select(MainActivity activity, int row) {
        // Idling runs the callbacks posted by the selection change, so icon alphas and the adapter
        // index are current before any check.
        list(activity).setSelection(row);
        idle();
    }

    @Test
    public void unapprovedBoxShowsNotSupportedAndClosesOnAnyKey() {
        // A system id outside the approved set.
        ShadowSystemProperties.override("ro.build.loader.systemid", "0x30200000");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IMessageDialog dialog = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("This device is not supported."), texts(dialog));

        // Any key, here 5, closes the notice and finishes the activity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serverListShowsDefaultAndSavedServersWithHintsAndClock() throws Exception {
        twoDefaults();
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0));
        MainActivity activity = startAndLoad();

        ListView list = list(activity);
        // Saved entries show their address in parentheses as a second text; default servers show
        // only their name.
        assertEquals(Arrays.asList("Server A", "Server B", "Mine", "(" + base + "/mine.m3u)"), texts(list));
        // nothing stored: the first server was connected and carries the check mark
        assertEquals(R.drawable.check, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.server_checkbox)).getBackground()).getCreatedFromResId());
        // Other rows show the empty checkbox drawable.
        assertEquals(R.drawable.checkbox, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.server_checkbox)).getBackground()).getCreatedFromResId());
        // The connected default server's id 0 is written as the stored selection.
        assertEquals(0, FreeTvProPreference.getPreference(activity).getInt("pref_select_server_id", -1));

        // With default row 0 selected, the green icon and the delete action are dimmed to 0.3.
        assertEquals(0.3f, activity.findViewById(R.id.green_icon).getAlpha(), 0);
        assertEquals(0.3f, activity.findViewById(R.id.delete_server).getAlpha(), 0);
        // Selecting the saved entry at row 2 brings the yellow icon and edit to full alpha.
        select(activity, 2);
        assertEquals(1.0f, activity.findViewById(R.id.yellow_icon).getAlpha(), 0);
        assertEquals(1.0f, activity.findViewById(R.id.edit_server).getAlpha(), 0);

        TextView label = activity.findViewById(R.id.textViewTimeVerMac);
        // The label starts with the version "1.0" and a line break.
        assertTrue(label.getText().toString().startsWith("1.0\n"));
        // Clearing the label first proves that the TIME_TICK broadcast rewrites it, now with the
        // current year.
        label.setText("");
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(label.getText().toString().matches("1\\.0\n.*" + Calendar.getInstance().get(Calendar.YEAR) + ".*"));
    }

    @Test
    public void startUpOffersNewerVersionThenConnectsStoredServer() throws Exception {
        // Version check reply served at the root: one item for this package with versioncode 2.
        page("/", "{\"nitem\":1,\"items\":[{\"id\":\"1\",\"version\":\"2.0\",\"versioncode\":\"2\","
                + "\"packagename\":\"com.ixnolix.freetvpro\",\"link\":\"l\",\"size\":\"1\",\"image\":\"i\",\"updatedate\":\"u\","
                + "\"downloadcount\":\"0\",\"category_id\":\"0\",\"minfwver_id\":\"0\",\"minandapilevel_id\":\"0\",\"subinfo\":[]}]}");
        // Installs a market package with a launcher activity, so OK in the update prompt has
        // something to start.
        ComponentName market = new ComponentName("com.market.dvb.dvbmarket", "com.market.dvb.dvbmarket.Main");
        PackageInfo marketInfo = new PackageInfo();
        marketInfo.packageName = market.getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(marketInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, launcher);
        twoDefaults();
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0));
        // The stored selection points at Mine, whose list below has one channel.
        FreeTvProPreference.getPreference(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_select_server_id", 2).putString("pref_select_server_addr", base + "/mine.m3u").commit();
        page("/mine.m3u", "#EXTM3U\n#EXTINF:-1,News\nhttp://127.0.0.1/news\n");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update prompt comes after an asynchronous check, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IMessageDialog);
        IMessageDialog prompt = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("Information", "A new version is available. Open the market to update?", "OK", "Cancel"), texts(prompt));
        ((Button) prompt.findViewById(R.id.dialog_left_btn)).performClick();
        Intent marketIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, marketIntent.getComponent());
        assertEquals("com.ixnolix.freetvpro", marketIntent.getStringExtra("key_download_package"));

        // Start-up still goes on after the prompt: Mine's list loads, LiveListActivity starts, and
        // Mine is the current server.
        waitFor(() -> IPTVManager.getLiveChannels().size() == 1);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LiveListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Mine", IPTVManager.getCurrentServer().getServerName());
    }

    @Test
    public void startUpWithoutServersOpensAddServer() {
        // With no defaults and no saved entries, start-up opens the add-server dialog by itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddServerDialog);
        assertTrue(texts(latestDialog(AddServerDialog.class)).containsAll(Arrays.asList("Add server", "Input server", "USB contents")));
    }

    @Test
    public void startUpWithStoredUsbFileGoneShowsNoFileToast() throws Exception {
        // The stored selection is a kind-1 entry whose file path does not exist.
        String gone = new File(dir, "playlist/gone.m3u").getPath();
        savePlaylists(entry(0, "Stick", gone, 1));
        FreeTvProPreference.getPreference(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_select_server_id", 0).putString("pref_select_server_addr", gone).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The playlist file is missing.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addServerByUrl() throws Exception {
        twoDefaults();
        MainActivity activity = startAndLoad();
        // F1 opens the add dialog; its first row is Input server.
        press(activity, KeyEvent.KEYCODE_F1);
        AddServerDialog add = latestDialog(AddServerDialog.class);
        ((ListView) add.findViewById(R.id.server_list_dialog_list)).performItemClick(null, 0, 0);
        InputServerDialog input = latestDialog(InputServerDialog.class);

        Button ok = input.findViewById(R.id.dialog_ok_btn);
        // OK with both fields empty shows a toast, focuses the name field and keeps the dialog
        // open.
        ok.performClick();
        assertEquals("Enter the server name and URL.", ShadowToast.getTextOfLatestToast());
        assertTrue(input.findViewById(R.id.input_dialog_url_name_text).isFocused());
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.input_dialog_url_name_text)).setText("News");
        ((EditText) input.findViewById(R.id.input_dialog_edit_text)).setText("127.0.0.1:8/news.m3u");
        ok.performClick();
        idle();
        assertFalse(input.isShowing());
        assertEquals("[" + entry(2, "News", "http://127.0.0.1:8/news.m3u", 0) + "]", saved());
        assertTrue(texts(list(activity)).contains("News"));
    }

    @Test
    public void editOpensAddressDialogForUrlEntriesAndNameDialogForUsbEntries() throws Exception {
        twoDefaults();
        String usbCopy = new File(dir, "playlist/stick.m3u").getPath();
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0), entry(3, "Stick", usbCopy, 1));
        MainActivity activity = startAndLoad();

        select(activity, 0);
        // F2 on a default server opens a message dialog instead of an editor.
        press(activity, KeyEvent.KEYCODE_F2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof IMessageDialog);

        select(activity, 2);
        press(activity, KeyEvent.KEYCODE_F2);
        InputServerDialog edit = latestDialog(InputServerDialog.class);
        // A URL entry opens the address editor, filled with its name and address.
        assertEquals(Arrays.asList("Edit server address", "Mine", base + "/mine.m3u", "OK", "Cancel"), texts(edit));
        ((EditText) edit.findViewById(R.id.input_dialog_url_name_text)).setText("Renamed");
        ((Button) edit.findViewById(R.id.dialog_ok_btn)).performClick();
        idle();
        // Renaming keeps id 2, the address and the entry's place at the front.
        assertTrue(saved().startsWith("[" + entry(2, "Renamed", base + "/mine.m3u", 0) + ","));

        select(activity, 3);
        // A kind-1 entry only allows its name to change, through a separate dialog.
        press(activity, KeyEvent.KEYCODE_F2);
        NameInputDialog rename = latestDialog(NameInputDialog.class);
        assertEquals("Edit server name", ((TextView) rename.findViewById(R.id.input_dialog_title_view)).getText().toString());
        ((EditText) rename.findViewById(R.id.input_dialog_edit_text)).setText("Stick 2");
        ((Button) rename.findViewById(R.id.dialog_ok_btn)).performClick();
        idle();
        // The new name is saved while the stored path stays the same.
        assertTrue(saved().endsWith("," + entry(3, "Stick 2", usbCopy, 1) + "]"));
    }

    @Test
    public void deleteRemovesSavedServerAndItsUsbCopyAndTheSelectionFollows() throws Exception {
        twoDefaults();
        File usbCopy = usbCopy("stick.m3u");
        savePlaylists(entry(2, "Mine", base + "/mine.m3u", 0), entry(3, "Stick", usbCopy.getPath(), 1),
                entry(4, "Other", base + "/other.m3u", 0));
        FreeTvProPreference.getPreference(RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_select_server_id", 4).putString("pref_select_server_addr", base + "/other.m3u").commit();
        MainActivity activity = startAndLoad();
        // The message dialog showing after start-up is kept, so the test can tell whether F3 opens
        // a new one.
        IMessageDialog checkUrl = latestDialog(IMessageDialog.class);

        select(activity, 1);
        // F3 on a default server opens nothing: the latest dialog is still the same one.
        press(activity, KeyEvent.KEYCODE_F3);
        assertSame(checkUrl, ShadowDialog.getLatestDialog());

        select(activity, 3);
        // F3 on Stick asks for confirmation by name, and OK deletes it.
        press(activity, KeyEvent.KEYCODE_F3);
        IMessageDialog confirm = latestDialog(IMessageDialog.class);
        assertTrue(texts(confirm).contains("Delete 'Stick'?"));
        ((Button) confirm.findViewById(R.id.dialog_left_btn)).performClick();
        idle();

        // Deleting a kind-1 entry also removes its file.
        assertFalse(usbCopy.exists());
        assertEquals("[" + entry(2, "Mine", base + "/mine.m3u", 0) + "," + entry(4, "Other", base + "/other.m3u", 0) + "]", saved());
        ServerListAdapter adapter = (ServerListAdapter) list(activity).getAdapter();
        // The selected Other was at row 4; with Stick gone it is row 3 and is still the selection.
        assertEquals(3, adapter.getServerIndex());
        assertEquals("Other", adapter.getItem(3).getServerName());
    }

    @Test
    public void backAsksToExit() {
        twoDefaults();
        MainActivity activity = startAndLoad();
        // Back opens the exit dialog, and OK finishes the activity.
        activity.onBackPressed();
        IMessageDialog exit = latestDialog(IMessageDialog.class);
        assertEquals(Arrays.asList("Exit", "Do you want to exit?", "OK", "Cancel"), texts(exit));
        ((Button) exit.findViewById(R.id.dialog_left_btn)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openBoxListsDefaultHostEntriesFirstWithoutUrl() throws Exception {
        // On this box the defaults are dropped and the default-host entry Box comes first. Box
        // shows no address line, while Other keeps its address line.
        ShadowSystemProperties.override("ro.build.loader.systemid", OPENBOX_ID);
        twoDefaults();
        savePlaylists(entry(2, "Other", base + "/other.m3u", 0), entry(3, "Box", "http://d.provider.example/list.m3u", 0));
        MainActivity activity = startAndLoad();
        assertEquals(Arrays.asList("Box", "Other", "(" + base + "/other.m3u)"), texts(list(activity)));
    }
}

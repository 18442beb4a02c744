/*
 * USB playlist adding is walked through end to end. F1 opens the add-server dialog, and its row 1
 * opens the USB file dialog. A folder is then announced as a mounted stick through
 * StorageStatusReceiver's static storage list and its static listener. Checked files are named,
 * copied under the app folder and saved as entries. Because the storage list is static, one entry
 * added here is seen by the open dialog and by any receiver instance. One test calls the
 * receiver's device-type filter directly.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.ixnolix.freetvpro.dialog.AddServerDialog;
import com.ixnolix.freetvpro.dialog.NameInputDialog;
import com.ixnolix.freetvpro.dialog.SelectUsbFileDialog;
import com.ixnolix.freetvpro.receiver.StorageStatusReceiver;
import com.ixnolix.freetvpro.receiver.StorageStatusReceiver.StorageInfo;
import com.ixnolix.freetvpro.view.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Adding playlists from USB storage. */
public class UsbPlaylistTest extends AppTestBase {
    /**
     * Used as the stick's mount path; JUnit creates a fresh folder for each test and removes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder stick = new TemporaryFolder();

    private MainActivity main;
    private SelectUsbFileDialog usb;

    private void openUsbContents() {
        twoDefaults();
        main = startAndLoad();
        press(main, KeyEvent.KEYCODE_F1);
        ((ListView) latestDialog(AddServerDialog.class).findViewById(R.id.server_list_dialog_list)).performItemClick(null, 1, 0);
        usb = latestDialog(SelectUsbFileDialog.class);
    }

    /** What the mount broadcast brings once /proc/mounts lists the stick: the dialog is told. */
    private void mountStick() throws Exception {
        // The mix tests the listing rules: only a.m3u and b.M3U8 are expected, so the extension
        // match ignores case, .txt is skipped, and files in subfolders are not listed. Each file
        // names itself in its #EXTINF line, so a copy can be matched to its source.
        for (String name : new String[] { "a.m3u", "b.M3U8", "c.txt", "sub/d.m3u" }) {
            File file = new File(stick.getRoot(), name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("#EXTM3U\n#EXTINF:-1," + name + "\nhttp://127.0.0.1/x\n").getBytes());
        }
        StorageStatusReceiver.getStorageInfo().add(new StorageInfo(StorageStatusReceiver.DEVTYPE.USB, stick.getRoot().getPath(),
                StorageStatusReceiver.FILESYSTEM.VFAT, StorageStatusReceiver.IOMODE.RW, StorageStatusReceiver.USB_PORT.UNKNOWN));
        // The dialog's callback is held in a private static field, so it is read by reflection and
        // called directly. This skips the broadcast path.
        StorageStatusReceiver.OnStorageChangeListener listener = ReflectionHelpers.getStaticField(StorageStatusReceiver.class, "mListener");
        listener.onStorageChange(StorageStatusReceiver.getStorageInfo());
        idle();
    }

    private List<String> files() {
        List<String> files = new ArrayList<>(texts(usb.findViewById(R.id.usb_list_dialog_list)));
        // Sorted so the assertions do not depend on the order the dialog lists files in.
        Collections.sort(files);
        return files;
    }

    private void click(String file) {
        ListView list = usb.findViewById(R.id.usb_list_dialog_list);
        // Every row whose texts contain the name is clicked, and idle() runs after each click so
        // the check state updates before the next click.
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getChildAt(i)).contains(file)) {
                list.performItemClick(list.getChildAt(i), i, 0);
                idle();
            }
        }
    }

    @Test
    public void checkedUsbPlaylistsAreNamedCopiedAndAdded() throws Exception {
        openUsbContents();
        // The warning shows until a USB mount is reported.
        assertTrue(usb.findViewById(R.id.usb_warning).isShown());
        mountStick();
        assertFalse(usb.findViewById(R.id.usb_warning).isShown());
        assertEquals(Arrays.asList("a.m3u", "b.M3U8"), files());

        click("b.M3U8");
        // A second click on b.M3U8 unchecks it, so only a.m3u is left checked when F4 confirms.
        click("b.M3U8");
        click("a.m3u");
        usb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F4));
        NameInputDialog name = latestDialog(NameInputDialog.class);
        assertTrue(texts(name).contains("(a.m3u)"));
        ((EditText) name.findViewById(R.id.input_dialog_edit_text)).setText("Stick A");
        ((Button) name.findViewById(R.id.dialog_ok_btn)).performClick();
        idle();

        // The checked file is copied byte for byte into the playlist folder under the test's app
        // directory. The saved entry points at that copy, not at the stick.
        File copy = new File(dir, "playlist/a.m3u");
        assertEquals("#EXTM3U\n#EXTINF:-1,a.m3u\nhttp://127.0.0.1/x\n", new String(Files.readAllBytes(copy.toPath())));
        assertEquals("[" + entry(2, "Stick A", copy.getPath(), 1) + "]", saved());
        assertFalse(usb.isShowing());
        // The new row shows the given name and the copy's file name under Local.
        assertTrue(texts(main.findViewById(R.id.server_list)).containsAll(Arrays.asList("Stick A", "(Local/a.m3u)")));
    }

    @Test
    public void usbStorageSelectionLeavesOutSdCards() {
        StorageStatusReceiver receiver = new StorageStatusReceiver(RuntimeEnvironment.getApplication());
        StorageStatusReceiver.getStorageInfo().add(new StorageInfo(StorageStatusReceiver.DEVTYPE.SDCARD, "/mnt/media_rw/mmcblk1p1",
                StorageStatusReceiver.FILESYSTEM.VFAT, StorageStatusReceiver.IOMODE.RW, StorageStatusReceiver.USB_PORT.UNKNOWN));
        StorageStatusReceiver.getStorageInfo().add(new StorageInfo(StorageStatusReceiver.DEVTYPE.USB, "/mnt/media_rw/sda1",
                StorageStatusReceiver.FILESYSTEM.VFAT, StorageStatusReceiver.IOMODE.RW, StorageStatusReceiver.USB_PORT.UNKNOWN));
        List<String> paths = new ArrayList<>();
        // The ordinals select USB devices on any port. The SDCARD mount added just before is
        // filtered out, so only the sda1 path remains.
        for (StorageInfo info : receiver.getStorageInfo(StorageStatusReceiver.DEVTYPE.USB.ordinal(), StorageStatusReceiver.USB_PORT.UNKNOWN.ordinal())) {
            paths.add(info.getMount_path());
        }
        assertEquals(Arrays.asList("/mnt/media_rw/sda1"), paths);
    }

    @Test
    public void unmountBroadcastRereadsTheMountsAndShowsTheWarning() throws Exception {
        openUsbContents();
        mountStick();
        // After the unmount broadcast, the dialog no longer gets the stick from the receiver. The
        // listing empties and the warning returns.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(stick.getRoot())));
        idle();
        assertTrue(usb.findViewById(R.id.usb_warning).isShown());
        assertEquals(Collections.emptyList(), files());
    }
}

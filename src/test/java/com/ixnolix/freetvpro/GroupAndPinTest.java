/*
 * Checks the live screen's channel groups and also the PIN box on its own. open() loads a playlist
 * with News, Adult and Sports groups of one channel each through the main screen, then starts the
 * live screen. It keeps the screen's controller so tests can move it through its lifecycle, and
 * rememberGroup stores the group the screen starts on. pick clicks a group by name in the group
 * dialog, and type sends digit keys to a PIN box, with < as DPAD_LEFT. pinBox() opens a box on a
 * plain activity and collects its answers in order in answers.
 */
package com.ixnolix.freetvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.ixnolix.freetvpro.dialog.GroupListDialog;
import com.ixnolix.freetvpro.dialog.PinBox;
import com.ixnolix.freetvpro.model.LiveGroup;
import com.ixnolix.freetvpro.util.FreeTvProPreference;
import com.ixnolix.freetvpro.view.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Channel groups with their PIN rules, and the PIN box itself. */
public class GroupAndPinTest extends AppTestBase {

    /**
     * Each matched flag that the PIN boxes report, in order.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private ActivityController<LiveListActivity> controller;

    private LiveListActivity open() throws Exception {
        return open("#EXTM3U\n#EXTINF:-1 group-title=\"News\",CNN\nhttp://127.0.0.1/cnn\n"
                + "#EXTINF:-1 group-title=\"Adult\",Late\nhttp://127.0.0.1/late\n"
                + "#EXTINF:-1 group-title=\"Sports\",Goal\nhttp://127.0.0.1/goal\n");
    }

    private LiveListActivity open(String playlist) throws Exception {
        MainActivity main = loadAtStart(playlist);
        controller = Robolectric.buildActivity(LiveListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return controller.get();
    }

    private static void rememberGroup(int group) {
        // commit() writes at once, so the screen opened next reads this index as its starting
        // group.
        FreeTvProPreference.getPreference(RuntimeEnvironment.getApplication()).edit().putInt("pref_live_last_group", group).commit();
    }

    private static String title(LiveListActivity live) {
        return String.join("", texts(live.findViewById(R.id.live_title_layout)));
    }

    private static void pick(GroupListDialog dialog, String group) {
        ListView list = dialog.findViewById(R.id.group_dialog_list);
        for (int i = 0; i < list.getCount(); i++) {
            // Matched by group name; the click goes through the list's item click with no view.
            if (((LiveGroup) list.getItemAtPosition(i)).getGroupName().equals(group)) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError(group + " not listed");
    }

    private static void type(PinBox pinBox, String digits) {
        for (char digit : digits.toCharArray()) {
            // Sends down events only. KEYCODE_0 to KEYCODE_9 are consecutive, so '5' gives
            // KEYCODE_0 + 5, and '<' steps back one digit.
            pinBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, digit == '<' ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_0 + digit - '0'));
        }
        idle();
    }

    private PinBox pinBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinBox pinBox = new PinBox(activity);
        pinBox.setOnPincodeInputListener((matched, pin) -> answers.add(matched));
        pinBox.show();
        return pinBox;
    }

    @Test
    public void groupListSwitchesGroupsHidesAdultAndAsksPinForLockedGroups() throws Exception {
        LiveListActivity live = open();
        // The playlist has three channels, but All counts 2, leaving the Adult channel out; the
        // trailing space is part of the shown title.
        assertEquals("All (2) ", title(live));
        press(live, KeyEvent.KEYCODE_F1);
        GroupListDialog groups = latestDialog(GroupListDialog.class);
        assertEquals(Arrays.asList("Channel groups", "All", "News", "Adult", "Sports"), texts(groups));

        // F4 in the group dialog hides the Adult group and stores false in
        // pref_live_group_adult_show; a second F4 shows it again and stores true.
        press(groups, KeyEvent.KEYCODE_F4);
        assertEquals(Arrays.asList("Channel groups", "All", "News", "Sports"), texts(groups));
        assertFalse(FreeTvProPreference.getPreference(live).getBoolean("pref_live_group_adult_show", true));
        press(groups, KeyEvent.KEYCODE_F4);
        assertTrue(FreeTvProPreference.getPreference(live).getBoolean("pref_live_group_adult_show", false));

        pick(groups, "Sports");
        assertEquals("Sports (1)", title(live));

        // F12 opens the group dialog too.
        press(live, KeyEvent.KEYCODE_F12);
        pick(latestDialog(GroupListDialog.class), "Adult");
        // 1234 is refused: a toast shows and the group stays Sports. 0000 then opens Adult.
        type(latestDialog(PinBox.class), "1234");
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sports (1)", title(live));

        press(live, KeyEvent.KEYCODE_F1);
        pick(latestDialog(GroupListDialog.class), "Adult");
        type(latestDialog(PinBox.class), "0000");
        assertEquals("Adult (1)", title(live));
    }

    @Test
    public void rememberedAdultGroupNeedsAnAnswerToThePinAtStart() throws Exception {
        // Starting on the remembered Adult group shows its title with no count and asks for the
        // PIN.
        rememberGroup(2);
        LiveListActivity live = open();
        assertEquals("Adult ", title(live));
        // BACK on the box, then a full pause, stop, restart and resume, must still leave a PIN box
        // to answer.
        press(latestDialog(PinBox.class), KeyEvent.KEYCODE_BACK);
        // leaving and coming back while the box waits
        controller.pause().stop().restart().resume();
        // A wrong PIN falls back to All and plays its first channel.
        type(latestDialog(PinBox.class), "9999");
        assertEquals("All (2) ", title(live));
        assertEquals("http://127.0.0.1/cnn", playing(live.findViewById(R.id.live_videoview)));
    }

    @Test
    public void rememberedFullListOrAnEmptyFallbackStillStartsTheScreen() throws Exception {
        rememberGroup(0);
        LiveListActivity live = open();
        // Index 0 starts on the full channel list and plays its first channel; a pause and resume
        // must not break it.
        assertEquals("Channel list (2) ", title(live));
        assertEquals("http://127.0.0.1/cnn", playing(live.findViewById(R.id.live_videoview)));
        controller.pause().resume();

        // a wrong PIN falls back to All, which here holds no channel
        rememberGroup(1);
        live = open("#EXTM3U\n#EXTINF:-1 group-title=\"Adult\",Late\nhttp://127.0.0.1/late\n");
        type(latestDialog(PinBox.class), "9999");
        // With no channel in All, the title has no count, and the pause and resume must still
        // pass.
        assertEquals("All ", title(live));
        controller.pause().resume();
    }

    @Test
    public void pinBoxAcceptsTheBoxPinAndMasterCodeAndStepsBackOnLeft() {
        PinBox box = pinBox();
        // 0000 is accepted and closes the box.
        type(box, "0000");
        assertFalse(box.isShowing());
        type(pinBox(), "0227");
        // 0227 is also accepted. In 05<000 the left key drops the 5, leaving 0000.
        type(pinBox(), "05<000");
        PinBox wrong = pinBox();
        type(wrong, "1234");
        // Three accepts are followed by the refusal of 1234, which shows a toast and closes its
        // box.
        assertEquals(Arrays.asList(true, true, true, false), answers);
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isShowing());
    }

    @Test
    public void iptvModelsUseTheLaunchersSavedPin() throws Exception {
        // With product level 5 and the launcher package installed with a saved PIN in its
        // home.preference, the box checks that PIN instead: 0000 is refused and 1234 is accepted.
        ShadowSystemProperties.override("ro.product.level", "5");
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.android.ixnolix.launcher";
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        launcher.applicationInfo.dataDir = new File(dir, "launcher").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        RuntimeEnvironment.getApplication().createPackageContext(launcher.packageName, 0)
                .getSharedPreferences("home.preference", Context.MODE_MULTI_PROCESS).edit()
                .putInt("pref_parental_pincode", 0x31323334).commit();
        type(pinBox(), "0000");
        type(pinBox(), "1234");
        assertEquals(Arrays.asList(false, true), answers);
    }

    @Test
    public void changePinModeRefusesTheSamePinThenConfirmsTheNewOne() {
        PinBox same = pinBox();
        // Typing the current PIN 0000 as the new one is refused with a toast.
        same.setPinMode(PinBox.PIN_MODE_CHANGEPIN);
        type(same, "0000");
        assertEquals("The new PIN is the same as the current one.", ShadowToast.getTextOfLatestToast());

        PinBox change = pinBox();
        change.setPinMode(PinBox.PIN_MODE_CHANGEPIN);
        // A new PIN asks to be typed again, and a matching second entry changes it.
        type(change, "1111");
        assertEquals(Arrays.asList("Enter the new PIN again."), texts(change).subList(0, 1));
        type(change, "1111");
        assertEquals("The PIN has been changed.", ShadowToast.getTextOfLatestToast());
        // The two boxes report three answers in all.
        assertEquals(Arrays.asList(true, false, true), answers);

        // in a box that stays open, digits after the last step start over
        PinBox open = pinBox();
        // PIN_ACTION_WITH_MSG keeps the box open. A second entry that differs, 3333 after 2222, is
        // refused with Wrong PIN.
        open.setPinAction(PinBox.PIN_ACTION_WITH_MSG);
        open.setPinMode(PinBox.PIN_MODE_CHANGEPIN);
        type(open, "2222");
        type(open, "3333");
        assertEquals("Wrong PIN.", ShadowToast.getTextOfLatestToast());
        // The box stays open after the five further digits, and by the end it has added two false
        // answers.
        type(open, "22222");
        assertTrue(open.isShowing());
        assertEquals(Arrays.asList(true, false, true, false, false), answers);
    }
}

/*
 * Places a crash log in the external cache before enabling the logcat button, then writes one log
 * line and one event through WACommonProxy. Clicking the button captures the started intent, and
 * LogcatActivity is built from that intent. The test then walks its four tabs: the log list with a
 * detail dialog, the event list, the crash file list, and the device tab with the client id copy
 * button. Last, disabling logcat removes the button and finishes the open screen. After each tab
 * switch the main looper is idled so the new tab's views exist before they are looked up.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 4: the logcat button, its screen with the log, event, crash and device tabs, and its removal. */
@RunWith(RobolectricTestRunner.class)
public class LogcatTest {

    @Test
    public void buttonOpensTabsAndGoes() throws Exception {
        ExampleGameActivity game = TestHost.startGame();
        // The file must exist before the screen opens so that the crash tab lists it by its bare
        // name below.
        File crashDir = new File(FileUtil.getExternalCacheDir(game), "log/crash");
        crashDir.mkdirs();
        Files.write(new File(crashDir, "crash_2026_01_02_03_04_05_0006.log").toPath(), "Error information: boom".getBytes());

        WACommonProxy.enableLogcat(game);
        Button button = TestHost.logcatButton(game);
        WACommonProxy.log("GameTag", "hello from the game");
        WACommonProxy.logEvent("FACEBOOK", "fb_level", 0L, "level 5");
        button.performClick();
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // after this point.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(LogcatActivity.class.getName(), opened.getComponent().getClassName());
        // One screen at a time.
        button.performClick();
        // Null here means the second click started nothing new, because the first intent was
        // already taken.
        assertNull(shadowOf(game).getNextStartedActivity());

        // Building from the captured intent gives the screen whatever extras the SDK put in it.
        // setup drives it to the resumed state.
        LogcatActivity logcat = Robolectric.buildActivity(LogcatActivity.class, opened).setup().get();
        ListView logList = logcat.findViewById(R.id.wa_sdk_lv_log);
        assertTrue(logList.getAdapter().getItem(0).toString().endsWith("GameTag"));
        // Clicking the first entry opens a dialog whose detail text is the full logged message.
        shadowOf(logList).performItemClick(0);
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.wa_sdk_tv_detail_text);
        assertEquals("hello from the game", detail.getText().toString());
        // Dismissed so the dialog does not stay over the screen while the tabs are switched.
        ShadowDialog.getLatestDialog().dismiss();

        FragmentTabHost tabs = logcat.findViewById(R.id.wa_sdk_fth_log_main_tabs);
        tabs.setCurrentTab(1);
        ShadowLooper.idleMainLooper();
        // The event tab uses the same list id as the log tab, so it is looked up again after the
        // switch.
        ListView eventList = logcat.findViewById(R.id.wa_sdk_lv_log);
        assertTrue(eventList.getAdapter().getItem(0).toString().endsWith("[FACEBOOK] fb_level"));

        tabs.setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        ListView crashList = logcat.findViewById(R.id.wa_sdk_lv_crash);
        // The crash tab's adapter items are the file names themselves, compared as plain strings.
        assertEquals("crash_2026_01_02_03_04_05_0006.log", crashList.getAdapter().getItem(0));

        tabs.setCurrentTab(3);
        ShadowLooper.idleMainLooper();
        TextView clientId = logcat.findViewById(R.id.wa_sdk_tv_client_id);
        assertEquals(WACoreProxy.getClientId(game), clientId.getText().toString());
        // The copy button puts the shown client id on the clipboard and shows the copied toast,
        // both checked below.
        logcat.findViewById(R.id.wa_sdk_btn_get_client_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(clientId.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(game.getString(R.string.wa_sdk_already_copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Disabling removes the button and closes the open screen.
        WACommonProxy.disableLogcat(game);
        // Runs the work that disabling posts to the main looper before the button and screen are
        // checked.
        ShadowLooper.idleMainLooper();
        assertNull(TestHost.logcatButton(game));
        assertTrue(logcat.isFinishing());
    }
}

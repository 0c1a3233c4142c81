package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.LoginConfigStore;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.logindialog.LoginDialog;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The login dialog of WAUserProxy.loginUI as a player uses it: the ways listed, a tap, close and
 * back, and the cached way logging in by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private final List<Dialog> seen = new ArrayList<>();

    /** The login dialog the last loginUI call showed, null if none. */
    private LoginDialog shown() {
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginDialog && !seen.contains(dialog)) {
                seen.add(dialog);
                return (LoginDialog) dialog;
            }
        }
        return null;
    }

    private static List<String> ways(LoginDialog dialog) {
        GridView grid = dialog.findViewById(R.id.wa_sdk_gv_login_form);
        List<String> ways = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ways.add(((LoginType) grid.getAdapter().getItem(i)).getPlatform());
        }
        return ways;
    }

    private static void tap(LoginDialog dialog, String way) {
        GridView grid = dialog.findViewById(R.id.wa_sdk_gv_login_form);
        int position = ways(dialog).indexOf(way);
        grid.performItemClick(grid, position, position);
    }

    @Test
    public void loginDialog() {
        ExampleGameActivity game = TestHost.startGame();

        // The backend gives GUEST, FACEBOOK, GOOGLE and WINGA; the host has no GOOGLE module.
        TestHost.Recorder<WALoginResult> closed = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, false, closed);
        TestHost.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing()));
        LoginDialog dialog = shown();
        assertEquals(List.of("GUEST", "FACEBOOK", "WINGA"), ways(dialog));
        dialog.findViewById(R.id.wa_sdk_ibtn_login_form_left).performClick();
        assertTrue(closed.await().cancelled);
        assertFalse(dialog.isShowing());

        TestHost.Recorder<WALoginResult> back = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, false, back);
        shown().onBackPressed();
        assertTrue(back.await().cancelled);

        // Nothing cached yet: the dialog shows; a tap logs in with that way.
        TestHost.Recorder<WALoginResult> tapped = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, true, tapped);
        dialog = shown();
        tap(dialog, "FACEBOOK");
        assertEquals(200, tapped.await().code);
        assertEquals("FACEBOOK", tapped.result.getPlatform());
        assertFalse(dialog.isShowing());

        // With the cache on, the cached way logs in by itself, even after logout.
        WAUserProxy.logout();
        TestHost.Recorder<WALoginResult> cached = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, true, cached);
        assertEquals(200, cached.await().code);
        assertEquals("FACEBOOK", cached.result.getPlatform());
        assertEquals(null, shown());

        // clearLoginCache: the dialog shows again; the guest way.
        WAUserProxy.clearLoginCache();
        TestHost.Recorder<WALoginResult> guest = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, true, guest);
        tap(shown(), "GUEST");
        assertEquals("GUEST", guest.await().result.getPlatform());

        // The ways are fetched when the dialog opens: a cached way the server no longer offers
        // shows the picker, one this host has no module for fails; neither leaves the loading up.
        BackendStub backend = TestHost.backend();
        backend.data.setProperty("loginWays", "");
        TestHost.Recorder<Object> none = new TestHost.Recorder<>();
        WASdkLoginManager.getInstance().loadLoginTypes(none);
        none.await();
        LoginConfigStore store = new LoginConfigStore(game);
        store.saveCachedType("TWITTER");
        WAUserProxy.loginUI(game, true, new TestHost.Recorder<WALoginResult>());
        TestHost.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(loading());
        ShadowDialog.getLatestDialog().dismiss();
        backend.data.setProperty("loginWays", "GOOGLE");
        store.saveCachedType("GOOGLE");
        TestHost.Recorder<WALoginResult> google = new TestHost.Recorder<>();
        WAUserProxy.loginUI(game, true, google);
        assertEquals(-102, google.await().code);
        assertFalse(loading());
    }

    private static boolean loading() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }
}

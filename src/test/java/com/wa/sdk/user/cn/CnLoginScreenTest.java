package com.wa.sdk.user.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WASdkLoginManager;
import com.wa.sdk.wa.user.cn.login.AccountLoginFragment;
import com.wa.sdk.wa.user.cn.login.BindMobileTipsFragment;
import com.wa.sdk.wa.user.cn.login.LoginWayFragment;
import com.wa.sdk.wa.user.model.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** Job 1: the CN login screen, its login ways, the guest way and what the game's callback hears. */
@RunWith(RobolectricTestRunner.class)
public class CnLoginScreenTest {

    @Test
    public void guestLoginThroughTheLoginScreen() {
        BackendStub backend = TestHost.backend();
        // The server offers WeChat, but this host bundles no WeChat module.
        backend.data.setProperty("loginWays", "GUEST,WECHAT,FACEBOOK,WINGA");
        // The login ways can't be had at start, nor when the screen first asks.
        backend.data.setProperty("app.id", "0");
        ExampleGameActivity game = CnScreen.startCnGame();
        CnScreen screen = CnScreen.loginUI(game, false);
        screen.awaitToast(screen.text(R.string.wa_sdk_load_login_method_error));
        assertTrue(screen.back().result().cancelled);
        backend.data.setProperty("app.id", "10001");

        screen = CnScreen.loginUI(game, false);
        assertEquals(new HashSet<>(Arrays.asList("GUEST", "WINGA")), new HashSet<>(screen.ways()));
        // Backing out of the list cancels.
        assertTrue(screen.back().result().cancelled);

        // Guest: a new device user without a mobile sees the bind tips, then enters the game.
        screen = CnScreen.loginUI(game, false).pickWay("GUEST");
        screen.await(BindMobileTipsFragment.class);
        CnScreen.waitSeconds(5);
        TestHost.Recorder<WALoginResult> caller = screen.result();
        assertTrue(caller.success);
        assertEquals(200, caller.code);
        WALoginResult login = caller.result;
        assertEquals("GUEST", login.getPlatform());
        assertFalse(login.isBindMobile());
        assertEquals(backend.bindings.get("GUEST/" + WACoreProxy.getClientId(game)), login.getUserId());
        assertTrue(backend.sessions.containsKey(login.getToken()));
        // The welcome dialog greets the user.
        TextView welcome = ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_success_message);
        assertTrue(welcome.getText().toString().contains(login.getUserId()));
        CnScreen.waitSeconds(5);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // login("WINGA") opens the same screen; a failed login reaches the game as an error.
        backend.data.setProperty("app.id", "0");
        screen = new CnScreen(game);
        WAUserProxy.login(game, "WINGA", screen.caller, "{\"enableCache\":true}");
        screen.open().pickWay("GUEST");
        caller = screen.result();
        backend.data.setProperty("app.id", "10001");
        assertFalse(caller.success);
        assertEquals(400, caller.code);
        assertEquals("Unknown appId", caller.message);
        assertEquals(screen.text(R.string.wa_sdk_login_faild), screen.toast());

        // The server may name the account way ACCOUNT: its row opens the account login. A way
        // read back from a parcel keeps its platform.
        backend.data.setProperty("loginWays", "GUEST,ACCOUNT");
        TestHost.Recorder<Object> ways = new TestHost.Recorder<>();
        WASdkLoginManager.getInstance().loadLoginTypes(ways);
        ways.await();
        screen = CnScreen.loginUI(game, false);
        assertEquals(Arrays.asList("GUEST", "ACCOUNT"), screen.ways());
        screen.pickWay("ACCOUNT").await(AccountLoginFragment.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(new Intent().putExtra("way", new LoginType("ACCOUNT", "")).getExtras());
        parcel.setDataPosition(0);
        LoginType way = parcel.readBundle(LoginType.class.getClassLoader()).getParcelable("way");
        assertEquals("ACCOUNT", way.getPlatform());
    }
}

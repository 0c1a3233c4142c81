/*
 * Exercises account management both through the WAAccountActivity screen and through WAUserProxy
 * calls. After each step it checks the stub's bindings map, whose keys have the form platform/id
 * and whose values are WA user ids. Each test starts from a game logged in as a WINGA guest with
 * this device's Facebook binding removed. open starts the screen from the intent the game fired;
 * row, title and confirm read and drive its views after idling the main looper; closed hands the
 * screen's result back to the game. The shared callback turns bind and login changes into entries
 * in heard, which the tests poll.
 */
package com.wa.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.FacebookUserStub;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.model.LoginType;
import com.wa.sdk.wa.user.ui.account.AccountManagerFragment;
import com.wa.sdk.wa.user.ui.account.SwitchAccountFragment;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.widget.CustomDialog;
import com.wa.sdk.wa.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account jobs: the account manager screen (bind, unbind, create, switch) and the same jobs by
 * API, with their rules and the server's 4014/4018 answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private ExampleGameActivity game;
    private BackendStub backend;
    /**
     * Filled by accountCallback: login results as objects, bind changes as strings such as "bind
     * 200" or "unbind 200", in arrival order.
     */
    private final List<Object> heard = new ArrayList<>();
    private final WAAccountCallback accountCallback = new WAAccountCallback() {
        @Override
        public void onLoginAccountChanged(WALoginResult result) {
            heard.add(result);
        }

        @Override
        public void onBoundAccountChanged(boolean isBind, WABindResult result) {
            // The string form lets tests wait with heard.contains instead of inspecting result
            // objects.
            heard.add((isBind ? "bind " : "unbind ") + result.getCode());
        }
    };
    /**
     * Kept so closed can deliver the screen's result against the same intent the game started.
     */
    private Intent started;
    private WAAccountActivity screen;

    /**
     * Adds WABindCallback to a recorder so bind calls can be awaited like any other; its two extra
     * hooks ignore their calls.
     */
    static class BindRecorder extends TestHost.Recorder implements WABindCallback {
        @Override
        public void onLoginAccount(String platform) {
        }

        @Override
        public void onBindingAccount(String userName, String preUserId) {
        }
    }

    @Before
    public void logInAsGuest() {
        game = TestHost.startGame();
        backend = TestHost.backend();
        // This device's Facebook identity starts unbound.
        backend.bindings.keySet().removeIf(key -> key.startsWith("FACEBOOK/"));
        WAUserProxy.logout();
        assertTrue(TestHost.login(game, "WINGA", null).success);
    }

    private String facebookId() {
        for (String key : backend.bindings.keySet()) {
            // Keys look like FACEBOOK/abc; substring(9) drops the nine-character prefix and gives
            // abc. Returns the first such id, or null when nothing is bound.
            if (key.startsWith("FACEBOOK/")) return key.substring(9);
        }
        return null;
    }

    private Fragment open() {
        WAUserProxy.openAccountManager(game, accountCallback);
        // Robolectric does not launch activities by itself, so the intent the game started for
        // result is taken and the activity is built from it.
        started = shadowOf(game).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(WAAccountActivity.class, started).setup().get();
        return top();
    }

    private Fragment top() {
        // Idling first lets pending fragment transactions commit before the container is looked
        // up.
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentById(R.id.wa_sdk_fl_account_container);
    }

    /** A fresh view of this row of the screen's list, as the list draws it. */
    private View row(int position) {
        // The list id depends on which fragment is on top, so one helper serves both the manager
        // and the switch screen.
        ListView list = screen.findViewById(top() instanceof SwitchAccountFragment
                ? R.id.wa_sdk_lv_change_account_list : R.id.wa_sdk_lv_account_list);
        // Asking the adapter for a view with no recycled one gives the row as the current data
        // draws it.
        return list.getAdapter().getView(position, null, list);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.wa_sdk_tv_titlebar_title)).getText().toString();
    }

    private void confirm() {
        ShadowLooper.idleMainLooper();
        // Fails unless the most recent dialog is the confirmation dialog, then presses its
        // positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);
        dialog.findViewById(R.id.wa_sdk_btn_custom_dialog_positive).performClick();
    }

    /** Waits for the screen to close and hands its result to the game, as Android would. */
    private void closed() {
        // The result code and intent are read only after the screen is finishing, so they are set
        // before the game receives them.
        TestHost.await(screen::isFinishing);
        shadowOf(game).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void bindUnbindAndCreateFromTheScreen() {
        // The guest id before any change: the bind must go to it, and the created account must
        // differ from it.
        String userId = WASdkProperties.getInstance().getUserId();
        AccountManagerFragment manager = (AccountManagerFragment) open();
        assertEquals(screen.getString(R.string.wa_sdk_account_manager), title());
        ListView list = screen.findViewById(R.id.wa_sdk_lv_account_list);
        // Only the platforms beside WINGA/GUEST that the host has a module for.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("FACEBOOK", ((LoginType) list.getAdapter().getItem(0)).getPlatform());
        // Waits until the row's button is enabled before reading or clicking it.
        TestHost.await(() -> row(0).findViewById(R.id.wa_sdk_btn_facebook_bind).isEnabled());
        Button button = row(0).findViewById(R.id.wa_sdk_btn_facebook_bind);
        assertEquals(screen.getString(R.string.wa_sdk_bind), button.getText().toString());

        button.performClick();
        // The bind result comes through the account callback as "bind 200".
        TestHost.await(() -> heard.contains("bind 200"));
        String facebookId = facebookId();
        assertEquals(userId, backend.bindings.get("FACEBOOK/" + facebookId));
        // This view is kept and read again after the unbind to see the row's text change.
        View bound = row(0);
        assertEquals(screen.getString(R.string.wa_sdk_unbind), ((Button) bound.findViewById(R.id.wa_sdk_btn_facebook_bind)).getText().toString());
        assertEquals(manager.getString(R.string.wa_sdk_bind_account_success), ShadowToast.getTextOfLatestToast());

        // The last platform beside this device's guest account: a warning first.
        bound.findViewById(R.id.wa_sdk_btn_facebook_bind).performClick();
        // The warning dialog must be accepted before the unbind is sent.
        confirm();
        TestHost.await(() -> heard.contains("unbind 200"));
        assertNull(backend.bindings.get("FACEBOOK/" + facebookId));
        assertEquals(screen.getString(R.string.wa_sdk_account_unbound),
                ((TextView) bound.findViewById(R.id.wa_sdk_tv_item_bind_account_id)).getText().toString());

        // Creating an account also asks for confirmation, then closes the screen with the new
        // login.
        screen.findViewById(R.id.wa_sdk_btn_account_create).performClick();
        confirm();
        closed();
        // The created login is the last entry in heard, after the bind and unbind strings.
        WALoginResult created = (WALoginResult) heard.get(heard.size() - 1);
        assertNotEquals(userId, created.getUserId());
        assertEquals(created.getUserId(), WASdkProperties.getInstance().getUserId());
        // The device's guest binding now points at the created account, so GUEST/<clientId> gives
        // the new id.
        assertEquals(created.getUserId(), backend.bindings.get("GUEST/" + WACoreProxy.getClientId(game)));
    }

    @Test
    public void switchAccountByApiAndScreen() {
        TestHost.Recorder<WALoginResult> facebook = new TestHost.Recorder<>();
        WAUserProxy.switchAccount(game, "FACEBOOK", facebook);
        assertEquals("FACEBOOK", facebook.await().result.getPlatform());
        // The player closes the sign-in: the switch fails with -203.
        FacebookUserStub.cancelNextSignIn();
        TestHost.Recorder<WALoginResult> cancelled = new TestHost.Recorder<>();
        WAUserProxy.switchAccount(game, "FACEBOOK", cancelled);
        assertEquals(-203, cancelled.await().code);
        TestHost.Recorder<WALoginResult> qihu = new TestHost.Recorder<>();
        WAUserProxy.switchAccount(game, "QIHU360", qihu);
        // QIHU360 has no module in this host, so the switch answers -102, the code the login tests
        // also expect for a platform without a sign-in module.
        assertEquals(-102, qihu.await().code);

        // A cancelled switch has logged the player out.
        assertFalse(WASdkProperties.getInstance().isLogin());
        // Logs back in so the account screen can open.
        assertTrue(TestHost.login(game, "WINGA", null).success);
        // The player cancels the loading of the bound accounts; back from the switch screen loads them again.
        synchronized (backend) {
            open();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            ShadowDialog.getLatestDialog().cancel();
        }
        screen.findViewById(R.id.wa_sdk_btn_account_switch).performClick();
        TestHost.await(() -> top() instanceof SwitchAccountFragment);
        assertEquals(screen.getString(R.string.wa_sdk_switch_account), title());
        screen.onBackPressed();
        // The enabled bind button shows that the accounts were loaded again after coming back.
        TestHost.await(() -> top() instanceof AccountManagerFragment && row(0).findViewById(R.id.wa_sdk_btn_facebook_bind).isEnabled());

        screen.findViewById(R.id.wa_sdk_btn_account_switch).performClick();
        TestHost.await(() -> top() instanceof SwitchAccountFragment);
        ListView list = screen.findViewById(R.id.wa_sdk_lv_change_account_list);
        List<String> ways = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ways.add(((LoginType) list.getAdapter().getItem(i)).getPlatform());
        }
        // The order fixes the positions used below: 1 is FACEBOOK and 0 is GUEST.
        assertEquals(Arrays.asList("GUEST", "FACEBOOK", "WINGA"), ways);

        FacebookUserStub.cancelNextSignIn();
        // A cancelled Facebook sign-in shows the error toast and leaves the screen open for
        // another choice.
        list.performItemClick(list, 1, 1);
        TestHost.await(() -> screen.getString(R.string.wa_sdk_switch_account_login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        list.performItemClick(list, 0, 0);
        closed();
        // The first entry in heard is the GUEST login, since the earlier API switches reported to
        // their own recorders.
        assertEquals("GUEST", ((WALoginResult) heard.get(0)).getPlatform());
    }

    @Test
    public void bindQueryAndUnbindByApi() {
        BindRecorder winga = new BindRecorder();
        WAUserProxy.bindingAccount(game, "WINGA", "", winga);
        // Binding the WINGA platform itself answers 400.
        assertEquals(400, winga.await().code);

        // A new account is logged in as WINGA; its token has expired, so the bind refreshes it once.
        TestHost.Recorder<WALoginResult> created = new TestHost.Recorder<>();
        WAUserProxy.createNewAccount(created);
        String userId = created.await().result.getUserId();
        // Expiring the stub's sessions for this user makes the stored token invalid before the
        // bind.
        backend.expireSessions(userId);
        BindRecorder bind = new BindRecorder();
        WAUserProxy.bindingAccount(game, "FACEBOOK", "", bind);
        assertEquals(200, bind.await().code);
        String facebookId = facebookId();
        assertEquals(userId, backend.bindings.get("FACEBOOK/" + facebookId));

        // The bound accounts without the guest one; an expired token is refreshed and the query retried.
        backend.expireSessions(userId);
        TestHost.Recorder<WAAccountResult> query = new TestHost.Recorder<>();
        WAUserProxy.queryBoundAccount(query);
        assertEquals(200, query.await().code);
        assertEquals(1, query.result.getAccounts().size());
        assertEquals(facebookId, query.result.getAccounts().get(0).getPlatformUserId());

        // Platform user ids to WA user ids.
        WAUser known = new WAUser(), unknown = new WAUser();
        known.setId(facebookId);
        unknown.setId("nobody");
        // The WINGA user component is created directly; queryWAUserIdAndWaite fills each WAUser's
        // ghw user id in place and leaves it null for an id the backend doesn't know.
        WAIUser user = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        user.queryWAUserIdAndWaite("FACEBOOK", Arrays.asList(known, unknown));
        assertEquals(userId, known.getGhwUserId());
        assertNull(unknown.getGhwUserId());

        // Another user: the Facebook account is bound to the first one (4018); its only platform can't go (-210).
        assertTrue(TestHost.login(game, "WINGA", "{\"appSelfLogin\":true,\"puserId\":\"p-9\",\"accessToken\":\"t\"}").success);
        String other = WASdkProperties.getInstance().getUserId();
        BindRecorder taken = new BindRecorder();
        WAUserProxy.bindingAccount(game, "FACEBOOK", "", taken);
        assertEquals(4018, taken.await().code);
        TestHost.Recorder<WAResult> last = new TestHost.Recorder<>();
        WAUserProxy.unBindAccount("APPSELF", "p-9", last);
        assertEquals(-210, last.await().code);
        // Once every binding to the other user is removed from the stub, the same unbind request
        // answers -209.
        backend.bindings.values().removeIf(other::equals);
        TestHost.Recorder<WAResult> none = new TestHost.Recorder<>();
        WAUserProxy.unBindAccount("APPSELF", "p-9", none);
        assertEquals(-209, none.await().code);

        // Back on the new account (this device's guest): Facebook goes, the guest account stays.
        assertEquals(userId, TestHost.login(game, "WINGA", null).result.getUserId());
        TestHost.Recorder<WAResult> unbind = new TestHost.Recorder<>();
        WAUserProxy.unBindAccount("FACEBOOK", facebookId, unbind);
        assertEquals(200, unbind.await().code);
        // A null facebookId shows that the stub dropped the FACEBOOK/ key.
        assertNull(facebookId());

        WAUserProxy.logout();
        BindRecorder loggedOut = new BindRecorder();
        WAUserProxy.bindingAccount(game, "FACEBOOK", "", loggedOut);
        // Without a login, binding answers -202, the same code the logout test expects from the
        // account calls.
        assertEquals(-202, loggedOut.await().code);
    }
}

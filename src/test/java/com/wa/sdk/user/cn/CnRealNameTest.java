/*
 * Signs an existing mobile account in through the CN account login and exercises the real-name
 * form that the backend's loginRna setting places after it. signIn() repeats the path from the
 * login-way list to RealNameAuthFragment, so each case starts from a fresh screen. The backend,
 * the game and the account's user record are shared across cases, and the record shows what the
 * server stored. The cases run in order: tips, force, form checks with the error screen, a
 * successful submit, the following cached login, and the form opened without arguments.
 */
package com.wa.sdk.user.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.login.AccountLoginFragment;
import com.wa.sdk.wa.user.cn.login.RealNameAuthFragment;
import com.wa.sdk.wa.user.cn.login.RealNameErrorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: real-name authentication after a login that requires it, tips and force. */
@RunWith(RobolectricTestRunner.class)
public class CnRealNameTest {

    private static final String MOBILE = "13500000003";
    private static final String ID_CARD = "110101199003070011";

    private BackendStub backend;
    private ExampleGameActivity game;

    @Test
    public void realNameTipsForceErrorAndDone() throws Exception {
        backend = TestHost.backend();
        // Puts the user into the backend, with its password stored as MD5 hex, before the game
        // starts.
        BackendStub.User user = CnScreen.account("900003", MOBILE, "abc123");
        game = CnScreen.startCnGame();

        // Tips: "next time" lets the player in without it.
        backend.data.setProperty("loginRna", "1");
        CnScreen screen = signIn();
        assertEquals(View.VISIBLE, screen.view(R.id.btn_real_name_auth_next_time).getVisibility());
        TestHost.Recorder<WALoginResult> caller = screen.click(R.id.btn_real_name_auth_next_time).result();
        assertTrue(caller.success);
        // Skipping leaves the login successful with user status 1; the successful submit below
        // turns it to 0.
        assertEquals(1, caller.result.getUserStatus());

        // Force: no "next time"; backing out cancels the login.
        backend.data.setProperty("loginRna", "2");
        screen = signIn();
        assertEquals(View.GONE, screen.view(R.id.btn_real_name_auth_next_time).getVisibility());
        assertTrue(screen.back().result().cancelled);

        // The form's checks; a refused request shows the error screen, which leads back.
        screen = signIn();
        // Each row holds an ID number, a name and the expected toast: an empty ID, a 14-digit ID,
        // and a valid ID whose name is a single space, which counts as missing.
        String[][] refused = {
                {"", "", screen.text(R.string.wa_sdk_id_card_number_hint)},
                {"11010119900307", "", screen.text(R.string.wa_sdk_id_card_number_invalid)},
                {ID_CARD, " ", screen.text(R.string.wa_sdk_id_card_name_hint)}};
        for (String[] entry : refused) {
            screen.type(R.id.et_real_name_auth_id_no, entry[0]).type(R.id.et_real_name_auth_id_name, entry[1])
                    .click(R.id.btn_real_name_auth_submit_auth);
            assertEquals(entry[2], screen.toast());
        }
        // Expiring the user's sessions makes the next submit fail on the server. The ID field
        // still holds ID_CARD from the last row, so only the name is typed.
        backend.expireSessions(user.id);
        screen.type(R.id.et_real_name_auth_id_name, "张三").click(R.id.btn_real_name_auth_submit_auth);
        screen.await(RealNameErrorFragment.class);
        // Confirming the error returns to the form rather than closing it, and backing out from
        // there cancels the login.
        screen.click(R.id.btn_real_name_auth_error_confirm).await(RealNameAuthFragment.class);
        assertTrue(screen.back().result().cancelled);

        screen = signIn();
        screen.type(R.id.et_real_name_auth_id_no, ID_CARD).type(R.id.et_real_name_auth_id_name, "张三")
                .click(R.id.btn_real_name_auth_submit_auth);
        caller = screen.result();
        assertTrue(caller.success);
        assertEquals(0, caller.result.getUserStatus());
        // The user record changes as well as the result: status 0 and the submitted ID number.
        assertEquals(0, user.userStatus);
        assertEquals(ID_CARD, user.idCard);

        // The next login reports it done and goes straight in.
        caller = CnScreen.loginUI(game, true).result();
        // With the cache on, no way is picked and no form is awaited: result() alone completes,
        // and the token in it is non-empty.
        assertTrue(caller.success);
        assertEquals(0, caller.result.getUserStatus());
        assertFalse(caller.result.getToken().isEmpty());

        // The form opened without arguments sends the stored login.
        screen = CnScreen.loginUI(game, false);
        // With no arguments the form falls back to the stored login, so the submit updates the
        // same user's idCard.
        screen.activity.addFragmentToStack(RealNameAuthFragment.newInstance(null));
        screen.await(RealNameAuthFragment.class);
        screen.type(R.id.et_real_name_auth_id_no, "110101199003070027").type(R.id.et_real_name_auth_id_name, "李四")
                .click(R.id.btn_real_name_auth_submit_auth);
        TestHost.await(screen.activity::isFinishing);
        assertEquals("110101199003070027", user.idCard);
    }

    private CnScreen signIn() {
        // The WINGA way leads to the account login. The password matches the one given to
        // account(), and loginRna then puts RealNameAuthFragment on top.
        CnScreen screen = CnScreen.loginUI(game, false).pickWay("WINGA");
        screen.await(AccountLoginFragment.class);
        screen.type(R.id.et_login_user_name, MOBILE).type(R.id.et_login_pwd, "abc123").click(R.id.btn_login_submit);
        screen.await(RealNameAuthFragment.class);
        return screen;
    }
}

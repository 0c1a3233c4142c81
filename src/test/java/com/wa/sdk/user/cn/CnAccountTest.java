/*
 * Walks the CN login screens with the CnScreen helper. It registers a phone account with an SMS
 * code, signs back in from the cached token, and backs out of that automatic sign-in. It then
 * signs in by name and password and follows the expired-token path. The backend stub supplies a
 * pre-registered account, the SMS codes it issued, and its users and sessions maps, and each step
 * is checked against them. The steps share one test because each builds on the last: the
 * registered mobile is later prefilled, the cached token comes from the registration, and expiry
 * needs an existing login.
 */
package com.wa.sdk.user.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.login.AccountLoginFragment;
import com.wa.sdk.wa.user.cn.login.CnRegisterFragment;
import com.wa.sdk.wa.user.cn.login.LoginWayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3, 4, 2 and the fast sign-in of job 1: register with an SMS code, sign in, come back. */
@RunWith(RobolectricTestRunner.class)
public class CnAccountTest {

    /**
     * Must differ from the pre-registered account's mobile so its code request succeeds.
     */
    private static final String MOBILE = "13912345678";

    @Test
    public void registerThenSignInThenFastSignIn() throws Exception {
        BackendStub backend = TestHost.backend();
        // Holds an already registered mobile, so asking for a code for it gets the server's
        // refusal.
        BackendStub.User taken = CnScreen.account("900001", "13800000000", "abc123");
        ExampleGameActivity game = CnScreen.startCnGame();

        CnScreen screen = CnScreen.loginUI(game, true).pickWay("WINGA");
        screen.await(AccountLoginFragment.class);
        screen.click(R.id.btn_login_register).await(CnRegisterFragment.class);

        // Job 4: the code button checks the phone, counts down while a code is pending, and
        // comes back at once when the server refuses.
        Button codeButton = (Button) screen.view(R.id.btn_register_get_verification_code);
        screen.click(R.id.btn_register_get_verification_code);
        assertEquals(screen.text(R.string.wa_sdk_mobile_is_empty), screen.toast());
        // The toast is read at once, without awaiting, so this ten-digit number fails the phone
        // check on the screen itself.
        screen.type(R.id.et_register_mobile, "2391234567").click(R.id.btn_register_get_verification_code);
        assertEquals(screen.text(R.string.wa_sdk_please_enter_right_phone), screen.toast());
        screen.type(R.id.et_register_mobile, taken.mobile).click(R.id.btn_register_get_verification_code);
        screen.awaitToast("Mobile already registered");
        // After a refusal the button is enabled again at once, with no countdown.
        assertTrue(codeButton.isEnabled());
        screen.type(R.id.et_register_mobile, MOBILE).click(R.id.btn_register_get_verification_code);
        screen.awaitToast(screen.text(R.string.wa_sdk_send_validate_code_success));
        assertFalse(codeButton.isEnabled());
        // The countdown label starts at 60 seconds.
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        // Waiting 58 and then 4 more seconds brackets the 60-second countdown: still disabled at
        // 58, enabled again by 62 with the request label back.
        CnScreen.waitSeconds(58);
        assertFalse(codeButton.isEnabled());
        CnScreen.waitSeconds(4);
        assertTrue(codeButton.isEnabled());
        assertEquals(screen.text(R.string.wa_sdk_request_vaild_code), codeButton.getText().toString());
        // The code is taken from the stub, as a player would read it from the SMS.
        String code = backend.smsCode(MOBILE, 2);
        assertNotNull(code);

        // Job 3: the form's checks, then the server's.
        screen.click(R.id.btn_register_submit);
        assertEquals(screen.text(R.string.wa_sdk_validate_code_is_empty), screen.toast());
        // A dummy code fills this field so the password checks are reached; the server judges it
        // only on submit.
        screen.type(R.id.et_register_verification_code, "000000");
        String weak = screen.text(R.string.wa_sdk_please_enter_right_psw);
        // A four-character, a letters-only, a digits-only and a 17-character password each give
        // the same weak-password toast, while abc123 passes below.
        for (String pwd : new String[]{"a1b2", "abcdefgh", "12345678", "abc123abc123abc12"}) {
            screen.type(R.id.et_register_pwd, pwd).click(R.id.btn_register_submit);
            assertEquals(pwd, weak, screen.toast());
        }
        // Non-ASCII input is dropped.
        screen.type(R.id.et_register_pwd, "密码abc123");
        assertEquals("", ((TextView) screen.view(R.id.et_register_pwd)).getText().toString());
        screen.type(R.id.et_register_pwd, "abc123").click(R.id.btn_register_submit);
        screen.awaitToast("Wrong validate code");
        // With the code the stub issued, registration succeeds as a first login with the mobile
        // bound.
        screen.type(R.id.et_register_verification_code, code).click(R.id.btn_register_submit);
        TestHost.Recorder<WALoginResult> caller = screen.result();
        assertTrue(caller.success);
        WALoginResult login = caller.result;
        assertEquals("WINGA", login.getPlatform());
        assertTrue(login.isBindMobile());
        assertTrue(login.isFirstLogin());
        assertEquals(MOBILE, backend.users.get(login.getUserId()).mobile);
        // The welcome dialog names the registered number.
        TextView welcome = ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_success_message);
        assertTrue(welcome.getText().toString().contains(MOBILE));

        // Job 1: with the cache on, the stored token signs in without the list.
        caller = CnScreen.loginUI(game, true).result();
        assertTrue(caller.success);
        assertEquals(login.getUserId(), caller.result.getUserId());
        assertFalse(caller.result.isFirstLogin());
        // Backing out of its wait stops it and shows the login ways (the stand-in's answer held back).
        int sessions = backend.sessions.size();
        synchronized (backend) {
            screen = new CnScreen(game);
            WAUserProxy.loginUI(game, true, screen.caller);
            screen.open();
            ShadowDialog.getLatestDialog().cancel();
        }
        TestHost.await(() -> backend.sessions.size() > sessions);
        screen.await(LoginWayFragment.class);
        // The short sleep gives a late answer time to land; the screen must still show the ways
        // and not be finishing.
        Thread.sleep(300);
        screen.top();
        assertFalse(screen.activity.isFinishing());
        // Back from the ways ends the login UI as cancelled.
        assertTrue(screen.back().result().cancelled);

        // Job 2: account login, the name prefilled; empty fields and a wrong password stay here.
        screen = CnScreen.loginUI(game, false).pickWay("WINGA");
        screen.await(AccountLoginFragment.class);
        // Back leads to the ways again.
        screen.back().pickWay("WINGA").await(AccountLoginFragment.class);
        // The user name field is prefilled with the registered mobile.
        assertEquals(MOBILE, ((TextView) screen.view(R.id.et_login_user_name)).getText().toString());
        screen.click(R.id.btn_login_submit);
        assertEquals(screen.text(R.string.wa_sdk_password_is_empty), screen.toast());
        // A user name of only a space counts as empty.
        screen.type(R.id.et_login_user_name, " ").type(R.id.et_login_pwd, "abc123").click(R.id.btn_login_submit);
        assertEquals(screen.text(R.string.wa_sdk_user_name_is_empty), screen.toast());
        screen.type(R.id.et_login_user_name, MOBILE).type(R.id.et_login_pwd, "abc124").click(R.id.btn_login_submit);
        screen.awaitToast("Wrong user name or password");
        assertFalse(screen.activity.isFinishing());
        screen.type(R.id.et_login_pwd, "abc123").click(R.id.btn_login_submit);
        caller = screen.result();
        assertTrue(caller.success);
        assertEquals(login.getUserId(), caller.result.getUserId());
        // The returned token is one of the stub's live sessions.
        assertTrue(backend.sessions.containsKey(caller.result.getToken()));

        // An expired token: the server's message, then the login ways.
        backend.expireSessions(login.getUserId());
        // With the session expired, the cached token is refused: the server's message shows, then
        // the ways list including GUEST.
        screen = CnScreen.loginUI(game, true);
        screen.awaitToast("Invalid token");
        assertTrue(screen.ways().contains("GUEST"));
    }
}

/*
 * Drives a guest login on the CN screen into the mobile binding flow, then checks the mobile
 * stored on the backend's user record. CnScreen opens the screen from the game's loginUI call,
 * types into fields, clicks buttons, and result() hands the finished activity's result back to the
 * game's recorder. Each step first awaits the fragment or toast it expects. The backend keeps
 * users and issued SMS codes, so the test reads the code from it and checks the bound mobile
 * there.
 */
package com.wa.sdk.user.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.login.BindMobileFragment;
import com.wa.sdk.wa.user.cn.login.BindMobileTipsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: a guest binds a mobile from the tips screen; the next login reports it bound. */
@RunWith(RobolectricTestRunner.class)
public class CnBindMobileTest {

    private static final String MOBILE = "13700000001";
    private static final String MOBILE_2 = "13700000002";

    @Test
    public void guestBindsMobileThenNextLoginReportsIt() {
        BackendStub backend = TestHost.backend();
        ExampleGameActivity game = CnScreen.startCnGame();

        CnScreen screen = CnScreen.loginUI(game, false).pickWay("GUEST");
        screen.await(BindMobileTipsFragment.class);
        TextView countdown = (TextView) screen.view(R.id.tv_bind_mobile_time_count);
        // The countdown starts at 3 seconds; waitSeconds advances the main looper clock, so one
        // second later it reads 2.
        assertEquals("3秒后进入游戏", countdown.getText().toString());
        CnScreen.waitSeconds(1);
        assertEquals("2秒后进入游戏", countdown.getText().toString());
        screen.click(R.id.tv_bind_mobile_do_bind).await(BindMobileFragment.class);
        // The tips countdown stops once the player chose to bind.
        CnScreen.waitSeconds(5);
        assertFalse(screen.activity.isFinishing());

        // Ten digits, one fewer than the eleven in MOBILE, so the phone format check refuses it.
        screen.type(R.id.et_bind_mobile_user_name, "1370000000").click(R.id.btn_bind_mobile_confirm);
        assertEquals(screen.text(R.string.wa_sdk_please_enter_right_phone), screen.toast());
        screen.type(R.id.et_bind_mobile_user_name, MOBILE).click(R.id.btn_bind_mobile_get_verification_code);
        screen.awaitToast(screen.text(R.string.wa_sdk_send_validate_code_success));
        // After a successful send the get-code button is disabled.
        assertFalse(screen.view(R.id.btn_bind_mobile_get_verification_code).isEnabled());
        String code = backend.smsCode(MOBILE, 3);
        screen.click(R.id.btn_bind_mobile_confirm);
        assertEquals(screen.text(R.string.wa_sdk_validate_code_is_empty), screen.toast());
        // With a code now present, the letters-only password abcdef brings the password rule
        // toast, not a server refusal.
        screen.type(R.id.et_bind_mobile_verification_code, "wrong").type(R.id.et_bind_mobile_pwd, "abcdef")
                .click(R.id.btn_bind_mobile_confirm);
        assertEquals(screen.text(R.string.wa_sdk_please_enter_right_psw), screen.toast());
        // A code the server refuses keeps the form open.
        screen.type(R.id.et_bind_mobile_pwd, "abc123").click(R.id.btn_bind_mobile_confirm);
        // Only the password was retyped, so the code field still holds "wrong" and the server
        // refuses the bind; the activity stays open.
        screen.awaitToast(screen.text(R.string.wa_sdk_bind_faild));
        assertFalse(screen.activity.isFinishing());
        screen.type(R.id.et_bind_mobile_verification_code, code).click(R.id.btn_bind_mobile_confirm);
        // result() waits for the activity to finish and delivers its result to the game, so the
        // recorder holds the guest user now bound to MOBILE.
        TestHost.Recorder<WALoginResult> caller = screen.result();
        assertTrue(caller.success);
        String userId = caller.result.getUserId();
        assertEquals(MOBILE, backend.users.get(userId).mobile);

        // The next guest login of this device reports the mobile bound and skips the tips.
        caller = CnScreen.loginUI(game, false).pickWay("GUEST").result();
        // The same device maps back to the same guest user id, and result() completes with no tips
        // screen awaited.
        assertTrue(caller.success);
        assertEquals(userId, caller.result.getUserId());
        assertTrue(caller.result.isBindMobile());

        // The bind screen opened without arguments binds with the same defaults.
        screen = CnScreen.loginUI(game, false);
        // newInstance(null) gives the fragment no arguments; the bind still reaches the logged-in
        // user, whose mobile becomes MOBILE_2.
        screen.activity.addFragmentToStack(BindMobileFragment.newInstance(null));
        screen.await(BindMobileFragment.class);
        screen.type(R.id.et_bind_mobile_user_name, MOBILE_2).click(R.id.btn_bind_mobile_get_verification_code);
        // The code request is asynchronous, so the test waits until the backend has issued a code
        // before reading it.
        TestHost.await(() -> backend.smsCode(MOBILE_2, 3) != null);
        screen.type(R.id.et_bind_mobile_verification_code, backend.smsCode(MOBILE_2, 3))
                .type(R.id.et_bind_mobile_pwd, "abc123").click(R.id.btn_bind_mobile_confirm);
        TestHost.await(screen.activity::isFinishing);
        assertEquals(MOBILE_2, backend.users.get(userId).mobile);
    }
}

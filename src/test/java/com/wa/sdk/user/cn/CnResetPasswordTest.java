/*
 * Walks the CN account login into the find-password flow. The mobile is checked against existing
 * accounts, an SMS code is sent and verified, and a new password is set, after which the screen
 * closes with a login for that account. The backend records the issued code and the user's stored
 * password, so the test reads the code from it and compares the stored MD5 hex at the end.
 */
package com.wa.sdk.user.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.login.AccountLoginFragment;
import com.wa.sdk.wa.user.cn.login.CnSetPwdFragment;
import com.wa.sdk.wa.user.cn.login.FindOrUpdatePwdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: find the account by its mobile and an SMS code, set a new password, and be logged in. */
@RunWith(RobolectricTestRunner.class)
public class CnResetPasswordTest {

    private static final String MOBILE = "13600000002";

    @Test
    public void resetPasswordLogsIn() throws Exception {
        BackendStub backend = TestHost.backend();
        BackendStub.User user = CnScreen.account("900002", MOBILE, "old111");
        ExampleGameActivity game = CnScreen.startCnGame();

        CnScreen screen = CnScreen.loginUI(game, false).pickWay("WINGA");
        screen.await(AccountLoginFragment.class);
        screen.click(R.id.btn_login_update_pwd).await(FindOrUpdatePwdFragment.class);
        // A mobile with no account gets the server's refusal as a toast, and the get-code button
        // stays enabled so another number can be tried.
        screen.type(R.id.et_find_or_update_pwd_mobile, "13700000009").click(R.id.btn_find_or_update_pwd_get_verification_code);
        screen.awaitToast("Unknown account");
        assertTrue(screen.view(R.id.btn_find_or_update_pwd_get_verification_code).isEnabled());
        screen.type(R.id.et_find_or_update_pwd_mobile, MOBILE).click(R.id.btn_find_or_update_pwd_get_verification_code);
        screen.awaitToast(screen.text(R.string.wa_sdk_send_validate_code_success));
        String code = backend.smsCode(MOBILE, 1);

        // Next with an empty code is refused on the screen itself; a wrong code goes to the server
        // and comes back as its message.
        screen.click(R.id.btn_find_or_update_pwd_next);
        assertEquals(screen.text(R.string.wa_sdk_validate_code_is_empty), screen.toast());
        screen.type(R.id.et_find_or_update_pwd_verification_code, "wrong").click(R.id.btn_find_or_update_pwd_next);
        screen.awaitToast("Wrong validate code");
        screen.type(R.id.et_find_or_update_pwd_verification_code, code).click(R.id.btn_find_or_update_pwd_next);
        screen.await(CnSetPwdFragment.class);

        // Each row holds the new password, its confirmation and the expected toast. abcdef is
        // letters only and refused, while new222 passes and then fails on an empty or a different
        // confirmation.
        String[][] refused = {
                {"", "", screen.text(R.string.wa_sdk_new_password_is_empty)},
                {"abcdef", "abcdef", screen.text(R.string.wa_sdk_please_enter_right_psw)},
                {"new222", "", screen.text(R.string.wa_sdk_please_enter_confirm_password)},
                {"new222", "new223", screen.text(R.string.wa_sdk_password_is_diff)}};
        for (String[] entry : refused) {
            screen.type(R.id.et_set_pwd_new, entry[0]).type(R.id.et_set_pwd_confirm, entry[1]).click(R.id.btn_set_pwd_submit);
            assertEquals(entry[2], screen.toast());
        }
        // The new-password field still holds new222 from the last row, so only the confirmation is
        // retyped.
        screen.type(R.id.et_set_pwd_confirm, "new222").click(R.id.btn_set_pwd_submit);
        TestHost.Recorder<WALoginResult> caller = screen.result();
        assertTrue(caller.success);
        assertEquals(user.id, caller.result.getUserId());
        assertEquals("WINGA", caller.result.getPlatform());
        // The backend stores the password as MD5 hex, compared without regard to letter case.
        assertTrue(WAUtil.getMD5Hex("new222").equalsIgnoreCase(user.password));
    }
}

package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.core.SdkTypeForTest;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.pay.ui.PayDialog;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 3, CN host: a player whose real name is not on file meets the real-name screen before paying. */
@RunWith(RobolectricTestRunner.class)
public class PayRealNameTest {

    private final BackendStub backend = TestHost.backend();
    private ExampleGameActivity game;
    private TestHost.Recorder<WAPurchaseResult> caller;
    private Intent started;
    private CNUserDialogActivity screen;

    @Test
    public void realNameBeforePay() {
        game = TestHost.startGame();
        // Tips: "next time" pays this once without it, in the CN pay dialog.
        String userId = login(1);
        pay();
        click(R.id.btn_real_name_auth_next_time);
        Dialog dialog = result();
        assertEquals(23 * game.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) dialog.findViewById(R.id.wa_sdk_recharge)).getTextSize(), 0.01);
        dialog.onBackPressed();
        assertTrue(caller.await().cancelled);

        // Force: no "next time", and backing out cancels the pay.
        login(2);
        pay();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_real_name_auth_next_time).getVisibility());
        screen.onBackPressed();
        assertTrue(result() == null && caller.await().cancelled);

        // Done: the pay goes on, and the next one meets no gate.
        pay();
        ((EditText) screen.findViewById(R.id.et_real_name_auth_id_no)).setText("110101199003070011");
        ((EditText) screen.findViewById(R.id.et_real_name_auth_id_name)).setText("张三");
        click(R.id.btn_real_name_auth_submit_auth);
        result().onBackPressed();
        assertEquals(0, backend.users.get(userId).userStatus);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WAPayProxy.pay(game, "coin_300", "ext", new TestHost.Recorder<WAPurchaseResult>());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A guest login on a host with this payment real-name rule; then the host counts as CN. */
    private String login(int paymentRna) {
        SdkTypeForTest.set(0);
        backend.data.setProperty("paymentRna", String.valueOf(paymentRna));
        TestHost.Recorder<WALoginResult> login = new TestHost.Recorder<>();
        WAUserProxy.login(game, "WINGA", login, null);
        assertTrue(login.await().success);
        SdkTypeForTest.set(1);
        return login.result.getUserId();
    }

    /** The game pays; the real-name screen opens instead. */
    private void pay() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        caller = new TestHost.Recorder<>();
        WAPayProxy.pay(game, "coin_300", "ext", caller);
        started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra(CNUserDialogActivity.EXTRA_DIALOG_TYPE, 0));
        screen = Robolectric.buildActivity(CNUserDialogActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen closes and Android hands its result to the game; the pay dialog it opens, if any. */
    private Dialog result() {
        TestHost.await(screen::isFinishing);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(game).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        if (caller.done) {
            return null;
        }
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PayDialog);
        return ShadowDialog.getLatestDialog();
    }
}

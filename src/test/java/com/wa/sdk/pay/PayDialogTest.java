package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.stubs.GooglePayStub;
import com.wa.sdk.stubs.GoogleTrackStub;
import com.wa.sdk.stubs.WebPayStub;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.pay.ui.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 4 and 6: the pay dialog that several channels open, its logos, taps and closing; then the
 * orders paid outside the game, synced by the report timer or after a login, and tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private final BackendStub backend = TestHost.backend();
    private ExampleGameActivity game;
    private TestHost.Recorder<WAPurchaseResult> caller;
    private TestHost.Recorder<WALoginResult> login;

    @Test
    public void payDialogAndOrderSync() {
        game = TestHost.startGame();
        assertTrue(login().await().success);

        // GOOGLE shows the logo its channel names; WEBPAY has none and shows its name.
        Dialog dialog = open();
        View google = grid(dialog).getChildAt(0), web = grid(dialog).getChildAt(1);
        // Picasso hands its results over after a delay: let the clock run.
        TestHost.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return logo(google) instanceof BitmapDrawable;
        });
        assertEquals(View.INVISIBLE, google.findViewById(R.id.wa_sdk_tv_item_pay_form_name).getVisibility());
        assertEquals(View.GONE, google.findViewById(R.id.wa_web_pay_progress_bar).getVisibility());
        assertTrue(logo(web) instanceof GradientDrawable);
        TextView webName = web.findViewById(R.id.wa_sdk_tv_item_pay_form_name);
        assertEquals(View.VISIBLE, webName.getVisibility());
        assertEquals("WEBPAY", webName.getText().toString());

        // Native channel: GOOGLE's module answers unpaid; the result closes the dialog.
        tap(dialog, 0);
        assertEquals(400, caller.await().code);
        assertFalse(caller.success);
        TestHost.await(() -> !dialog.isShowing());
        // Web channel: unpaid, then paid.
        tap(open(), 1);
        assertEquals(400, caller.await().code);
        WebPayStub.setNextPurchase("W-7");
        tap(open(), 1);
        assertTrue(caller.await().success);
        assertEquals("W-7", caller.result.getData());
        // Close and back cancel.
        Dialog closed = open();
        closed.findViewById(R.id.wa_sdk_web_pay_back).performClick();
        assertTrue(caller.await().cancelled);
        assertFalse(closed.isShowing());
        Dialog backed = open();
        backed.onBackPressed();
        assertTrue(caller.await().cancelled);
        assertFalse(backed.isShowing());

        // The provider pays W-7 on the server side; the report timer the web pay started syncs it:
        // marked done at the server, tracked off the WINGA channel.
        BackendStub.Order web7 = new BackendStub.Order();
        web7.orderId = "W-7";
        web7.userId = login.result.getUserId();
        web7.channel = "WEBPAY";
        web7.productId = "coin_300";
        web7.paid = true;
        backend.orders.put("W-7", web7);
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        TestHost.await(() -> web7.clientDone && payments().size() == 1);
        Map<String, Object> values = payments().get(0).getDefaultEventValues();
        assertEquals("W-7", values.get("transactionId"));
        assertEquals("WEBPAY", values.get("paymentType"));
        assertEquals(4.99f, (Float) values.get("currencyAmount"), 0.001);
        assertEquals(300L, values.get("virtualCoinAmount"));
        assertEquals("300 Gold", values.get("iapName"));
        assertFalse(backend.trackedEvents.toString().contains("ghw_payment"));

        // A store purchase: the sync after the next login fails at the server and keeps the order; a later one ends it.
        GooglePayStub.setNextPurchase("G-8", 4990000);
        tap(open(), 0);
        assertTrue(caller.await().success);
        backend.markPaid("G-8", "coin_300");
        backend.faults.put("/v2/pay/clt_status_done.do", 1);
        SharedPreferences cache = game.getSharedPreferences("wa_web_pay_report_cache", Context.MODE_PRIVATE);
        login();
        TestHost.await(() -> backend.faults.get("/v2/pay/clt_status_done.do") == 0 && cache.contains("G-8"));
        BackendStub.Order google8 = backend.orders.get("G-8");
        assertFalse(google8.clientDone);
        TestHost.await(() -> {
            if (login.done && !google8.clientDone) {
                login();
            }
            return google8.clientDone && payments().size() == 2;
        });
        assertEquals("G-8", payments().get(1).getDefaultEventValues().get("transactionId"));
        TestHost.await(() -> cache.getAll().isEmpty());
    }

    private TestHost.Recorder<WALoginResult> login() {
        login = new TestHost.Recorder<>();
        WAUserProxy.login(game, "WINGA", login, null);
        return login;
    }

    /** The game pays for a product sold on GOOGLE and WEBPAY: the pay dialog opens. */
    private Dialog open() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        caller = new TestHost.Recorder<>();
        WAPayProxy.pay(game, "coin_300", "ext", caller);
        TestHost.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog && ShadowDialog.getLatestDialog().isShowing()
                && grid(ShadowDialog.getLatestDialog()).getChildCount() == 2);
        return ShadowDialog.getLatestDialog();
    }

    private static GridView grid(Dialog dialog) {
        return dialog.findViewById(R.id.wa_sdk_gv_pay_form);
    }

    private static Object logo(View row) {
        return ((ImageView) row.findViewById(R.id.wa_web_pay_logo)).getDrawable();
    }

    private static void tap(Dialog dialog, int position) {
        grid(dialog).performItemClick(grid(dialog).getChildAt(position), position, position);
    }

    private static List<WAEvent> payments() {
        List<WAEvent> payments = new ArrayList<>();
        for (WAEvent event : GoogleTrackStub.events) {
            if ("ghw_payment".equals(event.getDefaultEventName())) {
                payments.add(event);
            }
        }
        return payments;
    }
}

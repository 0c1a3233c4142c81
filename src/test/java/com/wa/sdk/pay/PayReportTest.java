/*
 * Drives WAPayReporter through one ordered test: an observer registered first turns every success
 * or error into a line in told, and each step checks both the Recorder result and those lines. The
 * order matters: a report made before the game starts must throw, a report written to disk before
 * startGame must go out at init, then come a sent report, a failing one, and two reports made
 * offline that go out after a connectivity broadcast.
 */
package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.wa.pay.WAPayReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 5: a billing module reports a purchase; offline it is kept and sent again. */
@RunWith(RobolectricTestRunner.class)
public class PayReportTest {

    private final BackendStub backend = TestHost.backend();
    /**
     * Each entry reads "orderId ok orderStatus" or "orderId error retryable", in the order the
     * observer hears them; a copy-on-write list lets await read it while entries are added.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Test
    public void reportsSentCachedAndSentAgain() {
        WAPayReporter reporter = WAPayReporter.getInstance();
        // Registered before startGame so that the report cached on disk, which is sent during
        // init, is heard too.
        reporter.registerReportObserver(new WAPayReportObserver() {
            @Override
            public void onReportSuccess(WAPayReportBean bean) {
                told.add(bean.getOrderId() + " ok " + bean.getOrderStatus());
            }

            @Override
            public void onReportError(WAPayReportBean bean, boolean retryable) {
                told.add(bean.getOrderId() + " error " + retryable);
            }
        });

        try {
            // No game has started yet, so the pay module is not initialised and reportPurchase
            // throws IllegalStateException.
            reporter.reportPurchase(bean("R-0", 0), true, null);
            fail("reported before the pay module's init");
        } catch (IllegalStateException expected) {
        }
        // A report cached on disk by an earlier run goes out at init.
        SharedPreferences disk = RuntimeEnvironment.getApplication().getSharedPreferences("wa_iab_report_cache", Context.MODE_PRIVATE);
        // commit writes synchronously, so the entry is on disk before startGame reads the cache.
        disk.edit().putString("R-0", bean("R-0", 0).toJSON()).commit();
        ExampleGameActivity game = TestHost.startGame();
        TestHost.await(() -> told.contains("R-0 ok 0"));

        // Sent: the backend answers the order's status (the provider has not paid it yet).
        TestHost.Recorder<WAPayReportResult> sent = new TestHost.Recorder<>();
        reporter.reportPurchase(bean("R-1", 1), true, sent);
        assertTrue(sent.await().success);
        // The bean says status 1 but the result says 0, so the status comes back from the backend,
        // not from the bean.
        assertEquals(0, sent.result.getOrderStatus());
        BackendStub.Order order = backend.orders.get("R-1");
        assertEquals("GOOGLE", order.channel);
        assertEquals("role-1", order.gameUserId);
        // Exactly two lines, so the cached R-0 was reported once and nothing has failed yet.
        assertEquals("[R-0 ok 0, R-1 ok 0]", told.toString());

        // A fault count of 1 makes the next request to this path fail, so this report gets code
        // 400.
        backend.faults.put("/v1/pay/pay_result.do", 1);
        TestHost.Recorder<WAPayReportResult> fault = new TestHost.Recorder<>();
        reporter.reportPurchase(bean("R-1", 1), false, fault);
        assertEquals(400, fault.await().code);
        // The failed report reaches the observer as the third line, marked not retryable.
        assertEquals("R-1 error false", told.get(2));

        // Offline: kept in memory, and on disk unless its status is 1; sent when the network is back.
        ConnectivityManager connectivity = game.getApplicationContext().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the reporter treats the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestHost.Recorder<WAPayReportResult> offline = new TestHost.Recorder<>();
        reporter.reportPurchase(bean("R-2", 0), true, offline);
        assertEquals(400, offline.await().code);
        // A status-1 report is kept in memory only, so after this R-2 is on disk and R-3 is not.
        reporter.reportPurchase(bean("R-3", 1), true, null);
        assertTrue(disk.contains("R-2"));
        assertFalse(disk.contains("R-3"));
        assertNull(backend.orders.get("R-2"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast makes the reporter send both kept reports again.
        game.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.await(() -> told.contains("R-2 ok 0") && told.contains("R-3 ok 0"));
        // R-3 reached the backend exactly once.
        assertEquals(1, backend.orders.get("R-3").reports);
    }

    /** A report as the GOOGLE billing module builds it after the store's purchase. */
    private static WAPayReportBean bean(String orderId, int status) {
        // The status goes in unquoted, so it parses as a JSON number; priceAmountMicros 990000 is
        // 0.99 in the store's micro units.
        return WAPayReportBean.fromJSON("{\"orderId\":\"" + orderId + "\",\"platform\":\"GOOGLE\",\"orderStatus\":" + status
                + ",\"platformOrderId\":\"GPA." + orderId + "\",\"platformPayToken\":\"t-" + orderId + "\","
                + "\"priceAmountMicros\":990000,\"serverId\":\"s1\",\"userId\":\"100001\",\"gameUserId\":\"role-1\"}");
    }
}

package com.wa.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wa.sdk.TestHost;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Job 7: purchase logs, sent at once or written to the day's file as the online parameters say. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLogTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final BackendStub backend = TestHost.backend();

    @Test
    public void logsSentOrWrittenAndOldFilesUploaded() throws Exception {
        // Logs of earlier runs: one older than a week, two recent ones.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "purchase/log");
        assertTrue(dir.mkdirs());
        File old = log(dir, -9), yesterday = log(dir, -1), before = log(dir, -2);
        ExampleGameActivity game = TestHost.startGame();
        // With uploadPurchaseLog 1 from the server, the oldest file goes first, each once, then it is deleted.
        TestHost.await(() -> !yesterday.exists() && !before.exists());
        assertFalse(old.exists());
        assertEquals(Arrays.asList("log file: " + before.getName(), "log file: " + yesterday.getName()), uploads("log file:"));
        assertTrue(uploads("").get(0).contains("day -2"));

        // Sent at once; a failed send is written to today's file instead.
        WAPayProxy.payLog("O-1", "pay", "paid 60 gold");
        TestHost.await(() -> uploads("O-1 / pay:\npaid 60 gold").size() == 1);
        backend.faults.put("/v1/client_purchase_log.do", 1);
        WAPayProxy.payLog("O-2", "pay", "retried");
        File today = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".log");
        TestHost.await(() -> read(today).contains("O-2 / pay:\nretried"));

        // A failed send handed back while a new start uploads today's file waits, and is written with the next log.
        backend.faults.put("/v1/client_purchase_log.do", 1);
        WAPayProxy.payLog("O-3", "pay", "while uploading");
        for (long end = System.currentTimeMillis() + 10000;
                backend.faults.get("/v1/client_purchase_log.do") > 0 || shadowOf(Looper.getMainLooper()).isIdle(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        WAPayProxy.initialize(game, null);
        TestHost.await(() -> !uploads("log file: " + today.getName()).isEmpty() && (!today.exists() || read(today).contains("O-3")));

        // uploadPurchaseLog 0: written, not sent; an empty log is dropped.
        backend.data.setProperty("config.uploadPurchaseLog", "0");
        Thread reload = new Thread(WACoreProxy::loadOnlineParameterAndWaite);
        reload.start();
        reload.join();
        WAPayProxy.payLog(null, "pay", "file only");
        WAPayProxy.payLog("O-4", "pay", "");
        TestHost.await(() -> read(today).contains("FILE / pay:\nfile only"));
        assertTrue(read(today).contains("O-3 / pay:\nwhile uploading"));
        assertFalse(read(today).contains("O-4"));
        assertTrue(uploads("file only").isEmpty());
    }

    /** A log file of the day this many days from today. */
    private static File log(File dir, int days) throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() + days * DAY));
        File file = new File(dir, day + ".log");
        Files.write(file.toPath(), ("@@ day " + days + "\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The uploads whose extInfo starts with this text or whose log has it: their extInfo, else their log. */
    private List<String> uploads(String text) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> upload : new ArrayList<>(backend.purchaseLogs)) {
            if (!text.isEmpty() && upload.get("extInfo").startsWith(text)) {
                found.add(upload.get("extInfo"));
            } else if (upload.get("logInfo").contains(text)) {
                found.add(upload.get("logInfo"));
            }
        }
        return found;
    }
}

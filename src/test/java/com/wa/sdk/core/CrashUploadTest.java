/*
 * Installs a default uncaught-exception handler before the game starts, then crashes a separate
 * thread. The crash must reach that handler and leave one file under crash/cache and one under
 * log/crash. Connectivity broadcasts then trigger upload attempts. Nothing is sent while
 * disconnected, and a file that hits a server fault is kept. A successful upload deletes the file
 * and adds one backend report. A resent copy of the same content is also deleted without adding a
 * report.
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.wa.sdk.TestHost;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 3: an uncaught exception is cached and uploaded when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    @Test
    public void crashIsCachedThenUploaded() throws Exception {
        BackendStub backend = TestHost.backend();
        // Marks external storage as mounted so the external cache directories used below can be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The game's own handler, which the SDK's handler passes the crash on to.
        final List<Throwable> gameHandler = new ArrayList<Throwable>();
        // Set before startGame so this is the handler already in place when the SDK starts.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> gameHandler.add(e));
        ExampleGameActivity game = TestHost.startGame();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in the game loop");
        });
        crashing.start();
        // join returns only after the thread has died, so the handler and the cache write have run
        // before the checks.
        crashing.join();
        assertEquals("boom in the game loop", gameHandler.get(0).getMessage());
        File cacheDir = new File(game.getExternalCacheDir(), "crash/cache");
        File[] cached = cacheDir.listFiles();
        assertEquals(1, cached.length);
        assertEquals(1, new File(game.getExternalCacheDir(), "log/crash").list().length);
        // The bytes are kept so the same report can be written back later for the repeat case.
        byte[] content = Files.readAllBytes(cached[0].toPath());

        // Offline: nothing is sent. A server fault keeps the file for the next time.
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current connected network is saved so it can be restored after the offline
        // broadcast.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // One fault is queued. The offline broadcast must not use it, so the online broadcast
        // after it is the attempt that fails.
        backend.faults.put("/v1/crash_report.do", 1);
        networkChanged(game);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        networkChanged(game);
        // The fault count reaching 0 shows that the failing upload attempt was made.
        TestHost.await(() -> backend.faults.get("/v1/crash_report.do") == 0);
        // Gives the failure handling time to finish before checking that the file was kept.
        Thread.sleep(300);
        assertTrue(cached[0].exists());

        // Back online: uploaded and deleted.
        networkChanged(game);
        TestHost.await(() -> !cached[0].exists());
        assertEquals(1, backend.crashReports.size());
        assertTrue(backend.crashReports.get(0).get("exceptionInfo").contains("boom in the game loop"));
        assertEquals(WACoreProxy.getClientId(game), backend.crashReports.get(0).get("clientId"));

        // The same report again: the server answers 4022 and the file is deleted too.
        Files.write(cached[0].toPath(), content);
        networkChanged(game);
        TestHost.await(() -> !cached[0].exists());
        // Still one report: the repeated content is deleted but not counted again.
        assertEquals(1, backend.crashReports.size());
    }

    /**
     * Sends the system connectivity-change broadcast, which is what starts each upload attempt,
     * then calls TestHost.await.
     */
    private static void networkChanged(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.await(() -> true);
    }
}

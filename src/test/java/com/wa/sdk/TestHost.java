package com.wa.sdk;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in (one per test JVM; surefire forks one JVM per test
 * class), the example game activity that starts the SDK, a wait that runs the main looper, and a
 * callback that records its result.
 */
public final class TestHost {

    private static BackendStub backend;

    public static synchronized BackendStub backend() {
        // Another test JVM on this machine may hold the port for a while: wait for it.
        for (int tries = 0; backend == null; tries++) {
            try {
                backend = BackendStub.launch();
            } catch (IOException e) {
                if (tries == 600) {
                    throw new IllegalStateException(e);
                }
                sleep(100);
            }
        }
        return backend;
    }

    /** Starts the backend and the game's activity; the SDK is initialised once per JVM. */
    public static ExampleGameActivity startGame() {
        backend();
        return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    /** The game logs in to this platform; the awaited result. */
    public static Recorder<WALoginResult> login(ExampleGameActivity game, String plaf, String extJson) {
        Recorder<WALoginResult> login = new Recorder<>();
        WAUserProxy.login(game, plaf, login, extJson);
        return login.await();
    }

    /** The logcat's floating button over the game, null if none. */
    public static Button logcatButton(ExampleGameActivity game) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof Button && "Log".contentEquals(((Button) view).getText())) {
                return (Button) view;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A callback that keeps what it was told. */
    public static class Recorder<T> implements WACallback<T> {
        public volatile boolean done, success, cancelled;
        public int code;
        public String message;
        public T result;

        @Override
        public void onSuccess(int code, String message, T result) {
            this.code = code;
            this.message = message;
            this.result = result;
            success = true;
            done = true;
        }

        @Override
        public void onError(int code, String message, T result, Throwable throwable) {
            this.code = code;
            this.message = message;
            this.result = result;
            done = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
            done = true;
        }

        /** Waits for the result. */
        public Recorder<T> await() {
            TestHost.await(() -> done);
            return this;
        }
    }

    private TestHost() {
    }
}

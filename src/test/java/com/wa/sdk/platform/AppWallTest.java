/*
 * Starts the game, then shows and hides the app wall's entry icon through WAApwProxy. After each
 * call it checks AppWallStub's state at once, so each call must take effect before it returns.
 */
package com.wa.sdk.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.apw.WAApwProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.AppWallStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app wall's entry icon through WAApwProxy.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    @Test
    public void entryIconReachesTheAppWall() {
        ExampleGameActivity game = TestHost.startGame();
        WAApwProxy.showEntryFlowIcon(game);
        assertTrue(AppWallStub.isEntryIconShown());
        WAApwProxy.hideEntryFlowIcon(game);
        assertFalse(AppWallStub.isEntryIconShown());
    }
}

/*
 * Drives WAEvent tracking end to end against the backend stub and checks three things: what
 * reaches the track endpoint, how delivery reacts to injected faults, and what the logcat's event
 * tab records. The single test shares the stub from TestHost with two lookups. sent scans the
 * stub's tracked events for the first field map with a matching event name. shown scans logcat
 * event records for a piece of text. Debug mode is switched on before the first track, and each
 * fault count is set before the event it should hit.
 */
package com.wa.sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wa.sdk.TestHost;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.common.logcat.WALogcat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/** Job 8: WAEvent.track reaches WINGA's tracking path of the backend, with retries, and the logcat's event tab. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackTest {

    /**
     * Faults and trackedEvents on this stub are changed and read while events are still being
     * delivered.
     */
    private final BackendStub backend = TestHost.backend();

    @Test
    public void eventsAreSentRetriedAndShown() {
        ExampleGameActivity game = TestHost.startGame();
        // Debug mode shows the logcat, which then records every delivery attempt.
        WACoreProxy.setDebugMode(true);
        // level_up carries both a value and a context entry; the checks below expect the value as
        // the JSON number 3 and the context as a nested object of strings.
        new WAEvent.Builder().setDefaultEventName("level_up").setDefaultValue(3)
                .addDefaultEventValue("level", "3").build().track(game);
        // With WINGA disabled this event must reach neither the endpoint nor the logcat, which the
        // null and false checks at the end confirm.
        new WAEvent.Builder().setDefaultEventName("off_winga").disableChannel("WINGA").build().track(game);
        // Delivery happens asynchronously, so the test polls until the stub has seen the event
        // before reading its fields.
        TestHost.await(() -> sent("level_up") != null);
        Map<String, String> levelUp = sent("level_up");
        assertEquals(WACoreProxy.getClientId(game), levelUp.get("clientId"));
        assertTrue(levelUp.get("data"), levelUp.get("data").contains("\"context\":{\"level\":\"3\"}"));
        assertTrue(levelUp.get("data").contains("\"value\":3"));

        // The login tracks ghw_login with the new user id.
        TestHost.Recorder<WALoginResult> login = TestHost.login(game, "WINGA", null);
        assertTrue(login.success);
        TestHost.await(() -> sent("ghw_login") != null);
        assertTrue(sent("ghw_login").get("data").contains("\"userId\":\"" + login.result.getUserId() + "\""));

        // Two server faults: the third attempt gets through.
        backend.faults.put("/v1/event/track.do", 2);
        new WAEvent.Builder().setDefaultEventName("retried").build().track(game);
        TestHost.await(() -> sent("retried") != null);
        assertEquals(0, (int) backend.faults.get("/v1/event/track.do"));
        // Four faults use up the retries: the event waits in the disk cache for the next start.
        backend.faults.put("/v1/event/track.do", 4);
        // Only one file is expected in wa_track, since every earlier event was either delivered or
        // never sent.
        new WAEvent.Builder().setDefaultEventName("cached").build().track(game);
        File cacheDir = new File(game.getCacheDir(), "wa_track");
        TestHost.await(() -> cacheDir.list() != null && cacheDir.list().length == 1);
        assertNull(sent("cached"));
        assertNull(sent("off_winga"));

        // Titles read as the channel in brackets, the event name and the status, so retried shows
        // its final 200 and cached its last 500.
        TestHost.await(() -> shown("[WINGA] retried 200") && shown("[WINGA] cached 500"));
        assertTrue(shown("[WINGA] level_up 200"));
        assertFalse(shown("off_winga"));
    }

    private Map<String, String> sent(String event) {
        // The list is copied before the loop because events may still be added while it is
        // scanned; null on no match is what the cached and off_winga checks rely on.
        for (Map<String, String> fields : new ArrayList<Map<String, String>>(backend.trackedEvents)) {
            if (event.equals(fields.get("event"))) {
                return fields;
            }
        }
        return null;
    }

    private static boolean shown(String title) {
        for (WALogcat.LogRecord record : WALogcat.getInstance().getRecords(WALogcat.TYPE_EVENT)) {
            // Matching by substring means the bare event name is enough to find any record of
            // off_winga.
            if (record.toString().contains(title)) {
                return true;
            }
        }
        return false;
    }
}

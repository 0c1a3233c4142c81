/*
 * Registers a callback with the WACallbackManager singleton under the request code from the
 * CNUILogin offset, then dispatches results through WACommonProxy.onActivityResult. The checks
 * show that the proxy returns the callback's own boolean, and that a code with no registered
 * callback returns false.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WACommonProxy.onActivityResult reaches the callback registered under the request code. */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {

    @Test
    public void resultReachesRegisteredCallbackEveryTime() {
        final List<Intent> received = new ArrayList<Intent>();
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                received.add(data);
                // Returning true only for RESULT_OK lets the two dispatches below tell a
                // passed-back answer apart from a fixed true.
                return resultCode == Activity.RESULT_OK;
            }
        });
        Intent data = new Intent("done");

        assertTrue(WACommonProxy.onActivityResult(requestCode, Activity.RESULT_OK, data));
        // The callback stays registered after a dispatch and its answer is passed back.
        assertFalse(WACommonProxy.onActivityResult(requestCode, Activity.RESULT_CANCELED, null));
        // Two entries mean the second dispatch still found the callback, so it was not removed
        // after the first.
        assertEquals(2, received.size());
        // assertSame requires the very Intent instance that was dispatched.
        assertSame(data, received.get(0));
    }

    @Test
    public void unknownRequestCodeIsNotHandled() {
        // Nothing in this class registers the ApplicationSettings code, so no callback exists for
        // it.
        assertFalse(WACommonProxy.onActivityResult(
                WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode(), Activity.RESULT_OK, new Intent()));
    }
}

/*
 * Drives WACommonProxy.checkSelfPermission and onRequestPermissionsResult through Robolectric
 * shadows for one game activity. The ShadowActivity records requested permissions and their
 * request codes, and the ShadowPackageManager decides whether a rationale should be shown. The
 * deny helper feeds a single denied result back under the last requested code. Each case uses a
 * fresh Answer, which records what reaches the callback: a still-null granted array means no
 * answer yet, and cancelled marks onCancel. The cases run in order through these outcomes: already
 * granted, granted after asking, plain denial, the rationale dialog, the settings dialog, and a
 * result with two permissions. The rationale flag for storage carries from one storage case to the
 * next.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.example.ExampleGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 5: runtime permissions through both checkSelfPermission forms and onRequestPermissionsResult. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * A one-element result that matches the single permission passed by deny.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void grantedDeniedRationaleAndSettings() {
        ExampleGameActivity game = TestHost.startGame();
        ShadowActivity shadow = shadowOf(game);
        ShadowPackageManager packages = shadowOf(game.getPackageManager());

        // Granted already: answered at once, nothing asked.
        shadow.grantPermissions(Manifest.permission.CAMERA);
        Answer answer = new Answer();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.CAMERA, answer);
        assertArrayEquals(new boolean[]{true}, answer.granted);
        // No permission request was made, because the permission was already granted.
        assertNull(shadow.getLastRequestedPermission());

        // Granted after asking: the request code of READ_PHONE_STATE, then the game passes the result on.
        answer = new Answer();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_PHONE_STATE, answer);
        int code = shadow.getLastRequestedPermission().requestCode;
        // The request code is checked as a fixed value. It is then passed back unchanged, as a
        // game would do from its own onRequestPermissionsResult.
        assertEquals(104, code);
        // True means the proxy recognised the code and handled the result.
        assertTrue(WACommonProxy.onRequestPermissionsResult(game, code, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED}));
        assertArrayEquals(new boolean[]{true}, answer.granted);

        // Denied, plain form.
        answer = new Answer();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.GET_ACCOUNTS, answer);
        assertTrue(deny(game, Manifest.permission.GET_ACCOUNTS));
        assertArrayEquals(new boolean[]{false}, answer.granted);

        // Denied with the rationale dialog: "return" asks again, confirm settles it as denied.
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        answer = new Answer();
        // This is the long form with the dialog flag on. The first text takes the app's label for
        // %s, and the second text is shown as given.
        WACommonProxy.checkSelfPermission(game, storage, true, "%s saves your replays", "Allow storage in the settings", answer);
        // Set after the request but before the denial arrives, which is when its effect is seen.
        packages.setShouldShowRequestPermissionRationale(storage, true);
        // False here: the denial is not settled yet, because a rationale dialog is shown instead.
        assertFalse(deny(game, storage));
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        String appName = game.getApplicationInfo().loadLabel(game.getPackageManager()).toString();
        assertEquals(appName + " saves your replays", shadowOf(rationale).getMessage().toString());
        // The callback has not been called while the dialog is open.
        assertNull(answer.granted);
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button requests the permission again, under the storage request code.
        assertEquals(103, shadow.getLastRequestedPermission().requestCode);
        assertFalse(deny(game, storage));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The callback for the confirmed denial is delivered only after the main looper runs.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new boolean[]{false}, answer.granted);

        // "Don't ask again": the settings dialog. Its button cancels the request and opens the
        // app's settings; cancelling the dialog reports the denial.
        packages.setShouldShowRequestPermissionRationale(storage, false);
        answer = new Answer();
        WACommonProxy.checkSelfPermission(game, storage, true, "%s saves your replays", "Allow storage in the settings", answer);
        assertTrue(deny(game, storage));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow storage in the settings", shadowOf(settings).getMessage().toString());
        // The positive button reports onCancel rather than a result and opens this app's details
        // screen, both checked below.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(answer.cancelled);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + game.getPackageName(), opened.getDataString());

        answer = new Answer();
        WACommonProxy.checkSelfPermission(game, storage, true, "%s saves your replays", "Allow storage in the settings", answer);
        // The return value is ignored here. Only the dialog it leaves open matters.
        deny(game, storage);
        // Cancelling the settings dialog reports the permission as denied instead of calling
        // onCancel.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new boolean[]{false}, answer.granted);

        // More than one permission in a result: cancelled, not handled.
        answer = new Answer();
        WACommonProxy.checkSelfPermission(game, Manifest.permission.READ_EXTERNAL_STORAGE, answer);
        // The code is given as a literal here, not read from the last request. With two
        // permissions in one result, the proxy returns false and calls onCancel.
        assertFalse(WACommonProxy.onRequestPermissionsResult(game, 102,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, storage}, new int[]{0, 0}));
        assertTrue(answer.cancelled);
    }

    /**
     * Answers the most recent request with a denial and returns whether the proxy handled it.
     */
    private static boolean deny(ExampleGameActivity game, String permission) {
        return WACommonProxy.onRequestPermissionsResult(game, shadowOf(game).getLastRequestedPermission().requestCode,
                new String[]{permission}, DENIED);
    }

    private static class Answer implements WAPermissionCallback {
        boolean[] granted;
        boolean cancelled;

        @Override
        public void onRequestPermissionResult(String[] permissions, boolean[] grantResults) {
            granted = grantResults;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }
}

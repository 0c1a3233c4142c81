/*
 * Requests single runtime permissions and reports each outcome once to a WAPermissionCallback.
 * Callbacks are stored by a request code derived from the permission and removed when reported,
 * while optional rationale flags and dialog texts are stored per permission. The platform's result
 * is passed into onRequestPermissionsResult, which either reports at once or shows a rationale or
 * settings dialog whose listeners later remove and settle the same callback. A permission already
 * granted is reported true without any request.
 */
package com.wa.sdk.wa.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.WindowManager;

import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Permission Manager
 */
public class PermissionManager {
    private PermissionManager() {
        // Raw maps: callbacks are keyed by Integer request code, and the other three are keyed by
        // permission string, holding a Boolean flag and two message strings.
        requestCallbacks = new HashMap();
        rationaleFlags = new HashMap();
        rationaleMessages = new HashMap();
        settingsMessages = new HashMap();
    }

    private final Map requestCallbacks;
    private final Map rationaleFlags;
    private final Map rationaleMessages;
    private final Map settingsMessages;
    private static PermissionManager instance = null;

    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }

            return instance;
        }
    }

    /**
     * Check if the permission has been obtained
     *
     * @param activity act
     * @param permission Permission key
     */
    public boolean hasPermission(final Activity activity, String permission) {
        return (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request permission
     *
     * @param activity act
     * @param permission Permission key
     * @param callback Result callback
     */
    public void requestPermission(@NonNull final Activity activity, @NonNull final String permission, final WAPermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            if (callback != null) {
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
        } else {
            // A second pending request with the same code replaces the stored callback, so only
            // the latest one is reported. All permissions outside the four named ones share code
            // 105.
            int requestCode = getRequestCode(permission);
            putCallback(requestCode, callback);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Request permission
     *
     * @param activity act
     * @param rationale Whether the reason for the authority is required
     * @param permission Permission key
     * @param msgRationale A dialog box contains confirmed descriptions when the permissions are requested
     * @param msgSettings Message of the dialog box that leads the user to the application settings page
     * @param callback Result callback
     */
    public void requestPermissionWithRationale(@NonNull final Activity activity, @NonNull final String permission, final boolean rationale, final String msgRationale, final String msgSettings, final WAPermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            if (callback != null) {
                callback.onRequestPermissionResult(new String[]{permission}, new boolean[]{true});
            }
        } else {
            // These entries are never removed, so a later plain requestPermission for the same
            // permission still follows the rationale settings stored here.
            rationaleFlags.put(permission, rationale);

            // An empty text later means the matching dialog is skipped and denial is reported at
            // once.
            rationaleMessages.put(permission, StringUtil.isEmpty(msgRationale)?"":msgRationale);

            settingsMessages.put(permission, StringUtil.isEmpty(msgSettings)?"":msgSettings);

            int requestCode = getRequestCode(permission);
            putCallback(requestCode, callback);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }


    public boolean onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grandResults) {
        // Empty input returns false without touching the stored callback.
        if (permissions == null || permissions.length <= 0 || grandResults == null || grandResults.length <= 0) {
            return false;
        }

        // Anything other than exactly one permission and one result counts as cancelled, and the
        // callback gets onCancel.
        if (permissions.length != 1 || grandResults.length != 1) {

            final WAPermissionCallback callback = removeCallback(requestCode);
            if (callback != null) {
                callback.onCancel();
            }

            return false;
        }


        // For a denial without a stored rationale flag, false is reported immediately. With a
        // flag, shouldShowRequestPermissionRationale chooses between the rationale dialog and the
        // settings dialog (the latter when the user has blocked further prompts). An empty message
        // for the chosen dialog falls back to reporting false.
        if (PackageManager.PERMISSION_DENIED == grandResults[0]) {
            final String permission = permissions[0];
            if (!isRationaleRequired(permission)) {
                final WAPermissionCallback callback = removeCallback(requestCode);
                if (callback != null) {
                    callback.onRequestPermissionResult(permissions, new boolean[]{false});
                }

                return true;
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // Explain permission description
                    String msgRationale = getRationaleMessage(permission);
                    if (StringUtil.isEmpty(msgRationale)) {
                        final WAPermissionCallback callback = removeCallback(requestCode);
                        if (callback != null) {
                            callback.onRequestPermissionResult(permissions, new boolean[]{false});
                        }

                        return true;
                    }

                    // The callback stays stored and false is returned, since one of the dialog's
                    // listeners settles it later.
                    showRationaleDialog(activity, permissions[0], requestCode, msgRationale);
                    return false;

                } else {
                    // Jump to system app settings page
                    String msgSettings = getSettingsMessage(permission);
                    if (StringUtil.isEmpty(msgSettings)) {
                        final WAPermissionCallback callback = removeCallback(requestCode);
                        if (callback != null) {
                            callback.onRequestPermissionResult(permissions, new boolean[]{false});
                        }

                        return true;
                    }

                    // The cancel listener receives grandResults, so dismissing the dialog reports
                    // the denial seen here.
                    showSettingsDialog(activity, requestCode, msgSettings, new PermissionCancelListener(this, requestCode, grandResults, permissions));
                    // Returns true although the callback is still pending; the settings button or
                    // cancelling the dialog settles it.
                    return true;
                }
            }

        } else {

            // Any value other than PERMISSION_DENIED lands here, and it is reported as granted
            // only when it equals PERMISSION_GRANTED.
            final WAPermissionCallback callback = removeCallback(requestCode);
            if (callback != null) {
                callback.onRequestPermissionResult(permissions, new boolean[]{(PackageManager.PERMISSION_GRANTED == grandResults[0])});
            }

            return true;
        }
    }

    private void putCallback(int requestCode, WAPermissionCallback callback) {
        synchronized (requestCallbacks) {
            requestCallbacks.put(requestCode, callback);
        }
    }

    /**
     * Lookup and removal happen under one lock, so two callers for the same code cannot both
     * receive the callback; a missing code yields null.
     */
    WAPermissionCallback removeCallback(int requestCode) {
        WAPermissionCallback callback = null;
        synchronized (requestCallbacks) {
            if (requestCallbacks.containsKey(requestCode)) {
                callback = (WAPermissionCallback) requestCallbacks.get(requestCode);
                requestCallbacks.remove(requestCode);
            }
        }

        return callback;
    }

    private String getRationaleMessage(String permission) {
        String message = (String)rationaleMessages.get(permission);
        return StringUtil.isEmpty(message)?"":message;
    }

    private String getSettingsMessage(String permission) {
        String message = (String)settingsMessages.get(permission);
        return StringUtil.isEmpty(message)?"":message;
    }

    private boolean isRationaleRequired(String permission) {
        // A permission never passed through requestPermissionWithRationale counts as not requiring
        // a rationale.
        return rationaleFlags.containsKey(permission) ? ((boolean) rationaleFlags.get(permission)) : false;
    }

    /**
     * Mapping: GET_ACCOUNTS 101, READ_EXTERNAL_STORAGE 102, WRITE_EXTERNAL_STORAGE 103,
     * READ_PHONE_STATE 104, anything else 105.
     */
    private int getRequestCode(String permission) {
        if (Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return PermissionRequestCode.PermissionGetAccounts.getRequestCode();

        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return PermissionRequestCode.PermissionReadPhoneState.getRequestCode();

        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionRequestCode.PermissionWriteExternalStorage.getRequestCode();

        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return PermissionRequestCode.PermissionReadExternalStorage.getRequestCode();

        } else {
            return PermissionRequestCode.PermissionDefault.getRequestCode();
        }
    }

    private void showRationaleDialog(final @NonNull Activity activity, final @NonNull String permission, final @NonNull int requestCode, final @NonNull String rationale) {
        ApplicationInfo appInfo = activity.getApplicationInfo();
        String appName = (appInfo == null) ? "App" : appInfo.loadLabel(activity.getPackageManager()).toString();
        String formatRationale = rationale;
        // Only a message containing "%s" is formatted, with the app label as its one argument. For
        // example, "%s needs storage" becomes "App needs storage" when no ApplicationInfo is
        // available.
        if (rationale.contains("%s")) {
            formatRationale = String.format(rationale, appName);
        }

        // The positive button reports the permission as denied through PermissionDenyListener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(formatRationale)
                .setNegativeButton(R.string.wa_sdk_permission_return, new PermissionRationaleReturnListener(this, activity, permission, requestCode))
                .setPositiveButton(R.string.wa_sdk_permission_confirm, new PermissionDenyListener(this, requestCode, permission))
                .setOnCancelListener(new PermissionRationaleCancelListener(this, activity, permission, requestCode))
                .create();

        dialog.show();
    }

    private void showSettingsDialog(Activity activity, int requestCode, String msgSettings, DialogInterface.OnCancelListener cancelListener) {
        ApplicationInfo appInfo = activity.getApplicationInfo();
        String appName = (appInfo == null) ? "App" : appInfo.loadLabel(activity.getPackageManager()).toString();
        String formatMsgSettings = msgSettings;
        if (msgSettings.contains("%s")) {
            formatMsgSettings = String.format(msgSettings, appName);
        }

        // The dialog is shown before the cancel listener and layout are set; its window is then
        // stretched to full width and pinned to the bottom of the screen.
        AlertDialog dialog = new AlertDialog.Builder(activity,R.style.BottomFillDialog)
                .setMessage(formatMsgSettings)
                .setPositiveButton(R.string.wa_sdk_permission_settings, new PermissionSettingsListener(this, requestCode, activity))
                .show();

        dialog.setOnCancelListener(cancelListener);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity=Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
    }

    void openAppSettings(Activity activity) {
        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        // The request code comes from WACallbackManagerImpl's application-settings offset, so the
        // return from the settings screen reaches onActivityResult with that code.
        activity.startActivityForResult(appIntent, WACallbackManagerImpl.RequestCodeOffset.ApplicationSettings.toRequestCode());
    }
}

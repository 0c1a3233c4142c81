/*
 * Static entry points that show or hide the app-wall entry icon on an activity. Each call asks the
 * factory for a fresh component for the WAAPW channel and the APW module. When none is available,
 * the call logs an error and does nothing, so callers get no failure signal.
 */
package com.wa.sdk.apw;

import android.app.Activity;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

public final class WAApwProxy {
    public static void showEntryFlowIcon(Activity activity) {
        WAIApw component = (WAIApw) WAComponentFactory.createComponent("WAAPW", WAConstants.MODULE_APP_WALL);
        if (component == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "App wall module dose not supported");
        } else {
            component.showEntryFlowIcon(activity);
        }
    }

    public static void hideEntryFlowIcon(Activity activity) {
        WAIApw component = (WAIApw) WAComponentFactory.createComponent("WAAPW", WAConstants.MODULE_APP_WALL);
        if (component == null) {
            LogUtil.e("WA_INTERFACE_1.1.4", "App wall module dose not supported");
        } else {
            component.hideEntryFlowIcon(activity);
        }
    }
}

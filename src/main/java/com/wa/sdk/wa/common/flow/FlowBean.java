/*
 * Bundles a view with the window manager and layout params used to float it over a window, and
 * wraps the add, relayout and remove calls. Callers fill the public fields, call addToWindow, call
 * updateLayout after changing layoutParams, and call removeFromWindow to detach.
 */
package com.wa.sdk.wa.common.flow;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.SdkConstants;

public class FlowBean {

  public Activity activity;

  public View view;

  public WindowManager.LayoutParams layoutParams;

  public WindowManager windowManager;

  /**
   * 添加到窗口
   */
  public void addToWindow() {
    if (windowManager == null || layoutParams == null || view == null) {
      LogUtil.e(SdkConstants.sdkName, "FlowBean--Logcat Uninitialized");
      return;
    }

    try {
      windowManager.addView(view, layoutParams);
    } catch (Exception ex) {
      LogUtil.e(SdkConstants.sdkName, "FlowBean--" + LogUtil.getStackTrace(ex));
    }
  }

  /**
   * 更新布局，仅可在添加到窗口后更新
   */
  public void updateLayout() {
    if (windowManager == null || view == null || layoutParams == null) {
      return;
    }
    windowManager.updateViewLayout(view, layoutParams);
  }

  /**
   * 从窗口中清除
   */
  public void removeFromWindow() {
    try {
      if (windowManager != null && view != null) {
        // removeViewImmediate detaches synchronously. Any failure, such as the view never having
        // been added, is swallowed, so removal can be called repeatedly.
        windowManager.removeViewImmediate(view);
      }
    } catch (Exception ignored) {
    }
  }
}

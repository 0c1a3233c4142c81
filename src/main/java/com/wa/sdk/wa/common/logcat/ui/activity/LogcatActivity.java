/*
 * Full-screen log viewer built on a FragmentTabHost with four tabs: two LogListFragment tabs told
 * apart by a "type" int argument (WALogcat.TYPE_LOG or TYPE_EVENT), a CrashListFragment tab and a
 * DeviceInfoFragment tab. onCreate builds the tabs, stretches the window, selects the first tab,
 * registers LocalReceiver for the close-logcat action and broadcasts that the viewer opened. exit,
 * also reached through the back key, finishes the activity and broadcasts that it closed.
 * onDestroy unregisters the receiver and tells WALogcat the viewer is gone, so the receiver's
 * lifetime matches the activity's create/destroy pair.
 */
package com.wa.sdk.wa.common.logcat.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.WindowManager;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.ui.fragment.CrashListFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.DeviceInfoFragment;
import com.wa.sdk.wa.common.logcat.ui.fragment.LogListFragment;
import com.wa.sdk.wa.common.logcat.ui.widget.LogcatTabView;

/**
 * 查看日志界面
 */

public class LogcatActivity extends BaseActivity {

    /**
     * Assigned in initViews; tab index 0 is the Log tab because initTabs adds it first.
     */
    private FragmentTabHost tabHost;
    /**
     * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired,
     * since unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private LocalReceiver localReceiver = new LocalReceiver(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wa_sdk_activity_logcat);
        initViews();

        // Runs after setContentView and stretches the window to match its parent in both width and
        // height.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // Selects index 0, the Log tab, which initTabs adds first.
        tabHost.setCurrentTab(0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ghw.sdk.ACTION_CLOSE_LOGCAT");
        registerReceiver(localReceiver, intentFilter);
        // Announces that the viewer is open; exit sends the matching closed broadcast.
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_OPENED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localReceiver);
        // Lets WALogcat know the viewer has been destroyed, however the activity ended.
        WALogcat.getInstance().onLogcatDestroyed();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit so that the closed broadcast is sent as well as finishing.
        exit();
    }

    @Override
    public void exit() {
        finish();
        // Sent after finish() is requested; finish only schedules destruction, so onDestroy and
        // its WALogcat notice run later.
        sendBroadcast(new Intent("com.ghw.sdk.ACTION_LOGCAT_CLOSED"));
    }

    /**
     * 初始化主界面
     */
    private void initViews() {
        // fragmentContainerId is inherited from BaseActivity and must be set before tabHost.setup.
        fragmentContainerId = R.id.wa_sdk_fl_logcat_container;
        tabHost = (FragmentTabHost) findViewById(R.id.wa_sdk_fth_log_main_tabs);
        // The tab host swaps fragments into fragmentContainerId, which is why that field is set on
        // the line above this call.
        tabHost.setup(this, getSupportFragmentManager(), fragmentContainerId);
        initTabs();
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        // Log
        LogcatTabView logTabView = new LogcatTabView(this);
        logTabView.setTitle(R.string.wa_sdk_log);
        Bundle logBundle = new Bundle();
        // The "type" argument is the only thing that makes the single LogListFragment class show
        // logs here and events in the next tab.
        logBundle.putInt("type", WALogcat.TYPE_LOG);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_log))
                        .setIndicator(logTabView),
                LogListFragment.class, logBundle);
        // Event
        LogcatTabView eventTabView = new LogcatTabView(this);
        eventTabView.setTitle(R.string.wa_sdk_event);
        Bundle eventBundle = new Bundle();
        eventBundle.putInt("type", WALogcat.TYPE_EVENT);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_event))
                        .setIndicator(eventTabView),
                LogListFragment.class, eventBundle);
        // Crash
        LogcatTabView crashTabView = new LogcatTabView(this);
        crashTabView.setTitle(R.string.wa_sdk_crash);
        // The crash and device tabs pass null arguments because their fragments need no type.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_crash))
                        .setIndicator(crashTabView),
                CrashListFragment.class, null);
        // Device Info
        LogcatTabView deviceTabView = new LogcatTabView(this);
        deviceTabView.setTitle(R.string.wa_sdk_device);
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.wa_sdk_device))
                        .setIndicator(deviceTabView),
                DeviceInfoFragment.class, null);
    }
}

/*
 * Keeps a singleton debug console for the SDK. enableLogcat adds a floating button to an
 * activity's window, and a tap on it opens LogcatActivity. log, logEvent and logTrackEvent record
 * entries only while debug mode is on or the button is shown. addRecord posts each entry to the
 * main thread, which appends it to a capped per-type list and notifies the shared observable;
 * LogListFragment displays these lists. logcatOpened allows only one logcat screen at a time and
 * is cleared when that screen reports its own destruction.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObservable;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.flow.FlowBean;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;
import com.wa.sdk.wa.track.model.Event;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 类：{@code WALogcat}
 * </p>
 * 描述：调试日志。在游戏界面上浮一个可拖动的按钮，点击打开日志界面；在内存中保存日志和事件记录
 */
public class WALogcat {

    /** Tab type of the log records ("type" argument of LogListFragment). */
    public static final int TYPE_LOG = 1;
    /** Tab type of the event and track records. */
    public static final int TYPE_EVENT = 2;

    /** Older records are dropped beyond this many per type. */
    private static final int MAX_RECORDS = 500;

    /**
     * Created lazily by the synchronized getInstance, so threads that log at the same moment still
     * get one shared instance.
     */
    private static WALogcat instance = null;

    /**
     * Stores the button position under debug_flow_button_x and debug_flow_button_y. It is created
     * by init, or by enableLogcat if init never ran.
     */
    WASharedPrefHelper prefHelper;

    /**
     * Holds the activity weakly so it is not kept alive. Before init, get() returns null and
     * setDebugMode only stores the flag.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    /**
     * Describes the button currently on screen, or is null when the button is hidden. While it is
     * non-null, isRecording is true.
     */
    private FlowBean flowBean;

    private boolean debugMode = false;

    /**
     * Set by openLogcat and cleared by onLogcatDestroyed. It blocks a second open and decides
     * whether disableLogcat sends the close broadcast.
     */
    private boolean logcatOpened = false;

    /**
     * Every record change runs through this handler, which keeps the lists below on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Read and changed on the main thread only. */
    private final List<LogRecord> logRecords = new ArrayList<LogRecord>();
    private final List<LogRecord> eventRecords = new ArrayList<LogRecord>();
    private final DataSetObservable recordObservable = new DataSetObservable();

    private WALogcat() {
    }

    public static synchronized WALogcat getInstance() {
        if (instance == null) {
            instance = new WALogcat();
        }
        return instance;
    }

    public void init(Activity activity) {
        prefHelper = WASharedPrefHelper.newInstance(activity, "wa_sdk_config");
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Debug mode shows the floating button over the last known activity; leaving it removes the
     * button.
     */
    public void setDebugMode(boolean debugMode) {
        // The flag is stored before the activity check, so recording follows debug mode even when
        // no activity is known.
        this.debugMode = debugMode;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (debugMode) {
            enableLogcat(activity);
        } else {
            disableLogcat(activity);
        }
    }

    /**
     * 显示日志入口按钮，已显示在其他界面时移过来
     */
    public void enableLogcat(Activity activity) {
        if (prefHelper == null) {
            prefHelper = WASharedPrefHelper.newInstance(activity, "wa_sdk_config");
        }
        activityRef = new WeakReference<Activity>(activity);
        // Only one button exists at a time. The same activity keeps its button as it is; a
        // different activity first loses the old one.
        if (flowBean != null) {
            if (flowBean.activity == activity) {
                return;
            }
            flowBean.removeFromWindow();
        }
        int size = activity.getResources().getDimensionPixelSize(R.dimen.wa_sdk_logcat_entry_size);
        Button button = new Button(activity);
        button.setBackgroundResource(R.drawable.wa_sdk_selector_btn_logcat_entry);
        button.setText(R.string.wa_sdk_log);
        button.setOnTouchListener(new DragTouchListener(this, button));
        button.setOnClickListener(new LogcatClickListener(this, activity));

        // These window flags let touches outside the button and key input reach the game. Without
        // a saved position, the button starts at 0,0 in the top-left corner.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = prefHelper.getInt("debug_flow_button_x", 0);
        lp.y = prefHelper.getInt("debug_flow_button_y", 0);

        flowBean = new FlowBean();
        flowBean.activity = activity;
        flowBean.view = button;
        flowBean.layoutParams = lp;
        flowBean.windowManager = activity.getWindowManager();
        flowBean.addToWindow();
    }

    /**
     * 移除日志入口按钮，并关闭已打开的日志界面
     */
    public void disableLogcat(Activity activity) {
        // If debug mode is also off, clearing flowBean stops recording. The records already kept
        // stay in memory.
        if (flowBean != null) {
            flowBean.removeFromWindow();
            flowBean = null;
        }
        if (logcatOpened) {
            activity.sendBroadcast(new Intent("com.ghw.sdk.ACTION_CLOSE_LOGCAT"));
        }
    }

    /**
     * Called by LogcatActivity.onDestroy, so the button can open the screen again.
     */
    public void onLogcatDestroyed() {
        logcatOpened = false;
    }

    /**
     * Moves the floating button; DragTouchListener has already saved the position.
     */
    void moveFlowButton(int x, int y) {
        if (flowBean == null) {
            return;
        }
        flowBean.layoutParams.x = x;
        flowBean.layoutParams.y = y;
        flowBean.updateLayout();
    }

    /**
     * Opens the logcat screen, at most one at a time.
     */
    void openLogcat(Context context) {
        if (logcatOpened) {
            return;
        }
        // The flag is set before startActivity, so a quick second tap is ignored. NEW_TASK is
        // required when starting an activity from a context that is not an Activity.
        logcatOpened = true;
        Intent intent = new Intent(context, LogcatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The line always goes to LogUtil.d. It is recorded only while isRecording holds.
     */
    public static void log(String category, String msg) {
        LogUtil.d(category, msg);
        getInstance().addRecord(TYPE_LOG, category, msg);
    }

    public static void logEvent(String category, String eventKey, long time, String msg) {
        // For example, logEvent("pay", "buy", t, "ok") records the title "[pay] buy" and the
        // content "time: " plus the formatted t, a newline and "ok".
        getInstance().addRecord(TYPE_EVENT, "[" + category + "] " + eventKey,
                "time: " + formatTime(time) + "\n" + msg);
    }

    /**
     * Records one delivery attempt of a track event with its timing and result.
     */
    public static void logTrackEvent(Event event, long startTime, long endTime, WAResult result) {
        WALogcat logcat = getInstance();
        // The early return skips building the content, including event.formatOutput, when nothing
        // would be recorded.
        if (!logcat.isRecording()) {
            return;
        }
        // The duration is endTime minus startTime: a start of 1000 and an end of 1250 give "(250
        // ms)".
        String content = "start: " + formatTime(startTime) + "\nend: " + formatTime(endTime)
                + " (" + (endTime - startTime) + " ms)\ncode: " + result.getCode()
                + "\nmessage: " + result.getMessage() + "\n\n" + event.formatOutput();
        logcat.addRecord(TYPE_EVENT, "[WINGA] " + event.getEvent() + " " + result.getCode(), content);
    }

    /**
     * The live list of a type, to be read on the main thread.
     */
    public List<LogRecord> getRecords(int type) {
        // Any type other than TYPE_EVENT, such as 0 or 3, selects the log list.
        return TYPE_EVENT == type ? eventRecords : logRecords;
    }

    public void clearRecords(int type) {
        // The list is cleared here directly rather than through mainHandler, so the caller must
        // already be on the main thread.
        getRecords(type).clear();
        recordObservable.notifyChanged();
    }

    /**
     * The observer is told on the main thread after each change of the records.
     */
    public DataSetObservable getRecordObservable() {
        return recordObservable;
    }

    /**
     * Records are kept only while in debug mode or while the button is shown.
     */
    private boolean isRecording() {
        return debugMode || flowBean != null;
    }

    private void addRecord(final int type, String title, String content) {
        if (!isRecording()) {
            return;
        }
        // The time is taken on the calling thread, so it reflects when the entry was logged, not
        // when the main thread ran the post.
        final LogRecord record = new LogRecord(System.currentTimeMillis(), title, content);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<LogRecord> records = getRecords(type);
                // Drops the oldest record first. A full list of 500 drops one and adds one, so it
                // stays at 500.
                if (records.size() >= MAX_RECORDS) {
                    records.remove(0);
                }
                records.add(record);
                recordObservable.notifyChanged();
            }
        });
    }

    private static String formatTime(long time) {
        // Each call builds its own formatter, so callers on different threads never share one
        // SimpleDateFormat instance.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(time));
    }

    /**
     * 一条日志记录，列表中显示时间和标题，详情中显示内容
     */
    public static class LogRecord {
        final long time;
        final String title;
        public final String content;

        LogRecord(long time, String title, String content) {
            this.time = time;
            this.title = title;
            this.content = content;
        }

        @Override
        public String toString() {
            // ArrayAdapter uses toString as the row text, so each list row shows the time and the
            // title.
            return formatTime(time) + "  " + title;
        }
    }
}

package com.wa.sdk.user.cn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wa.sdk.TestHost;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.SdkTypeForTest;
import com.wa.sdk.example.ExampleGameActivity;
import com.wa.sdk.stubs.BackendStub;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.china.CNUserDialogActivity;
import com.wa.sdk.wa.user.model.LoginType;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The CN login screen as a player meets it: opened by the game's call, driven by its own fields and
 * buttons, and its result handed back to the game's activity.
 */
final class CnScreen {

    final ExampleGameActivity game;
    final TestHost.Recorder<WALoginResult> caller = new TestHost.Recorder<>();
    CNUserDialogActivity activity;
    private Intent started;

    /** An account the stand-in already holds. */
    static BackendStub.User account(String id, String mobile, String password) throws Exception {
        BackendStub.User user = new BackendStub.User();
        user.id = id;
        user.mobile = mobile;
        user.password = WAUtil.getMD5Hex(password);
        TestHost.backend().users.put(id, user);
        return user;
    }

    /** The game started as a CN host (sdk type 1). */
    static ExampleGameActivity startCnGame() {
        ExampleGameActivity game = TestHost.startGame();
        SdkTypeForTest.set(1);
        return game;
    }

    /** The game calls loginUI; the screen it starts opens. */
    static CnScreen loginUI(ExampleGameActivity game, boolean enableCache) {
        CnScreen screen = new CnScreen(game);
        WAUserProxy.loginUI(game, enableCache, screen.caller);
        return screen.open();
    }

    CnScreen(ExampleGameActivity game) {
        this.game = game;
    }

    CnScreen open() {
        started = shadowOf(game).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(CNUserDialogActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return this;
    }

    Fragment top() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.wa_sdk_fl_cn_user_dialog_container);
    }

    /** Waits (requests included) until this screen is on top. */
    <T> T await(Class<T> screen) {
        TestHost.await(() -> screen.isInstance(top()));
        return screen.cast(top());
    }

    View view(int id) {
        ShadowLooper.idleMainLooper();
        return activity.findViewById(id);
    }

    CnScreen type(int id, String text) {
        ((EditText) view(id)).setText(text);
        return this;
    }

    CnScreen click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
        return this;
    }

    List<String> ways() {
        ListView list = (ListView) view(R.id.lv_login_way);
        TestHost.await(() -> list.getAdapter().getCount() > 0);
        List<String> ways = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ways.add(((LoginType) list.getAdapter().getItem(i)).getPlatform());
        }
        return ways;
    }

    CnScreen pickWay(String platform) {
        ListView list = (ListView) view(R.id.lv_login_way);
        int position = ways().indexOf(platform);
        list.performItemClick(list, position, position);
        return this;
    }

    CnScreen back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return this;
    }

    static void waitSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits (requests included) until this toast shows. */
    void awaitToast(String text) {
        TestHost.await(() -> text.equals(toast()));
    }

    String text(int stringId) {
        return activity.getString(stringId);
    }

    /** Waits for the screen to close and hands its result to the game, as Android would. */
    TestHost.Recorder<WALoginResult> result() {
        TestHost.await(activity::isFinishing);
        shadowOf(game).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return caller.await();
    }
}

/*
 * Shows a prompt to bind a mobile number with a countdown that starts at 3 and advances once per
 * second through handler message 1. Tapping the bind button stops the countdown and pushes
 * BindMobileFragment with verification type 3. When the countdown runs out, the login result in
 * the arguments decides between RealNameAuthFragment and closing the activity. bindViews, onClick
 * and handleMessage share the handler and the arguments bundle. onCreate must load the format
 * string before bindViews uses it.
 */
package com.wa.sdk.wa.user.cn.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.Locale;

/**
 * 绑定手机提示说明界面
 */
public class BindMobileTipsFragment extends BaseFragment implements Handler.Callback {

    private TextView timeText;
    /**
     * Built with the fragment as its callback, so each delayed message 1 reaches handleMessage on
     * the thread that created the fragment.
     */
    private Handler handler = new Handler(this);
    /**
     * Set in onCreate. Each countdown step fills it with the remaining seconds, passed as a
     * string.
     */
    private String countdownFormat;

    public static BindMobileTipsFragment newInstance(Bundle args) {
        BindMobileTipsFragment fragment = new BindMobileTipsFragment();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_enter_game_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile_tips, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so a destroyed fragment never reaches the countdown's exit or
        // push step.
        handler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.tv_bind_mobile_do_bind == id){
            // Stops the countdown so a later tick cannot close the activity or push the real-name
            // screen over the bind screen.
            handler.removeMessages(1);
            Bundle args = getArguments();
            if (null == args) {
                args = new Bundle();
            }
            // The fragment's own arguments bundle is changed and passed on, so the login result
            // stored in it travels to the bind screen.
            args.putInt("extra_verification_type", 3);
            pushFragment(BindMobileFragment.newInstance(args));
        }
    }

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.tv_bind_mobile_time_count);
        view.findViewById(R.id.tv_bind_mobile_do_bind).setOnClickListener(this);
        timeText.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(3)));
        // The first tick carries 3 in arg1 and handleMessage subtracts 1 before use. The text
        // therefore reads 3, 2, 1, 0, and the fourth tick (time -1) finishes, about four seconds
        // after the view is built.
        handler.sendMessageDelayed(handler.obtainMessage(1, 3, 0), 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        int what = msg.what;
        switch (what) {
            case 1:
                // Example: arg1 0 gives time -1, which ends the countdown; arg1 2 gives 1, which
                // is shown and posted again.
                int time = msg.arg1 - 1;
                if (time < 0) { // 倒计时完成
                    Bundle args = getArguments();
                    // Without arguments or a stored login result, the only outcome is closing the
                    // activity.
                    if (null == args || !args.containsKey("extra_login_result_data")) {
                        exitActivity();
                        handled = true;
                        break;
                    }
                    WALoginResult result = args.getParcelable("extra_login_result_data");
                    if (null == result) {
                        exitActivity();
                        handled = true;
                        break;
                    }
                    // Real-name auth is needed only when the user status is 1 and the rna value is
                    // 1 or 2; every other combination exits.
                    boolean isNameUser = true;
                    if (1 == result.getUserStatus()) {
                        if (1 == result.getLoginRna() || 2 == result.getLoginRna()) {
                            isNameUser = false;
                        }
                    }
                    // 需要实名认证
                    if (!isNameUser) {
                        // The rna value goes into the same bundle, so RealNameAuthFragment
                        // receives it along with the login result.
                        args.putInt("extra_real_name_type", result.getLoginRna());
                        pushFragment(RealNameAuthFragment.newInstance(args));
                        handled = true;
                        break;
                    }
                    exitActivity();
                } else {
                    timeText.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(time)));
                    handler.sendMessageDelayed(handler.obtainMessage(1, time, 0), 1000);
                }
                // Countdown ticks report handled. Any other message code pops this screen and
                // returns false.
                handled = true;
                break;
            default:
                popBackFromStack();
                break;
        }
        return handled;
    }
}

/*
 * Base fragment holding input checks for phone numbers and passwords. The phone check shows its
 * own toasts; the password check returns an error code for the caller to act on.
 */
package com.wa.sdk.wa.user.cn.login;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.regex.Pattern;

public class InputValidatorFragment extends BaseFragment {

    /**
     * Accepts a "1" followed by exactly ten digits, for example "10000000000". A 10-digit string
     * or one starting with another digit gets the wrong-phone toast.
     */
    protected boolean isValidPhone(String phoneNumber) {
        boolean valid = false;
        if(StringUtil.isEmpty(phoneNumber)) {
            showToast(R.string.wa_sdk_mobile_is_empty);
        } else if (phoneNumber.length() >= 11
                && phoneNumber.matches("1\\d{10}")) {
            valid = true;
        } else {
            showToast(R.string.wa_sdk_please_enter_right_phone);
        }
        return valid;
    }

    /**
     * 0 when valid; otherwise 1 empty, 2 too short, 3 too long, 4 no digit, 5 no letter.
     */
    protected int checkPasswordStrength(String password) {
        int errorCode = 0;
        if(StringUtil.isEmpty(password)) {
            errorCode = 1;
        } else if(password.length() < 6) {
            errorCode = 2;
        } else if(password.length() > 16) {
            errorCode = 3;
        } else if(!Pattern.compile("\\d").matcher(password).find()) {
            errorCode = 4;
        } else if(!Pattern.compile("[a-zA-Z]").matcher(password).find()) {
            errorCode = 5;
        }
        return errorCode;
    }
}

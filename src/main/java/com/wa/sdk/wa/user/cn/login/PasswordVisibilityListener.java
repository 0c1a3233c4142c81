/*
 * Shows or masks the characters in BindMobileFragment's password field, following a ToggleButton's
 * checked state.
 */
package com.wa.sdk.wa.user.cn.login;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final BindMobileFragment fragment;

    PasswordVisibilityListener(BindMobileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked uses only the visible-password variation; unchecked restores the text class with
        // password masking.
        fragment.pwdInput.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}

/*
 * Reacts to the show-password toggle on the register screen by setting a new input type on the
 * fragment's password field.
 */
package com.wa.sdk.wa.user.cn.login;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Switches the password field between plain text (checked) and masked (unchecked) by swapping its
 * input type.
 */
class RegisterPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final CnRegisterFragment fragment;

    RegisterPasswordVisibilityListener(CnRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int inputType;
        if (isChecked) {
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else {
            // The masked case combines the text class with the password variation.
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT;
        }
        // The field is read from the fragment on every change, so it has to be set before the
        // toggle is first used.
        fragment.passwordInput.setInputType(inputType);
    }
}

/*
 * Input filter that blocks any insertion containing a character that takes more than one byte in
 * the platform default charset; BaseFragment installs it on EditText fields.
 */
package com.wa.sdk.wa.base;

import android.text.InputFilter;
import android.text.Spanned;

class AsciiLengthFilter implements InputFilter {

    final BaseFragment fragment;

    AsciiLengthFilter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rejects input containing characters that encode to more than one byte
        if (source.toString().length() != source.toString().getBytes().length) {
            // The whole source is tested, not just start to end, and returning an empty string
            // drops the entire insertion, while null keeps it unchanged.
            return "";
        } else {
            return null;
        }
    }
}

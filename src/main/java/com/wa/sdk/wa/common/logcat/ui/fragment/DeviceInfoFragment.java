/*
 * Shows the client id, the device id and the Android id, each read once when the view is created.
 * Each copy button copies the value its TextView shows at that moment and confirms with a toast.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

/**
 * 设备信息，点击按钮把对应的值复制到剪贴板
 */
public class DeviceInfoFragment extends BaseFragment {

    private TextView clientIdText;
    private TextView imeiText;
    private TextView androidIdText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_device, container, false);
        clientIdText = (TextView) view.findViewById(R.id.wa_sdk_tv_client_id);
        imeiText = (TextView) view.findViewById(R.id.wa_sdk_tv_imei);
        androidIdText = (TextView) view.findViewById(R.id.wa_sdk_tv_android_id);
        // The values are not refreshed later; a new view reads them again.
        clientIdText.setText(WACoreProxy.getClientId(getActivity()));
        imeiText.setText(WAUtil.getDeviceId(getActivity()));
        androidIdText.setText(WAUtil.getAndroidId(getActivity()));
        view.findViewById(R.id.wa_sdk_btn_get_client_id).setOnClickListener(this);
        view.findViewById(R.id.wa_sdk_btn_get_imei).setOnClickListener(this);
        view.findViewById(R.id.wa_sdk_btn_get_android_id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click from a view not listed here does nothing.
        int id = v.getId();
        if (R.id.wa_sdk_btn_get_client_id == id) {
            copyToClipboard(clientIdText.getText());
        } else if (R.id.wa_sdk_btn_get_imei == id) {
            copyToClipboard(imeiText.getText());
        } else if (R.id.wa_sdk_btn_get_android_id == id) {
            copyToClipboard(androidIdText.getText());
        }
    }

    /**
     * Copies the on-screen text under the clip label "WASDK", so a copy matches what the user
     * sees.
     */
    private void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("WASDK", text));
        showToast(R.string.wa_sdk_already_copy_to_clipboard);
    }
}

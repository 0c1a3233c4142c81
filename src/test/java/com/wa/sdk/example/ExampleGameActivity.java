package com.wa.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.pay.WAPayProxy;

/**
 * The start: a game's first activity, doing the game's part and no more. It starts the SDK and its
 * pay module, hands the SDK the activity results and permission results, and closes the pay screen
 * when it goes.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WACoreProxy.initialize(this);
        WAPayProxy.initialize(this, null);
    }

    @Override
    protected void onDestroy() {
        WAPayProxy.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WACommonProxy.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

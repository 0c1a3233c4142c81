package com.wa.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WACoreProxy;

/**
 * The start: a game's first activity, doing the game's part and no more. It starts the SDK and
 * hands the SDK the activity results and permission results.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WACoreProxy.initialize(this);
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

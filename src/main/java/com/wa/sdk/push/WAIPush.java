package com.wa.sdk.push;

import android.content.Context;

import com.wa.sdk.user.model.WALoginResult;

/**
 * The push component's base class.
 */
public abstract class WAIPush {


    /**
     * The push component initialize method.
     *
     * @param context The context.
     */
    public abstract void initialize(Context context);

    /**
     * Get FCM(aka. Firebase Cloud Message) Device Token.
     *
     * @return The FCM Device Token.
     *
     */
    public abstract String getFireabseDeviceToken();

    /**
     * Call this method when user login success.
     *
     * @param loginResult login result
     */
    public abstract void onLoginSuccess(WALoginResult loginResult);

    /**
     * Call this method when user logout.
     *
     */
    public abstract void onLogout();

}

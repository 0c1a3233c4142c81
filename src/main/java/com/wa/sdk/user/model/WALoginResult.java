/*
 * Holds the outcome of a login on top of the code and message inherited from WAResult: the SDK's
 * user id and token, the platform's user id and token with the platform name, two flags and three
 * integer statuses. An instance is either built empty and filled through setters or built from the
 * five strings. Parcelable support lets it cross Android component boundaries. writeToParcel and
 * the private Parcel constructor must move the same fields in the same order, and CREATOR is how
 * the framework reaches that constructor.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public final class WALoginResult extends WAResult implements Parcelable
{
    /**
     * The Android Parcelable contract looks up this static field by name to rebuild instances;
     * createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<WALoginResult> CREATOR = new Parcelable.Creator<WALoginResult>()
    {
        @Override
        public WALoginResult createFromParcel(Parcel in) {
            return new WALoginResult(in);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            return new WALoginResult[size];
        }
    };

    /**
     * Defaults used by both public constructors: userStatus 1, loginRna and paymentRna 0, until a
     * setter or a parcel replaces them.
     */
    private int userStatus = 1;
    private int loginRna = 0;
    private int paymentRna = 0;

    private String userId;
    private String token;

    private String platformUserId;
    private String platformToken;
    private String platform;

    private boolean isBindMobile;
    private boolean isFirstLogin;

    public WALoginResult() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: code, message, five strings, two flags,
     * three ints; moving one read shifts every later field into the wrong slot.
     */
    private WALoginResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        userId = in.readString();
        token = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
        platform = in.readString();
        // Flags travel as ints, and only 1 reads back as true, so any other value becomes false.
        isBindMobile = in.readInt() == 1;
        isFirstLogin = in.readInt() == 1;
        userStatus = in.readInt();
        loginRna = in.readInt();
        paymentRna = in.readInt();
    }

    /**
     * Sets only the five strings; code and message stay at WAResult's defaults and the flags and
     * statuses at their field defaults.
     */
    public WALoginResult(String userId, String token, String platformUserId, String platformToken, String platform) {
        this.userId = userId;
        this.token = token;
        this.platformUserId = platformUserId;
        this.platformToken = platformToken;
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getLoginRna() {
        return loginRna;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public int getPaymentRna() {
        return paymentRna;
    }

    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

    @Override
    public String toString() {
        // Prints both tokens in full, then appends WAResult's own text after the closing brace.
        String fields = "WALoginResult{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                ", platformToken='" + platformToken + '\'' +
                ", platform='" + platform + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", isFirstLogin=" + isFirstLogin +
                ", userStatus=" + userStatus +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
                "} " + super.toString();
        return fields;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor, field for field.
        dest.writeInt(getCode());
        dest.writeString(getMessage());
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(platformUserId);
        dest.writeString(platformToken);
        dest.writeString(platform);
        // Flags are stored as 1 or 0 because the constructor compares the value with 1.
        dest.writeInt(isBindMobile ? 1 : 0);
        dest.writeInt(isFirstLogin ? 1 : 0);
        dest.writeInt(userStatus);
        dest.writeInt(loginRna);
        dest.writeInt(paymentRna);
    }

}

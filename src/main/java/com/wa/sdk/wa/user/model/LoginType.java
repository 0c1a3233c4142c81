/*
 * Describes one login method as a platform name and an optional logo URL, built from the server
 * list and shown in the login list. It can travel through a Parcel: writeToParcel writes platform
 * then logoUrl, and the Parcel constructor reads them back in that same order, which must stay
 * matched.
 */
package com.wa.sdk.wa.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginType implements Parcelable {
    /**
     * Rebuilds a LoginType read back from a Parcel.
     */
    public static final Parcelable.Creator<LoginType> CREATOR = new LoginTypeCreator();

    private String platform;
    private String logoUrl;

    public String getPlatform() {
        return this.platform;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public LoginType() {
    }

    public LoginType(String platform, String logoUrl) {
        this.platform = platform;
        this.logoUrl = logoUrl;
    }

    @Override
    public String toString() {
        return "WASdkLoginType{platform='" + platform + "', logoUrl='" + logoUrl + "'}";
    }

    LoginType(Parcel parcel) {
        platform = parcel.readString();
        logoUrl = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(platform);
        parcel.writeString(logoUrl);
    }
}

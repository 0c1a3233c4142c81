package com.wa.sdk.wa.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a LoginType from a Parcel, in the order LoginType.writeToParcel writes it.
 */
class LoginTypeCreator implements Parcelable.Creator<LoginType> {

    @Override
    public LoginType createFromParcel(Parcel parcel) {
        return new LoginType(parcel);
    }

    @Override
    public LoginType[] newArray(int size) {
        return new LoginType[size];
    }
}

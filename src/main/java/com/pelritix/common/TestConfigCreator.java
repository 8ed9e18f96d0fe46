package com.pelritix.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds through TestConfig's Parcel constructor, so the setter range checks are skipped.
 */
final class TestConfigCreator implements Parcelable.Creator<TestConfig> {
    @Override
    public TestConfig createFromParcel(Parcel in) {
        return new TestConfig(in);
    }

    @Override
    public TestConfig[] newArray(int size) {
        return new TestConfig[size];
    }
}

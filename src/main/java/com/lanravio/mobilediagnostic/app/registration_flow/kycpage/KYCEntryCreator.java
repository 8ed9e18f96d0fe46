/*
 * Rebuilds KYCEntry objects from a Parcel through the KYCEntry Parcel constructor, and makes
 * arrays of them for Parcelable.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.os.Parcel;
import android.os.Parcelable;

final class KYCEntryCreator implements Parcelable.Creator<KYCEntry> {


    @Override
    public KYCEntry createFromParcel(Parcel source) {
        return new KYCEntry(source);
    }

    @Override
    public KYCEntry[] newArray(int size) {
        return new KYCEntry[size];
    }
}

package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs StatusItem.CREATOR; newArray(n) returns n null slots for the framework to fill.
 */
final class StatusItemCreator implements Parcelable.Creator<StatusItem> {
    @Override
    public StatusItem createFromParcel(final Parcel parcel) {
        return new StatusItem(parcel);
    }

    @Override
    public StatusItem[] newArray(final int n) {
        return new StatusItem[n];
    }
}

package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs CheckItem.CREATOR; newArray(n) returns n null slots for the framework to fill.
 */
final class CheckItemCreator implements Parcelable.Creator<CheckItem> {
    @Override
    public CheckItem createFromParcel(final Parcel parcel) {
        return new CheckItem(parcel);
    }

    @Override
    public CheckItem[] newArray(final int n) {
        return new CheckItem[n];
    }
}

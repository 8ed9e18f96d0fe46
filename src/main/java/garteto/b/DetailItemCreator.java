package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs DetailItem.CREATOR; newArray(n) returns n null slots for the framework to fill.
 */
final class DetailItemCreator implements Parcelable.Creator<DetailItem> {
    @Override
    public DetailItem createFromParcel(final Parcel parcel) {
        return new DetailItem(parcel);
    }

    @Override
    public DetailItem[] newArray(final int n) {
        return new DetailItem[n];
    }
}

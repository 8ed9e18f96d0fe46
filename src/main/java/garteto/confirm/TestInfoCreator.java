/*
 * Rebuilds TestInfo objects from a Parcel by delegating to TestInfo's Parcel constructor, and
 * allocates TestInfo arrays of the requested size.
 */
package garteto.confirm;

import android.os.Parcel;
import android.os.Parcelable;

final class TestInfoCreator implements Parcelable.Creator<TestInfo> {
    @Override
    public TestInfo createFromParcel(final Parcel parcel) {
        return new TestInfo(parcel);
    }

    @Override
    public TestInfo[] newArray(final int n) {
        return new TestInfo[n];
    }
}

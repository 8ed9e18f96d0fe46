package garteto.confirm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Backs LaunchParams.CREATOR; newArray(n) returns n null slots for the framework to fill.
 */
final class LaunchParamsCreator implements Parcelable.Creator<LaunchParams> {
    @Override
    public LaunchParams createFromParcel(final Parcel parcel) {
        return new LaunchParams(parcel);
    }

    @Override
    public LaunchParams[] newArray(final int n) {
        return new LaunchParams[n];
    }
}

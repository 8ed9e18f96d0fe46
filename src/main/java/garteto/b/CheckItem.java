/*
 * Parcelable holder of a text label and a checked flag, flattened as the label followed by the
 * flag in one byte.
 */
package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckItem implements Parcelable {
    String label;
    boolean checked;

    public CheckItem() {
    }

    protected CheckItem(Parcel in) {
        label = in.readString();
        // Any nonzero byte reads as true, though writeToParcel writes only 1 or 0.
        checked = in.readByte() != 0;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public static final Creator<CheckItem> CREATOR = new CheckItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeString(label);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}

/*
 * Parcelable pairing of a label with an integer status, flattened as a string followed by an int.
 */
package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusItem implements Parcelable {
    String label;
    int status;

    public String getLabel() {
        return label;
    }

    /**
     * StatusListAdapter gives -1, 0, 1 and 2 distinct displays; other values change nothing in the
     * row.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getStatus() {
        return this.status;
    }

    public StatusItem() {

    }

    protected StatusItem(Parcel in) {
        label = in.readString();
        status = in.readInt();
    }

    public static final Creator<StatusItem> CREATOR = new StatusItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this in step with the constructor's read order.
        dest.writeString(label);
        dest.writeInt(status);
    }
}

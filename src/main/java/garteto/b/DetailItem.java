/*
 * Parcelable record of a label, a count and a level, flattened as a string followed by two ints.
 */
package garteto.b;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailItem implements Parcelable {
    String label;
    int count;
    int level;

    public DetailItem() {
    }


    protected DetailItem(Parcel in) {
        label = in.readString();
        count = in.readInt();
        level = in.readInt();
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * DetailListAdapter passes this value to setImageResource, so it must be a drawable resource
     * id.
     */
    public void setLevel(int drawable) {
        this.level = drawable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * DetailListAdapter reads -1, 0, 1 and 2 as icon states; any other count leaves the icon as
     * inflated.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public static final Creator<DetailItem> CREATOR = new DetailItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor's reads: label, count, level.
        dest.writeString(label);
        dest.writeInt(count);
        dest.writeInt(level);
    }
}

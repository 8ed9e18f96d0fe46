/*
 * One form row: a label, its text, an icon resource and three flags, editable, prefilled and
 * valid. The activity sets these flags to lock, mark or flag the row. Rows travel as Parcelables
 * through KYCEntryCreator and as JSON through Gson.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.os.Parcel;
import android.os.Parcelable;

public class KYCEntry implements Parcelable {

    private String name;
    private String value;
    private boolean editable;
    private boolean prefilled;
    private  boolean valid;
    private int iconRes;

    /**
     * Gson can use this no-argument constructor when rebuilding saved rows.
     */
    public KYCEntry() {
    }

    public KYCEntry(String name, String value, boolean editable, boolean prefilled, int iconRes, boolean valid) {
        this.name = name;
        this.value = value;
        this.editable = editable;
        this.prefilled = prefilled;
        this.iconRes = iconRes;
        this.valid = valid;
    }


    /**
     * Required by Parcelable; delegates to KYCEntryCreator, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<KYCEntry> CREATOR = new KYCEntryCreator();



    /**
     * Fields must be read in the same order writeToParcel writes them: two strings, three flag
     * bytes, then the icon int. Any nonzero byte reads as true.
     */
    protected KYCEntry(Parcel in) {
        name = in.readString();
        value = in.readString();
        editable = in.readByte() != 0;
        prefilled = in.readByte() != 0;
        valid = in.readByte() != 0;
        iconRes = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isPrefilled() {
        return prefilled;
    }

    public void setPrefilled(boolean prefilled) {
        this.prefilled = prefilled;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        // Booleans are written as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeByte((byte) (prefilled ? 1 : 0));
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(iconRes);
    }
}

package garteto.confirm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A bundle of launch settings that can be passed between activities or processes as a Parcelable.
 */
public class LaunchParams implements Parcelable {
    public static final Parcelable.Creator<LaunchParams> CREATOR = new LaunchParamsCreator();
    private String title;
    private String subtitle;
    private JSONObject options;
    private JSONObject settings;
    private ArrayList<String> tags;
    private String label;
    private boolean locked;
    private boolean active;
    private boolean debug;
    private boolean verified;
    private boolean enabled;

    public LaunchParams() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them: title, subtitle, settings,
     * options, tags, label, then five flag bytes. Reordering one side without the other shifts
     * every later field.
     */
    protected LaunchParams(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.settings = in.readParcelable(JSONObject.class.getClassLoader());
        this.options = in.readParcelable(JSONObject.class.getClassLoader());
        this.tags = in.readParcelable(ArrayList.class.getClassLoader());
        this.label = in.readString();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.locked = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.debug = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
    }

    public static Parcelable.Creator<LaunchParams> getCreator() {
        return CREATOR;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the list reference itself, so later changes by the caller show through here and
     * through getTags.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeParcelable((Parcelable) this.settings, flags);
        dest.writeParcelable((Parcelable) this.options, flags);
        dest.writeParcelable((Parcelable) this.tags, flags);
        dest.writeString(this.label);
        // The five flags go last, one byte each, in the order locked, active, debug, verified,
        // enabled.
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debug ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }
}

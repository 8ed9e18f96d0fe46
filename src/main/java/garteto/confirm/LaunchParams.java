/*
 * Carries a title, subtitle, label, tag list, two JSON objects and five boolean flags as a
 * Parcelable value. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. JSON objects travel as strings and are parsed back, and each boolean travels as one byte.
 */
package garteto.confirm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchParams implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR field, which the platform uses to rebuild
     * instances from a Parcel.
     */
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
     * Reads the fields in exactly the order writeToParcel writes them: title, subtitle, settings,
     * options, tags, label, then locked, active, debug, verified and enabled. Adding or moving a
     * field on one side without the other shifts every later read.
     */
    protected LaunchParams(Parcel in) {
        this.title = in.readString();
        this.subtitle = in.readString();
        this.settings = readJson(in);
        this.options = readJson(in);
        // createStringArrayList gives null when a null list was written, so a null tag list
        // survives the round trip.
        this.tags = in.createStringArrayList();
        this.label = in.readString();
        // Any non-zero byte reads as true, and writeToParcel only writes 1 or 0.
        this.locked = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.debug = in.readByte() != 0;
        this.verified = in.readByte() != 0;
        this.enabled = in.readByte() != 0;
    }

    /**
     * Returns null both for a null string and for text that fails to parse, so malformed JSON
     * becomes a missing object rather than an exception.
     */
    private static JSONObject readJson(Parcel in) {
        String json = in.readString();
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static Parcelable.Creator<LaunchParams> getCreator() {
        return CREATOR;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        // JSONObject is not Parcelable, so it is written as its string form, or as null, and
        // readJson parses it again.
        dest.writeString(this.settings == null ? null : this.settings.toString());
        dest.writeString(this.options == null ? null : this.options.toString());
        dest.writeStringList(this.tags);
        dest.writeString(this.label);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.debug ? (byte) 1 : (byte) 0);
        dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    }
}

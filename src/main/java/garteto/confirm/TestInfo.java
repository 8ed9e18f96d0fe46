/*
 * Holds the descriptive text, flags, timings and outcome of one test as a mutable bean, and
 * flattens it into an Android Parcel so it can travel between components. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same sequence. TestInfoCreator calls
 * that constructor through CREATOR when the platform unparcels an instance. AlertDialogRunnable
 * reads dialogMessage and dialogTitle from it to label its confirmation dialog.
 */
package garteto.confirm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * this class will contain all the details of the current test which will be running on the device
 */
public class TestInfo implements Parcelable {
    /**
     * The platform looks up this static field by name when reading a TestInfo from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<TestInfo> CREATOR = new TestInfoCreator();
    private String actionText;
    private String detail;
    /**
     * Shown as the title of the confirmation dialog built by AlertDialogRunnable.
     */
    private String dialogMessage;
    /**
     * Shown as the body text of that dialog.
     */
    private String dialogTitle;
    /**
     * Stored exactly as given, with no unit conversion and no comparison against startTime.
     */
    private long endTime;
    private boolean enabled;
    private boolean cancelable;
    private String hint;
    private String note;
    /**
     * setOptions and getOptions store and return this same array reference, so changes made
     * through either are visible to the other holder.
     */
    private String[] options;
    private boolean optional;
    private boolean passed;
    private String remark;
    private int resultCode;
    private String serial;
    private int retryCount;
    private long startTime;
    private String subtitle;
    private String summary;
    private boolean success;
    private String dialogText;
    private String title;
    private String message;
    private boolean visible;
    private boolean skipped;


    /**
     * Leaves every reference field null, booleans false and numbers zero until the setters run.
     */
    public TestInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Moving one line here without the
     * matching line there would shift every following value into the wrong field.
     */
    protected TestInfo(final Parcel parcel) {
        title = parcel.readString();
        subtitle = parcel.readString();
        serial = parcel.readString();
        // Booleans travel as single bytes: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        passed = parcel.readByte() != 0;
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        message = parcel.readString();
        detail = parcel.readString();
        hint = parcel.readString();
        note = parcel.readString();
        // Pairs with writeStringArray in writeToParcel and returns a newly created array.
        options = parcel.createStringArray();
        skipped = parcel.readByte() != 0;
        optional = parcel.readByte() != 0;
        remark = parcel.readString();
        summary = parcel.readString();
        enabled = parcel.readByte() != 0;
        visible = parcel.readByte() != 0;
        dialogText = parcel.readString();
        actionText = parcel.readString();
        cancelable = parcel.readByte() != 0;
        dialogMessage = parcel.readString();
        dialogTitle = parcel.readString();
        // resultCode precedes retryCount here and in writeToParcel. Both are ints, so swapping
        // them on only one side would not fail but would exchange their values.
        resultCode = parcel.readInt();
        retryCount = parcel.readInt();
        // success is the last value in the parcel, so a new field has to be appended after it on
        // both sides or inserted at the same position in both.
        success = parcel.readByte() != 0;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public boolean isSuccess() {

        return success;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isPassed() {
        return passed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMessage() {

        return message;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public String getDetail() {
        return detail;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getHint() {
        return hint;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getNote() {
        return note;
    }

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String[] getOptions() {
        return options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public String getRemark() {
        return remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }


    public String getDialogText() {
        return dialogText;
    }

    public String getActionText() {
        return actionText;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Writes all 25 instance fields in a fixed order that the Parcel constructor mirrors one for
     * one. The declaration order of the fields above plays no part.
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(serial);
        parcel.writeByte((byte) (passed ? 1 : 0));
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(message);
        parcel.writeString(detail);
        parcel.writeString(hint);
        parcel.writeString(note);
        parcel.writeStringArray(options);
        parcel.writeByte((byte) (skipped ? 1 : 0));
        parcel.writeByte((byte) (optional ? 1 : 0));
        parcel.writeString(remark);
        parcel.writeString(summary);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeByte((byte) (visible ? 1 : 0));
        parcel.writeString(dialogText);
        parcel.writeString(actionText);
        parcel.writeByte((byte) (cancelable ? 1 : 0));
        parcel.writeString(dialogMessage);
        parcel.writeString(dialogTitle);
        parcel.writeInt(resultCode);
        parcel.writeInt(retryCount);
        parcel.writeByte((byte) (success ? 1 : 0));
    }

    public String getSerial() {
        return serial;
    }

    public int getResultCode() {
        return resultCode;
    }
}

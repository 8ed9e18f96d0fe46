package com.pelritix.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelritix.util.StringUtils;

/**
 * Test parameters passed between components as a Parcelable. Setters reject out-of-range values
 * with IllegalArgumentException, and the field then keeps its previous value.
 */
public class TestConfig implements Parcelable {

    /**
     * Reads must follow the exact order and types used in writeToParcel. Values restored here do
     * not go through the setter checks.
     */
    protected TestConfig(Parcel in) {
        touchSize = in.readString();
        vibrationCount = in.readInt();
        flashCount = in.readInt();
        focusCount = in.readInt();
        stressTimeout = in.readInt();
        batteryLevel = in.readInt();
        callNumber = in.readLong();
        backlightValue = in.readInt();
        cameraDirection = in.readString();
        enabled = in.readByte() != 0;
    }

    /**
     * Creation from a Parcel is handled by TestConfigCreator, which calls the Parcel constructor
     * above.
     */
    public static final Creator<TestConfig> CREATOR = new TestConfigCreator();

    public String getTouchSize() {
        return touchSize;
    }

    public void setTouchSize(String touchSize) {
        if(StringUtils.isEmpty(touchSize))
            throw new IllegalArgumentException("TouchSize is null");
        // Matching is exact and case-sensitive, so "m" or " M" is rejected.
        if(touchSize.equals("XS")||touchSize.equals("XXS")||touchSize.equals("S")||touchSize.equals("M")||touchSize.equals("L"))
            this.touchSize = touchSize;
        else
            throw new IllegalArgumentException("Invalid touch size");
    }

    public int getFlashCount() {
        return flashCount;
    }

    public void setFlashCount(int flashCount) {
        if (flashCount >= 1 && flashCount <= 5)
            this.flashCount = flashCount;
        else
            throw new IllegalArgumentException("Flash count out of range");
    }

    public int getFocusCount() {
        return focusCount;
    }

    public int getStressTimeout() {
        return stressTimeout;
    }

    public void setStressTimeout(int stressTimeout) {
        // Accepts 1 to 240 inclusive.
        if (stressTimeout >= 1 && stressTimeout <= 240)
            this.stressTimeout = stressTimeout;
        else
            throw new IllegalArgumentException("Stress test timeout value out of range");
    }

    public long getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(long callNumber){
        if (callNumber < 1)
            throw new IllegalArgumentException("Invalid number to call");
        this.callNumber = callNumber;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBacklightValue() {
        return backlightValue;
    }

    public void setBacklightValue(int backlightValue) {
        // Accepts 5 to 10 inclusive.
        if (backlightValue < 5 || backlightValue > 10)
            throw new IllegalArgumentException("Invalid backlight value range");
        this.backlightValue = backlightValue;
    }

    public void setFocusCount(int focusCount) {
        if(focusCount >= 1 && focusCount <= 5)
            this.focusCount = focusCount;
        else
            throw  new  IllegalArgumentException("Focus count out of range");
    }

    public int getVibrationCount() {
        return vibrationCount;
    }

    public void setVibrationCount(int vibrationCount) {
        if(vibrationCount >= 1 && vibrationCount <= 5)
            this.vibrationCount = vibrationCount;
        else
            throw new IllegalArgumentException("vibration count out of range");
    }

    public void setBatteryLevel(int batteryLevel) {
        // The lower bound is exclusive: 16 to 100 are accepted, and 15 throws.
        if(batteryLevel > 15 && batteryLevel <= 100)
            this.batteryLevel = batteryLevel;
        else
            throw  new IllegalArgumentException("Stress test battery level value out of range");
    }

    public String getCameraDirection() {
        return cameraDirection;
    }

    public void setCameraDirection(String cameraDirection) {
        if(StringUtils.isEmpty(cameraDirection))
            throw new IllegalArgumentException("Camera Direction value is null");
        if(cameraDirection.equals("back")||cameraDirection.equals("front"))
            this.cameraDirection = cameraDirection;
        else
            throw  new IllegalArgumentException("Invalid Camera Direction");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A config from the no-arg constructor holds null strings and zeros, which are outside every
     * setter's accepted range.
     */
    private String touchSize;
    private int vibrationCount;
    private int flashCount;
    private int focusCount;
    private int stressTimeout;
    private int batteryLevel;
    private long callNumber;
    private int backlightValue;
    private String cameraDirection;
    private boolean enabled;

    public TestConfig(){
    }
    @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(touchSize);
            dest.writeInt(this.vibrationCount);
            dest.writeInt(this.flashCount);
            dest.writeInt(this.focusCount);
            dest.writeInt(this.stressTimeout);
            dest.writeInt(this.batteryLevel);
            dest.writeLong(this.callNumber);
            dest.writeInt(this.backlightValue);
            dest.writeString(this.cameraDirection);
            // Written as one byte, 1 for true; the reader treats any non-zero byte as true.
            dest.writeByte((byte) (this.enabled ? 1 : 0));
        }

}

/*
 * Holds the fields of a pin response and can be passed between Android components as a Parcelable.
 * setErrorCode records the code and also derives success: 0 marks the response as succeeded, and
 * every call is logged through KinesisLogger with the context given at construction. Only
 * errorCode and sessionId are written to and read from a parcel. An instance rebuilt through
 * CREATOR therefore keeps the default value of every other field, including context.
 */
package com.lanravio.mobilediagnostic.app.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import garteto.diagnostics.KinesisLogger;

public class PinResponse implements Parcelable {
  private boolean succeeded = false;
  /**
   * -1 until setErrorCode runs; only 0 counts as success.
   */
  private int errorCode = -1;
  private String pin = null;
  private String sessionId = null;
  private String authToken = null;
  private String deviceName = null;
  private String message = null;
  /**
   * Used only for logging in setErrorCode and not carried through a parcel.
   */
  private Context context;

  public PinResponse( Context context ) {
    this.context = context;
  }

  /**
   * Must read in the same order writeToParcel writes: errorCode first, then sessionId.
   */
  private PinResponse( Parcel in ) {
    errorCode = in.readInt();
    sessionId = in.readString();
  }

  public boolean getSucceeded() {
    return succeeded;
  }

  public void setSucceeded( boolean succeded ) {
    this.succeeded = succeded;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode( int errorCode ) {
    // A non-zero code leaves succeeded as it was, so after 0 has been set a later code does not
    // reset it to false.
    if( errorCode == 0 ){
      KinesisLogger.getInstance().logRecord( context, 4, "SmartConnect", "PIN Response", "errorCode 0" );
      succeeded = true;
    }else{
      KinesisLogger.getInstance().logRecord( context, 4, "SmartConnect", "PIN Response", "errorCode " + errorCode );
    }
    this.errorCode = errorCode;
  }

  public String getPin() {
    return pin;
  }

  public void setPin( String pin ) {
    this.pin = pin;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId( String sessionId ) {
    this.sessionId = sessionId;
  }

  public String getAuthToken() {
    return authToken;
  }

  public void setAuthToken( String authToken ) {
    this.authToken = authToken;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName( String deviceName ) {
    this.deviceName = deviceName;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage( String message ) {
    this.message = message;
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no special content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel( Parcel out, int flags ) {
    out.writeInt( errorCode );
    out.writeString( sessionId );
  }

  /**
   * Android looks up this static CREATOR field to rebuild instances and arrays from a parcel.
   */
  public static final Parcelable.Creator<PinResponse> CREATOR = new PinResponseCreator();
  private static class PinResponseCreator implements Parcelable.Creator<PinResponse> {

    @Override
    public PinResponse createFromParcel( Parcel source ) {
      return new PinResponse( source );
    }

    @Override
    public PinResponse[] newArray( int size ) {
      return new PinResponse[size];
    }
  }
}

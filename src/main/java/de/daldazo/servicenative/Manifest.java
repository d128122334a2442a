package de.daldazo.servicenative;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    /**
     * Signature permission of the assistance reply broadcasts, so only this app's
     * BreakdownRequestService can answer a DataTransmitter.
     */
    public static final java.lang.String ASSISTANCE_REPLY = "de.daldazo.servicenative.permission.ASSISTANCE_REPLY";
    /**
     * Permission name strings. C2D_MESSAGE is scoped to this application's package id.
     */
    public static final java.lang.String C2D_MESSAGE = "de.daldazo.service.germany.permission.C2D_MESSAGE";
    public static final java.lang.String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final java.lang.String SEND_SMS = "android.permission.SEND_SMS";
  }
}

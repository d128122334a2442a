// Stand-in for Google Play services' ConnectionResult: the status code the stand-ins report.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

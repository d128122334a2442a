/*
 * Response wrapper whose named ArrayList subclass fixes the TransportOption element type, so
 * reflection can recover it.
 */
package de.daldazo.servicenative.yoda.model;

import java.util.ArrayList;

/**
 * Transport response
 */
public class TransportResponse {

    public TransportOptions transportationOptions;

    public static class TransportOptions extends ArrayList<TransportOption> {
    }

}

/*
 * An IOException that also carries the HTTP status code in a public field, so callers that catch
 * IOException can read the code. The constructors that take no message build one from the code,
 * for example "statusCode: 404".
 */
package de.daldazo.servicenative.dieselcare.exceptions;

import java.io.IOException;

public class HttpStatusException extends IOException {
    /**
     * Set once by every constructor and never changed afterwards.
     */
    public final int statusCode;

    //region Construction

    public HttpStatusException(int statusCode) {
        super("statusCode: " + statusCode);
        this.statusCode = statusCode;
    }

    public HttpStatusException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public HttpStatusException(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public HttpStatusException(Throwable cause, int statusCode) {
        super("statusCode: " + statusCode, cause);
        this.statusCode = statusCode;
    }

    //endregion
}

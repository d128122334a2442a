/*
 * Immutable result of one HTTP call: final URL, body text, whether the cache answered, and status
 * code.
 */
package de.daldazo.servicenative.utils;

public class HttpResponse {

    public final String uri;
    public final String text;
    public final boolean cache;
    public final int code;

    public HttpResponse(String uri, String text, boolean cache, int code) {
        this.uri = uri;
        this.text = text;
        this.cache = cache;
        this.code = code;
    }

}

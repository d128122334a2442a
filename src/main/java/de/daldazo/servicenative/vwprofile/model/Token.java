package de.daldazo.servicenative.vwprofile.model;

/**
 * OAuth token answer of the sign-in service (as/token.oauth2), parsed with Gson.
 * expires_in is in seconds.
 */
public class Token {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public String id_token;
    public long expires_in;
}

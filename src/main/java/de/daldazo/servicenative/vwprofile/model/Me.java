package de.daldazo.servicenative.vwprofile.model;

/**
 * ShowMe answer of the profile service, parsed with Gson. Only the profile's vw_id is read.
 */
public class Me {
    public AccessToken access_token;

    public static class AccessToken {
        public String vw_id;
    }
}

/*
 * Mutable record of one channel's registration, read and written as JSON by PayloadSingleton;
 * preferences starts empty.
 */
package de.daldazo.servicenative.push;

import java.util.ArrayList;

public class Payload {
    public String addressee;
    public String channel;
    public String environment;
    public String language;
    public String market;
    public String vwpId;
    public ArrayList<String> preferences = new ArrayList<>();
}

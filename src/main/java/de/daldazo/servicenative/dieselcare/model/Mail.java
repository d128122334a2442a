/*
 * Mail channel of a contact; Contact strips "mailto:" from its address.
 */
package de.daldazo.servicenative.dieselcare.model;

public class Mail {

    public String headline;
    public String copy;
    public String address;
}

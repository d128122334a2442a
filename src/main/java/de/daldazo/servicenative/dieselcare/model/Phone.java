/*
 * Phone channel of a contact; Contact strips "tel:" from its number.
 */
package de.daldazo.servicenative.dieselcare.model;

public class Phone {

    public String headline;
    public String copy;
    public String number;
}

/*
 * Groups the phone and mail channels of a contact, each of which may be null.
 */
package de.daldazo.servicenative.dieselcare.model;

public class ContactDetails {

    public Phone phone;
    public Mail mail;
}

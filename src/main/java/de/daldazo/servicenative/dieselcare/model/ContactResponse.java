/*
 * Wrapper whose single contact field carries the contact data.
 */
package de.daldazo.servicenative.dieselcare.model;

public class ContactResponse {

    public Contact contact;
}

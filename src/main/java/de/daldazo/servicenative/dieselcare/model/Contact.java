/*
 * Null-safe getters over contact data: each one walks the nested content or contact details and
 * returns null as soon as any link in the chain is missing.
 */
package de.daldazo.servicenative.dieselcare.model;

public class Contact {

    public Content content;
    public ContactDetails contactDetails;

    public String getText() {
        return content == null ? null : content.copy;
    }

    public String getHeader() {
        return content == null ? null : content.headline;
    }

    /**
     * Strips the scheme, so "tel:+49 123" becomes "+49 123"; replace removes every occurrence of
     * "tel:", not only a leading one.
     */
    public String getPhoneNumber() {
        return contactDetails != null && contactDetails.phone != null && contactDetails.phone.number != null ?
               contactDetails.phone.number.replace("tel:", "") : null;
    }

    public String getMailAddress() {
        return contactDetails != null && contactDetails.mail != null && contactDetails.mail.address != null ?
               contactDetails.mail.address.replace("mailto:", "") : null;
    }
}

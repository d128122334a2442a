/*
 * Immutable pair of subject and body text, both set once by the constructor.
 */
package de.daldazo.servicenative.model;

/**
 * Content for email.
 */
public class EmailContent {

    public final String subject;

    public final String text;

    public EmailContent(final String subject, final String text) {
        this.subject = subject;
        this.text = text;
    }

}

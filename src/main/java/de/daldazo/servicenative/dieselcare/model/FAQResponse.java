/*
 * Wrapper that holds the FAQ list in its faq field.
 */
package de.daldazo.servicenative.dieselcare.model;

public class FAQResponse {

    public FAQList faq;
}

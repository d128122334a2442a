/*
 * Wraps a single copy text, used as the signature of AffectionContent.
 */
package de.daldazo.servicenative.dieselcare.jar.model;

public class CopyItem {

    public String copy;
}

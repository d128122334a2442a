package de.daldazo.servicenative.dieselcare.model;

/**
 * Short preview text, stored in the copy and headline columns.
 */
public class DieselNewsTeaser {

    public String copy;
    public String headline;
}

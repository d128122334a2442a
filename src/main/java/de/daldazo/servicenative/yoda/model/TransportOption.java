/*
 * One transport option: name is the lookup key for translations, text is the label shown, and
 * selected holds the checkbox state.
 */
package de.daldazo.servicenative.yoda.model;

/**
 * Class holding a vehicle transportation option
 */
public class TransportOption {

    public String name;
    public String text;
    public boolean selected;

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode use only name, so options that differ in text or selection still
        // compare equal.
        return obj instanceof TransportOption && name.equals(((TransportOption) obj).name);

    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}

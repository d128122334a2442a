/*
 * Holds one user's profile as Gson reads it, and maps the salutation and contact codes to and from
 * tab indexes through two code tables. indexOf and codeOf keep index 0 for no code: an unknown or
 * missing code reads as 0, and writing 0 or an out-of-range index stores null. addVin builds the
 * VIN list lazily and keeps it free of duplicates.
 */
package de.daldazo.servicenative.vwprofile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile data, read with Gson and written back as a whole. Salutation and contact channel are
 * stored as codes; their index is the tab position in R.array.profile_salutations and
 * R.array.profile_contacts, where 0 means none.
 */
public class MyData {
    /**
     * Reordering these entries changes which code each tab index reads and writes.
     */
    static final String[] SALUTATIONS = {null, "MR", "MS"};
    static final String[] CONTACT_CHANNELS = {null, "EMAIL", "PHONE"};

    public String email;
    String firstName;
    String lastName;
    String mobileNumber;
    String salutation;
    String preferredContactChannel;
    List<String> vins;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getSalutationIndex() {
        return indexOf(SALUTATIONS, salutation);
    }

    public void setSalutation(int index) {
        salutation = codeOf(SALUTATIONS, index);
    }

    public int getPreferredContactChannelIndex() {
        return indexOf(CONTACT_CHANNELS, preferredContactChannel);
    }

    public void setPreferredContactChannel(int index) {
        preferredContactChannel = codeOf(CONTACT_CHANNELS, index);
    }

    /**
     * Adds the VIN once; an empty VIN is not added.
     */
    public void addVin(String vin) {
        if (vin == null || vin.isEmpty()) {
            return;
        }
        if (vins == null) {
            // Gson leaves vins null when the JSON has no such field, so the list is created on the
            // first add.
            vins = new ArrayList<>();
        }
        // contains compares with String.equals, so two VINs that differ only in case are both
        // kept.
        if (!vins.contains(vin)) {
            vins.add(vin);
        }
    }

    private static int indexOf(String[] codes, String code) {
        for (int i = 1; i < codes.length; i++) {
            // The loop starts at 1 because codes[0] is null; equalsIgnoreCase(null) is false, so a
            // null code falls through to 0. For example, "ms" matches MS and gives 2.
            if (codes[i].equalsIgnoreCase(code)) {
                return i;
            }
        }
        return 0;
    }

    private static String codeOf(String[] codes, int index) {
        // Index 1 gives "MR", while 0, -1 or 3 give null.
        return index > 0 && index < codes.length ? codes[index] : null;
    }
}

package de.daldazo.servicenative.dieselcare.model;

/**
 * Validation of vehicle identification numbers
 */
public class Vin {

    public static final int INVALID = -1;
    public static final int TO_SHORT = 0;
    public static final int VALID = 1;
    public static final int LETTER = 2;

    /**
     * checks if a given vin is correct or not
     *
     * @param vinString VIN to check
     * @return <li>INVALID, if invalid</li>
     * <li>TO_SHORT, if string is to short</li>
     * <li>VALID, if valid</li>
     * <li>LETTER, if it contains O, I or Q</li>
     */
    public static int checkVIN(String vinString) {
        // Throws on null. Forbidden letters are checked first, so a short VIN containing O gives
        // LETTER, not TO_SHORT.
        vinString = vinString.toUpperCase();
        if (vinString.contains("O") || vinString.contains("I") || vinString.contains("Q")) {
            return LETTER;
        }

        // Over 17 characters fails the whole-string match and gives INVALID. The tenth character
        // may also not be U, and the last six must be digits.
        if (vinString.length() < 17) {
            return TO_SHORT;
        } else {
            // regex to prevent wrong format
            if (!vinString.matches("^"
                                   + "(([A-HJ-NP-Z0-9]{9})"
                                   + "([A-HJ-NPR-TV-Z0-9])"
                                   + "([A-HJ-NP-Z0-9])"
                                   + "(\\d{6}))")) {
                return INVALID;
            }
        }
        return VALID;

    }
}

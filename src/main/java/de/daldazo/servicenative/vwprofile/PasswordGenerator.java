package de.daldazo.servicenative.vwprofile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random passwords for the registration page. The special characters leave out quotes and the
 * backslash, because the password is put into a JavaScript string.
 */
public class PasswordGenerator {
    static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    static final String LOWER = "abcdefghijkmnopqrstuvwxyz";
    static final String DIGITS = "23456789";
    static final String SPECIAL = "!#$%&*+-=?@_";

    private static final SecureRandom random = new SecureRandom();

    /**
     * A password of minLength to maxLength characters with at least the given number of upper
     * case letters, lower case letters, digits and special characters, in random order.
     */
    public static String generateRandomString(int minLength, int maxLength, int minUpper, int minLower, int minDigits, int minSpecial) {
        int length = minLength + random.nextInt(maxLength - minLength + 1);
        List<Character> chars = new ArrayList<>();
        add(chars, UPPER, minUpper);
        add(chars, LOWER, minLower);
        add(chars, DIGITS, minDigits);
        add(chars, SPECIAL, minSpecial);
        add(chars, UPPER + LOWER + DIGITS + SPECIAL, length - chars.size());
        Collections.shuffle(chars, random);
        StringBuilder password = new StringBuilder();
        for (Character c : chars) {
            password.append(c);
        }
        return password.toString();
    }

    private static void add(List<Character> chars, String from, int count) {
        for (int i = 0; i < count; i++) {
            chars.add(from.charAt(random.nextInt(from.length())));
        }
    }
}

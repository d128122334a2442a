package de.daldazo.servicenative.logbook.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls the price per litre and the litres out of the OCR text of a fuel receipt. Each result uses
 * a dot as decimal separator, so Float.parseFloat reads it, or is null when nothing matches.
 */
public final class LogbookOcrPatternUtils {

    /**
     * A decimal number followed by a per-litre unit, e.g. "1,459 EUR/l", "1.459 €/L" or "1,459/Ltr".
     */
    private static final Pattern PRICE_PER_LITER = Pattern.compile(
            "(\\d+[.,]\\d{2,3})\\s*(?:EUR|€)?\\s*/\\s*(?:l|ltr|liter|litre)(?![a-z])",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * A decimal number followed by a litre unit, e.g. "45,30 l" or "45.30 Liter".
     */
    private static final Pattern LITER = Pattern.compile(
            "(\\d+[.,]\\d{1,3})\\s*(?:l|ltr|liter|litre)(?![a-z])",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    private LogbookOcrPatternUtils() {
    }

    public static String getPricePerLiter(final String scanResult) {
        return find(PRICE_PER_LITER, scanResult);
    }

    public static String getLiter(final String scanResult) {
        return find(LITER, scanResult);
    }

    private static String find(final Pattern pattern, final String scanResult) {
        Matcher matcher = pattern.matcher(scanResult);
        return matcher.find() ? matcher.group(1).replace(',', '.') : null;
    }
}

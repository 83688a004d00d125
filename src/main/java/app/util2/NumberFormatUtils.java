package app.util2;

import java.text.NumberFormat;

/**
 * Number text for the purchase screen's prices.
 */
public final class NumberFormatUtils {

    /**
     * The number with the default locale's digit grouping, e.g. 12,000 in English.
     */
    public static String formatNumber(int number) {
        return NumberFormat.getInstance().format(number);
    }
}

package com.telvozo.pos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumericUtils {
    public static final String FORMAT_DECIMAL ="%.0f";
    public static final String PATTERN_FORMAT_DECIMAL = "###.##";
    private static final Locale LOCALE = new Locale("fr","FR");


    /**
     * Format BigDecimal to String with Decimal Pattern.
     * @param number the value to format, truncated to two decimals
     * @return the formatted value
     */
    public static String formatToString (BigDecimal number){
        // ROUND_DOWN truncates toward zero: 12.349 becomes 12.34 and -1.999 becomes -1.99.
        number = number.setScale(2, BigDecimal.ROUND_DOWN);
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(LOCALE);
        // Trailing zeros are dropped and the French comma is used, with no grouping: 12.50 gives
        // "12,5" and 1234.5 gives "1234,5".
        decimalFormat.applyPattern(PATTERN_FORMAT_DECIMAL);
        return decimalFormat.format(number);
    }
}

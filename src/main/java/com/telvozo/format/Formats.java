package com.telvozo.format;

import com.telvozo.basic.BasicException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Display formats of the till (French: decimal comma, euro). */
public abstract class Formats {

    private static final String CURRENCY_SYMBOL = "€";
    /**
     * French symbols, with a comma as the decimal separator: 12.5 shows as "12,50" with DOUBLE and
     * "12,50 €" with CURRENCY.
     */
    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.FRANCE);

    public static final Formats INT = new FormatsFormat(new DecimalFormat("0", SYMBOLS));
    public static final Formats DOUBLE = new FormatsFormat(new DecimalFormat("0.00", SYMBOLS));
    public static final Formats CURRENCY = new FormatsFormat(new DecimalFormat("0.00 " + CURRENCY_SYMBOL, SYMBOLS));
    /**
     * The percent pattern multiplies by 100, so 0.155 shows as "15,5%" and 0.15 as "15%".
     */
    public static final Formats PERCENT = new FormatsFormat(new DecimalFormat("0.##%", SYMBOLS));
    public static final Formats DATE = new FormatsFormat(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE));

    public static String getCurrency() {
        return CURRENCY_SYMBOL;
    }

    public abstract String formatValue(Object value);

    public abstract Object parseValue(String value) throws BasicException;

    private static final class FormatsFormat extends Formats {

        private final Format format;

        FormatsFormat(Format format) {
            this.format = format;
        }

        @Override
        public String formatValue(Object value) {
            if (value == null) {
                return "";
            }
            // The format instances are shared statics and DecimalFormat and SimpleDateFormat are
            // not thread-safe, so each use is locked on the instance.
            synchronized (format) {
                return format.format(value);
            }
        }

        @Override
        public Object parseValue(String value) throws BasicException {
            // Null or blank input reads as null, not as zero.
            if (value == null || value.trim().isEmpty()) {
                return null;
            }
            String text = value.trim();
            if (format instanceof DecimalFormat) {
                // the pad and the keyboard give a point or a comma, with or without the symbol; a percentage, 15 or 15 %, reads 0.15
                text = text.replace(CURRENCY_SYMBOL, "").replace('%', ' ').trim().replace(',', '.');
                try {
                    double number = Double.parseDouble(text);
                    // Every DecimalFormat returns a Double here, INT included ("3,7" is accepted).
                    // Any '%' divides by 100 whatever the format: DOUBLE reads "20 %" as 0.2, and
                    // CURRENCY reads "12,50 €" as 12.5.
                    return value.contains("%") || this == PERCENT ? number / 100.0 : number;
                } catch (NumberFormatException e) {
                    throw new BasicException(e);
                }
            }
            try {
                synchronized (format) {
                    // Only DATE gets here, so the text must follow dd/MM/yyyy.
                    return format.parseObject(text);
                }
            } catch (ParseException e) {
                throw new BasicException(e);
            }
        }
    }
}

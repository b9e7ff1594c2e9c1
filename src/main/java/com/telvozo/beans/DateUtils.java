/*
 * Non-instantiable helper that gives today's date at local midnight.
 */
package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /** Today at midnight. */
    public static Date getToday() {
        Calendar today = Calendar.getInstance();
        // Using HOUR_OF_DAY rather than HOUR moves afternoon times to midnight as well; clearing
        // hour through millisecond keeps only the date.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}

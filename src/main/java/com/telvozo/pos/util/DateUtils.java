package com.telvozo.pos.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Dates of the statistics: period bounds and the keys (French names) of the sales chart. */
public class DateUtils {

    /**
     * French names whatever the machine's default locale.
     */
    private static final Locale LOCALE = Locale.FRANCE;

    private DateUtils() {
    }

    /** The start of this day, in the default time zone. */
    public static Date asDate(LocalDate localDate) {
        // In a zone where a clock change skips midnight, atStartOfDay gives the first valid time
        // of that day.
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Sets this date to 00:00:00.000 of its day. */
    public static void setTimeToBeginningOfDay(Date date) {
        // Uses the default zone and locale. The Date passed in is changed in place, so every
        // holder of that object sees the new time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
    }

    /** Sets this date to 23:59:59.999 of its day. */
    public static void setTimeToEndofDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setTimeToEndofDay(calendar);
        date.setTime(calendar.getTimeInMillis());
    }

    /** Sets this calendar to 23:59:59.999 of its day. */
    public static void setTimeToEndofDay(Calendar calendar) {
        // Only the time fields change; the day stays the calendar's.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /** This date with this pattern, in French ("EEEE": lundi, "dd": 05). */
    public static String formatDay(Date date, String pattern) {
        // A new formatter on each call, as SimpleDateFormat keeps state while formatting.
        return new SimpleDateFormat(pattern, LOCALE).format(date);
    }

    /** The short month name: janv., févr., mars... */
    public static String formatMonth(Date date) {
        return new SimpleDateFormat("MMM", LOCALE).format(date);
    }

    /** The hour: 00h ... 23h. */
    public static String formatHour(Date date) {
        // The quoted 'h' is a literal: 14:07 gives "14h".
        return new SimpleDateFormat("HH'h'", LOCALE).format(date);
    }

    /** The 24 hours of this day: formatHour → time of the hour. */
    public static void fillHours(Map<String, Long> keys, Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        for (int hour = 0; hour < 24; hour++) {
            // The minutes, seconds and milliseconds of day are kept, so a day at 10:30 puts 14:30
            // under "14h". Pass a start of day to get whole hours.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            keys.put(formatHour(calendar.getTime()), calendar.getTimeInMillis());
        }
    }

    /** The days from start to end: day name → time of the day. */
    public static void fillDaysOfWeek(Map<String, Long> keys, Date start, Date end) {
        // Names repeat after seven days, and Map.put lets the later day replace the earlier value.
        fillDays(keys, start, end, "EEEE");
    }

    /** The days from start to end: day of month (01, 02...) → time of the day. */
    public static void fillDaysOfMonth(Map<String, Long> keys, Date start, Date end) {
        // Day numbers repeat after a month, with the same overwrite.
        fillDays(keys, start, end, "dd");
    }

    /** The months from start to end: formatMonth → time of the month's first day. */
    public static void fillMonthsOfYear(Map<String, Long> keys, Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Counts from the first of start's month, keeping start's time of day. A start on the 15th
        // and an end on the 10th two months later give three keys. Names repeat after twelve
        // months.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        while (!calendar.getTime().after(end)) {
            keys.put(formatMonth(calendar.getTime()), calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, 1);
        }
    }

    private static void fillDays(Map<String, Long> keys, Date start, Date end, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // end is included, but each step keeps start's time of day: with start at 10:00 and end at
        // 00:00, end's own day is left out.
        while (!calendar.getTime().after(end)) {
            keys.put(formatDay(calendar.getTime(), pattern), calendar.getTimeInMillis());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}

package com.ibm.br.epod.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the user's locale, for showing dates and reading back what was typed.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static DateFormat getDateTimeFormat(Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
    }

    /**
     * Null for a null date.
     */
    public static String getDateTimeFormat(Date date, Locale locale) {
        return date == null ? null : getDateTimeFormat(locale).format(date);
    }

    public static DateFormat getDateFormat(Locale locale) {
        return DateFormat.getDateInstance(DateFormat.SHORT, locale);
    }

    /**
     * The same day at midnight, so that two moments of one day compare as equal.
     */
    public static Date getDateWithoutTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}

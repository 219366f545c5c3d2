package com.gallaren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day-based date helpers: dates are "yyyy-MM-dd" strings.
 */
public class CommonUtil {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /**
     * The date of a "yyyy-MM-dd" string, or null when it does not parse.
     */
    public static Date convertStringToDate(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole days from start to end (negative when end is earlier); 0 when either is null.
     */
    public static int getGapCount(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        return (int) Math.round((end.getTime() - start.getTime()) / (24.0 * 60 * 60 * 1000));
    }
}

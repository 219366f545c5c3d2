/*
 * Static helpers for validating and converting strings: blank checks, email, phone and password
 * patterns, lenient number and boolean parsing, and date handling. Date strings are parsed and
 * printed with a shared yyyy/MM/dd HH:mm:ss formatter, while a date-only formatter compares
 * calendar days. toFriendlyTime, toFriendlyTime2 and isToday build on toDate, so a string that
 * does not parse leads to Unknown or false. Parse failures in toInt, toLong and toDate print a
 * stack trace and return a default instead of throwing.
 */
package com.gallaren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

   /** Email正则规则 */
   private static final Pattern emailer = Pattern
         .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
   /**
    * Both formatters use the default locale and default time zone, so parsed and printed times are
    * local wall-clock times.
    */
   private static final SimpleDateFormat dateFormater = new SimpleDateFormat(
         "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
   private static final SimpleDateFormat dateFormater2 = new SimpleDateFormat(
         "yyyy/MM/dd", Locale.getDefault());

    /**
     * 判断字符串是否为空(Null和Empty)
     * @param str 待验证的字符串
     * @return 空或者只含空格、制表符、换行符时返回true，其他情况返回false
     */
    public static boolean isNullOrEmpty(final String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            // Only space, tab, CR and LF count as blank; other whitespace such as a non-breaking
            // space makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为电子邮件地址
     * @param email 待验证的字符串
     * @return 是返回true，不是返回false
     */
    public static boolean isEmail(final String email) {
        // Blank input is rejected first; matches() must cover the whole untrimmed string, so
        // surrounding spaces make it fail.
        return (email == null || email.trim().length() == 0) ? false : emailer
                .matcher(email).matches();
    }

    /**
     * 将Java对象转换为整型数值
     * @param obj Java对象
     * @return 整型数值
     */
    public static int toInt(final Object obj) {
        // Goes through toString, so Integer 5 and String "5" both give 5; null or unparsable text
        // gives 0.
        return obj == null ? 0 : toInt(obj.toString(), 0);
    }

    /**
     * 将字符串转换为整型数值
     * @param obj 字符串
     * @param defaultValue 默认值
     * @return 整型数值
     */
    public static int toInt(final String obj, final int defaultValue) {
        int result = defaultValue;
        try {
            // parseInt accepts a sign but no spaces or decimal point, so " 7", "7.0" and null all
            // fall back to defaultValue after a stack trace is printed.
            result = Integer.parseInt(obj);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符串转换为长整型数值
     * @param obj 字符串
     * @return 长整型数值
     */
    public static long toLong(final String obj) {
        long result = 0;

        try {
            result = Long.parseLong(obj);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符串转换为布尔值
     * @param obj 字符串
     * @return 布尔值
     */
    public static boolean toBool(final String obj) {
        boolean result = false;

        try {
            result = Boolean.parseBoolean(obj);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将字符串转换为日期
     * @param dateStr 待转换的日期字符串
     * @return 日期
     */
    public static Date toDate(final String dateStr) {
        Date date = null;

        if (!isNullOrEmpty(dateStr)) {
            try {
                // The string must carry both date and time in yyyy/MM/dd HH:mm:ss order; a date
                // alone fails to parse and null is returned.
                date = dateFormater.parse(dateStr);
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * 将秒转换成mm:ss格式
     * @param second 秒
     * @return 字符串
     */
    public static String toTimeStr(final int second) {
        // Hours are dropped: 3725 seconds is 62 minutes and 5 seconds, 62 % 60 leaves 2, so 02:05
        // is printed.
        final int totalMinute = second / 60;
        final int lastSeconds = second % 60;
        final int lastMinute = totalMinute % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", lastMinute,
              lastSeconds);
    }

    /**
     * 将日期转换为"yyyy/MM/dd HH:mm:ss"型字符串
     * @param date 待转换的日期
     * @return 日期字符串
     */
    public static String toDateTimeStr(final Date date) {
        return dateFormater.format(date);
    }

    /**
     * 将字符串转换换以秒为单位的整形数值
     * @param timestr 字符串
     * @return 整型数值，格式不符时返回-1
     */
    public static int toTimeSeconds(final String timestr) {

        // E.g. 1:02:03 gives 3600 + 120 + 3 = 3723 and 5:07 gives 307; text the pattern rejects
        // returns -1.
        final String regex = "^((([1-9]{1})||([0-1][0-9])||([1-2][0-3])):)?([0-5]?[0-9]):([0-5]?[0-9])$";
        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(timestr);
        int ret = -1;

        if (m.matches()) {
            int seconds = 0;
            int minutes = 0;
            int hours = 0;
            // Parts are read from the end, so two parts mean minutes:seconds and only three parts
            // carry hours.
            final String[] ts = timestr.split(":");
            if (ts.length > 2) {
                hours = Integer.parseInt(ts[ts.length - 3]);
            }
            if (ts.length > 1) {
                minutes = Integer.parseInt(ts[ts.length - 2]);
            }
            seconds = Integer.parseInt(ts[ts.length - 1]);
            // 将时分秒都按秒来叠加
            ret = seconds + minutes * 60 + hours * 3600;
        }
        return ret;
    }

    /**
     * 友好的时间
     * @param time 标准时间字符串
     * @return 友好的时间
     */
    public static String toFriendlyTime(final String time) {
        final Date date = StringUtil.toDate(time);
        return StringUtil.toFriendlyTime(date);
    }

    public static String toFriendlyTime(final Date time) {
        String ftime = "";
        if (time == null) {
            return "Unknown";
        }
        final Calendar cal = Calendar.getInstance();

        // 判断是否是同一天
        final String curDate = StringUtil.dateFormater2.format(cal.getTime());
        final String paramDate = StringUtil.dateFormater2.format(time);
        // On the same local day the gap is shown in whole hours, or in minutes with a floor of 1,
        // e.g. 90 minutes ago gives 1小时前 and 20 seconds ago gives 1分钟前.
        if (curDate.equals(paramDate)) {
            final int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0) {
                ftime = Math.max(
                      (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                      + "分钟前";
            } else {
                ftime = hour + "小时前";
            }
            return ftime;
        }

        // Day numbers are epoch milliseconds divided by 86400000, i.e. whole UTC days; a gap of 1
        // gives 昨天, 2 gives 前天, 3 to 10 gives N天前, over 10 gives the yyyy/MM/dd date, and a
        // negative gap leaves the empty string.
        final long lt = time.getTime() / 86400000;
        final long ct = cal.getTimeInMillis() / 86400000;
        final int days = (int) (ct - lt);
        if (days == 0) {
            final int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0) {
                ftime = Math.max(
                      (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                      + "分钟前";
            } else {
                ftime = hour + "小时前";
            }
        } else if (days == 1) {
            ftime = "昨天";
        } else if (days == 2) {
            ftime = "前天";
        } else if (days > 2 && days <= 10) {
            ftime = days + "天前";
        } else if (days > 10) {
            ftime = StringUtil.dateFormater2.format(time);
        }
        return ftime;
    }

    /**
     * 按天数粗略显示的友好时间
     * @param time 标准时间字符串
     * @return 友好的时间
     */
    public static String toFriendlyTime2(final String time) {
        final Date date = StringUtil.toDate(time);
        if (date == null) {
            return "Unknown";
        }
        final Calendar cal = Calendar.getInstance();
        final long lt = date.getTime() / 86400000;
        // Whole UTC days elapsed pick the label, e.g. 0 or less gives 刚刚, 1 gives 1天前, 20 gives
        // 20/7 = 2周前, 95 gives 95/30 = 3月前 and 365 or more gives 1年前.
        final int days = (int) (cal.getTimeInMillis() / 86400000 - lt);
        if (days <= 0) {
            return "刚刚";
        } else if (days == 1 && days < 7) {
            return "1天前";
        } else if (days >= 7 && days < 30) {
            return days / 7 + "周前";
        } else if (days >= 30 && days < 365) {
            return days / 30 + "月前";
        }
        return "1年前";
    }

    /**
     * 判断给定字符串时间是否为今日
     * @param sdate 日期
     * @return boolean 是否为今日
     */
    public static boolean isToday(final String sdate) {
        boolean b = false;
        Date time = toDate(sdate);
        Date today = new Date();
        if (time != null) {
            // Only the yyyy/MM/dd text is compared, so any time of day on the current local date
            // counts as today.
            final String nowDate = dateFormater2.format(today);
            final String timeDate = dateFormater2.format(time);
            if (nowDate.equals(timeDate)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 判断是否是正确的手机号
     * @param cell_phone_number 接受待测试的手机号码
     * @return boolean
     */
    public static boolean isCell_Phone_number(String cell_phone_number) {
        boolean b = false;
        if (cell_phone_number == null) {
            return b;
        } else {
            // Needs exactly 11 digits: 1, then 3 with any digit or one of 50, 58, 59, 88, 89, then
            // 8 more; e.g. a number starting 130 or 158 passes and one starting 170 fails.
            String regExp = "^[1]([3][0-9]{1}|59|58|88|89|50)[0-9]{8}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(cell_phone_number);
            b = m.find();
            return b;
        }
    }

    /**
     * 判断是否是正确的密码
     * @param user_password 接受待测试的密码
     * @return boolean
     */
    public static boolean isUser_Password(String user_password){
        boolean b = false;
        if(user_password != null){
            // A letter or digit, then 5 to 17 letters, digits or underscores, giving 6 to 18
            // characters; a leading underscore or any other symbol fails.
            String regExp = "^[a-zA-Z0-9]\\w{5,17}$";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(user_password);
            b = m.find();
            return b;
        }
        return b;
    }
}

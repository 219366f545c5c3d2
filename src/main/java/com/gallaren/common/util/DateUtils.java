/*
 * Formats and parses dates for display and for the server, turning second-based Unix timestamps
 * into Date by multiplying by 1000. Each method builds its own SimpleDateFormat pattern in the
 * default locale and time zone, and the first four formatters also store theirs in the shared
 * static formatter field. parseDate and parseDateTime print a ParseException and return null,
 * while parseServerDate and parsePickerDate let it propagate. timeAgo and formatRemaining compare
 * against the current clock.
 */
package com.gallaren.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils
{
  private static SimpleDateFormat formatter = null;

  public static String nowChineseDate()
  {
    Date date = new Date();
    formatter = new SimpleDateFormat("yyyy年MM月dd日");
    return formatter.format(date);
  }

  public static String formatChineseDate(long seconds)
  {
    Date date = new Date(1000L * seconds);
    formatter = new SimpleDateFormat("yyyy年MM月dd日");
    return formatter.format(date);
  }

  public static String formatSlashDate(long seconds)
  {
    Date date = new Date(1000L * seconds);
    formatter = new SimpleDateFormat("yyyy/MM/dd");
    return formatter.format(date);
  }

  public static String formatMinuteDate(long seconds)
  {
    Date date = new Date(1000L * seconds);
    formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    return formatter.format(date);
  }

  public static String formatDuration(int seconds)
  {
    // Minutes wrap at 60 and hours are not shown: 3725 seconds is 62 minutes and 5 seconds,
    // printed as "02:05".
    int minutes = seconds / 60;
    int remainder = seconds % 60;
    return String.format(Locale.getDefault(), "%02d:%02d", new Object[] { Integer.valueOf(minutes % 60), Integer.valueOf(remainder) });
  }

  public static Date parseDate(String text)
  {
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date date;
    try
    {
      date = dateFormat.parse(text);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
      date = null;
    }
    return date;
  }

  public static Date parseDateTime(String text)
  {
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date;
    try
    {
      date = dateFormat.parse(text);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
      date = null;
    }
    return date;
  }

  public static String formatDate(Date date)
  {
    return new SimpleDateFormat("yyyy年MM月dd日").format(date);
  }

  public static String timeAgo(String timestamp)
  {
    StringBuffer buffer = new StringBuffer();
    long seconds = Long.parseLong(timestamp);
    // timestamp is in seconds and elapsed is in milliseconds; each unit below is rounded up, and
    // the branches subtract 1 from it.
    long elapsed = System.currentTimeMillis() - seconds * 1000L;
    long elapsedSeconds = (long)Math.ceil(elapsed / 1000L);
    long elapsedMinutes = (long)Math.ceil(elapsed / 60L / 1000.0F);
    long elapsedHours = (long)Math.ceil(elapsed / 60L / 60L / 1000.0F);
    long elapsedDays = (long)Math.ceil(elapsed / 24L / 60L / 60L / 1000.0F);
    // With 90 s elapsed, minutes round up to 2 while hours and days each round up to 1, so only
    // the minute branch passes and yields 1 + "分钟" + "前"; 30 s rounds to 1 minute, fails every
    // test and yields "刚刚".
    if (elapsedDays - 1L > 0L)
    {
      buffer.append(elapsedDays - 1L + "天");
    }
    else if (elapsedHours - 1L > 0L)
    {
      if (elapsedHours >= 24L)
        buffer.append("1天");
      else
        buffer.append(elapsedHours - 1L + "小时");
    }
    else if (elapsedMinutes - 1L > 0L)
    {
      if (elapsedMinutes >= 60L)
        buffer.append("1小时");
      else
        buffer.append(elapsedMinutes - 1L + "分钟");
    }
    else
    {
      buffer.append("刚刚");
    }
    if (!buffer.toString().equals("刚刚"))
      buffer.append("前");
    return buffer.toString();
  }

  public static String formatRemaining(long endSeconds)
  {
    // Seconds left until endSeconds; an end time already past gives "0天".
    long remaining = endSeconds - new Date().getTime() / 1000L;
    if (remaining < 0L)
      return "0天";
    // Integer division truncates: 90000 s gives 1 day, while 7200 s gives 0 days and falls through
    // to 2 hours.
    int days = (int)(remaining / 24L) / 60 / 60;
    if (days >= 1)
      return days + "天";
    return (int)remaining / 60 / 60 + "小时";
  }

  /**
   * A date as the server sends it, "yyyy-MM-dd".
   */
  public static Date parseServerDate(String text) throws ParseException
  {
    return new SimpleDateFormat("yyyy-MM-dd").parse(text);
  }

  /**
   * A date as the date picker gives it, "yyyy/M/d" (e.g. "1990/1/5").
   */
  public static Date parsePickerDate(String text) throws ParseException
  {
    return new SimpleDateFormat("yyyy/M/d").parse(text);
  }

  public static String formatServerDate(Date date)
  {
    return new SimpleDateFormat("yyyy-MM-dd").format(date);
  }

  /**
   * "yyyy年MM月dd日", or an empty string for no date.
   */
  public static String formatDisplayDate(Date date)
  {
    return date == null ? "" : formatDate(date);
  }
}

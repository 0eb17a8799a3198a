/*
 * Formats dates and durations as text and answers simple calendar questions about the current
 * moment. Durations arrive either as milliseconds or as ISO 8601 strings; a string is matched
 * against DURATION_PATTERN, its parts are turned into seconds through parseScaledSeconds and the
 * overflow-checked addExact and multiplyExact, and the total goes to formatTime as milliseconds.
 * Both getCurrentDate overloads read weekday labels from a string array resource through the
 * context held by ApiPrefs. Calendar checks use the default time zone.
 */
package com.sysazo.browser.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.prefs.ApiPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tik.tiktok.video.downloader.no.watermark.R;

@SuppressLint("WrongConstant")
public class DateUtil {


    public static final String FORMAT_YEAR = "yyyy-MM-dd";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_MONTH = "MM-dd";



    public static String format(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String formatTime(Long duration) {
        if (duration == null) {
            return "";
        } else {
            // Input is in milliseconds, and integer division drops the remainder, so 1999 ms
            // counts as one second.
            duration /= 1000;
            StringBuilder sb = new StringBuilder();
            long h = duration / 3600;
            long m = (duration - h * 3600) / 60;
            long s = duration - h * 3600 - m * 60;
            // Hours are left out when zero: 65000 ms gives "01:05", while 3725000 ms gives h=1,
            // m=2, s=5 and "01:02:05". Every field below ten is padded with a leading zero.
            if (h == 0) {
                sb.append(m == 0 ? "00" : m >= 10 ? m : "0" + m)
                        .append(":")
                        .append(s == 0 ? "00" : s >= 10 ? s : "0" + s);
            } else {
                sb.append(h == 0 ? "00" : h >= 10 ? h : "0" + h)
                        .append(":")
                        .append(m == 0 ? "00" : m >= 10 ? m : "0" + m)
                        .append(":")
                        .append(s == 0 ? "00" : s >= 10 ? s : "0" + s);

            }
            return sb.toString();

        }
    }



    public static String formatTimeWithISO8601(String input) {
        long totalSeconds;
        try{
            if (TextUtils.isEmpty(input)) {
                return null;
            }
            Matcher matcher = DURATION_PATTERN.matcher(input);
            // Group 3 is the whole T section. A bare "T" with nothing after it, or input that does
            // not match, gives zero seconds and so "00:00", even if a day count is present.
            if (matcher.matches() && !"T".equals(matcher.group(3))) {
                String dayMatch = matcher.group(2);
                String hourMatch = matcher.group(4);
                String minuteMatch = matcher.group(5);
                String secondMatch = matcher.group(6);

                if (dayMatch != null || hourMatch != null || minuteMatch != null || secondMatch != null) {
                    // Example: "PT1H2M5S" gives 3600+120+5 = 3725 seconds and then "01:02:05". Any
                    // parse or overflow failure is caught below and turned into null.
                    totalSeconds = addExact(parseScaledSeconds(dayMatch, SECONDS_PER_DAY),
                            addExact(parseScaledSeconds(hourMatch, SECONDS_PER_HOUR),
                                    addExact(parseScaledSeconds(minuteMatch, SECONDS_PER_MINUTE),
                                            parseScaledSeconds(secondMatch, 1))));
                } else {
                    totalSeconds = 0;
                }
            } else {
                totalSeconds = 0;
            }
        }catch (Exception ex){
            return null;
        }
        // formatTime expects milliseconds, so seconds are scaled back up here.
        return formatTime(totalSeconds * 1000);

    }

    /**
     * Parses a number and scales it by the given multiplier; null counts as zero.
     */
    public static long parseScaledSeconds(String number, int multiplier) {
        if (number == null) {
            return 0;
        }
        try {
            // Example: "2" with SECONDS_PER_HOUR gives 7200. A bad number or an overflow both
            // surface as ArithmeticException, so callers handle one exception type.
            long value = Long.parseLong(number);
            return multiplyExact(value, multiplier);
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ArithmeticException();
        }
    }

    public static long addExact(long x, long y) {
        long r = x + y;
        // Overflow happened only if the result's sign differs from the signs of both operands; for
        // example, Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and both XORs are negative.
        if (((x ^ r) & (y ^ r)) < 0) {
            throw new ArithmeticException("long overflow");
        }
        return r;
    }

    public static long multiplyExact(long x, long y) {
        long r = x * y;
        long ax = Math.abs(x);
        long ay = Math.abs(y);
        // If both absolute values fit in 31 bits, their product cannot exceed a long, so the
        // division check is skipped.
        if (((ax | ay) >>> 31 != 0)) {
            // Long.MIN_VALUE * -1 wraps back to Long.MIN_VALUE, and dividing that by -1 gives x
            // again, so the division test alone would miss this case.
            if (((y != 0) && (r / y != x)) || (x == Long.MIN_VALUE && y == -1)) {
                throw new ArithmeticException("long overflow");
            }
        }
        return r;
    }

    /**
     * ISO 8601 duration pattern with optional days, hours, minutes and seconds:
     * PnDTnHnMnS
     */
    public static final Pattern DURATION_PATTERN;

    static {
        String numeric = "[-+]?[0-9]+";
        String fracti = "(?:[.,]([0-9]{0,9}))?";

        // Groups: 1 sign, 2 days, 3 T section, 4 hours, 5 minutes, 6 whole seconds, 7 fraction
        // digits.
        DURATION_PATTERN = Pattern.compile("([-+]?)"
                + "P"
                + "(?:("+numeric+")D)?"
                + "(T"
                + "(?:("+numeric+")H)?"
                + "(?:("+numeric+")M)?"
                + "(?:("+numeric+")"+fracti+"S)?"
                + ")?", Pattern.CASE_INSENSITIVE);
    }


    public static int SECONDS_PER_MINUTE = 60;

    public static int SECONDS_PER_HOUR = 60 * SECONDS_PER_MINUTE;

    /**
     * Evaluates to 86400.
     */
    public static int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;



    /**
     *  获取当前时间
     *
     * @param patten  时间格式模式
     * @param dateTime 时间戳
     */
    public static String getCurrentDate(String patten, long dateTime) {
        String[] week = ApiPrefs.getInstance().context.getResources().getStringArray(R.array.date_week);
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patten);
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(dateTime));

        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the resource array needs seven labels
        // starting with Sunday.
        int dayIndex = cd.get(Calendar.DAY_OF_WEEK);

        return simpleDateFormat.format(dateTime) + " " + week[dayIndex - 1];
    }

    /**
     *  获取当前时间
     *
     * @param dateTime 时间戳
     */
    public static String getCurrentDate(long dateTime) {
        String[] week = ApiPrefs.getInstance().context.getResources().getStringArray(R.array.date_week);
        //设置时间格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_MONTH);
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(dateTime));

        int dayIndex = cd.get(Calendar.DAY_OF_WEEK);

        return simpleDateFormat.format(dateTime) + " " + week[dayIndex - 1];
    }

    public static boolean isANewday(long oldTime) {
        // Zero is treated as no earlier time recorded, so it always counts as a new day.
        if (oldTime == 0) {
            return true;
        }

        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(oldTime));


        Calendar cdNew = Calendar.getInstance();
        cdNew.setTime(new Date(System.currentTimeMillis()));

        // Within one year, comparing day-of-year decides it; the days are compared as calendar
        // days, not as 24-hour spans.
        if (cdNew.get(Calendar.YEAR) == cd.get(Calendar.YEAR)) {
            int newDay = cdNew.get(Calendar.DAY_OF_YEAR);
            int oldDay = cd.get(Calendar.DAY_OF_YEAR);
            return newDay - oldDay != 0;
        } else {
            // a different year is always a different day
            return true;
        }
    }

    public static boolean isCurrentTimeWithinPeriod(long startTime, long endTime) {
        try {
            Date now = new Date();
            Date startDate = new Date(startTime);
            Date endDate = new Date(endTime);

            // Both bounds are exclusive, so a current time exactly equal to the start or the end
            // returns false.
            if (now.after(startDate) && now.before(endDate)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

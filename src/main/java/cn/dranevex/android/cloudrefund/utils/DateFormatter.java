/*
 * Converts between date strings, Date values and epoch milliseconds, using either a caller-given
 * pattern or the fixed "yyyy-MM-dd" pattern. Each method builds its own formatter per call, so no
 * formatter state is shared between calls. Parse failures are printed and reported through a
 * fallback value that differs by method: null, 0, -1 or the unchanged input.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期Formatter.
 */
public class DateFormatter {
    public static final String FORMAT_COLON_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String FORMAT_COLON_YYYYMMDD = "yyyyMMdd";

    /**
     * Returns null when the text does not parse. The formatter is lenient by default, so an
     * out-of-range month such as 13 rolls into the next year instead of failing.
     */
    public static Date parseDate(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    /**
     * 按指定格式获取当前时间
     */
    public static String getCurrentTime(String format) {
        Date curDate = new Date(System.currentTimeMillis());
        // The Calendar uses the default time zone, so the same instant can format differently on
        // devices set to other zones.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(curDate);

        String str = android.text.format.DateFormat.format(format, mCalendar).toString();
        // Every call is logged through DebugUtil, including calls made by the no-argument
        // overload.
        DebugUtil.logD("getCurrentTime:" + str);
        return str;
    }

    /**
     * 时间戳转换时间
     *
     * @param times  时间戳
     * @param format 需要格式
     */
    public static String getTimeToLong(long times, String format) {
        // The times value is read as milliseconds since the epoch and formatted in the default
        // time zone.
        Date curDate = new Date(times);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(curDate);

        return android.text.format.DateFormat.format(format, mCalendar).toString();
    }

    public static String getCurrentTime() {
        return getCurrentTime(FORMAT_COLON_YYYY_MM_DD);
    }

    /**
     * Returns 0 for null, empty or unparseable input, so 0 cannot be told apart from a failure.
     */
    public static int dateGetYear(String date) {
        if (date == null || date.equals("")) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dateGetMonth(String date) {
        if (date == null || date.equals("")) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Calendar.MONTH counts from 0, so adding 1 turns a January value of 0 into 1, giving
            // the range 1 to 12.
            return calendar.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dateGetDay(String date) {
        if (date == null || date.equals("")) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Calendar.DATE is the day of the month, 1 to 31.
            return calendar.get(Calendar.DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    public static String generateDateFrom(String patten, String date) {
        // The date is normalized by parsing and re-formatting it with the same pattern. Under
        // "yyyy-MM-dd", a single-digit month or day gains a leading zero. If parsing fails, the
        // input is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        Date d = null;
        try {
            d = sdf.parse(date);
            date = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * date format
     */
    public static String dateFormat(String date, String inFormat, String outFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(inFormat, Locale.getDefault());
        // With strict parsing, an out-of-range field such as month 13 fails instead of rolling
        // over, which makes the method return null.
        sdf.setLenient(false);
        long milliseconds = string2Milliseconds(date, sdf);
        // The -1 from string2Milliseconds signals a parse failure and becomes null here.
        return milliseconds == -1 ? null
                : new SimpleDateFormat(outFormat, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * 解析失败时返回 -1
     */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        // Any ParseException is printed and turned into the -1 result.
        try {
            Date timeDate = format.parse(time);
            return timeDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
}

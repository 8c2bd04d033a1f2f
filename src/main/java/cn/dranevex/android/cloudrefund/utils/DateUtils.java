/*
 * Static helpers that format and parse dates with SimpleDateFormat and read calendar fields or
 * whole-day spans with Calendar, all in the device's default zone. dayBegin, which zeroes the time
 * of day, underlies the same-day checks and the day count, and the field getters share the private
 * get.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类：格式化、解析与按天计算。所有计算使用设备默认时区。
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public static final String FORMAT_DAY = "yyyy-MM-dd";
    public static final String FORMAT_MONTH = "yyyy-MM";
    public static final String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * 86,400,000 ms; getDateCount divides by it once the offsets have put both midnights a whole
     * number of days apart.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * 按指定格式输出日期
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter on every call, so no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 账单月份，"yyyy-MM"，如 "2016-05"
     */
    public static String formatDay(Date date) {
        return formatDate(date, FORMAT_MONTH);
    }

    /**
     * 按指定格式解析日期，失败时返回 null
     */
    public static Date generateDate(String date, String pattern) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as month 13
            // rolls into the next year instead of failing.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析 "yyyy-MM-dd HH:mm"，失败时返回 null
     */
    public static Date generateDateToMinuteFrom(String date) {
        return generateDate(date, FORMAT_MINUTE);
    }

    /**
     * 当天零点
     */
    public static Date dayBegin(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR_OF_DAY rather than HOUR, so afternoon times also go back to midnight and not to
        // noon.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * 今天之后第 num 天，按 pattern 输出；num 为 1 即明天
     */
    public static String getCurrentNextNumDate(String pattern, int num) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across months and years, so Dec 31 plus 1 gives Jan 1; a negative
        // num counts back.
        c.add(Calendar.DAY_OF_MONTH, num);
        return formatDate(c.getTime(), pattern);
    }

    /**
     * "yyyy-MM-dd" 日期之后第 num 天，如 ("2016-02-28", 1) 得 "2016-02-29"
     */
    public static String getSpecificDayAfterNum(String day, int num) {
        Calendar c = Calendar.getInstance();
        // day must parse as yyyy-MM-dd; outside a leap year, Feb 28 plus 1 gives Mar 1.
        c.setTime(generateDate(day, FORMAT_DAY));
        c.add(Calendar.DAY_OF_MONTH, num);
        return formatDate(c.getTime(), FORMAT_DAY);
    }

    /**
     * 两个日期相隔的天数（按日历日计，不看时分），如 5 日到 7 日为 2
     */
    public static int getDateCount(Date start, Date end) {
        // Offsets keep a day that crosses a daylight-saving change at a whole number of days.
        Calendar s = Calendar.getInstance();
        s.setTime(dayBegin(start));
        Calendar e = Calendar.getInstance();
        e.setTime(dayBegin(end));
        // The offsets turn each midnight into local wall-clock millis. Across a spring change from
        // the 5th to the 7th, the UTC gap is 47 h and the extra DST hour on the 7th makes it 48 h,
        // which gives 2.
        long startMillis = s.getTimeInMillis() + s.get(Calendar.ZONE_OFFSET) + s.get(Calendar.DST_OFFSET);
        long endMillis = e.getTimeInMillis() + e.get(Calendar.ZONE_OFFSET) + e.get(Calendar.DST_OFFSET);
        // The result is negative when end is before start.
        return (int) ((endMillis - startMillis) / DAY_MILLIS);
    }

    /**
     * 当前时间毫秒数
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getYear() {
        return getYear(new Date());
    }

    public static String getYear(Date date) {
        return String.valueOf(get(date, Calendar.YEAR));
    }

    /**
     * 月份 1-12，如 "5"
     */
    public static String getMonth() {
        return getMonth(new Date());
    }

    public static String getMonth(Date date) {
        // Calendar.MONTH counts from 0, hence the +1.
        return String.valueOf(get(date, Calendar.MONTH) + 1);
    }

    /**
     * 月中的日 1-31，如 "8"
     */
    public static String getDay(Date date) {
        return String.valueOf(get(date, Calendar.DAY_OF_MONTH));
    }

    /**
     * 小时 0-23
     */
    public static int getHour(Date date) {
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(date, Calendar.MINUTE);
    }

    /**
     * 星期，"日"、"一" … "六"
     */
    public static String getWeekOfDate(Date date) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK_DAYS
        // starting at 日.
        return WEEK_DAYS[get(date, Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 两个时间是否在同一天
     */
    public static boolean isTheDay(Date date, Date day) {
        // Both times are cut to midnight, so 23:59 and 00:00 of the next day count as different
        // days.
        return dayBegin(date).getTime() == dayBegin(day).getTime();
    }

    public static boolean isToday(Date date) {
        return isTheDay(date, new Date());
    }

    /**
     * 距 time 已超过 limit 毫秒
     */
    public static boolean limitTime(long time, long limit) {
        // Strictly greater, so exactly limit ms later is still false: time 1000, limit 500 and now
        // 1500 give false.
        return System.currentTimeMillis() - time > limit;
    }

    private static int get(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }
}

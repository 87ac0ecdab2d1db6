/*
 * Parses and formats dates, mostly turning a past instant into short Chinese labels relative to
 * now. The relative formatters first compare the local yyyy-MM-dd strings of now and the given
 * time; on the same date they count whole minutes or hours back, and on an earlier date they use
 * localDay to count calendar days and fall back to a fixed pattern. Fixed patterns come from
 * per-thread SimpleDateFormat instances, while the methods taking a pattern build a new formatter
 * on each call. All of them use the device's default time zone.
 */
package com.elsaria.xiaochengbao.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的一些转换工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    private static final String TAG = DateUtils.class.getSimpleName();

    /**
     * 时间格式(yyyy-MM-dd HH:mm)
     */
    private final static ThreadLocal<SimpleDateFormat> DATE_MINUTE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // SimpleDateFormat keeps parse state in the instance, so each thread gets its own
            // copy, created on its first get.
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    /**
     * 时间格式(yyyy-MM-dd)
     */
    private final static ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * 时间格式(MM-dd)
     */
    private final static ThreadLocal<SimpleDateFormat> MONTH_DAY_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd");
        }
    };

    /**
     * 时间格式(HH:mm)
     */
    private final static ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("HH:mm");
        }
    };

    /**
     * 时间格式(MM-dd HH:mm)
     */
    private final static ThreadLocal<SimpleDateFormat> MONTH_DAY_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }
    };

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * One instance shared by parseDateTime and formatDateTime, unlike the per-thread formats
     * above.
     */
    private static final DateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat(DATE_TIME_PATTERN);

    /**
     * Parses text in yyyy-MM-dd HH:mm:ss form; returns null, after printing the stack trace, when
     * the text does not match.
     */
    public static Date parseDateTime(String s) {
        Date d = null;
        try {
            d = DEFAULT_DATE_TIME_FORMAT.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * @param s date string
     * @param pattern yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static Date parseDate(String s, String pattern) {
        // Builds a formatter from pattern on each call, so any pattern works; a mismatched string
        // gives null, and a malformed pattern throws IllegalArgumentException from the
        // constructor.
        Date d = null;
        try {
            d = new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /** Whole days since the epoch in cal's zone, so each local midnight starts a new day. */
    private static long localDay(long millis, Calendar cal) {
        // Adding the zone offset before dividing by 86,400,000 ms moves the day boundary to local
        // midnight; at UTC+8, 16:30 UTC gains 28,800,000 ms and lands at 00:30 of the next day.
        return (millis + cal.getTimeZone().getOffset(millis)) / 86400000;
    }

    /**
     * Uses the same pattern parseDateTime reads, so the two round-trip to the second, with
     * milliseconds dropped.
     */
    public static String formatDateTime(Date d) {
        return DEFAULT_DATE_TIME_FORMAT.format(d);
    }

    public static String formatDate(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    public static String formatDateUs(Date d, String pattern) {
        // Locale.US fixes the language of month and weekday names, so text patterns such as MMM
        // come out in English whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /**
     * 同一天显示“xx分钟前”或“xx小时前”，更早的日期显示为 yyyy-MM-dd
     */
    public static String formatFriendlyDate(final Date time){
        String ftime = "";
        // Calendar.getInstance gives now in the default zone, and this calendar's zone also drives
        // localDay below.
        Calendar cal = Calendar.getInstance();

        // Today is judged by the whole local date, year included.
        String curDate = DATE_FORMAT.get().format(cal.getTime());
        String paramDate = DATE_FORMAT.get().format(time);
        if (curDate.equals(paramDate)) {
            // Whole hours, truncated: 59 minutes gives 0 and 61 minutes gives 1.
            int hour = (int)((cal.getTimeInMillis() - time.getTime())/3600000);
            // Under an hour shows minutes with a floor of 1, so 20 seconds ago reads 1分钟前 and 59
            // minutes reads 59分钟前.
            if(hour==0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime())/60000, 1)+"分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Day numbers are whole local days since the epoch, so 23:00 yesterday is one day before
        // 00:30 today in any time zone.
        long lt = localDay(time.getTime(), cal);
        long ct = localDay(cal.getTimeInMillis(), cal);
        int days = (int)(ct - lt);
        // Once the date strings differ, days is at least 1 for any earlier local day, giving
        // yyyy-MM-dd; a later local day leaves the empty string.
        if(days==0){
            int hour = (int)((cal.getTimeInMillis() - time.getTime())/3600000);
            if(hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime())/60000, 1)+"分钟前";
            else
                ftime = hour + "小时前";
        }
        else if(days >= 1)
            ftime = DATE_FORMAT.get().format(time);
        return ftime;
    }

    /**
     * 显示时间的顺序如下：
     * 1.同一天且1小时内，显示为：“刚刚”、“30分钟前”、“45分钟前”或“1小时前”;
     * 2.同一天且1至9小时前，显示为: “ xx小时前”，再早则显示为“HH:mm”;
     * 3.早于今日，显示格式为：“xx月xx日”;
     * @param dateOrigin
     * @return
     */
    public static String formatRecent(final Date dateOrigin) {
        String stringDate = "";
        Calendar calendar = Calendar.getInstance();
        String curDate = DATE_FORMAT.get().format(calendar.getTime());
        String paramDate = DATE_FORMAT.get().format(dateOrigin);
        long diff = calendar.getTimeInMillis() - dateOrigin.getTime();
        // Minutes back, truncated, used only for the under-an-hour buckets below.
        long traceMins = diff / 60000;
        // Same local date test as formatFriendlyDate, year included.
        if (curDate.equals(paramDate)) {
            long traceHours = (calendar.getTimeInMillis() - dateOrigin.getTime()) / 3600000;
            if(traceHours == 0) {
                // Buckets round up to the next quarter mark: 10 minutes reads 刚刚, 20 reads 30分钟前,
                // 40 reads 45分钟前 and 50 reads 1小时前.
                if (traceMins <= 15) {
                    stringDate = "刚刚";
                } else if (traceMins <= 30) {
                    stringDate = "30分钟前";
                } else if (traceMins <= 45) {
                    stringDate = "45分钟前";
                } else {
                    stringDate = "1小时前";
                }
                return stringDate;
            } else if (traceHours <= 9) {
                // Covers 1 to 9 whole hours, so 9 h 59 min still reads 9小时前; %s prints the long as
                // plain digits.
                return String.format("%s小时前", traceHours);
            } else if (traceHours <= 24) {
                // 10 or more hours back on the same date shows the clock time alone.
                return TIME_FORMAT.get().format(dateOrigin);
            }

        } else {
            // Earlier days use the local day count, as in formatFriendlyDate.
            long lt = localDay(dateOrigin.getTime(), calendar);
            long ct = localDay(calendar.getTimeInMillis(), calendar);
            int days = (int) (ct - lt);
            if (days >= 1) {
                // The dash in MM-dd turns into 月 and 日 is appended, giving a zero-padded MM月dd日; a
                // later local day leaves the empty string.
                stringDate = MONTH_DAY_FORMAT.get().format(dateOrigin).replace("-", "月") + "日";
            }
        }
        return stringDate;
    }


    /**
     * 时分
     * @param time
     * @return
     */
    public static String formatFriendlyTime(final Date time){
        String ftime = "";
        Calendar cal = Calendar.getInstance();

        // The same-date branch matches formatFriendlyDate; only the earlier-day format differs.
        String curDate = DATE_FORMAT.get().format(cal.getTime());
        String paramDate = DATE_FORMAT.get().format(time);
        if (curDate.equals(paramDate)) {
            int hour = (int)((cal.getTimeInMillis() - time.getTime())/3600000);
            if(hour==0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime())/60000, 1)+"分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Past the same-day test, the same local day gives minutes or hours ago, and an earlier
        // day gives HH:mm alone, with no date.
        long lt = localDay(time.getTime(), cal);
        long ct = localDay(cal.getTimeInMillis(), cal);
        int days = (int)(ct - lt);
        if(days==0){
            int hour = (int)((cal.getTimeInMillis() - time.getTime())/3600000);
            if(hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime())/60000, 1)+"分钟前";
            else
                ftime = hour + "小时前";
        }
        else if(days >= 1)
            ftime = TIME_FORMAT.get().format(time);
        return ftime;
    }

    /***
     * 显示时间的顺序如下：
     * 1.同一天且1小时内，显示为：“刚刚”、“30分钟前”、“45分钟前”或“1小时前”;
     * 2.同一天且1至9小时前，显示为: “ xx小时前”，再早则显示为“HH:mm”;
     * 3.早于今日，显示格式为：“xx月xx日 xx:xx”;
     *
     * @param dateOrigin
     * @return
     */
    public static String formatRecentWithDate(final Date dateOrigin) {
        String stringDate = "";
        Calendar calendar = Calendar.getInstance();
        String curDate = DATE_FORMAT.get().format(calendar.getTime());
        String paramDate = DATE_FORMAT.get().format(dateOrigin);
        long diff = calendar.getTimeInMillis() - dateOrigin.getTime();
        long traceMins = diff / 60000;
        // Same-date buckets match formatRecent: up to 15 minutes 刚刚, then 30分钟前, 45分钟前 and 1小时前,
        // then 1 to 9 hours, then HH:mm.
        if (curDate.equals(paramDate)) {
            long traceHours = (calendar.getTimeInMillis() - dateOrigin.getTime()) / 3600000;
            if(traceHours==0) {
                if (traceMins <= 15) {
                    stringDate = "刚刚";
                } else if (traceMins <= 30) {
                    stringDate = "30分钟前";
                } else if (traceMins <= 45) {
                    stringDate = "45分钟前";
                } else {
                    stringDate = "1小时前";
                }
                return stringDate;
            } else if (traceHours <= 9) {
                return String.format("%s小时前", traceHours);
            } else if (traceHours <= 24) {
                return TIME_FORMAT.get().format(dateOrigin);
            }

        } else {
            long lt = localDay(dateOrigin.getTime(), calendar);
            long ct = localDay(calendar.getTimeInMillis(), calendar);
            int days = (int) (ct - lt);
            if (days >= 1) {
                // Replacing the dash first and then the space turns MM-dd HH:mm into MM月dd日 HH:mm;
                // the colon in the time is untouched.
                stringDate = MONTH_DAY_TIME_FORMAT.get().format(dateOrigin).replace("-", "月").replace(" ", "日 ");
            }
        }
        return stringDate;
    }

}

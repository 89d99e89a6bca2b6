/*
 * Builds the date ranges and period labels for statement filters. Calendars come from getCalendar
 * in GMT, and date strings are parsed as dd/MM/yyyy. Each range method returns a (start, end) Pair
 * whose start is set to midnight by setTimeToBeginningOfDay. Joda-Time is used only to count
 * months back from a start date.
 */
package fi.elrinix.util;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class StatementUtil {

    /**
     * Filter codes 1 to 5; the fields are not final, so any caller can reassign them.
     */
    public static int FILTER_CURRENT_MONTH = 1;
    public static int FILTER_LAST_MONTH_TILL_TODAY = 2;
    public static int FILTER_CUSTOM_PERIOD = 3;
    public static int FILTER_LAST_MONTH = 4;
    public static int FILTER_EVERYTHING = 5;

    public static Calendar getCalendar() {
        return GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    public static Calendar getCalendarDateFromDate(Date date) {
        Calendar calendar = StatementUtil.getCalendar();
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar getCalendarDateFromStringDate(String date) {
        Calendar calendar = StatementUtil.getCalendar();
        calendar.setTime(StatementUtil.getFormattedDate(date));
        return calendar;
    }

    /**
     * A new SimpleDateFormat is made per call, so no instance is shared between threads. Parsing
     * is lenient by default, so 32/01/2024 rolls over to 01/02/2024. Text that cannot be parsed is
     * logged and yields null.
     */
    public static Date getFormattedDate(String date) {

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date formattedDate = null;
        try {
            formattedDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Works like getFormattedDate but with a caller-given pattern. An invalid pattern throws from
     * the constructor, which sits outside the try, while unparseable text gives null.
     */
    public static Date getFormattedDateByPattern(String date, String pattern) {

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date formattedDate = null;
        try {
            formattedDate = sdf.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public static Pair<Calendar, Calendar> getCustomRange(String startDate, String endDate) {
        Calendar start = StatementUtil.getCalendar();
        start.setTime(StatementUtil.getFormattedDate(startDate));
        Calendar end = StatementUtil.getCalendar();
        end.setTime(StatementUtil.getFormattedDate(endDate));
        return new Pair<>(start, end);
    }

    public static Calendar getCalendarForNow() {
        Calendar calendar = StatementUtil.getCalendar();
        calendar.setTime(new Date());
        return calendar;
    }

    public static Pair<Calendar, Calendar> getCurrentMonthDateRange() {

        Calendar start = StatementUtil.getCalendarForNow();
        // getActualMinimum(DATE) is 1, so the range runs from the first of the current GMT month
        // at 00:00 until now.
        start.set(Calendar.DATE, start.getActualMinimum(Calendar.DATE));
        StatementUtil.setTimeToBeginningOfDay(start);
        Calendar end = StatementUtil.getCalendarForNow();
        return new Pair<>(start, end);
    }

    public static Pair<Calendar, Calendar> getLastMonthTillTodayDateRange() {
        Calendar start = StatementUtil.getCalendar();
        // Adding -1 month clamps the day, so 31 March becomes 28 or 29 February before the day is
        // reset to 1.
        start.add(Calendar.MONTH, -1); // 1 month before.
        start.set(Calendar.DATE, start.getActualMinimum(Calendar.DATE));
        StatementUtil.setTimeToBeginningOfDay(start);
        Calendar end = StatementUtil.getCalendarForNow();
        return new Pair<>(start, end);
    }

    public static Pair<Calendar, Calendar> getLastMonthDateRange() {
        Calendar start = StatementUtil.getCalendar();
        start.add(Calendar.MONTH, -1); // 1 month before.
        start.set(Calendar.DATE, start.getActualMinimum(Calendar.DATE));
        StatementUtil.setTimeToBeginningOfDay(start);
        // The end is built in the default time zone rather than GMT. In March it becomes the last
        // day of February, and setTimeToBeginningOfDay puts it at 00:00 of that day, not at its
        // end.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, -1);
        end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
        StatementUtil.setTimeToBeginningOfDay(end);
        return new Pair<>(start, end);
    }

    public static void setTimeToBeginningOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void setTimeToEndofDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Counts whole months from startDate to now, then adds 1 when both share a month-of-year and 2
     * otherwise. From 15 Jan to 10 Mar there is 1 full month, giving 3; from 2 Mar to 20 Mar the
     * result is 0 + 1 = 1. The year is ignored in that check, so 2 Mar of the previous year gives
     * 12 + 1.
     */
    public static int getDifferenceBetweenDatesInMonths(DateTime startDate) {
        Months monthsInBetween = Months.monthsBetween(startDate, new DateTime());
        int months = monthsInBetween.getMonths();

        if (startDate.monthOfYear().get() == new DateTime().monthOfYear().get()) {
            months = months + 1;
        } else {
            months = months + 2;
        }

        return months;
    }

    /**
     * Formats both ends with Util.getFormatedDate() and joins them with " - "; returns null if
     * either end is null.
     */
    public static String getPeriod(Calendar dateFrom, Calendar dateTo) {
        if (dateFrom != null && dateTo != null) {
            return Util.getFormatedDate().format(dateFrom.getTime())
                    .concat(" - ")
                    .concat(Util.getFormatedDate().format(dateTo.getTime()));
        }
        return null;
    }
}

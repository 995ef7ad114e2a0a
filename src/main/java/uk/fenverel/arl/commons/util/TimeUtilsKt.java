/*
 * Parses "H:MM" show times from Times, formats them as 12-hour labels, and places them on a
 * weekday to decide whether a show is on air or upcoming. parseTime feeds both formatTime and
 * toMillisOnDay. toMillisOnDay and now() both use a default Calendar truncated to the minute, so
 * their comparisons work at whole-minute precision.
 */
package uk.fenverel.arl.commons.util;

import android.text.format.DateUtils;

import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.List;

import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.holders.Times;

public final class TimeUtilsKt {
    public static final int[] getEndTime(Times times) {
        return parseTime(times.getEnd());
    }

    public static final int[] getStartTime(Times times) {
        return parseTime(times.getStart());
    }

    public static final String formatTime(Times times, int[] time) {
        int hour = time[0];
        int minute = time[1];
        // Minute 59 rounds up to the next whole hour: 23:59 becomes 0:00 and prints as 12am.
        if (minute == 59) {
            hour = (hour + 1) % 24;
            minute = 0;
        }
        String periodName;
        int hourOfPeriod;
        if (hour >= 12) {
            periodName = "pm";
        } else {
            periodName = "am";
        }
        // Hours 0 and 12 print as 12; for example, 13:05 gives 1:05pm and 9:00 gives 9am.
        if (hour == 0 || hour == 12) {
            hourOfPeriod = 12;
        } else {
            hourOfPeriod = hour % 12;
        }
        if (minute == 0) {
            return new StringBuilder().append(hourOfPeriod).append(periodName).toString();
        }
        return new StringBuilder()
                .append(hourOfPeriod)
                .append(':')
                .append(minute < 10 ? "0" + minute : String.valueOf(minute))
                .append(periodName)
                .toString();
    }

    public static final boolean isOnAir(Show show, WeekDay weekDay) {
        long startTime = toMillisOnDay(getStartTime(show.getTimes()), weekDay);
        long endTime = toMillisOnDay(getEndTime(show.getTimes()), weekDay);
        // An end earlier than the start means the show crosses midnight, so a day is added. A show
        // from 22:00 to 02:00 on fri then runs from fri 22:00 to sat 02:00.
        if (endTime < startTime) {
            endTime += DateUtils.DAY_IN_MILLIS;
        }
        long now = now();
        // The start is inclusive and the end exclusive, so a show ending at 10:00 is no longer on
        // air at 10:00.
        return startTime <= now && endTime > now;
    }

    public static final boolean isUpcoming(Show show, WeekDay weekDay) {
        // Compares only the start on that weekday, so a show placed earlier in the week is not
        // upcoming.
        return toMillisOnDay(getStartTime(show.getTimes()), weekDay) > now();
    }

    public static final int[] parseTime(String time) {
        // A missing or non-numeric part becomes 0: "7" gives [7, 0] and "ab:15" gives [0, 15].
        // Values are not range-checked.
        List parts = StringsKt.split(time, new String[]{":"}, false, 0);
        return new int[]{parseIntOrDefault((String) parts.get(0), 0),
                parts.size() > 1 ? parseIntOrDefault((String) parts.get(1), 0) : 0};
    }

    public static final int parseIntOrDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            // Null or non-numeric text, such as "" or "7a", returns the default.
            return defaultValue;
        }
    }

    public static final long now() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

    public static final long toMillisOnDay(int[] hourAndMinute, WeekDay weekDay) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK moves the date within the current calendar week, so the result can fall
        // before today.
        calendar.set(Calendar.DAY_OF_WEEK, dayToCalendarDay(weekDay));
        calendar.set(Calendar.HOUR_OF_DAY, hourAndMinute[0]);
        calendar.set(Calendar.MINUTE, hourAndMinute[1]);
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

    public static final int dayToCalendarDay(WeekDay weekDay) {
        int calendarDay;
        switch (weekDay.getDay()) {
            case "mon":
                calendarDay = Calendar.MONDAY;
                break;
            case "tue":
                calendarDay = Calendar.TUESDAY;
                break;
            case "wed":
                calendarDay = Calendar.WEDNESDAY;
                break;
            case "thu":
                calendarDay = Calendar.THURSDAY;
                break;
            case "fri":
                calendarDay = Calendar.FRIDAY;
                break;
            case "sat":
                calendarDay = Calendar.SATURDAY;
                break;
            case "sun":
                calendarDay = Calendar.SUNDAY;
                break;
            default:
                // Any string other than these seven lowercase names throws; a null day fails at
                // the switch itself.
                throw new IllegalStateException("day: " + weekDay.getDay() + " is not supported");
        }
        return calendarDay;
    }
}

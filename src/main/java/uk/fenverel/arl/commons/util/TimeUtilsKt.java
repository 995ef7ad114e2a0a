package uk.fenverel.arl.commons.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Calendar;
import java.util.List;

import uk.fenverel.arl.commons.holders.Show;
import uk.fenverel.arl.commons.holders.Times;

public final class TimeUtilsKt {
    public static final int[] getEndTime(Times receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return parseTime(receiver.getEnd());
    }

    public static final int[] getStartTime(Times receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        return parseTime(receiver.getStart());
    }

    /**
     * time needs at least two elements. Minute 59 rounds up to the next hour, e.g. {11, 59} gives
     * "12pm" and {23, 59} gives "12am".
     */
    public static final String formatTime(Times receiver, int[] time) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(time, "time");
        int hour = time[0];
        int minute = time[1];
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
        // Hours 0 and 12 show as 12, e.g. {0, 0} gives "12am" and {13, 30} gives "1:30pm".
        if (hour == 0 || hour == 12) {
            hourOfPeriod = 12;
        } else {
            hourOfPeriod = hour % 12;
        }
        // Whole hours drop the minutes, e.g. {15, 0} gives "3pm".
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
        Intrinsics.checkParameterIsNotNull(show, "show");
        Intrinsics.checkParameterIsNotNull(weekDay, "weekDay");
        long startTime = toMillisOnDay(getStartTime(show.getTimes()), weekDay);
        long endTime = toMillisOnDay(getEndTime(show.getTimes()), weekDay);
        // An end before the start means the show runs past midnight, so one day is added. For
        // example, 22:00 to 02:00 ends at 02:00 the next day.
        if (endTime < startTime) {
            endTime += 86400000;
        }
        long now = now();
        // The start is included and the end is excluded, so a show ending at 10:00 is off air from
        // 10:00 exactly.
        return startTime <= now && endTime > now;
    }

    public static final boolean isUpcoming(Show show, WeekDay weekDay) {
        Intrinsics.checkParameterIsNotNull(show, "show");
        Intrinsics.checkParameterIsNotNull(weekDay, "weekDay");
        return toMillisOnDay(getStartTime(show.getTimes()), weekDay) > now();
    }

    /**
     * Only the first two parts are read. A missing minute or an unparsable part becomes 0, e.g.
     * "9" gives {9, 0}.
     */
    public static final int[] parseTime(String time) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        List split$default = StringsKt.split((CharSequence) time, new String[]{":"}, false, 0);
        return new int[]{parseIntOrDefault((String) split$default.get(0), 0),
                split$default.size() > 1 ? parseIntOrDefault((String) split$default.get(1), 0) : 0};
    }

    public static final int parseIntOrDefault(String receiver, int defaultValue) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // Any exception, not only bad number formats, yields defaultValue.
        try {
            return Integer.parseInt(receiver);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final long now() {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are dropped, so comparisons happen on whole minutes.
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        Intrinsics.checkExpressionValueIsNotNull((Object) calendar, "calendar");
        return calendar.getTimeInMillis();
    }

    public static final long toMillisOnDay(int[] hourAndMinute, WeekDay weekDay) {
        Intrinsics.checkParameterIsNotNull(hourAndMinute, "hourAndMinute");
        Intrinsics.checkParameterIsNotNull(weekDay, "weekDay");
        Calendar calendar = Calendar.getInstance();
        // The day is placed within the current week as Calendar defines it, so the result can be
        // earlier than today.
        calendar.set(Calendar.DAY_OF_WEEK, dayToCalendarDay(weekDay));
        calendar.set(Calendar.HOUR_OF_DAY, hourAndMinute[0]);
        calendar.set(Calendar.MINUTE, hourAndMinute[1]);
        // Seconds and milliseconds are zeroed to match now().
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        calendar.clear(Calendar.MILLISECOND);
        Intrinsics.checkExpressionValueIsNotNull((Object) calendar, "calendar");
        return calendar.getTimeInMillis();
    }

    public static final int dayToCalendarDay(WeekDay receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        int calendarDay;
        // Only the lowercase three-letter codes are accepted. Anything else throws
        // IllegalStateException.
        switch (receiver.getDay()) {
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
                throw new IllegalStateException("day: " + receiver.getDay() + " is not supported");
        }
        return calendarDay;
    }
}

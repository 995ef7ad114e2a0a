package uk.fenverel.arl.commons.util;

import java.util.Objects;

/**
 * Represents a day of the week. Valid values are mon, tue, wed, thu, fri, sat and sun
 */
public final class WeekDay {

    /**
     * Not validated here. Values outside mon to sun fail only later, in dayToCalendarDay.
     */
    private final String day;

    /**
     * @param day Used to construct a weekday. Must be one of mon, tue, wed, thu, fri, sat and sun
     */
    public WeekDay(final String day) {
        this.day = day;
    }

    public final String getDay() {
        return this.day;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WeekDay) {
                WeekDay other = (WeekDay)obj;
                if (Objects.equals(this.day, other.day)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same day string used by equals, so equal instances share a hash code.
        String day = this.day;
        return day != null ? day.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "WeekDay(day=" + this.day + ")";
    }
}

/*
 * Computes the Julian day number of the Gregorian date, then walks year by year from the anchor
 * until the day falls inside an Iranian year. It then splits the day offset within that year into
 * month and day.
 */
package pi.idin.org.hashtag.helper;

/**
 * Converts a Gregorian day to the Iranian (Jalali) calendar. Days are counted as Julian day
 * numbers from Nowruz 1405 (2026-03-21); leap years follow the 33-year cycle.
 */
public class CalendarTool {
    private int irYear, irMonth, irDay;

    public CalendarTool(int year, int month, int day) {
        int jdn = julianDay(year, month, day);
        int y = 1405;
        int start = julianDay(2026, 3, 21);
        while (jdn < start) {
            y--;
            start -= yearLength(y);
        }
        while (jdn >= start + yearLength(y)) {
            start += yearLength(y);
            y++;
        }
        int days = jdn - start;
        irYear = y;
        // The first six months have 31 days (186 in all) and the rest 30; for example, offset 200
        // gives month (200-186)/30+7 = 7 and day 14%30+1 = 15.
        if (days < 186) {
            irMonth = days / 31 + 1;
            irDay = days % 31 + 1;
        } else {
            irMonth = (days - 186) / 30 + 7;
            irDay = (days - 186) % 30 + 1;
        }
    }

    private static int julianDay(int year, int month, int day) {
        // a is 1 for January and February, which shifts them to months 10 and 11 of the previous
        // year so the counted year starts in March.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    private static int yearLength(int irYear) {
        return ((25 * irYear + 11) % 33) < 8 ? 366 : 365;
    }

    public String getIranianDate() {
        return irYear + "/" + irMonth + "/" + irDay;
    }
}

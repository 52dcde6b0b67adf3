// Stand-in for the B4A runtime's DateTime keyword, written from its callers in read.bible.
package anywheresoftware.b4a.keywords;

import java.util.Calendar;

public class DateTime {
    public long getNow() {
        return System.currentTimeMillis();
    }

    private static int field(long ticks, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ticks);
        return calendar.get(field);
    }

    public int GetYear(long ticks) {
        return field(ticks, Calendar.YEAR);
    }

    public int GetMonth(long ticks) {
        return field(ticks, Calendar.MONTH) + 1;
    }

    public int GetDayOfMonth(long ticks) {
        return field(ticks, Calendar.DAY_OF_MONTH);
    }
}

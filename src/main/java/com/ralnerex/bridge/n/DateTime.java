/*
 * Wraps one instant as both a Date and a Calendar, built from the current time, from fields, from
 * epoch milliseconds or from an existing Calendar. format reads fields from the Calendar, while
 * getMillis, equals and toString use the Date. Every constructor sets both, so they describe the
 * same instant when construction ends.
 */
package com.ralnerex.bridge.n;

import java.util.Calendar;
import java.util.Date;

public class DateTime {
    //region VARIABLES
    private Date date;
    private Calendar calendar;
    //endregion
    //region METHODS
    public String format(String format) {
        // Longer tokens come before their shorter prefixes (dd before d, MM before M, yyyy before
        // yy), so a two-letter pattern is consumed before a one-letter replace could split it.
        String[] tokens = {"dd", "d", "MM", "M", "yyyy", "yy"
                , "hh", "HH", "mm", "ss", "ms"};
        // no parsing of the string is performed
        for (String t : tokens) {
            // For HH:mm:ss at 9:07:03, HH gives 09:mm:ss, mm gives 09:07:ss and ss gives 09:07:03;
            // hh and ms insert unpadded values.
            switch (t) {
                case "dd":
                    format = format.replace("dd", zeroPad(calendar.get(Calendar.DAY_OF_MONTH), 2, '0'));
                    break;
                case "d":
                    format = format.replace("d", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                    break;
                case "MM":
                    // Calendar months start at zero, so one is added to print 1 to 12.
                    format = format.replace("MM", zeroPad(calendar.get(Calendar.MONTH) + 1, 2, '0'));
                    break;
                case "M":
                    format = format.replace("M", String.valueOf(calendar.get(Calendar.MONTH) + 1));
                    break;
                case "YYYY":
                case "yyyy":
                    format = format.replace("yyyy", zeroPad(calendar.get(Calendar.YEAR), 4, '0'));
                    break;
                case "yy":
                    format = format.replace("yy", zeroPad(calendar.get(Calendar.YEAR) % 100, 2, '0'));
                    break;
                case "hh":
                    format = format.replace("hh", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
                    break;
                case "HH":
                    format = format.replace("HH", zeroPad(calendar.get(Calendar.HOUR_OF_DAY), 2, '0'));
                    break;
                case "mm":
                    format = format.replace("mm", zeroPad(calendar.get(Calendar.MINUTE), 2, '0'));
                    break;
                case "ss":
                    format = format.replace("ss", zeroPad(calendar.get(Calendar.SECOND), 2, '0'));
                    break;
                case "ms":
                    format = format.replace("ms", String.valueOf(calendar.get(Calendar.MILLISECOND)));
                    break;
                default:
            }
        }
        return format;
    }
    //endregion
    //region HELPERS
    private static String zeroPad(int number, int width, char prepadChar) {
        String converted = String.valueOf(number);
        String padding = "";
        String prepad = prepadChar + "";
        for (int i = 0; i < width; i++) {
            padding = padding + prepad;
        }
        String padded = padding + converted;
        return padded.substring(padded.length() - width);
    }

    //endregion 
    //region CONSTRUCTORS
    public DateTime() {
        date = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        hasTimeOfDay();
    }

    /**
     * Milliseconds are cleared so that equal arguments always produce the same getMillis value.
     */
    public DateTime(int year, int month, int date, int hourOfDay, int minute, int second) {
        calendar = Calendar.getInstance();
        // fix the month since it is is zero based numbering
        calendar.set(year, month - 1, date, hourOfDay, minute, second);
        calendar.set(Calendar.MILLISECOND, 0);
        this.date = calendar.getTime();

    }

    public DateTime(Long unixDate) {
        date = new Date(unixDate);
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        hasTimeOfDay();
    }

    /**
     * The given Calendar is kept, not copied, while date is a snapshot of its instant at this
     * moment, so later changes to that Calendar alter format output but not getMillis.
     */
    public DateTime(Calendar calendar) {
        date = calendar.getTime();
        this.calendar = calendar;
        hasTimeOfDay();
    }
    // endregion
    //region ATTRIBUTES

    /**
     * @return Date/Time with today's date; only year, month and day are set explicitly
     */
    public static DateTime today() {
        Calendar today = Calendar.getInstance();
        Calendar dayStart = Calendar.getInstance();
        // The three-argument set leaves hour, minute, second and millisecond at the current time,
        // so the result is not the start of the day.
        dayStart.set(today.get(Calendar.YEAR)
                , today.get(Calendar.MONTH)
                , today.get(Calendar.DAY_OF_MONTH));
        return new DateTime(dayStart);
    }

    /**
     * True when any of hour, minute, second or millisecond is nonzero, that is, when the instant
     * is not exactly midnight in the Calendar's time zone.
     */
    private boolean hasTimeOfDay() {
        boolean retval = (calendar.get(Calendar.HOUR_OF_DAY) != 0)
                || (calendar.get(Calendar.MINUTE) != 0)
                || (calendar.get(Calendar.SECOND) != 0)
                || (calendar.get(Calendar.MILLISECOND) != 0);
        return retval;
    }
    //endregion
    //region OVERRIDDEN

    public long getMillis() {
        return date.getTime();
    }

    @Override
    public boolean equals(Object o) {

        // Instants 23 hours apart count as equal but 24 hours apart do not; a Long must match
        // getMillis exactly.
        if (o instanceof DateTime) {
            DateTime d = (DateTime) o;
            long d1 = getMillis();
            long d2 = d.getMillis();
            // equal when less than one day minus one second apart
            return (Math.abs(d1 - d2) < 86399000L);
        } else if (o instanceof Long) {
            Long d1 = (Long) o;
            return (getMillis() == d1);
        }
        // Any other type falls back to identity comparison.
        return super.equals(o);
    }

    @Override
    public String toString() {
        //noinspection StringBufferReplaceableByString
        final StringBuilder sb = new StringBuilder("DateTime{");
        sb.append("UNIX/Long=").append(this.date.getTime());
        sb.append(", base_date=").append(date.toString());
        sb.append('}');
        return sb.toString();
    }
    //endregion
}

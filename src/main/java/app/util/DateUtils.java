package app.util;

import android.net.ParseException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds as a string. A date in another form throws ParseException.
     */
    public static String dateToTimestamp(String date) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date parsed = simpleDateFormat.parse(date, pos);
        if (parsed == null) {
            throw new ParseException(date);
        }
        return String.valueOf(parsed.getTime());
    }

    public static String timestampToDate(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = new Long(timestamp);
        return simpleDateFormat.format(new java.util.Date(time));
    }

    public static int currentTimestamp() {
        // Returns epoch seconds, for example 1700000000123 ms becomes 1700000000.
        return Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
    }
}

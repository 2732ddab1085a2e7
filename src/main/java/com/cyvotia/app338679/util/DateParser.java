package com.cyvotia.app338679.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.cyvotia.app338679.logging.ErrorLogger;

/**
 * Parses feed dates by trying RFC 1123, then ISO 8601, then RFC 1123 without seconds.
 */
public final class DateParser {

    /**
     * These SimpleDateFormat instances are shared and not thread-safe, so concurrent callers must
     * synchronize.
     */
    public static final DateFormat rfc1123Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    public static final DateFormat shortRfc1123Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
    /**
     * The three display formats use the default locale.
     */
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
    public static final DateFormat timeFormat = new SimpleDateFormat("h:mm a");
    public static final DateFormat shortDateTimeFormat = new SimpleDateFormat("MM/dd h:mm a");

    public static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

    /**
     * Attempts to create a {Date} from given input string. If given input
     * string is in any of the following formats, corresponding Date instance is
     * created.in case of failure null is returned <blockquote>
     * EEE, dd MMM yyyy HH:mm:ss zzz (Wdy, DD-Mon-YYYY HH:MM:SS TimeZone)<br>
     * EEE, dd MMM yyyy HH:mm zzz (Wdy, DD-Mon-YYYY HH:MM TimeZone)<br>
     * yyyy-MM-dd'T'HH:mm:ss.SSSz<br>
     * </blockquote>
     * 
     * 
     * @param aDate Date string
     * @return Date , Null if failed
     * @see java.util.Date
     * @see SimpleDateFormat
     */
    public static Date parseDate(String aDate) {
        Date published = null;
        try {
            published = rfc1123Format.parse(aDate);
        } catch (Exception e) {

            try {
                String theDate = aDate;
                // Rewrites the offset for the "z" pattern. "…00.000Z" becomes "…00.000GMT-00:00",
                // and "…00.000-08:00" becomes "…00.000GMT-08:00". Input shorter than six
                // characters throws and falls through.
                if (aDate.endsWith("Z")) {
                    theDate = aDate.substring(0, aDate.length() - 1) + "GMT-00:00";
                } else {
                    // 2010-01-27T00:39:00.000-08:00
                    theDate = aDate.substring(0, aDate.length() - 6) + "GMT" + aDate.substring(aDate.length() - 6, aDate.length());
                }

                published = isoFormat.parse(theDate);

            } catch (Exception ee) {
                try {
                    // Last attempt; null is returned if this also fails.
                    published = shortRfc1123Format.parse(aDate);
                } catch (ParseException x) {
                    ErrorLogger.logException(aDate, e);
                }
            }
        }
        return published;
    }

}

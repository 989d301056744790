package com.ralnerex.bridge.n;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each message goes to logcat. If logcat reports a positive byte count, the message is also
 * appended to a daily file.
 */
public class Logger {
    protected static String currentFileName = "";

    ///<summary>
    ///Generic way to add a debug message to an android system log.
    ///</summary>
    public static void debug(String tag, String text) {
        // Check the log level
        if (Log.d(tag, text) > 0) {
            // Log file!
            writeLog(null, tag, "d", text); // debug
        }
    }

    ///<summary>
    ///Generic way to add an error message to an android system log.
    ///</summary>
    public static void error(String tag, String text, Throwable t) {
        // Check the log level
        if (Log.e(tag, text, t) > 0) {
            // Log file!
            writeLog(null, tag, "e", text + "\r\n" + Log.getStackTraceString(t)); // error
        }
    }

    ///<summary>
    ///Generic code to take log messages and write them to a file.
    ///</summary>
    protected static void writeLog(Context context, String tag, String level, String text) {
        // An IOException is only reported to logcat, so a failed file write never reaches the
        // caller.
        try {
            Calendar cal = Calendar.getInstance();
            Date currentLocalTime = cal.getTime();
            // The short date in the CANADA_FRENCH locale names the file, giving one file per day.
            DateFormat date = DateFormat.getDateInstance(DateFormat.SHORT, Locale.CANADA_FRENCH);
            String fileName = date.format(currentLocalTime) + ".log";
            if (currentFileName.equals(fileName) == false) {
                currentFileName = fileName;
            }
            // assume SD Card is properly mounted
            File fLog = new File(StorageUtils.getStorageDir(null, 4), fileName);
            // Type 4 is the public Downloads folder, which needs no Context, so null is passed.
            if (!fLog.exists()) fLog.createNewFile();
            // Append mode keeps earlier entries of the same day.
            BufferedWriter out = new BufferedWriter(new FileWriter(fLog, true));

            cal = Calendar.getInstance();
            currentLocalTime = cal.getTime();
            // Each line is stamped with the short date and time in the same locale.
            date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.CANADA_FRENCH);
            String dateTime = date.format(currentLocalTime);

            // Write the log!
            out.write(String.format("%1s %2s [%3s]:%4s\r\n", dateTime, level, tag, text));
            out.close();
        } catch (IOException ioe) {
            // log a low level exception - but we're trying to log an exception!!!
            Log.e("httpzoid", "Unable to log exception to file.");
        }
    }

    /**
     * context is passed to writeLog, which does not read it.
     */
    public static void info(Context context, String tag, String text) {
        // Android logging standard
        if (Log.i(tag, text) > 0) {
            // Log file!
            writeLog(context, tag, "i", text);
        }
    }
}

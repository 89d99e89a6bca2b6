/*
 * Routes tagged log messages either to Android logcat or to a daily text file on external storage.
 * The v, d, i and w methods check LOGCAT_FULL_LOGGING first. Only when it is on do they choose
 * between appendLog and logcat, by WRITE_INTO_FILE. Their Object overloads turn the caller into a
 * tag and forward to the String versions. Both e methods skip the flags and always write to
 * logcat.
 */
package fi.elrinix.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {
    /**
     * Compile-time gate for v, d, i and w: while it is false those calls produce no output,
     * whatever WRITE_INTO_FILE holds.
     */
    public static final boolean LOGCAT_FULL_LOGGING = false;

    /**
     * Read on each v/d/i/w call. When true and the gate is on, the message goes to appendLog as
     * "tag message" instead of logcat.
     */
    public static boolean WRITE_INTO_FILE = false;


    public static void v(Object obj, String message) {
        // The tag is the fully qualified name of obj's runtime class, so a subclass logs under its
        // own name. A null obj throws before any flag is checked.
        v(obj.getClass().getName(), message);
    }


    public static void v(String tag, String message) {
        if (LOGCAT_FULL_LOGGING) {
            if (WRITE_INTO_FILE)
                appendLog(tag + " " + message);
            else
                android.util.Log.v(tag, message);
        }
    }

    public static void d(Object obj, String message) {
        d(obj.getClass().getName(), message);
    }


    public static void d(String tag, String message) {
        if (LOGCAT_FULL_LOGGING) {
            if (WRITE_INTO_FILE)
                appendLog(tag + " " + message);
            else
                android.util.Log.d(tag, message);
        }
    }

    public static void i(Object obj, String message) {
        i(obj.getClass().getName(), message);
    }

    public static void i(String tag, String message) {
        if (LOGCAT_FULL_LOGGING) {
            if (WRITE_INTO_FILE)
                appendLog(tag + " " + message);
            else
                android.util.Log.i(tag, message);
        }
    }

    public static void w(Object obj, String message) {
        w(obj.getClass().getName(), message);
    }

    public static void w(String tag, String message) {
        if (LOGCAT_FULL_LOGGING) {
            if (WRITE_INTO_FILE)
                appendLog(tag + " " + message);
            else
                android.util.Log.w(tag, message);
        }
    }

    /**
     * A null throwable is ignored. Otherwise its class name becomes the tag, and its message and
     * stack trace are logged.
     */
    public static void e(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        android.util.Log.e(throwable.getClass().getName(), throwable.getMessage(), throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void appendLog(String text) {
        // The file name is this day-month-year prefix plus "log.txt", so all entries of one day
        // land in one file. The month abbreviation follows the default locale.
        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy_").format(Calendar.getInstance().getTime());
        File logDir = new File(Environment.getExternalStorageDirectory() + "/pocopay");
        boolean logDirExists = true;
        // If the directory is missing and mkdir fails, nothing is written and nothing is reported.
        if (!logDir.exists()) {
            logDirExists = logDir.mkdir();
        }
        if (logDirExists) {
            File logFile = new File(logDir + "/".concat(timeStamp).concat("log.txt"));
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(logFile, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                // Each entry is one line: the time from Util.getCurrentDateTime, a colon and
                // space, then the text, appended after earlier entries because the writer was
                // opened in append mode.
                bufferedWriter.append(Util.getCurrentDateTime() + ": " + text);
                bufferedWriter.newLine();
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

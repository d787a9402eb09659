/*
 * Appends timestamped log lines to one file that init chooses. Writes made before init, or after
 * an init with a null context, are dropped.
 */
package com.iqiyi.do_.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Mirrors the push log to a file in the app's files directory, so a device's push history can be
 * read after the fact. Nothing is written before init.
 */
public class FileLogger {

    /**
     * Volatile so a file set by init on one thread is seen by writers on other threads.
     */
    private static volatile File logFile;

    public static void init(Context context) {
        // Only the first init that has a context picks the file; later calls keep it.
        if (logFile == null && context != null) {
            logFile = new File(context.getFilesDir(), "push_log.txt");
        }
    }

    /**
     * Synchronized so lines from different threads are appended whole, one after another.
     */
    public static synchronized void write(String tag, String message) {
        File file = logFile;
        if (file == null) {
            return;
        }
        // A new formatter is made on each call because SimpleDateFormat holds mutable state.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed again after each line.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + " " + message + "\n");
        } catch (IOException e) {
            // The file copy is best effort; logcat still has the line.
        }
    }
}

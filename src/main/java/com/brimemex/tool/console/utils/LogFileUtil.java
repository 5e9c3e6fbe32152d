/*
 * Writes each console log as one timestamped line to a single file in private app storage, opening
 * and closing the file on every call. Failures go to PLog and the log is dropped, never thrown.
 */
package com.brimemex.tool.console.utils;

import android.content.Context;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.model.ConsoleLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the console's logs to files/console/console.log, one line per log.
 */
public class LogFileUtil {

    private static final String DIR = "console";
    private static final String FILE = "console.log";

    public static void printLogToFile(Context context, ConsoleLog log) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            PLog.e("can't create " + dir);
            return;
        }
        // Stamps the line with the log's creation time, not the moment of writing.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(log.getTime()));
        FileWriter writer = null;
        try {
            // Append mode keeps earlier lines. Nothing here trims the file, so it grows with every
            // call.
            writer = new FileWriter(new File(dir, FILE), true);
            writer.write(time + " [" + log.getModule() + "] " + log.getTag() + ": " + log.getContent() + "\n");
        } catch (IOException e) {
            PLog.e(e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    PLog.e(e.toString());
                }
            }
        }
    }
}

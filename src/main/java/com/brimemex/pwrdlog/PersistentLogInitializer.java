/*
 * Appends one start-up line to a per-day file in private app storage. getInstance returns the
 * single instance. init does all the work each time it is called, so several starts on one day add
 * several lines to the same file.
 */
package com.brimemex.pwrdlog;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sets up the persistent log at process start: the day's file files/pwrdlog/yyyyMMdd.log, opened
 * with a line naming the process that started.
 */
public class PersistentLogInitializer {

    private static final String TAG = "pwrdlog";
    private static final String DIR = "pwrdlog";

    /**
     * The JVM initializes Holder, and so INSTANCE, only once, when getInstance first touches it.
     */
    private static class Holder {
        private final static PersistentLogInitializer INSTANCE = new PersistentLogInitializer();
    }

    private PersistentLogInitializer() {
    }

    public static PersistentLogInitializer getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dir);
            return;
        }
        Date now = new Date();
        // The file name and the line's timestamp come from the same Date, so both agree about the
        // day.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        FileWriter writer = null;
        try {
            // true opens the file in append mode instead of truncating the day's file.
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + context.getPackageName() + " started, pid " + Process.myPid() + "\n");
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }
}

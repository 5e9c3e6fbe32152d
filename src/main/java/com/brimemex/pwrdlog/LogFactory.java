/*
 * Maps a log-type code to one of two shared logger instances. SYN yields the SyncLog singleton,
 * while DEF and any unknown code fall back to the Log singleton.
 */
package com.brimemex.pwrdlog;

public class LogFactory {

    public static final int LOG_TYPE_DEF = 1;
    public static final int LOG_TYPE_SYN = 2;

    public static ILog createLog() {
        return createLog(LOG_TYPE_DEF);
    }

    public static ILog createLog(int logType) {
        ILog log;
        switch (logType) {
            case LOG_TYPE_SYN:
                log = SyncLog.getInstance();
                break;
            case LOG_TYPE_DEF:
            default:
                log = Log.getInstance();
                break;
        }
        return log;
    }
}

/*
 * Keeps one process-wide map from a type-and-account key to the send time, read on the
 * elapsedRealtime clock. That clock keeps counting through deep sleep and ignores wall-clock
 * changes. Both methods lock on the class.
 */
package com.wellevia.global.core.manager;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers when a verification code was last sent to an account, so that reopening the code
 * screen resumes the 60 second wait instead of allowing an immediate resend. Kept in memory only.
 */
public class CooldownTracker {

    private static final long COOLDOWN_MILLIS = 60 * 1000;

    private static final Map<String, Long> sSentTimes = new HashMap<>();

    /**
     * Records a code sent now to account (type 8: email, else phone).
     */
    public static synchronized void recordSent(int type, String account) {
        sSentTimes.put(key(type, account), SystemClock.elapsedRealtime());
    }

    /**
     * The milliseconds left before another code may be sent to account; 0 when none is pending.
     */
    public static synchronized long getRemainingTime(int type, String account) {
        Long sentAt = sSentTimes.get(key(type, account));
        if (sentAt == null) {
            return 0;
        }
        // Example: sent at 100,000 ms and checked at 130,000 gives 60,000 - 30,000 = 30,000 ms
        // left. At 170,000 the result is -10,000, so the entry is removed and 0 returned.
        long remaining = COOLDOWN_MILLIS - (SystemClock.elapsedRealtime() - sentAt);
        if (remaining <= 0) {
            sSentTimes.remove(key(type, account));
            return 0;
        }
        return remaining;
    }

    private static String key(int type, String account) {
        return type + ":" + account;
    }
}

/*
 * A read-only holder for the monitor-config answer, shaped like ClientLogConfig but holding only
 * the interval and batch size.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * Answer of the monitor-config request (task 8): upload interval and batch size of the net
 * monitoring events. Absent values stay null.
 */
public class LogXConfig implements IProguard {
    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements IProguard {
        /**
         * Boxed Integers: null means absent, and unboxing one without a check throws.
         */
        private Integer intervalTime;
        private Integer piece;

        public Integer getIntervalTime() {
            return intervalTime;
        }

        public Integer getPiece() {
            return piece;
        }
    }
}

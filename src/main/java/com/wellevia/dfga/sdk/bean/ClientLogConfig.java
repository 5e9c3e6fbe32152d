/*
 * A read-only view of the init-config answer, filled without setters and read through getters.
 * result is a primitive and reads 0 when absent, while the Data values are boxed so that absent
 * differs from 0.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.IProguard;

/**
 * Answer of the init-config request: how often and how many client-log events to upload, the
 * device-data interval, the send limit and the collect switch. Absent values stay null, so the
 * stored or default ones apply.
 */
public class ClientLogConfig implements IProguard {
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
         * These are boxed, so the getters can return null. Unboxing one into an int without a
         * check throws NullPointerException.
         */
        private Integer intervalTime;
        private Integer piece;
        private Integer deviceSendInterval;
        private Integer collateSdkVersion;
        private Integer sendLimit;
        private Integer collectSwitch;

        public Integer getIntervalTime() {
            return intervalTime;
        }

        public Integer getPiece() {
            return piece;
        }

        public Integer getDeviceSendInterval() {
            return deviceSendInterval;
        }

        public Integer getCollateSdkVersion() {
            return collateSdkVersion;
        }

        public Integer getSendLimit() {
            return sendLimit;
        }

        public Integer getCollectSwitch() {
            return collectSwitch;
        }
    }
}

/*
 * Passes logging, the user-language lookup and a local-data flag on to a callback that the host
 * app stores in a static field. Until that callback is set, each call does nothing, and the
 * language lookup returns English.
 */
package com.garrimex.alice;

public class AliceManager {
    /**
     * Stays null until set from outside. Every forwarding method checks it before calling it.
     */
    public static CB_SDK sdk_cb;
    public interface CB_SDK{
        public void d(String tag, String msg);
        public void e(String tag, String msg);
        public String getUserLanguage();
        public void isLocalGetData(boolean isLocalGet);
    }

    public static void isLocalGetData(boolean isLocalGet) {
        if (sdk_cb != null) {
            sdk_cb.isLocalGetData(isLocalGet);
        }
    }

    public static String getUserLanguage(){
        // Returns "en" when no callback is set.
        return sdk_cb!=null?sdk_cb.getUserLanguage():"en";
    }

    public static void log(String log) {
        // Null or empty messages are dropped before they reach the callback.
        if (log!=null&&log.length()>0) {
            Log.d("debug", log);
        }
    }

    public static void log(String log, boolean error) {
        if (log!=null&&log.length()>0) {
            if (error) {
                Log.e("debug", log);
            } else {
                Log.d("debug", log);
            }
        }
    }

    public static void log(Exception e) {
        if (e!=null) {
            log(e.getMessage());
        }
    }

    public static void log(Exception e, boolean error) {
        if (e!=null) {
            log(e.getMessage(), error);
        }
    }

    public static void log(String log, Exception e) {
        // Logs the text at debug level, then the exception's message at error level.
        log(log);
        log(e, true);
    }

    public static class Log {
        public static void d(String tag, String msg) {
            if (sdk_cb!=null) {
                sdk_cb.d(tag, msg);
            }
        }

        public static void e(String tag, String msg) {
            if (sdk_cb!=null) {
                sdk_cb.e(tag, msg);
            }
        }
    }
}

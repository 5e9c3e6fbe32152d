/*
 * Runs two cheat checks while the game is in the foreground and uploads their verdicts, but only
 * once a server config has been read. init stores the context and config, starts the native
 * self-debug guard, and sends a config request on a worker thread. onStart, setUserInfo and the
 * arrival of the config each call check. check reports only when init has run and a config is
 * held. All shared state (config, remoteConfig, userInfo, started, fetching) is read and written
 * under the object's lock, by the synchronized methods and by the worker thread's synchronized
 * blocks.
 */
package com.wellevia.onegameguard.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.InitConfig;
import com.wellevia.onegameguard.OneGuardServiceManager;
import com.wellevia.onegameguard.UserInfoConfig;
import com.wellevia.onegameguard.bean.ConfigResult;
import com.wellevia.onegameguard.service.interceptors.ConfigHeaderInterceptor;
import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ContextProvider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The guard itself: after init it turns on the native self-debug protection, and each time the
 * game comes to the foreground (and when a role is set) it runs the cheat checks, a launch from a
 * virtual-app/dual-space host and a foreign debugger, and reports the verdicts to the collector
 * as a dfga event of task {@link OneGuardServiceManager#APP_TID}. Each verdict is "1" (found),
 * "0" (not found) or "-1" (the native guard library is missing, so the check could not run).
 */
public class OneGuardCore {
    /**
     * Event name under which the verdict map is uploaded.
     */
    private static final String EVENT_KEY = "oneGuardCheck";

    /** The collector's config path (as dfga ApiUrls.getConfigUrl); the guard asks it for task APP_TID. */
    private static final String CONFIG_PATH = "/getconfig";

    /**
     * Set by init; while it is null, check logs and returns, and onStart cannot fetch a config.
     */
    private InitConfig config;
    /** The guard's config as the server gave it; null until read, and the checks wait for it. */
    private Map<String, String> remoteConfig;
    private UserInfoConfig userInfo;
    /**
     * True between onStart and onStop; a config or role that arrives while it is false does not
     * trigger a report.
     */
    private boolean started;
    /** True while a config request is under way. */
    private boolean fetching;

    public OneGuardCore() {
    }

    public synchronized void init(Context context, InitConfig config) {
        // The context is stored first, so a check triggered by the config thread can find it.
        ContextProvider.setContext(context);
        this.config = config;
        try {
            // A missing native library shows up here as a LinkageError; it is caught so that the
            // config is still fetched and the checks still report "-1".
            CheatingChecker.openSelfDebug();
        } catch (LinkageError e) {
            Log.w(OneGuardServiceManager.LOG_TAG, "native guard unavailable: " + e);
        }
        fetchConfig(config);
    }

    /**
     * Reads the guard's config from its domain on a worker thread, through the signing
     * {@link ConfigHeaderInterceptor}; a check waiting for it runs once it is read.
     */
    private void fetchConfig(final InitConfig config) {
        // Set on the caller's thread under the lock held by init or onStart, so an onStart that
        // comes before the request ends does not start a second one.
        fetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(new ConfigHeaderInterceptor())
                        .build();
                Request request = new Request.Builder()
                        .url(config.getDomain() + CONFIG_PATH + "?aid=" + config.getAppId()
                                + "&tid=" + OneGuardServiceManager.APP_TID)
                        .build();
                // try-with-resources closes the response however the block ends.
                try (Response response = client.newCall(request).execute()) {
                    ConfigResult result = new Gson().fromJson(response.body().string(), ConfigResult.class);
                    if (result == null || !result.isSuccess()) {
                        Log.w(OneGuardServiceManager.LOG_TAG, "config refused: " + result);
                        return;
                    }
                    // The lock keeps this write in step with the synchronized methods on other
                    // threads. A game already in the foreground is checked at once; otherwise the
                    // next onStart does it.
                    synchronized (OneGuardCore.this) {
                        // A success without configInfo still counts as read: it becomes an empty
                        // map, so the checks no longer wait.
                        remoteConfig = result.getConfigInfo() == null ? new HashMap<String, String>() : result.getConfigInfo();
                        if (started) {
                            check();
                        }
                    }
                } catch (Exception e) {
                    Log.w(OneGuardServiceManager.LOG_TAG, "config failed: " + e);
                    // Clearing the flag after an exception lets the next onStart send a new
                    // request.
                    synchronized (OneGuardCore.this) {
                        fetching = false;
                    }
                }
            }
        }, "OneGuard-config").start();
    }

    public synchronized void onStart() {
        started = true;
        // No new request is sent while a config is held or a request is in flight; before init,
        // config is null and nothing is fetched.
        if (remoteConfig == null && !fetching && config != null) {
            fetchConfig(config);
        }
        // Runs even while the config is pending; check then only logs, and the config thread
        // reports once the config is read.
        check();
    }

    public synchronized void onStop() {
        started = false;
    }

    public void setApplication(Application app) {
        ContextProvider.setContext(app);
    }

    public synchronized void setUserInfo(UserInfoConfig userInfoConfig) {
        this.userInfo = userInfoConfig;
        // A role set in the background is kept and goes out with the check of the next onStart.
        if (started) {
            check();
        }
    }

    /**
     * Runs the checks and reports them; nothing happens before init.
     */
    private void check() {
        // Every caller holds the object's lock, so the fields read below cannot change during one
        // report.
        Context context = ContextProvider.getContext();
        if (config == null || context == null) {
            Log.w(OneGuardServiceManager.LOG_TAG, "check skipped: guard not initialised");
            return;
        }
        if (remoteConfig == null) {
            Log.w(OneGuardServiceManager.LOG_TAG, "check waits for the config");
            return;
        }
        Map<String, String> verdicts = new HashMap<>();
        verdicts.put("appId", String.valueOf(config.getAppId()));
        // Example: OVERSEA gives "OVERSEA"; an unset type gives the literal "NULL".
        verdicts.put("sdkType", config.getSdkType() == null ? "NULL" : config.getSdkType().name());
        verdicts.put("assist", runCheck(Check.ASSIST));
        verdicts.put("debugged", runCheck(Check.DEBUGGED));
        // Role fields are added only after setUserInfo gave a non-null value, so an early report
        // carries just appId, sdkType and the two verdicts.
        if (userInfo != null) {
            verdicts.put("serverid", userInfo.getServerId());
            verdicts.put("roleid", userInfo.getRoldId());
            verdicts.put("userid", userInfo.getUserId());
        }
        Log.d(OneGuardServiceManager.LOG_TAG, "check: " + verdicts);
        // The upload runs on the calling thread, which is the config thread when the config's
        // arrival triggered the check.
        DfgaPlatform.getInstance().uploadEvent(context, OneGuardServiceManager.APP_TID, EVENT_KEY, verdicts);
    }

    private enum Check {
        ASSIST,
        DEBUGGED
    }

    /**
     * Every failure becomes "-1" instead of being thrown, so one missing or failing check never
     * stops the other verdict or the upload.
     */
    private static String runCheck(Check check) {
        try {
            // ASSIST and DEBUGGED select which static check runs; the enum has no other cases.
            boolean found = check == Check.ASSIST ? CheatingChecker.isLaunchFromAssist()
                    : CheatingChecker.beDebuggedByOther();
            return found ? "1" : "0";
        } catch (LinkageError e) {
            // CheatingChecker loads the native library in its static block; without it the class
            // cannot be used at all.
            Log.w(OneGuardServiceManager.LOG_TAG, check + " unavailable: " + e);
            return "-1";
        } catch (RuntimeException e) {
            Log.w(OneGuardServiceManager.LOG_TAG, check + " failed: " + e);
            return "-1";
        }
    }
}

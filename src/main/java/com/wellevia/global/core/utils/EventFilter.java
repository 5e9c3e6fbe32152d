/*
 * Gates the SDK's public calls: each gate logs the call, then tests the context, the init state,
 * the parameters or the enabled features, and every refusal goes through refuse, which logs the
 * reason and, in debug mode with a context, toasts it. The setup checks read the manifest, the
 * settings file through ConfigReader and the Firebase resources, and only log what is wrong,
 * leaving the caller to act on the false result. The init steps and the record event filters are
 * stateless static helpers. The only state they share is isDebug and the session state kept by
 * SdkSessionManager.
 */
package com.wellevia.global.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.FirebaseOptions;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.update.ResourceHook;

import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The gates in front of the SDK's public calls (context, init state, parameters, enabled
 * features), the checks of the game's setup that initSdk runs first (theme, manifest, settings
 * file, google-services resources), and the filters of the game's record events.
 * <p>
 * A gate that refuses logs why; in debug mode ({@link #isDebug}) it also shows the reason in a
 * toast.
 */
public class EventFilter {

    /**
     * Put in front of every log message with no separator.
     */
    private static final String TAG = "---EventFilter---";

    /**
     * Debug mode: refusals are also shown to the developer in a toast.
     */
    public static boolean isDebug = false;

    /**
     * checkFbProvider appends the settings file's Facebook app id to this prefix to get the
     * authority it looks for.
     */
    private static final String FACEBOOK_PROVIDER_AUTHORITY = "com.facebook.app.FacebookContentProvider";

    // ---------------------------------------------------------------- call gates

    /**
     * Logs a public call with its arguments.
     */
    public static void logCall(String api, Object... args) {
        // Arguments are printed only when there are some, so logCall("login", "a", 1) logs
        // "---EventFilter---call login [a, 1]" and logCall("login") logs just
        // "---EventFilter---call login".
        LogUtils.info(TAG + "call " + api + (args.length > 0 ? " " + Arrays.toString(args) : ""));
    }

    /**
     * A call that needs only a context.
     */
    public static boolean isAllowed(Context context, String api) {
        // The call is logged before the null test, so refused calls show up in the log too.
        logCall(api);
        if (context == null) {
            // A null context gets no toast, because refuse needs a context to show one.
            return refuse(null, api + ": context is null");
        }
        return true;
    }

    /**
     * A call that opens SDK screens: it needs a running activity and a finished init.
     */
    public static boolean isEventAllowed(Context context, String api) {
        logCall(api);
        // A non-activity context, such as the application context, fails the instanceof test, and
        // a finishing activity is refused too; in debug mode the refusal toast still uses the
        // given context.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return refuse(context, api + ": context is not a running activity");
        }
        return isInitFinished(context, api);
    }

    /**
     * A call that needs a finished init.
     */
    public static boolean checkSdkReady(Context context, String api) {
        logCall(api);
        if (context == null) {
            return refuse(null, api + ": context is null");
        }
        return isInitFinished(context, api);
    }

    /**
     * A call with arguments that needs a finished init; the arguments are logged.
     */
    public static boolean checkCall(Context context, String api, Object... params) {
        logCall(api, params);
        if (context == null) {
            return refuse(null, api + ": context is null");
        }
        return isInitFinished(context, api);
    }

    /**
     * A record call that needs a finished init and every parameter non-empty.
     */
    public static boolean checkEventParams(Context context, String api, String... params) {
        // The cast passes the parameters as the varargs array itself, so they are logged one by
        // one and not as a single nested array.
        if (!checkCall(context, api, (Object[]) params)) {
            return false;
        }
        // Positions are counted from 1 in the message: checkEventParams(ctx, "x", "a", "") is
        // refused with "x: parameter 2 is empty". A null parameter counts as empty too.
        for (int i = 0; i < params.length; i++) {
            if (TextUtils.isEmpty(params[i])) {
                return refuse(context, api + ": parameter " + (i + 1) + " is empty");
            }
        }
        return true;
    }

    /**
     * Whether the customer service of the given type is the one the server config enables
     * (1: AIHelp, 2: web customer service).
     */
    public static boolean isSupported(Context context, int customerServiceType) {
        // The init check comes first and names the type in its refusal, e.g. "customer service 2:
        // call initSdk first...".
        if (!isInitFinished(context, "customer service " + customerServiceType)) {
            return false;
        }
        // The config holds a single type number, so only one customer service is enabled at a
        // time: asking for 1 while it says 2 is refused.
        int enabledType = SdkSessionManager.getInstance().getCustomerServiceType();
        if (enabledType != customerServiceType) {
            return refuse(context, "customer service " + customerServiceType + " is not enabled (config: "
                    + enabledType + ")");
        }
        return true;
    }

    /**
     * Like {@link #isSupported}, without logging; before a server config arrived it answers
     * defaultValue.
     */
    public static boolean isConfigEnabled(Context context, int customerServiceType, boolean defaultValue) {
        // Without a config the enabled type is unknown, so the caller's default decides, and
        // nothing is logged or toasted.
        if (SdkSessionManager.getInstance().getConfig() == null) {
            return defaultValue;
        }
        return SdkSessionManager.getInstance().getCustomerServiceType() == customerServiceType;
    }

    /**
     * The login screens need the server config (login types, terms); without one, neither from the
     * server nor from the cache, they stay closed.
     */
    public static boolean isSdkBlocked(Context context) {
        if (SdkSessionManager.getInstance().getConfig() == null) {
            // Unlike the other gates this returns true when it refuses, so callers stop when the
            // answer is true.
            refuse(context, "no server config, the login screen cannot open");
            return true;
        }
        return false;
    }

    /**
     * Reads the init flag kept by SdkSessionManager, which every gate that needs a finished init
     * shares.
     */
    private static boolean isInitFinished(Context context, String api) {
        if (!SdkSessionManager.getInstance().isInitFinished()) {
            return refuse(context, api + ": call initSdk first and wait for it to finish");
        }
        return true;
    }

    /**
     * Always returns false, so a gate can end with return refuse(...).
     */
    private static boolean refuse(Context context, String reason) {
        LogUtils.error(TAG + reason);
        if (isDebug && context != null) {
            showToast(context, reason);
        }
        return false;
    }

    /**
     * Shows a long toast on the main thread.
     */
    public static void showToast(Context context, String text) {
        // Prefers the application context over the one given. Posting to the main looper lets
        // callers on any thread show the toast.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, Toast.LENGTH_LONG).show());
    }

    // ---------------------------------------------------------------- setup checks run by initSdk

    /**
     * The game activity must use a Theme.AppCompat theme: the SDK's dialogs on it are AppCompat
     * ones.
     */
    public static boolean checkTheme(Activity activity) {
        // Reads the activity theme's AppCompat attributes: a theme not derived from
        // Theme.AppCompat leaves windowActionBar unset, so hasValue is false.
        TypedArray a = activity.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        boolean isAppCompat = a.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        // The TypedArray must be recycled after reading, so the answer is kept in a local first.
        a.recycle();
        if (!isAppCompat) {
            LogUtils.error(TAG + "checkTheme: the activity theme is not a Theme.AppCompat theme");
        }
        return isAppCompat;
    }

    /**
     * With channel pay (gateway_pay_type 4) the channel is named by the manifest meta-data
     * CHANNEL.
     */
    public static boolean checkSubChannel(Activity activity) {
        // Only channel pay, as Constant.isChannelPay decides it, needs CHANNEL; every other pay
        // type passes.
        if (!Constant.isChannelPay(activity)) {
            return true;
        }
        // getMetaData never returns null, so an app without meta-data reads as an empty CHANNEL
        // and fails here.
        if (TextUtils.isEmpty(getMetaData(activity).getString("CHANNEL"))) {
            LogUtils.error(TAG + "checkSubChannel: channel pay needs the meta-data CHANNEL");
            return false;
        }
        return true;
    }

    /**
     * With a facebook_app_id in the settings file, the manifest declares the Facebook content
     * provider of that app id.
     */
    public static boolean checkFbProvider(Activity activity) {
        String fbAppId = ConfigReader.getString(activity, "facebook_app_id", false);
        // With no Facebook app id in the settings file, no provider is required.
        if (TextUtils.isEmpty(fbAppId)) {
            return true;
        }
        // With an app id of "123" the authority looked for is
        // "com.facebook.app.FacebookContentProvider123".
        String authority = FACEBOOK_PROVIDER_AUTHORITY + fbAppId;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    // A provider can declare several authorities joined by ';', so each one is
                    // compared whole and a longer authority that only contains the wanted one does
                    // not match.
                    if (provider.authority != null
                            && Arrays.asList(provider.authority.split(";")).contains(authority)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup goes on to the same not-found log and false.
            LogUtils.error(TAG + "checkFbProvider: " + e.getMessage());
        }
        LogUtils.error(TAG + "checkFbProvider: no provider with authority " + authority + " in the manifest");
        return false;
    }

    /**
     * The settings file globalsdk_config.json holds, with the right types, the keys that init
     * reads.
     */
    public static boolean checkGlobalConfig(Activity activity) {
        boolean valid = true;
        // These keys must parse as long integers once trimmed: " 42 " passes and "42a" fails.
        // Every key is checked, so all the problems are logged in one run.
        for (String key : new String[]{"appId", "gw_app_id", "gateway_pay_type"}) {
            try {
                Long.parseLong(ConfigReader.getString(activity, key, false).trim());
            } catch (NumberFormatException e) {
                LogUtils.error(TAG + "checkGlobalConfig: " + key + " must be a number");
                valid = false;
            }
        }
        // These keys only need non-empty values.
        for (String key : new String[]{"game_key", "sdk_domain", "gw_private_key", "gateway_domains",
                "dfga_client_domains"}) {
            if (TextUtils.isEmpty(ConfigReader.getString(activity, key, false))) {
                LogUtils.error(TAG + "checkGlobalConfig: " + key + " is missing");
                valid = false;
            }
        }
        // dfga_logx_domains must read as an array with at least one entry; any RuntimeException
        // from the read is reported as not being an array.
        try {
            if (ConfigReader.getStringArray(activity, "dfga_logx_domains").length == 0) {
                LogUtils.error(TAG + "checkGlobalConfig: dfga_logx_domains is empty");
                valid = false;
            }
        } catch (RuntimeException e) {
            LogUtils.error(TAG + "checkGlobalConfig: dfga_logx_domains must be an array");
            valid = false;
        }
        return valid;
    }

    /**
     * The manifest meta-data: the channel id GLB_WP_CHANNEL_ID (a number), and with a
     * facebook_app_id in the settings file, the Facebook app id (the same one) and client token.
     */
    public static boolean checkMetaData(Activity activity) {
        Bundle metaData = getMetaData(activity);
        boolean valid = true;
        // Android stores a numeric android:value as an Integer, so a text value arrives as a
        // String and fails this test.
        if (!(metaData.get("GLB_WP_CHANNEL_ID") instanceof Integer)) {
            LogUtils.error(TAG + "checkMetaData: GLB_WP_CHANNEL_ID must be a number");
            valid = false;
        }
        String fbAppId = ConfigReader.getString(activity, "facebook_app_id", false);
        if (!TextUtils.isEmpty(fbAppId)) {
            Object metaAppId = metaData.get("com.facebook.sdk.ApplicationId");
            // The app id can be stored as a number or as text, so it is compared in its text form.
            String appId = metaAppId == null ? "" : String.valueOf(metaAppId);
            // A leading "fb" is dropped before the comparison, so both "fb123" and "123" match a
            // settings value of "123".
            if (appId.startsWith("fb")) {
                appId = appId.substring(2);
            }
            if (!fbAppId.equals(appId)) {
                LogUtils.error(TAG + "checkMetaData: com.facebook.sdk.ApplicationId must be " + fbAppId);
                valid = false;
            }
            // Only the client token's presence is checked, not its value.
            if (metaData.get("com.facebook.sdk.ClientToken") == null) {
                LogUtils.error(TAG + "checkMetaData: com.facebook.sdk.ClientToken is missing");
                valid = false;
            }
        }
        return valid;
    }

    /**
     * The values of google-services.json are in the resources (google_app_id at least), as
     * Firebase reads them.
     */
    public static boolean checkGoogleServerJson(Activity activity) {
        if (FirebaseOptions.fromResource(activity) == null) {
            LogUtils.error(TAG + "checkGoogleServerJson: google_app_id is missing from the resources");
            return false;
        }
        return true;
    }

    /**
     * Compares the facebook_app_id of the settings file with the server's; an empty server value
     * is nothing to compare.
     */
    public static boolean checkFacebookAppId(Activity activity, String serverAppId) {
        // A non-empty server value must equal the local one exactly, so a missing local value
        // fails the check.
        return TextUtils.isEmpty(serverAppId)
                || serverAppId.equals(ConfigReader.getString(activity, "facebook_app_id", false));
    }

    /**
     * Compares the af_dev_key of the settings file with the server's; an empty server value is
     * nothing to compare.
     */
    public static boolean checkAppsFlyerDevKey(Activity activity, String serverDevKey) {
        return TextUtils.isEmpty(serverDevKey)
                || serverDevKey.equals(ConfigReader.getString(activity, "af_dev_key", false));
    }

    /**
     * Never returns null: an app without meta-data and a failed lookup both give an empty Bundle,
     * so callers can read keys directly.
     */
    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    // ---------------------------------------------------------------- init steps

    /**
     * Sets up the string patch store, so that SDK screens show patched strings.
     */
    public static void prepareEnvironment(Activity activity) {
        ResourceHook.initialize(activity);
    }

    /**
     * Sets up the libraries the SDK runs on: errors of RxJava requests that were already
     * cancelled are logged instead of crashing the game.
     */
    public static void initSdkLibs(Activity activity) {
        // The handler is process-wide and replaces any that was set before, including one the game
        // set itself.
        RxJavaPlugins.setErrorHandler(e -> LogUtils.error(TAG + "undelivered rx error: " + e));
    }

    public static void onSdkInitialized(Activity activity) {
        LogUtils.info(TAG + "initSdk finished");
        // The toast is shown only in debug mode; the log line is always written.
        if (isDebug) {
            showToast(activity, "GlobalSDK init finished");
        }
    }

    // ---------------------------------------------------------------- game record events

    /**
     * The server list events (begin/success/error); other keys are dropped.
     */
    public static boolean isServerListAllowed(Context context, String eventKey, String url) {
        // isServerListEvent decides; isFamilyEvent only logs a dropped key with its url and passes
        // the answer through.
        return isFamilyEvent(isServerListEvent(context, eventKey), eventKey, url);
    }

    /**
     * The resource request events (begin/success/error); other keys are dropped.
     */
    public static boolean isResReqAllowed(Context context, String eventKey, String url) {
        return isFamilyEvent(isResReqEvent(context, eventKey), eventKey, url);
    }

    /**
     * The asset update events (begin/success/error); other keys are dropped.
     */
    public static boolean isAssetAllowed(Context context, String eventKey, String url) {
        return isFamilyEvent(isAssetEvent(context, eventKey), eventKey, url);
    }

    /**
     * Shared by the three family filters.
     */
    private static boolean isFamilyEvent(boolean known, String eventKey, String url) {
        if (!known) {
            LogUtils.warn(TAG + "unknown event " + eventKey + " (url " + url + ") dropped");
        }
        return known;
    }

    public static boolean isServerListEvent(Context context, String eventKey) {
        // Keys match exactly and case-sensitively; a null key matches none of them.
        return isOneOf(eventKey, "gameGetServerListBegin", "gameGetServerListSuccess", "gameGetServerListError");
    }

    public static boolean isResReqEvent(Context context, String eventKey) {
        return isOneOf(eventKey, "gameResReqBegin", "gameResReqSuccess", "gameResReqError");
    }

    public static boolean isAssetEvent(Context context, String eventKey) {
        return isOneOf(eventKey, "gameUpdateAssetBegin", "gameUpdateAssetSuccess", "gameUpdateAssetError");
    }

    /**
     * The role events the game recorder sends itself (create, login, login error, logout,
     * update, level up).
     */
    public static boolean isRoleEvent(Context context, String eventKey) {
        // Level-up keys carry the level, e.g. "roleLevelUpTo10", so they match by prefix; the null
        // test keeps startsWith from throwing.
        return isOneOf(eventKey, "Create_role", "roleLoginSDK", "roleLoginErrorSDK", "roleLogoutSDK", "roleUpdateSDK")
                || (eventKey != null && eventKey.startsWith("roleLevelUpTo"));
    }

    private static boolean isOneOf(String value, String... keys) {
        return Arrays.asList(keys).contains(value);
    }
}

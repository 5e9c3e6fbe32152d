/*
 * Looks for signs that the app runs inside another app's container or under a debugger.
 * isLaunchFromAssist checks the files path and the top running task, and the debug checks call
 * native methods from a library that loads when the class initializes.
 */
package com.wellevia.onegameguard.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class CheatingChecker implements IProguard {
    static {
        // Must run before any native method is called, and if the library can't load, class
        // initialization fails.
        System.loadLibrary("myapplication");
    }

    public static boolean isLaunchFromAssist() {
        Context context = ContextProvider.getContext();
        // Without a context nothing can be checked, so the method reports no assisted launch.
        if (context == null) {
            return false;
        }

        String packageName = PackageUtils.getPackageName(context);
        String dataPath = context.getFilesDir().getAbsolutePath();
        String targetPath = String.format("/data/user/0/%s/files", packageName);
        // The expected files path is removed, so anything left over means the app runs from
        // another data directory (a virtual app or dual space).
        String dataPathSuffix = dataPath.replace(targetPath, "");
        if (!TextUtils.isEmpty(dataPathSuffix)) {
            return true;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
        int api = android.os.Build.VERSION.SDK_INT;
        // On API 29 and above, a base intent that carries a MIME type counts as an outside launch,
        // and so does one whose component package doesn't start with this app's package name.
        if (api >= Build.VERSION_CODES.Q) {
            if (!TextUtils.isEmpty(taskInfo.baseIntent.getType())) {
                return true;
            }
            if (!taskInfo.baseIntent.getComponent().getPackageName().startsWith(packageName)) {
                return true;
            }
        }

        String label = null;
        // Below API 29 the label stays null and this check returns false. From API 29 on, a
        // non-empty task label read by reflection counts as an assisted launch.
        if (api >= Build.VERSION_CODES.Q) {
            ActivityManager.TaskDescription description =
                    (ActivityManager.TaskDescription) ReflectUtils.getFieldValue(taskInfo, "taskDescription");
            label = description.getLabel();
        }
        return !TextUtils.isEmpty(label);
    }

    private static String reflectGetReferrer(Activity activity) {
        try {
            Class<?> superClass = Class.forName("android.app.Activity");
            Field field = superClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            return (String) field.get(activity);
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
            return "No referrer";
        }
    }

    public static native boolean beDebugged();

    public static boolean beDebuggedByOther() {
        return beDebugged();
    }

    public static native boolean openSelfDebug();
}

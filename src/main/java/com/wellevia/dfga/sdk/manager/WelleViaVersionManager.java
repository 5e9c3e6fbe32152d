/*
 * Finds version descriptor files bundled in the app's own APK and exposes the versions and game
 * engine they indicate. The first getter call that finds versionMap empty scans the APK zip
 * through loadVersions. Each txt entry under wellevia/sdk/ updates the engine from its name, and
 * for four known file names its JSON is read into WelleViaVersion and the versionName is stored.
 * Later calls only read the static map. If a scan puts nothing in the map, every getter call scans
 * again.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * wpsdk集成说明信息解析
 *
 */
public abstract class WelleViaVersionManager {

    /**
     * Keys used: engine, activity, one, chat and global; this static map is shared by every
     * getter.
     */
    private static Map versionMap = new HashMap();

    /**
     * Reads version descriptors packaged as txt entries under wellevia/sdk/ in the installed APK; an
     * IOException stops the scan and keeps whatever was put so far.
     */
    private static void loadVersions(Context context) {
        // publicSourceDir is the path of the installed APK, opened as a zip; try-with-resources
        // closes it.
        String resourcePath = context.getApplicationInfo().publicSourceDir;
        try (ZipFile file = new ZipFile(resourcePath)) {
            Enumeration<? extends ZipEntry> zipEnums = file.entries();
            while (zipEnums.hasMoreElements()) {
                ZipEntry entry = zipEnums.nextElement();
                String entryName = entry.getName();
                // 检查条目名称是否包含 ../ 或 ..\
                if (entryName.contains("../") || entryName.contains("..\\")) {
                    Logger.w(" entryName: "+ entryName + " contains illegal path traversal characters!");
                    continue;
                }
                // endsWith("txt") matches any name ending in those letters, with or without a dot.
                if (entryName.startsWith("wellevia/sdk/") && entryName.endsWith("txt")) {
                    // The engine follows entry order: a later unity or ue entry overwrites the
                    // stored value, while native is set only when no engine is known yet. The ue
                    // test is a plain substring match.
                    if (entryName.contains("unity")) {
                        versionMap.put("engine", "unity");
                    } else if (entryName.contains("ue")) {
                        versionMap.put("engine", "ue4");
                    }
                    if (!versionMap.containsKey("engine")) {
                        versionMap.put("engine", "native");
                    }
                    // Each file-name test uses contains, so a match anywhere under the prefix
                    // counts; a null result or empty versionName leaves the key unset.
                    if (entryName.contains("ver_activity.txt")) {
                        WelleViaVersion activityVersion = readVersion(file, entry);
                        if (activityVersion != null && !TextUtils.isEmpty(activityVersion.getVersionName())) {
                            versionMap.put("activity", activityVersion.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_onesdk_native.txt")) {
                        WelleViaVersion oneVersion = readVersion(file, entry);
                        if (oneVersion != null && !TextUtils.isEmpty(oneVersion.getVersionName())) {
                            versionMap.put("one", oneVersion.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_chat_native.txt")) {
                        WelleViaVersion chatVersion = readVersion(file, entry);
                        if (chatVersion != null && !TextUtils.isEmpty(chatVersion.getVersionName())) {
                            versionMap.put("chat", chatVersion.getVersionName());
                        }
                    }

                    if (entryName.contains("ver_overseas.txt")) {
                        WelleViaVersion globalVersion = readVersion(file, entry);
                        if (globalVersion != null && !TextUtils.isEmpty(globalVersion.getVersionName())) {
                            versionMap.put("global", globalVersion.getVersionName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(e.getMessage());
        }
    }

    public static String getActivityVersion(Context context) {
        // A non-empty map is treated as fully loaded even if this key is missing, so null is
        // returned without rescanning.
        if (!versionMap.isEmpty()) {
            return (String) versionMap.get("activity");
        } else {
            loadVersions(context);
            return (String) versionMap.get("activity");
        }
    }

    public static String getChatVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String) versionMap.get("chat");
        } else {
            loadVersions(context);
            return (String) versionMap.get("chat");
        }
    }

    public static String getEngine(Context context) {
        if (!versionMap.isEmpty()) {
            return (String) versionMap.get("engine");
        } else {
            loadVersions(context);
            return (String) versionMap.get("engine");
        }
    }

    public static String getGlobalVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String) versionMap.get("global");
        } else {
            loadVersions(context);
            return (String) versionMap.get("global");
        }
    }

    public static String getOneVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String) versionMap.get("one");
        } else {
            loadVersions(context);
            return (String) versionMap.get("one");
        }
    }

    /**
     * Joins the lines with no separator, so newlines are dropped, and parses the text through
     * JsonUtils; an IOException gives null. The reader uses the platform default charset.
     */
    private static WelleViaVersion readVersion(ZipFile zipFile, ZipEntry zipEntry) {
        try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder jsonString = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            return JsonUtils.fromJson(jsonString.toString(), WelleViaVersion.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gson target for one descriptor file; fields are bound by their SerializedName keys, and only
     * versionName is read in this class.
     */
    public static class WelleViaVersion implements IProguard {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;
        @Expose
        @SerializedName("versionName")
        private String versionName;

        public String getVersionName() {
            return versionName;
        }

    }
}

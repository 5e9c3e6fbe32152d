/*
 * Reads and writes JSON cache files through FileCacheUtil for SDK configuration, country codes,
 * logged events, IP location data and announcements. Init and third-account config are read
 * synchronously, and loadAllConfig combines both on an RxJava IO thread; the other loads and all
 * saves use FileCacheUtil's async calls. Files are split across the app cache dir, the app files
 * dir and the storage dir from FileUtils. The two config file names carry the app id when one is
 * set, so each configured app keeps its own copy.
 */
package com.wellevia.global.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.FileCacheUtil;
import com.wellevia.global.login.ThirdAccountConfigBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonFileManager {

    private JsonFileManager() {
    }

    public static JsonFileManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static JsonFileManager instance = new JsonFileManager();
    }

    /**
     * Both files are read on an IO thread and the result or error reaches the callback on the main
     * thread; if both are missing, only the init config error is reported because it is checked
     * first. A null callback drops the outcome.
     */
    public void loadAllConfig(final Context context, final FileCacheUtil.FileCacheCallback<AllConfigBean> callback) {
        Observable.create((ObservableOnSubscribe<AllConfigBean>) emitter -> {
            GetConfigBean config = loadInitConfig(context);
            ThirdAccountConfigBean thirdAccountConfigBean = loadThirdConfig(context);
            if (config == null) {
                emitter.onError(new IOException(String.format("initConfig cache file is no exits!")));
            } else if (thirdAccountConfigBean == null) {
                emitter.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
            } else {
                emitter.onNext(new AllConfigBean(config, thirdAccountConfigBean));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllConfigBean>() {
                    // No Disposable is kept, so the load cannot be cancelled and runs to its end.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AllConfigBean config) {
                        if (callback != null) {
                            callback.onSuccess(config);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the same name as saveInitConfig: with app id "A1" the file is the prefix plus "-A1",
     * with no app id the bare prefix; a null result is what loadAllConfig treats as a missing
     * file.
     */
    public GetConfigBean loadInitConfig(Context context) {
        String fileName = "";
        String appId = AppConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            fileName = "SDKInitCache_4.22.0-" + appId;
            LogUtils.debug("getInitConfigSyn = " + fileName);
        } else {
            fileName = "SDKInitCache_4.22.0";
        }
        return FileCacheUtil.readCache(cacheDirFile(context, fileName), GetConfigBean.class);
    }

    /**
     * Shares its naming rule with loadInitConfig, so changing one without the other leaves saved
     * config unreadable.
     */
    public void saveInitConfig(Context context, GetConfigBean config) {
        String fileName = "";
        String appId = AppConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            fileName = "SDKInitCache_4.22.0-" + appId;
            LogUtils.debug("setInitConfigAsy = " + fileName);
        } else {
            fileName = "SDKInitCache_4.22.0";
        }
        FileCacheUtil.writeCacheAsync(cacheDirFile(context, fileName), config);
    }

    /**
     * Same per-app-id naming as loadInitConfig under its own prefix; loadAllConfig calls it on an
     * IO thread.
     */
    public ThirdAccountConfigBean loadThirdConfig(Context context) {
        String fileName = "";
        String appId = AppConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            fileName = "ThirdAccountCache_4.22.0-" + appId;
            LogUtils.debug("getThirdConfigSyn = " + fileName);
        } else {
            fileName = "ThirdAccountCache_4.22.0";
        }
        return FileCacheUtil.readCache(cacheDirFile(context, fileName), ThirdAccountConfigBean.class);
    }

    /**
     * Must keep the same file-name rule as loadThirdConfig.
     */
    public void saveThirdConfig(Context context, ThirdAccountConfigBean config) {
        String fileName = "";
        String appId = AppConfigManager.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            fileName = "ThirdAccountCache_4.22.0-" + appId;
            LogUtils.debug("setThirdConfigAsy = " + fileName);
        } else {
            fileName = "ThirdAccountCache_4.22.0";
        }
        FileCacheUtil.writeCacheAsync(cacheDirFile(context, fileName), config);
    }

    /**
     * Kept in the FileUtils storage dir rather than the app cache dir, and the name has no app id,
     * so every app id shares one file.
     */
    public void loadCountryCode(final Context context, final FileCacheUtil.FileCacheCallback<CountryCodeBean> callback) {
        FileCacheUtil.readCacheAsync(externalDirFile(context, "CountryCodeCache"), CountryCodeBean.class, callback);
    }

    public void saveCountryCode(final Context context, CountryCodeBean data) {
        FileCacheUtil.writeCacheAsync(externalDirFile(context, "CountryCodeCache"), data);
    }

    /**
     * The anonymous TypeToken subclass keeps List<String> at run time so the element type is known
     * when the list is rebuilt.
     */
    public void loadLoggedEvents(Context context, FileCacheUtil.FileCacheCallback<List<String>> callback) {
        FileCacheUtil.readCacheAsync(cacheDirFile(context, "LoggedEvents"), new TypeToken<List<String>>() {
        }.getType(), callback);
    }

    public void saveLoggedEvents(final Context context, List<String> events) {
        FileCacheUtil.writeCacheAsync(cacheDirFile(context, "LoggedEvents"), events);
    }

    /**
     * Kept in the files dir rather than the cache dir; read back as a HashMap even though any Map
     * can be saved.
     */
    public void loadIpLocation(Context context, FileCacheUtil.FileCacheCallback<HashMap<String, String>> callback) {
        FileCacheUtil.readCacheAsync(filesDirFile(context, "IpLocationData"), new TypeToken<HashMap<String, String>>() {
        }.getType(), callback);
    }

    public void saveIpLocation(final Context context, Map<String, String> map) {
        FileCacheUtil.writeCacheAsync(filesDirFile(context, "IpLocationData"), map);
    }

    /**
     * Type 1 selects the before file; every other value, e.g. 0 or 2, selects the after file, and
     * loadAnnounce uses the same rule.
     */
    public void saveAnnounce(final Context context, int type, AnnounceList announceList) {
        if (type == 1) {
            FileCacheUtil.writeCacheAsync(externalDirFile(context, "AnnounceCache_before"), announceList);
        } else {
            FileCacheUtil.writeCacheAsync(externalDirFile(context, "AnnounceCache_after"), announceList);
        }
    }

    public void loadAnnounce(final Context context, int type, FileCacheUtil.FileCacheCallback<AnnounceList> callback) {
        File file;
        if (type == 1) {
            file = externalDirFile(context, "AnnounceCache_before");
        } else {
            file = externalDirFile(context, "AnnounceCache_after");
        }
        FileCacheUtil.readCacheAsync(file, AnnounceList.class, callback);
    }

    private File cacheDirFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    private File filesDirFile(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * The base directory comes from FileUtils.getStorageDir, unlike the two helpers above, which
     * use Context dirs.
     */
    private File externalDirFile(Context context, String fileName) {
        return new File(FileUtils.getStorageDir(context), fileName);
    }

}

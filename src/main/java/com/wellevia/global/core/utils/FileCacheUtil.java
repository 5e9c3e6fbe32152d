/*
 * Saves objects as JSON text in files and reads them back, either on the calling thread or
 * asynchronously. Reads check that the file exists, load its text and pass it to JsonUtils; a
 * missing file yields null. The async readers run the same read on the RxJava io scheduler and
 * report the value or an IOException to a callback on the Android main thread. The async writer
 * hands writeCache to TaskExecutor.
 */
package com.wellevia.global.core.utils;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class FileCacheUtil {

    /**
     * Overload for generic types; unlike the Class overload it has no String shortcut, so the text
     * is always parsed as JSON.
     */
    public static <T> T readCache(File cache, Type clazz) {
        if (!FileUtils.isFileExists(cache)) {
            return null;
        }
        String json = FileUtils.readFileToString(cache);
        LogUtils.debug("--FileCacheUtil--read cache form " + cache.getName() + ":\n" + json);
        return JsonUtils.fromJson(json, clazz);
    }

    /**
     * A null file or null data returns false without touching disk; a String is written as is,
     * anything else as its JSON form, and the result is whatever FileUtils reports.
     */
    public static <T> boolean writeCache(File cache, T data) {
        if (cache == null || data == null) {
            return false;
        }
        String json = data instanceof String ? (String) data : JsonUtils.toJson(data);
        LogUtils.debug("--FileCacheUtil--write cache to " + cache.getName() + ":\n" + json);
        return FileUtils.writeStringToFile(cache, json, false);
    }

    public static <T> T readCache(File cache, Class<T> clazz) {
        if (!FileUtils.isFileExists(cache)) {
            return null;
        }
        String json = FileUtils.readFileToString(cache);
        LogUtils.debug("--FileCacheUtil--read cache form " + cache.getName() + ":\n" + json);
        // For String.class the raw file text is returned unparsed, so the unchecked cast below
        // matches the requested type.
        if (clazz == String.class) {
            return (T) json;
        }
        return JsonUtils.fromJson(json, clazz);
    }

    public static <T> void readCacheAsync(File cache, Class<T> cls, FileCacheCallback<T> fileCacheCallback) {
        // The read runs on the io scheduler and the callbacks are delivered on the main thread, so
        // the callback may touch UI but this method returns before the result exists.
        Observable.create((ObservableEmitter<T> emitter) -> {
                    T value = readCache(cache, cls);
                    // A null read, from a missing file or a parse that yields null, becomes an
                    // IOException naming the file, because RxJava 2 rejects null values in onNext.
                    if (value == null) {
                        String msg = String.format("%s is no exits!", cache.getName());
                        emitter.onError(new IOException(msg));
                    } else {
                        emitter.onNext(value);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    // The Disposable is not kept, so a started read cannot be cancelled and its
                    // callback still fires.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T s) {
                        // A null callback drops the result; errors are handled the same way below.
                        if (fileCacheCallback != null) {
                            fileCacheCallback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fileCacheCallback != null) {
                            fileCacheCallback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as the Class overload but uses the Type-based readCache, so String targets are
     * parsed as JSON here too.
     */
    public static <T> void readCacheAsync(File cache, Type clazz, FileCacheCallback<T> fileCacheCallback) {
        Observable.create((ObservableEmitter<T> emitter) -> {
                    T value = readCache(cache, clazz);
                    if (value == null) {
                        String msg = String.format("%s is no exits!", cache.getName());
                        emitter.onError(new IOException(msg));
                    } else {
                        emitter.onNext(value);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T s) {
                        if (fileCacheCallback != null) {
                            fileCacheCallback.onSuccess(s);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fileCacheCallback != null) {
                            fileCacheCallback.onFail(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static <T> void writeCacheAsync(final File cache, final T data) {
        // The boolean from writeCache is discarded, so callers get no signal when a write fails.
        TaskExecutor.execute(() -> writeCache(cache, data));
    }

    /**
     * Each async read with a non-null callback calls exactly one of these methods, on the main
     * thread.
     */
    public interface FileCacheCallback<T> {

        void onSuccess(T t);

        void onFail(Throwable e);
    }
}

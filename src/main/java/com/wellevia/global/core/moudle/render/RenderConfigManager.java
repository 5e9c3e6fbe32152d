/*
 * Keeps one render configuration file named RenderConfig in the app's private files directory.
 * getConfigPath reports its path when it exists, and downloadConfig replaces it by deleting the
 * old copy and streaming a new body from the URL into it, logging only the outcome.
 */
package com.wellevia.global.core.moudle.render;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.net.AccountApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class RenderConfigManager {

    /**
     * Returns an empty string, never null, when the file is absent, so callers should test the
     * result with TextUtils.isEmpty.
     */
    public static String getConfigPath(Context context) {
        File file = new File(context.getFilesDir(), "RenderConfig");
        if (file.exists()) {
            return file.getPath();
        }
        return "";
    }

    public static void downloadConfig(Context context, String downloadUrl) {
        // A null or empty URL returns before the delete below, so the current file is kept.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        File file = new File(context.getFilesDir(), "RenderConfig");
        // Deleting first means getConfigPath reports an empty path from here until the write
        // creates the file again.
        if (file.exists()) {
            file.delete();
        }
        // The map step writes the body before observeOn, so the file write happens upstream of the
        // switch to the main thread, where onNext logs the Boolean result.
        AccountApi.fetchRawBody(downloadUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(responseBody -> FileUtils.writeStreamToFile(file, responseBody.byteStream(), false))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result != null && result) {
                            LogUtils.debug("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download success");
                        } else {
                            LogUtils.error("---GameRenderConfigManager---" + Thread.currentThread().getName() + " download failed");
                        }
                    }

                    // A failed request or write ends here and is dropped, so neither log line in
                    // onNext appears for it.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}

package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads pages ahead of time into the cache directory (wmwebsources), so a dialog with offline
 * mode loads the local copy. Pages are known by their URL without query and fragment.
 */
public class OfflineManager {

    private static final OfflineManager INSTANCE = new OfflineManager();

    private static final String DIR_NAME = "wmwebsources";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Page key to downloaded file, for the pages downloaded since the last release.
     */
    private final Map<String, File> pages = new ConcurrentHashMap<>();

    private OfflineManager() {
    }

    public static OfflineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads each http(s) page in the background, one after the other. A failed page is only
     * logged and stays online.
     */
    public void preDownload(Context context, final List<String> urls) {
        if (context == null || urls == null) {
            return;
        }
        final File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        for (final String url : urls) {
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(dir, url);
                }
            });
        }
    }

    /**
     * A file:// URL of the downloaded copy, or the url itself when the page was not downloaded.
     */
    public String getOfflineUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = pages.get(pageKey(url));
        if (file == null || !file.exists()) {
            return url;
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Forgets the downloaded pages and deletes their files.
     */
    public void release(Context context) {
        for (File file : pages.values()) {
            if (!file.delete()) {
                LogUtils.warn("OfflineManager could not delete " + file);
            }
        }
        pages.clear();
    }

    private void download(File dir, String url) {
        HttpURLConnection connection = null;
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.error("OfflineManager cannot create " + dir);
                return;
            }
            String key = pageKey(url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.error("OfflineManager download " + url + " failed: " + code);
                return;
            }
            // Written to a temporary file first, so a broken download never replaces a good copy.
            File target = new File(dir, md5(key) + ".html");
            File temp = new File(dir, target.getName() + ".tmp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8 * 1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                LogUtils.error("OfflineManager cannot store " + target);
                return;
            }
            pages.put(key, target);
            LogUtils.info("OfflineManager cached " + url + " as " + target);
        } catch (Exception e) {
            LogUtils.error("OfflineManager download " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The url without its query and fragment.
     */
    private static String pageKey(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query != -1) {
            end = query;
        }
        if (fragment != -1 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

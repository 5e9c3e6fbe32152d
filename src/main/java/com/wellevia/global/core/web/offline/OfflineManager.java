/*
 * Downloads zip packages on one background thread and unpacks each one into a cache directory
 * named after the package URL's host and port. Later, getOfflineUrl maps an http(s) page URL onto
 * the matching unpacked file. download() first fetches into a temporary file. It then compares
 * that file's MD5 with the JSON record left by the last unpack of the same URL, and unpacks and
 * rewrites the record only when the two differ. getOfflineUrl only reads files, so it gives the
 * online URL until a package has finished unpacking.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Offline packages of the web pages, in the cache directory (wmwebsources). A package is a zip
 * of a site's files, by their path on the site; it is unpacked under the site of the package URL
 * (its host and port), so a dialog with offline mode loads the local copy of a page of that site.
 * Each unpacked package leaves its FileUpdateBean (URL, MD5, version), and a package with the same
 * MD5 is not unpacked again.
 */
public class OfflineManager {

    /**
     * An eager singleton, so every caller shares the one executor below.
     */
    private static final OfflineManager INSTANCE = new OfflineManager();

    private static final String DIR_NAME = "wmwebsources";

    /**
     * One worker thread runs the downloads strictly in submission order, so packages queued here
     * never unpack at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private OfflineManager() {
    }

    public static OfflineManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads and unpacks each http(s) package in the background, one after the other. A failed
     * package is only logged; its pages stay online.
     */
    public void preDownload(Context context, final List<String> urls) {
        // A null context or list is ignored without a log.
        if (context == null || urls == null) {
            return;
        }
        // The directory is resolved here, on the calling thread, so the task keeps only a File and
        // not the Context.
        final File dir = getDir(context);
        for (final String url : urls) {
            // Only strings starting with "http" are queued; empty URLs and other schemes are
            // skipped without a log.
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
     * A file:// URL of the page's unpacked copy, or the url itself when no package held it.
     */
    public String getOfflineUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getPath())) {
            return url;
        }
        File site = new File(getDir(context), siteName(uri));
        File file = new File(site, uri.getPath());
        try {
            // The page must stay inside the site's directory.
            if (!file.getCanonicalPath().startsWith(site.getCanonicalPath() + File.separator)) {
                return url;
            }
        } catch (Exception e) {
            // getCanonicalPath can throw an IOException; the page then stays online.
            return url;
        }
        // A directory, or a file that no package contained, also stays online.
        if (!file.isFile()) {
            return url;
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Deletes the unpacked packages.
     */
    public void release(Context context) {
        // The records go too, so the next preDownload of any package unpacks it again.
        delete(getDir(context));
    }

    private static File getDir(Context context) {
        // Uses the application context's cache directory, so any Context of the app resolves to
        // the same directory.
        return new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
    }

    private void download(File dir, String url) {
        HttpURLConnection connection = null;
        // Named by the URL's MD5, so each package URL has its own temporary file; the finally
        // block deletes it on every path.
        File temp = new File(dir, md5(url) + ".zip.tmp");
        try {
            // mkdirs() runs only when the directory is missing; if it fails, the package is
            // skipped.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.error("OfflineManager cannot create " + dir);
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any code other than 200, 304 included, ends this package with a log.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.error("OfflineManager download " + url + " failed: " + code);
                return;
            }
            // copy() closes both streams, so the temporary file is complete before its MD5 is
            // taken.
            copy(connection.getInputStream(), new FileOutputStream(temp));
            File site = new File(dir, siteName(Uri.parse(url)));
            // The record sits inside the site directory and is named by the URL's MD5, so several
            // packages of one site keep separate records.
            File record = new File(site, md5(url) + ".json");
            FileUpdateBean update = new FileUpdateBean();
            update.setFileurl(url);
            update.setFilemd5(fileMd5(temp));
            // The ETag header, or null when the server sends none; it is stored and never
            // compared.
            update.setFileversion(connection.getHeaderField("ETag"));
            FileUpdateBean old = record.isFile() ? FileUpdateBean.fromJson(readText(record)) : null;
            // An equal content MD5 means the same zip was unpacked before, so the files are left
            // as they are. A changed zip is unpacked over the old files, and files it no longer
            // contains stay.
            if (old != null && update.getFilemd5().equals(old.getFilemd5())) {
                LogUtils.info("OfflineManager " + url + " is unpacked already");
                return;
            }
            // The record is written only after a complete unpack. A failed unpack therefore keeps
            // the old record, or none, and the next download of that URL unpacks again.
            unzip(temp, site);
            copy(new ByteArrayInputStream(update.toJson().getBytes(StandardCharsets.UTF_8)), new FileOutputStream(record));
            LogUtils.info("OfflineManager unpacked " + url + " into " + site);
        } catch (Exception e) {
            LogUtils.error("OfflineManager download " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            temp.delete();
        }
    }

    private static void unzip(File zip, File site) throws Exception {
        // The trailing separator makes the prefix test exact: with root ".../wmwebsources/host/",
        // a path under ".../wmwebsources/host_80/" does not pass.
        String root = site.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(site, entry.getName());
                // An entry must stay inside the site's directory.
                if (!target.getCanonicalPath().startsWith(root)) {
                    // An entry such as "../x" aborts the whole unpack, but files written before it
                    // stay.
                    throw new SecurityException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not list directory entries before their files, so each file's parent
                // is created here.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8 * 1024];
                    int length;
                    // in.read stops at the end of the current entry, so each loop copies exactly
                    // one file.
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Host, and port when the URL names one: "127.0.0.1_8080".
     */
    private static String siteName(Uri uri) {
        return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + "_" + uri.getPort();
    }

    /**
     * Closes both streams itself, so callers pass freshly opened streams and do not use them
     * afterwards.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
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
    }

    private static String readText(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(new FileInputStream(file), out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            LogUtils.warn("OfflineManager could not delete " + file);
        }
    }

    private static String fileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading
        // zeros, so the result is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If no MD5 digest can be made, the decimal String.hashCode is used instead; it can be
            // negative and is not 32 digits long.
            return String.valueOf(text.hashCode());
        }
    }
}

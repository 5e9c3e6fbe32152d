/*
 * Static file helpers that report failure through their return value (false, null or "") and log
 * it through LogUtils instead of throwing. Reading and writing share one private copy loop with an
 * 8 KiB buffer. Writes first create missing parent directories through prepareParent. Deletion
 * recurses depth-first. isValidEntry rejects zip entry names that resolve outside the target
 * directory.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for caches and downloaded patches: read and write text and streams, MD5 of a
 * file, delete files and directories, and check zip entry names.
 */
public class FileUtils {

    /**
     * Chunk size used by both copy and getFileMd5; changing it only changes how many reads a file
     * takes.
     */
    public static final int BUFFER_SIZE = 8192;

    public static boolean isFileExists(File file) {
        // isFile is false for directories and for missing paths, so a directory at this path gives
        // false.
        return file != null && file.isFile();
    }

    /**
     * The file's text as UTF-8; a read error gives null.
     */
    public static String readFileToString(File file) {
        // try-with-resources closes the stream even when reading fails. A missing file throws
        // FileNotFoundException, which is an IOException, so it also returns null.
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            LogUtils.error("---FileUtils--- read " + file + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text; the caller closes the stream.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // The whole stream is buffered in memory before decoding, so multi-byte characters are
        // never split at chunk edges. The size is bounded only by available memory.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Writes the text as UTF-8, appending or overwriting; returns whether it worked.
     */
    public static boolean writeStringToFile(File file, String text, boolean append) {
        // Parents are created before the file is opened, because FileOutputStream cannot create
        // missing directories.
        if (!prepareParent(file)) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            // A null text throws NullPointerException here, and it is not caught.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.error("---FileUtils--- write " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Copies the stream into the file, appending or overwriting, and closes the stream; returns
     * whether it worked.
     */
    public static boolean writeToFile(File file, InputStream in, boolean append) {
        // Wrapping the caller's stream in try-with-resources closes it on every path, including
        // when the parent directory cannot be made.
        try (InputStream source = in) {
            if (!prepareParent(file)) {
                return false;
            }
            // The inner try closes the output before true is returned, so the data is in the file
            // by the time callers see success.
            try (OutputStream out = new FileOutputStream(file, append)) {
                copy(source, out);
            }
            return true;
        } catch (IOException e) {
            LogUtils.error("---FileUtils--- write " + file + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Same as writeToFile.
     */
    public static boolean writeStreamToFile(File file, InputStream in, boolean append) {
        return writeToFile(file, in, append);
    }

    /**
     * Lower-case hex MD5 of the file's bytes; a read error gives "".
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // MD5 must exist on every Java platform, so NoSuchAlgorithmException is caught only
            // because the signature declares it.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte gives two hex digits, high nibble first, and masking with 0xf drops
                // the sign extension. Byte -1 (0xff) gives "ff" and byte 10 gives "0a", so a
                // digest is always 32 characters.
                builder.append(Character.forDigit((b >> 4) & 0xf, 16));
                builder.append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.error("---FileUtils--- md5 of " + file + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Deletes a file or an empty directory.
     */
    public static boolean deleteFile(File file) {
        // File.delete fails on a directory that is not empty and returns false.
        return file != null && file.delete();
    }

    /**
     * Deletes a directory with everything in it (or a single file).
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles is null for a plain file or an unreadable directory, so a plain file goes
        // straight to delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored. If one remains, the final delete of the
                // non-empty directory returns false.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Creates the directory and its parents if missing.
     */
    public static boolean prepareDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first, so an existing directory counts as success. A regular file
        // at the path makes both checks false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Whether a zip entry of this name, extracted into targetDir, stays inside targetDir.
     */
    public static boolean isValidEntry(File targetDir, String entryName) {
        try {
            // getCanonicalPath resolves ".." and symlinks before the comparison, so "../x" fails.
            // The trailing separator stops a sibling such as /data/out2 from counting as inside
            // /data/out. It also means an entry that resolves to targetDir itself, such as ".",
            // gives false.
            String dirPath = targetDir.getCanonicalPath() + File.separator;
            return new File(targetDir, entryName).getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The app's own directory on external storage, or its internal files directory when there is
     * none; no permission is needed for either.
     */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, for example when it
        // is unmounted.
        return dir != null ? dir : context.getFilesDir();
    }

    private static boolean prepareParent(File file) {
        File parent = file.getParentFile();
        // A bare file name has no parent and resolves against the working directory, so it counts
        // as ready.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // read returns -1 only at end of stream. Neither stream is flushed or closed here; that is
        // left to the caller.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}

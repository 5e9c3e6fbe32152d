/*
 * Gzips the UTF-8 bytes of a string in memory and returns either the compressed bytes or only
 * their count.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.gzip.FastByteArrayOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtils {
    public static byte[] compress(String jsonData){
        // Null or empty input gives an empty array, while an IOException gives null, so callers
        // must handle both cases.
        if (TextUtils.isEmpty(jsonData)) return new byte[0];

        try (
                FastByteArrayOutputStream bos = new FastByteArrayOutputStream();
                GZIPOutputStream gout = new GZIPOutputStream(bos))
        {
            gout.write(jsonData.getBytes(StandardCharsets.UTF_8));
            // finish writes the gzip trailer before the bytes are taken; without it the buffer
            // would lack the end of the stream.
            gout.finish();
            return bos.toByteArray();
        }
        catch (IOException e) {
            Logger.w(e.toString());
        }
        return null;
    }
    public static int getCompressedLength(String jsonData){
        // Returns 0 both for null or empty input and when compression fails.
        if(jsonData == null || jsonData.isEmpty()){
            return 0;
        }
        try (
                FastByteArrayOutputStream bos = new FastByteArrayOutputStream();
                GZIPOutputStream gout = new GZIPOutputStream(bos))
        {
            gout.write(jsonData.getBytes(StandardCharsets.UTF_8));
            gout.finish();
            byte[] compressed = bos.toByteArray();
            return compressed.length;
        }
        catch (IOException e) {
            Logger.w(e.toString());
        }
        return 0;
    }
}

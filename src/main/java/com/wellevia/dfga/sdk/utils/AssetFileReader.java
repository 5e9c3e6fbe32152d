/*
 * Loads a whole asset file into a UTF-8 string; on an IOException or an immediate end of stream it
 * returns the empty string, logging failures as warnings instead of throwing.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetFileReader {

    public static String readAsset(Context context, String fileName) {
        InputStream is = null;
        String strContent = "";
        try {
            is = context.getAssets().open(fileName);
            // The buffer is sized from available(), so the single read below fills at most that
            // many bytes.
            int size = is.available();

            byte[] buffer = new byte[size];
            int readCount = is.read(buffer);
            if (readCount == -1) {
                return strContent;
            }
            strContent = new String(buffer, "UTF-8");
        }
        catch (IOException ioe) {
            Logger.w(ioe.toString());
        }
        finally {
            if (null != is) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    Logger.w(e.toString());
                }
            }
        }
        return strContent;
    }
}

/*
 * Builds and sends one HTTP request over HttpURLConnection, and loads bitmaps from URLs. A caller
 * constructs the engine with a URL and a method, chains header, field, param and file additions,
 * then calls enqueue. enqueue runs performRequest on a shared cached thread pool and posts
 * onSuccess or onError to the main looper. Fields or files switch the body to multipart/form-data,
 * with params merged in as fields; a POST with only params sends a urlencoded body. The connection
 * is disconnected after its one request, so each engine serves a single enqueue.
 */
package com.wellevia.global.core.web.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.global.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @Description HttpUrlConnection封装
 *
 */

public class FairyHttpEngine {

    /**
     * Request methods this engine supports; only POST turns on output in openConnection, so a
     * body can be written only for POST.
     */
    public static enum HttpMethod {
        POST, GET
    }

    private HttpURLConnection connection;
    /**
     * Static, so every engine and every loadBitmap call share this pool; a cached pool creates
     * threads as needed and reuses idle ones.
     */
    private static Executor executor = Executors.newCachedThreadPool();
    private List<Pair<String, String>> files = new ArrayList<>();
    private List<Pair<String, String>> fields = new ArrayList<>();
    private List<Pair<String, String>> params = new ArrayList<>();
    private ResponseCallback<String> callback;
    private RequestProgress progress;
    /**
     * Running total across all files of one request, passed to progress after each buffer is
     * written, so with two 10 KB files the second file reports from 10 KB up to 20 KB.
     */
    private long uploadedBytes = 0;
    private long totalBytes = 0;
    /**
     * Bound to the main looper, so the result callbacks from performRequest run on the UI thread.
     */
    private Handler mainHandler;

    /**
     * The constructor catches every exception, so if opening fails the connection stays null,
     * addHeader does nothing and a later enqueue reports the failure through onError.
     */
    public FairyHttpEngine(String url, HttpMethod method) {
        try {
            // Created before the connection is opened, so if opening fails performRequest can
            // still post onError through it.
            mainHandler = new Handler(Looper.getMainLooper());
            connection = openConnection(url, method);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
                // Only GET gets an explicit urlencoded Content-Type here; a POST gets its
                // Content-Type in performRequest once the body kind is known.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A non-positive chunk length asks HttpURLConnection for its default chunk size, so
            // the body streams without a Content-Length.
            connection.setChunkedStreamingMode(-1);
            // Created last, so it stays null when opening fails; performRequest then fails at
            // logRequest before it reaches progress.
            progress = new RequestProgress();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FairyHttpEngine addHeader(String key, String value) {
        if (connection != null) {
            connection.addRequestProperty(key, value);
        }
        return this;
    }

    public FairyHttpEngine addFile(String key, String path) {
        if (files == null) {
            files = new ArrayList<>();
        }
        // Duplicates are kept, and each pair becomes its own multipart part. The path is read as a
        // file and also decoded as an image to choose the extension of the sent file name.
        files.add(new Pair<>(key, path));
        return this;
    }

    public FairyHttpEngine addField(String key, String value) {
        fields.add(new Pair<>(key, value));
        return this;
    }

    public FairyHttpEngine addParam(String key, String value) {
        params.add(new Pair<>(key, value));
        return this;
    }

    /**
     * Copies params into a map, so a repeated key keeps only its last value and insertion order is
     * lost; for example, a=1 then a=2 gives {a=2}.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> result = new HashMap<>();
        for (int i = 0, size = params.size(); i < size; i++) {
            Pair<String, String> item = params.get(i);
            result.put(item.first, item.second);
        }
        return result;
    }

    /**
     * Returns at once while the request runs on the shared pool; each call replaces the stored
     * callback.
     */
    public void enqueue(final ResponseCallback<String> callback) {
        this.callback = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                performRequest();
            }
        });
    }

    private void performRequest() {
        try {
            // After a failed constructor the null connection throws here, and the catch blocks
            // below turn that into onError.
            logRequest();
            List<String> fileList = new ArrayList<>();
            for (int i = 0, size = files.size(); i < size; i++) {
                fileList.add(files.get(i).second);
            }
            progress.setFiles(fileList);
            // 需要上传文件，则启用multipart/form
            if (files.size() > 0 || fields.size() > 0) {
                String boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                // Mutates fields, so params go out as form-data parts after the explicit fields
                // and before the files.
                fields.addAll(params);
                writeFormFields(boundary, outputStream);
                writeFiles(boundary, outputStream);
                // The closing delimiter adds two dashes after the boundary, and no CRLF follows
                // it.
                writeString(outputStream, "--".concat(boundary).concat("--"));
                outputStream.flush();
            }
            // With both multipart parts and params on a POST, the params are sent as multipart
            // form fields instead of a urlencoded body.
            else if (params.size() > 0 && "POST".equals(connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(buildQueryString());
                writer.flush();
                writer.close();
                outputStream.close();
            }
            LogUtils.info("FairyHttpEngine [" + connection.getURL().toString() + " params] "
                    + (params != null ? params.toString() : null));
            // getResponseCode sends the request if the body writes have not already done so, and
            // blocks until the status line arrives.
            int responseCode = connection.getResponseCode();
            LogUtils.info("FairyHttpEngine [" + connection.getURL().toString() + " responseCode] "
                    + responseCode);
            // For a status of 400 or above, getInputStream throws IOException, so such responses
            // reach onError rather than onSuccess.
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            final StringBuilder response = new StringBuilder();
            // readLine drops line terminators, so a body with the lines "a" and "b" reaches
            // onSuccess as "ab".
            while ((line = responseReader.readLine()) != null) {
                response.append(line);
            }
            LogUtils.info("FairyHttpEngine [" + connection.getURL().toString() + " response] "
                    + response.toString());
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response.toString());
                }
            });
        } catch (final IOException e) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    e.printStackTrace();
                }
            });
        } catch (final Exception e) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                    e.printStackTrace();
                }
            });
        } finally {
            // Runs on every path, which leaves this engine unable to serve a second enqueue.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Runs on the shared pool, but unlike enqueue its callbacks are not posted to the main thread,
     * so they fire on the worker thread.
     */
    public static void loadBitmap(final String url, final ResponseCallback<Bitmap> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchBitmap(url, callback);
            }
        });
    }

    private static void fetchBitmap(String url, ResponseCallback<Bitmap> callback) {
        try {
            URL murl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) murl.openConnection();
            conn.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = conn.getResponseCode();
            LogUtils.error("FairyHttpEngine [" + url + " request responseCode]" + responseCode);
            // Only status 200 with a decodable image calls onSuccess; any other status, or a
            // stream BitmapFactory cannot decode, returns without calling either callback.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onError(ex);
        }
    }

    /**
     * Joins params as key=value pairs separated by '&', URL-encoding both sides in UTF-8 and
     * treating null as empty, so a key "q" with the value "a b" gives q=a+b; pair order follows
     * the HashMap.
     */
    private String buildQueryString() {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> it : getParams().entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            try {
                builder.append(URLEncoder.encode(it.getKey() != null?it.getKey():"", "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(it.getValue() != null?it.getValue() : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Each part is --boundary and CRLF, then a Content-Disposition line naming the field, a blank
     * line, the value as UTF-8 bytes, and a final CRLF.
     */
    private void writeFormFields(String boundary, DataOutputStream outputStream) throws IOException {
        for (int i = 0, size = fields.size(); i < size; i++) {
            Pair<String, String> field = fields.get(i);
            writeString(outputStream, "--".concat(boundary).concat("\r\n"));
            writeString(outputStream, "Content-Disposition: form-data; name=\""
                    + field.first + "\"" + "\r\n");
            writeString(outputStream, "\r\n");
            writeString(outputStream, field.second);
            writeString(outputStream, "\r\n");
            outputStream.flush();
        }
    }

    /**
     * Each file part takes its field name from the pair key, or pic1, pic2 and so on by position
     * when the key is null. It gives the part a random UUID file name whose extension comes from
     * the decoded image type. The file's bytes are then copied 8 KB at a time, and the running
     * total goes to progress after each read.
     */
    private void writeFiles(String boundary, DataOutputStream outputStream) throws IOException {
        for (int i = 0, size = files.size(); i < size; i++) {
            Pair<String, String> file = files.get(i);
            File fileObj = new File(file.second);
            FileInputStream inputStream = new FileInputStream(fileObj);
            writeString(outputStream, "--".concat(boundary).concat("\r\n"));
            String name;
            if(file.first!=null){
                name = file.first;
            }else{
                name = "pic"+(1+i);
            }
            String type = getImageExtension(file.second);
            String fileName = UUID.randomUUID().toString() + "." + type;
            writeString(outputStream,
                    "Content-Disposition: form-data; name=\""
                            .concat(name).concat("\"")
                            .concat("; filename=\"")
                            .concat(fileName).concat("\"").concat("\r\n"));
            writeString(outputStream, "\r\n");
            byte[] buffer = new byte[1024 * 8];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
                outputStream.flush();
                uploadedBytes += length;
                progress.onProgress(uploadedBytes);
            }
            outputStream.flush();
            outputStream.writeBytes("\r\n");
            outputStream.flush();
            inputStream.close();
        }
    }

    /**
     * Decodes only the image header (inJustDecodeBounds) to read the MIME type, so no pixel memory
     * is allocated; a file that is not a decodable image has no MIME type and gets the fallback.
     */
    public static String getImageExtension(String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        String mimeType = options.outMimeType;
        if (!TextUtils.isEmpty(mimeType)) {
            // Removes the six-character "image/" prefix, so "image/jpeg" gives "jpeg".
            return mimeType.substring(6, mimeType.length());
        }
        // The fallback has no dot, as the caller adds the dot itself.
        return "jpg";
    }


    /**
     * Output is turned on only for POST. Both timeouts are 10000 ms, so a stalled connect or read
     * fails after ten seconds with an IOException.
     */
    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        URL urlObj = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    /**
     * Base64-encoding 16 random bytes with NO_WRAP gives a 24-character string with no line break,
     * which would otherwise end the Content-Type header line early.
     */
    private static String generateBoundary() {
        Random random = new Random();
        byte[] buffer = new byte[16];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    private void logRequest() {
        LogUtils.info("FairyHttpEngine Http request " + connection.getRequestMethod() + " sent:"
                + connection.getURL().toString());
    }

    private void runOnMainThread(Runnable action) {
        mainHandler.post(action);
    }

    private void writeString(final DataOutputStream outputStream, final String string)
            throws IOException {
        // Encodes as UTF-8, so non-ASCII field values are sent as multibyte sequences.
        outputStream.write(string.getBytes("utf8"));
    }
}

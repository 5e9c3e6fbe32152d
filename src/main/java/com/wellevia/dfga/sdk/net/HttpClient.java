/*
 * Wraps one HttpURLConnection per instance. The constructors open and configure it, chained
 * setters add headers, query parameters and a body, and execute or executeAsync sends it and
 * returns the response text. performRequest chooses between GET, multipart POST (when form fields
 * or files exist) and raw-body POST, and always disconnects afterwards, so each instance sends
 * once. Failures return "" instead of throwing, reach the callback's onError on the main thread,
 * and are logged as net error events when a context is set. Steps taking three seconds or more are
 * reported separately.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.dfga.sdk.core.generate.EventGenerator;
import com.wellevia.dfga.sdk.manager.DomainManager;
import com.wellevia.dfga.sdk.utils.GzipUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    public enum HttpMethod {
        POST,
        GET
    }

    /**
     * A SynchronousQueue holds no tasks, so each submission that finds no idle thread starts a new
     * one, with no upper bound. Threads above the core two exit after 60 idle seconds.
     */
    private static Executor executor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("DfgaHttp-Thread"));

    /**
     * Null when the URL could not be opened. Every setter then does nothing, and performRequest
     * returns "".
     */
    private HttpURLConnection connection;
    private List<Pair<String, String>> formFields = new ArrayList<>();
    private List<Pair<String, File>> fileParts = new ArrayList<>();
    private String body = "";
    private ResponseCallback callback;
    private Context context;
    private Handler mainHandler;
    /**
     * Always true here, so every request logs its URL, timeouts, method and full body.
     */
    private boolean debugLogging = true;

    /**
     * The gzip Content-Encoding header set here is what sendBody checks before compressing the
     * body. Checking for null is needed because the delegated constructor swallows its exceptions.
     */
    public HttpClient(String url, HttpMethod method, boolean compress) {
        this(url, method);
        if (connection == null) {
            return;
        }

        if (compress) {
            connection.setRequestProperty("Content-Encoding", "gzip");
        }
        String contentType = compress ? "application/x-gzip;charset=UTF-8;" : "application/x-www-form-urlencoded;charset=UTF-8;json";
        connection.setRequestProperty("Content-Type", contentType);
    }

    public HttpClient(String url, HttpMethod method) {
        try {
            // The handler is created before the connection, so it exists even if opening the URL
            // throws.
            mainHandler = new Handler(Looper.getMainLooper());
            connection = openConnection(url);
            if (method == HttpMethod.GET) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream can be used to write a POST body.
                connection.setDoOutput(true);
            }
            connection.setUseCaches(false);
        } catch (Exception e) {
            Logger.w(StringUtils.stackTraceToString(e));
        }
    }

    /**
     * Replaces any existing value for the key, whereas addHeader appends a further value.
     */
    public HttpClient setHeader(String key, String value) {
        if (connection != null) {
            connection.setRequestProperty(key, value);
        }

        return this;
    }

    public HttpClient setContext(Context context) {
        this.context = context;
        return this;
    }

    public HttpClient addHeader(String key, String value) {
        if (connection != null) {
            connection.addRequestProperty(key, value);
        }

        return this;
    }

    /**
     * Adds a query parameter to the request URL. The connection is not connected before execute,
     * so it is reopened on the longer URL with the same method and headers.
     */
    public HttpClient addParam(String key, String value) {
        if (connection == null) {
            return this;
        }
        // The old connection is kept so it can be restored if the new URL cannot be opened.
        HttpURLConnection old = connection;
        try {
            String url = old.getURL().toString();
            String newUrl = url + (url.contains("?") ? "&" : "?") + key + "="
                    + URLEncoder.encode(value == null ? "" : value, "UTF-8");
            // Header values are only readable while the old connection is unconnected, which holds
            // because nothing connects before performRequest.
            Map<String, List<String>> headers = old.getRequestProperties();
            connection = openConnection(newUrl);
            connection.setRequestMethod(old.getRequestMethod());
            connection.setDoOutput(old.getDoOutput());
            connection.setUseCaches(false);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // A null header key is skipped, because setRequestProperty rejects a null key.
                if (header.getKey() == null) {
                    continue;
                }
                // The first value replaces and the rest are appended, rebuilding multi-valued
                // headers in their original order.
                boolean first = true;
                for (String headerValue : header.getValue()) {
                    if (first) {
                        connection.setRequestProperty(header.getKey(), headerValue);
                        first = false;
                    } else {
                        connection.addRequestProperty(header.getKey(), headerValue);
                    }
                }
            }
        } catch (IOException e) {
            connection = old;
            Logger.w("addParam failed: " + e.getMessage());
        }
        return this;
    }

    public HttpClient setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * 16 random bytes encode to a 24-character Base64 boundary with no line breaks.
     */
    private static String generateBoundary() {
        Random random = new Random();
        final byte[] buffer = new byte[16];
        random.nextBytes(buffer);
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public String execute() {
        String result = performRequest();
        Logger.d("request raw content: " + result);
        return result;
    }

    public void executeAsync(ResponseCallback callback) {
        // Stored in a field so performRequest's error path can reach onError. On failure both
        // onError and onResponse("") are posted.
        this.callback = callback;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = performRequest();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is dereferenced without a check, so executeAsync needs a
                        // non-null callback.
                        HttpClient.this.callback.onResponse(result);
                    }
                });
            }
        });
    }

    private String performRequest() {
        // Captured before the null check so that failure reports can use it.
        final long startTime = System.currentTimeMillis();
        if (connection == null) {
            return "";
        }

        try {
            if (debugLogging) {
                StringBuilder sb = new StringBuilder();
                sb.append("\n---DfgaHttpEngine---")
                        .append("request:\n")
                        .append("url-> ").append(connection.getURL().toString()).append("\n")
                        .append("connectTimeout-> ").append(connection.getConnectTimeout()).append("\n")
                        .append("readTimeout-> ").append(connection.getReadTimeout()).append("\n")
                        .append("method-> ").append(connection.getRequestMethod()).append("\n")
                        .append("body-> ").append(body).append("\n");
                Logger.d("---DfgaHttpEngine---" + sb);
            }

            // The method reflects what the constructor set, or what addParam copied from the
            // previous connection.
            if (connection.getRequestMethod().equals("GET")) {
                return executeGet();
            } else if (connection.getRequestMethod().equals("POST")) {

                if (fileParts.size() > 0 || formFields.size() > 0) {
                    return sendMultipart();
                } else {
                    return sendBody();
                }
            }

            return "";
        } catch (final Exception exception) {
            Logger.w("dfga http error :" + exception.getMessage());
            // The callback and the failure report run on the main thread. Only a thrown exception
            // reaches this path, so an error status from the server is not reported here.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(exception);
                    }
                    if (context != null) {
                        reportFailure("request()", startTime, -1,
                                connection.getURL().toString(), "Failed to connect to the server", exception);
                    }
                }
            });
            return "";
        } finally {
            // Runs after every branch, including the early returns, which is why an instance
            // cannot be executed twice.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String sendMultipart() throws IOException {

        if (fileParts.size() > 0 || formFields.size() > 0) {
            String boundary = generateBoundary();
            // This overrides any Content-Type set by the compress constructor.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream request = new DataOutputStream(connection.getOutputStream());
            writeFormFields(boundary, request);

            // The closing delimiter "--boundary--" ends the multipart body.
            writeString(request, "--" + boundary + "--");
            request.flush();
        }

        return readResponse();
    }

    private String executeGet() throws IOException {
        return readResponse();
    }

    private String sendBody() throws IOException {
        OutputStream outputStream = null;
        long startTime = System.currentTimeMillis();
        outputStream = connection.getOutputStream();
        // getOutputStream opens the connection, so this measures connect time against the
        // three-second slow threshold.
        reportSlowRequest("getOutputStream", startTime);
        // Request properties can still be read here and reflect the compress flag given at
        // construction.
        String contentEncoding = connection.getRequestProperty("Content-Encoding");
        if (contentEncoding != null && contentEncoding.equals("gzip")) {
            outputStream.write(GzipUtils.compress(body));
        } else {
            outputStream.write(body.getBytes());
        }
        return readResponse();
    }

    private String readResponse() throws IOException {
        InputStream inputStream = null;
        final long startTime = System.currentTimeMillis();
        // Blocks until the status line arrives; that wait is also timed as a slow step.
        int code = connection.getResponseCode();
        reportSlowRequest("getResponseCode", startTime);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // For status 400 and above getInputStream throws, so the error stream holds the server's
        // body instead.
        if (code >= 400) {
            inputStream = connection.getErrorStream();
        } else {
            inputStream = connection.getInputStream();
        }

        // getErrorStream can be null when the server sent no body.
        if (inputStream == null) {
            Logger.w("inputStream is null and code is " + code);
            return "";
        }

        byte[] buffer = new byte[2048];
        int length = 0;
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }

        byte[] readBytes = byteArrayOutputStream.toByteArray();
        // Decoded as UTF-8 whatever charset the server declares.
        String response = new String(readBytes, "utf8");
        final String urlStr = connection.getURL().toString();

        // Any status other than 200 is reported when a context is set, including 204 and 3xx, yet
        // the body is still returned.
        if (code != HttpURLConnection.HTTP_OK && context != null) {
            reportFailure("getResult()", startTime, code, urlStr, connection.getResponseMessage(), new Exception("Exception"));
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\nresponse:")
                .append("url-> ").append(connection.getURL().toString())
                .append("\nmethod-> ").append(connection.getRequestMethod())
                .append("\nbody-> ").append(body)
                .append("\nresponse-> ").append(response).append("\n");
        Logger.d("---DfgaHttpEngine---" + sb);
        return response;
    }

    // ======================================helper method=============================================

    private void reportFailure(String method, long startTime, int code, String url, String msg, Exception e) {
        // The event uses the status code (or -1 for a thrown request) as sub id and the
        // exception's text as its stack trace.
        String subId = String.valueOf(code);

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("stackTrace", e.toString());
        reportEvent(subId, stringMap);
    }

    private void reportSlowRequest(String method, long startTime) {
        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        // Steps taking 3000 ms or more raise an error event with scene 8, sub id 2009 and the step
        // name as the message.
        if (elapsed >= 3000) {
            String clEve = "", urlStr = "";
            if (connection != null) {
                clEve = connection.getRequestProperty("CL-Eve");
                urlStr = connection.getURL().toString();
            }
            Map<String, String> reserves = new HashMap<>();
            if (!TextUtils.isEmpty(clEve)) {
                // Backslashes are stripped from the CL-Eve header value before it is attached.
                reserves.put("CL-Eve", clEve.replace("\\", ""));
            }
            reserves.put("url", urlStr);
            reserves.put("latency", String.valueOf(elapsed));
            EventGenerator.getInstance().generateErrorEvent(context,
                    8, String.valueOf(2009),
                    method, reserves);
        }
    }

    private void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Each field is written as a boundary line, a Content-Disposition line, a blank line, the
     * value and CRLF.
     */
    private void writeFormFields(String boundary, DataOutputStream request) throws IOException {
        int formFieldListSize = formFields.size();
        for (int i = 0; i < formFieldListSize; i++) {
            Pair<String, String> pair = formFields.get(i);
            writeString(request, "--" + boundary + "\r\n");
            writeString(request, "Content-Disposition: form-data; name=\"" + pair.first + "\"\r\n");
            writeString(request, "\r\n");
            writeString(request, pair.second);
            writeString(request, "\r\n");
            request.flush();
        }
    }

    private void reportEvent(String subId, Map<String, String> stringMap) {
        String clEve = "";
        String urlStr = "";
        if (connection != null) {
            clEve = connection.getRequestProperty("CL-Eve");
            urlStr = connection.getURL().toString();
        }

        Map<String, String> reserves = stringMap == null ? new HashMap<String, String>() : stringMap;
        if (!TextUtils.isEmpty(clEve)) {
            reserves.put("CL-Eve", clEve.replace("\\", ""));
        }

        // Requests to these domains are not reported
        List<String> domains = DomainManager.getDomains();
        // Matching is by substring, so any URL containing one of these domains anywhere is
        // skipped.
        for (String d : domains) {
            if (urlStr.contains(d)) {
                return;
            }
        }

        // Scene 8, with the status code as sub id.
        EventGenerator.getInstance().generateNetErrorLogEvent(context,
                8, urlStr,
                String.valueOf(subId),
                "",
                "",
                "",
                reserves,
                2);
    }

    private void writeString(DataOutputStream request, String value) throws IOException {
        request.write(value.getBytes("utf8"));
    }

    /**
     * The connection is not connected yet, which lets later setters and addParam still change it.
     * Each connection gets Keep-Alive and 5-second connect and read timeouts.
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        URL requestURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestURL.openConnection();
        connection.setDoInput(true);

        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }
}

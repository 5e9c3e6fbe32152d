/*
 * Gives one shared Retrofit whose OkHttp client is HttpClient's client plus DomainInterceptor, so
 * every service made by create goes through that interceptor. For each request the interceptor
 * reads the group and timeout headers and strips them so they never reach the server. It then
 * applies the timeouts to the chain and, for a tagged request, moves scheme, host and port onto
 * the group's current domain. The domain state of each group lives in DomainUtils and is shared by
 * all requests. The Retrofit base URL is fixed when the instance is built, so tagged requests
 * follow domain changes only through the interceptor.
 */
package com.wellevia.global.core.net;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.login.net.HttpClient;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the SDK servers (Gson answers, RxJava2 observables). Every
 * request declared with a tag_group header is sent to the current domain of that group: "user"
 * to DomainUtils.currentDomain, "activity" to getActivityCurrentDomain and "gcode" to
 * getGmapiDomain. When a user or activity request fails on the network, the group moves on to its
 * next domain and the request is tried there, once on each domain of the group. Requests without
 * the header (full URLs such as downloads) are sent as they are.
 *
 * <p>Timeouts are the session's network timeout from the server config; a request may lower them
 * with CONNECT_TIMEOUT / READ_TIMEOUT headers in milliseconds.
 */
public class ApiClient {

    /**
     * These header names are markers for DomainInterceptor alone; they are removed before a
     * request is sent.
     */
    private static final String HEADER_TAG_GROUP = "tag_group";
    private static final String HEADER_CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    private static final String HEADER_READ_TIMEOUT = "READ_TIMEOUT";

    /**
     * Groups are compared with equals; any other non-empty value is sent to the user domain by
     * currentDomain and gets a single attempt, because nextDomain returns that same domain.
     */
    private static final String GROUP_USER = "user";
    private static final String GROUP_ACTIVITY = "activity";
    private static final String GROUP_GCODE = "gcode";

    /**
     * Used until the server config has set a network timeout.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ApiClient sInstance;

    private final Retrofit mRetrofit;

    /**
     * Starts from HttpClient's builder so its settings are kept and DomainInterceptor is added as
     * an application interceptor; the base URL is the user domain at construction time.
     */
    private ApiClient() {
        OkHttpClient client = HttpClient.getInstance().newBuilder()
                .addInterceptor(new DomainInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(toBaseUrl(DomainUtils.currentDomain()))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from building two clients.
        if (sInstance == null) {
            synchronized (ApiClient.class) {
                if (sInstance == null) {
                    sInstance = new ApiClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * All services made here share the one Retrofit, so all of them go through the same
     * interceptor and timeouts.
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * A domain is a full base URL such as "https://host:port"; Retrofit wants it to end in "/".
     */
    private static HttpUrl toBaseUrl(String domain) {
        return HttpUrl.get(domain.endsWith("/") ? domain : domain + "/");
    }

    /**
     * Any group other than activity and gcode, user included, is sent to the user domain.
     */
    private static String currentDomain(String group) {
        if (GROUP_ACTIVITY.equals(group)) {
            return DomainUtils.getActivityCurrentDomain();
        }
        if (GROUP_GCODE.equals(group)) {
            return DomainUtils.getGmapiDomain();
        }
        return DomainUtils.currentDomain();
    }

    /**
     * Moves the group on to its next domain; the gcode group has only one.
     */
    private static String nextDomain(String group) {
        if (GROUP_ACTIVITY.equals(group)) {
            return DomainUtils.activityNextDomain();
        }
        if (GROUP_USER.equals(group)) {
            return DomainUtils.nextDomain();
        }
        // For gcode or an unknown group the current domain comes back unchanged; the retry loop
        // has already tried it, so it stops after one attempt.
        return currentDomain(group);
    }

    /**
     * The result is the smaller of the session timeout and the header. Example: a session timeout
     * of 0 falls back to 10 s, which is 10000 ms; a header of "3000" then gives 3000, while
     * "15000" stays 10000. A header that is not a number makes parseInt throw
     * NumberFormatException out of the interceptor.
     */
    private static int timeoutMillis(Request request, String header) {
        int seconds = SdkSessionManager.getInstance().getTimeoutSeconds();
        int millis = (int) TimeUnit.SECONDS.toMillis(seconds > 0 ? seconds : DEFAULT_TIMEOUT_SECONDS);
        String value = request.header(header);
        if (!TextUtils.isEmpty(value)) {
            millis = Math.min(millis, Integer.parseInt(value.trim()));
        }
        return millis;
    }

    /**
     * Points tagged requests at their group's domain and rotates the domain on failure.
     */
    private static class DomainInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String group = request.header(HEADER_TAG_GROUP);
            // The timeouts are set on the chain, so they hold for this call's proceed and for
            // every retry below.
            Chain timed = chain
                    .withConnectTimeout(timeoutMillis(request, HEADER_CONNECT_TIMEOUT), TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeoutMillis(request, HEADER_READ_TIMEOUT), TimeUnit.MILLISECONDS);
            // Every attempt is built from this one builder, so no target, plain or rewritten,
            // carries the marker headers.
            Request.Builder builder = request.newBuilder()
                    .removeHeader(HEADER_TAG_GROUP)
                    .removeHeader(HEADER_CONNECT_TIMEOUT)
                    .removeHeader(HEADER_READ_TIMEOUT);
            // A request without a group goes out once, with no rewriting and no retry.
            if (TextUtils.isEmpty(group)) {
                return timed.proceed(builder.build());
            }

            // tried holds every domain already used; the loop ends when nextDomain returns one of
            // them, so each distinct domain gets at most one attempt. An empty or null domain is
            // stored too, so two empty domains in a row also stop the loop.
            Set<String> tried = new HashSet<>();
            String domain = currentDomain(group);
            while (true) {
                // With no domain for the group (no activity hosts yet) the base URL is kept.
                Request target = TextUtils.isEmpty(domain) ? builder.build() : builder.url(onDomain(request.url(), domain)).build();
                tried.add(domain);
                try {
                    // Only an IOException leads to a retry; an HTTP error status is a normal
                    // Response and is returned as it is. The first answer returns at once.
                    return timed.proceed(target);
                } catch (IOException e) {
                    LogUtils.warn("---ApiClient--- " + target.url() + " failed: " + e.getMessage());
                    // The group is moved on before the stop check, so it has already moved when
                    // the error is rethrown.
                    domain = nextDomain(group);
                    // A cancelled call is not retried; the last IOException goes to the caller.
                    if (tried.contains(domain) || chain.call().isCanceled()) {
                        throw e;
                    }
                }
            }
        }

        /**
         * The request's path and query on the domain's scheme, host and port.
         */
        private static HttpUrl onDomain(HttpUrl url, String domain) {
            HttpUrl base = toBaseUrl(domain);
            return url.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
        }
    }
}

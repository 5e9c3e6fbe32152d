package com.wellevia.server;

import android.content.Context;
import android.os.Looper;

import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.core.utils.DomainUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in on a free local port and points the settings' domains at it, as a
 * run of the program on this machine does; {@link #await} runs the main looper until a condition
 * holds, while the SDK's requests go out on their own threads.
 */
public class ServerRule extends ExternalResource {

    public LocalSdkServer server;

    @Override
    protected void before() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new LocalSdkServer(ConfigReader.getString(context, "game_key"));
        server.start(0);
        String url = "http://127.0.0.1:" + server.getPort();
        for (String key : new String[]{"sdk_domain", "sdk_assist_domain", "gateway_domains", "dfga_client_domains",
                "mailru_api_domain"}) {
            ConfigReader.setOverride(key, url);
        }
        ConfigReader.setOverride("dfga_logx_domains", new String[]{url});
        ConfigReader.setOverride("globalSdk", Collections.singletonMap("gmapiDomain", new String[]{url}));
        // The SDK's domain list is static and outlives a test in Robolectric's shared sandbox: start
        // it again from the settings, as a new process does, not from an earlier test's server.
        DomainUtils.setDomains(null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

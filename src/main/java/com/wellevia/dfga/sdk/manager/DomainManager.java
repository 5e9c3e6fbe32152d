package com.wellevia.dfga.sdk.manager;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.AppContext;
import com.wellevia.dfga.sdk.utils.AssetFileReader;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public abstract class DomainManager {

    /**
     * Read from SDK params when the class loads and takes priority over any value passed to
     * updateDomain.
     */
    private static String clientDomain = "";

    private static String currentDomain = "";

    private static List<String> domains = new ArrayList<>();

    private static String defaultDomain = "";

    private static List<String> backupDomains = new ArrayList<>();

    private static int domainIndex = 0;

    private static boolean switched = false;

    static {
        // Both loaders catch their own failures, so a missing asset or SDK param leaves an empty
        // string or empty list instead of failing class load.
        defaultDomain = loadDefaultDomain();
        backupDomains = loadBackupDomains();
        clientDomain = loadClientDomain();
        logDomains = loadLogDomains();
    }

    public static void updateDomain(String clientDomains, String[] reportUrls) {
        if (!TextUtils.isEmpty(clientDomain)) {
            currentDomain = clientDomain;
        } else if (!TextUtils.isEmpty(clientDomains)) {
            currentDomain = clientDomains;
        } else {
            currentDomain = defaultDomain;
        }
        currentDomain = ensureHttps(currentDomain);

        if (logDomains != null && !logDomains.isEmpty()) {
            // Each branch copies into a new list, so the in-place set calls below never change
            // logDomains, backupDomains or the caller's array, which Arrays.asList only wraps.
            domains = new ArrayList<>(logDomains);
        } else if (reportUrls != null && reportUrls.length > 0){
            domains = new ArrayList<>(Arrays.asList(reportUrls));
        } else {
            domains = new ArrayList<>(backupDomains);
        }

        for (int i = 0; i < domains.size(); i++) {
            domains.set(i, ensureHttps(domains.get(i)));
        }
        Logger.d("---DomainManager---updateDomain: "+currentDomain+" "+domains);
    }

    private static String loadDefaultDomain() {
        List<String> clients = readDomainsFromJson("client");
        // readDomainsFromJson returns at most one entry, so only the first element is ever used.
        return clients.isEmpty() ? "" : clients.get(0);
    }

    private static String loadClientDomain() {
        List<String> configClient = readDomainsFromSdkParams("clientDomain");
        return configClient.isEmpty() ? "" : configClient.get(0);
    }

    // assigned in the static initializer above
    private static List<String> logDomains;

    private static List<String> loadLogDomains() {
        List<String> configLogs = new ArrayList<>();
        configLogs.addAll(readDomainsFromSdkParams("log1Domain"));
        configLogs.addAll(readDomainsFromSdkParams("log2Domain"));
        return configLogs;
    }

    /**
     * Returns "" when no domains are set, otherwise one of the first two domains.
     */
    public static String nextDomain() {
        if (domains.isEmpty()) {
            return "";
        }
        // Both picks are bounded by the list size: with a single domain (one log domain, one
        // reportUrl or one asset logx) "the other one" is that same domain.
        int pairSize = Math.min(domains.size(), 2);
        if (switched) {
            // Example: if the last random pick was index 1 and the list has two entries, index is
            // 1 ^ 1 = 0. domainIndex itself stays unchanged, so two switches in a row without a
            // random pick between them return the same alternate.
            int index = (domainIndex ^ 1) % pairSize;
            switched = false;
            return domains.get(index);
        }
        // picks one of the first two domains at random
        domainIndex = new Random().nextInt(pairSize);
        return domains.get(domainIndex);
    }
    private static List<String> loadBackupDomains() {
        List<String> jsons = new ArrayList<>();
        jsons.addAll(readDomainsFromJson("logx1"));
        jsons.addAll(readDomainsFromJson("logx2"));
        return jsons;
    }

    /**
     * Returns the live list, not a copy. updateDomain replaces the reference, so a list obtained
     * earlier keeps the old entries.
     */
    public static List<String> getDomains() {
        return domains;
    }

    public static void switchDomain() {
        switched = true;
    }

    /**
     * Despite the parameter name, this reads a single string with optString. A missing key, an
     * empty value or unreadable JSON gives an empty list, and any other outcome gives a list with
     * one entry.
     */
    private static List<String> readDomainsFromJson(String arrayName) {
        List<String> domains = new ArrayList<>();
        try {
            String domainJson = AssetFileReader.readAsset(AppContext.getContext(), "dfga_domain.json");
            JSONObject jsonObject = new JSONObject(domainJson);
            String domain = jsonObject.optString(arrayName, "");
            if (!domain.isEmpty()) {
                domains.add(domain);
            }
        } catch (Exception e) {
            Logger.d("---DomainManager--- read domain error: "+e.getMessage());
        }
        return domains;
    }

    /**
     * Null and empty entries are skipped. Any Throwable is swallowed, leaving whatever was
     * collected before it, which is usually an empty list.
     */
    private static List<String> readDomainsFromSdkParams(String key) {
        List<String> domains = new ArrayList<>();
        try {
            String[] logDomains = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(
                    AppContext.getContext(),
                    "dfgaSdk",
                    key
            );
            if (logDomains != null) {
                for (String domain : logDomains) {
                    if (domain != null && !domain.isEmpty()) {
                        domains.add(domain);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return domains;
    }

    private static String ensureHttps(String host) {
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            return "https://" + host;
        }
        return host;
    }

    public static String getCurrentDomain() {
        return currentDomain;
    }
}

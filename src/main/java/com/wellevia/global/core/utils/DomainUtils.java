/*
 * Keeps two rotating pools of server domains and hands out one at a time. The main pool is an
 * ordered, duplicate-free set: the SDK default domain, then caller-supplied domains, then the
 * optional assist domain. setDomains builds this set and saves an encrypted copy to preferences,
 * and loadDomainsIfEmpty rebuilds it lazily from config and that copy. nextDomain and
 * currentDomain walk the pool with one shared index that wraps to zero, while the activity-domain
 * list has its own index and accessors. The remaining getters read single values from ConfigReader
 * or SDKInfoSyncAPI.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DomainUtils {

    /**
     * Position in domains used by nextDomain and currentDomain; it is never reset when the set
     * changes, so both readers wrap it to 0 when it points past the end.
     */
    private static int index;
    /**
     * Position in activityDomains; like index, it survives list replacement and is wrapped by the
     * readers.
     */
    private static int activityIndex;
    /**
     * Insertion order keeps the SDK domain first and the assist domain last, and the set drops
     * repeats, so a caller list that also holds the SDK domain adds no second entry.
     */
    private static LinkedHashSet<String> domains = new LinkedHashSet<>();
    private static List<String> activityDomains = new ArrayList<>();

    /**
     * Returns a new ordered set of encrypted entries and skips empty strings; null or empty input
     * gives an empty set, so the stored preference is never null.
     */
    private static Set<String> encryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        }
        Set<String> set = new LinkedHashSet<>(domains.size());
        for (String item : domains) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            set.add(GlobalDeviceUtil.encryptString(item));
        }
        return set;
    }

    /**
     * Replaces the main pool and skips empty entries in newDomains; null or empty input leaves
     * only the SDK and assist domains. Example: with index 3 and a new pool of two, the next
     * currentDomain call wraps to the first entry.
     */
    public static synchronized void setDomains(List<String> newDomains) {
        domains.clear();
        // 先添加SDK默认域名
        domains.add(getSdkDomain());

        if (newDomains != null && !newDomains.isEmpty()) {
            for (String domain : newDomains) {
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                domains.add(domain);
            }
        }

        // getAssistDomain turns a config failure into null, which is skipped here.
        String assistDomain = getAssistDomain();
        if (!TextUtils.isEmpty(assistDomain)) {
            domains.add(assistDomain);
        }

        // The stored copy includes the SDK and assist domains too. loadDomainsIfEmpty re-adds
        // those at the same positions, so the set dedups them.
        // Stored encrypted (the first version called decryptDomains here and encryptDomains on load).
        PreferenceUtil.putStringSet(AppContextHolder.getContext(), "preference_param_domain_list", encryptDomains(domains));
        LogUtils.debug("---DomainUtils---sDomains : " + domains);
    }

    /**
     * Returns the current activity domain without advancing; an empty list gives an empty string
     * rather than an exception.
     */
    public static synchronized String getActivityCurrentDomain() {
        if (activityDomains.isEmpty()){
            return "";
        }

        if (activityIndex >= activityDomains.size()){
            activityIndex = 0;
        }

        String domain = activityDomains.get(activityIndex);
        LogUtils.debug("---DomainUtils---getActivityCurrentDomain : " + domain);
        return domain;
    }

    public static String getClientDomains() {
        return ConfigReader.getString(AppContextHolder.getContext(), "dfga_client_domains");
    }

    public static String[] getLogxDomains() {
        return ConfigReader.getStringArray(AppContextHolder.getContext(), "dfga_logx_domains");
    }

    public static String getGatewayDomains() {
        return ConfigReader.getString(AppContextHolder.getContext(), "gateway_domains");
    }

    public static String getGmapiDomain() {
        // Takes the first element of the configured array; an empty array would throw
        // ArrayIndexOutOfBoundsException.
        return SDKInfoSyncAPI.ConfigFile.getSDKParamArray(
                AppContextHolder.getContext(),
                "globalSdk",
                "gmapiDomain"
        )[0];
    }

    /**
     * Any exception from the config read becomes null, so callers treat null and empty alike.
     */
    public static String getAssistDomain() {
        try {
            return ConfigReader.getString(AppContextHolder.getContext(), "sdk_assist_domain");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSdkDomain() {
        return ConfigReader.getString(AppContextHolder.getContext(), "sdk_domain");
    }

    /**
     * The SDK's domains and the activity servers' domains: the pages the web dialog may open when
     * the game names no secure domains.
     */
    public static synchronized List<String> getWebSecurityDomains() {
        loadDomainsIfEmpty();
        // Returns a fresh list, so callers may change it without touching the shared pools; main
        // domains come first, then activity domains, and an entry present in both appears twice.
        List<String> list = new ArrayList<>(domains);
        list.addAll(activityDomains);
        return list;
    }

    public static boolean hasActivityDomains(){
        return !activityDomains.isEmpty();
    }

    /**
     * Rebuilds only when the pool is empty, so after the first load or setDomains call, later
     * config or preference changes are not picked up here.
     */
    private static void loadDomainsIfEmpty() {
        if (domains.isEmpty()) {
            // 先添加SDK默认域名
            domains.add(getSdkDomain());

            // 读取已保存的域名
            Set<String> storeDomains = PreferenceUtil.getStringSet(AppContextHolder.getContext(), "preference_param_domain_list");
            domains.addAll(decryptDomains(storeDomains));

            // 辅助域名
            String assistDomain = getAssistDomain();
            if (!TextUtils.isEmpty(assistDomain)) {
                domains.add(assistDomain);
            }
        }
    }

    public static synchronized String nextDomain() {
        loadDomainsIfEmpty();

        String domain = "";

        // Advances before reading, so the first call after a load returns the second entry when
        // there is one. Example: pool [A, B, C] with index 2 becomes 3, wraps to 0 and returns A;
        // a one-entry pool always returns its only entry.
        index++;
        if (index >= domains.size()) {
            index = 0;
        }

        int i = 0;
        // LinkedHashSet has no positional access, so the entry is found by counting through
        // iteration order.
        for (String item : domains) {
            if (i++ == index) {
                domain = item;
                break;
            }
        }

        LogUtils.debug("---DomainUtils--- nextDomain : " + domain + " sIndex : " + index);
        return domain;
    }

    /**
     * Replaces the activity list with the non-empty entries of newDomains, and null clears it;
     * activityIndex is left as is and is wrapped by the next read.
     */
    public static synchronized void setActivityDomains(List<String> newDomains) {
        activityDomains.clear();
        if (newDomains != null) {
            for (String domain : newDomains) {
                if (!TextUtils.isEmpty(domain)) {
                    activityDomains.add(domain);
                }
            }
        }

        LogUtils.debug("---DomainUtils---updateActivityDomains : " + activityDomains);
    }

    /**
     * Reads the entry at index without moving it; only nextDomain advances.
     */
    public static synchronized String currentDomain() {
        loadDomainsIfEmpty();

        String domain = "";
        if (index >= domains.size()) {
            index = 0;
        }

        int i = 0;
        for (String item : domains) {
            if (i++ == index) {
                domain = item;
                break;
            }
        }

        LogUtils.debug("---DomainUtils--- currentDomain : " + domain + " sIndex : " + index);
        return domain;
    }

    public static synchronized String activityNextDomain() {
        if (activityDomains.isEmpty()){
            return "";
        }

        String domain;
        // Same advance-then-wrap rule as nextDomain. Example: list [X, Y] with activityIndex 1
        // becomes 2, wraps to 0 and returns X.
        activityIndex++;
        if (activityIndex >= activityDomains.size()) {
            activityIndex = 0;
        }

        domain = activityDomains.get(activityIndex);
        LogUtils.debug("---DomainUtils---activityNextDomain : " + domain);
        return domain;
    }

    /**
     * Inverse of encryptDomains over the stored set: it skips empty entries and returns an empty
     * set for null or empty input.
     */
    private static Set<String> decryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        }

        Set<String> set = new LinkedHashSet<>(domains.size());

        for (String item : domains) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            set.add(GlobalDeviceUtil.decryptString(item));
        }

        return set;
    }
}

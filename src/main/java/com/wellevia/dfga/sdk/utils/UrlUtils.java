/*
 * Network helpers: a VPN connection check, a proxy check read from system properties, URL
 * normalising into a base address or a JSON hint, and a telnet reachability probe. telnetCheck
 * parses a host:port target, validates it with NetworkValidator and hands it to the shared
 * TelnetChecker, whose listener callbacks append to a buffer that becomes a JSON-like result
 * string. getBaseUrl relies on addHttpPrefix so that input without a scheme can still be parsed by
 * URL.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.netcheck.module.TelnetChecker;
import com.wellevia.dfga.sdk.netcheck.module.listener.TelnetListener;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络工具类，负责网络检查和连接检测
 * 
 */
public abstract class UrlUtils {

    /**
     * 检查VPN网络是否已连接或正在连接
     * @param context 上下文
     * @return VPN是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the VPN network type is queried, so the result reflects VPN state, not general
        // connectivity.
        NetworkInfo mMobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);

        if (mMobileNetwork != null) {
            return mMobileNetwork.isConnectedOrConnecting();
        }

        // A null NetworkInfo means the device has no VPN network.
        return false;
    }

    /**
     * 执行telnet检查
     * @param domain 域名
     * @return telnet检查结果
     */
    public static String telnetCheck(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.w("domain is null!!!");
            return "{}";
        }

        String[] domains;

        // Only the first comma-separated target is probed; the rest are ignored.
        if (domain.contains(",")) {
            domains = domain.split(",");
            domain = domains[0];
        }

        StringBuffer telnetResultSb = new StringBuffer();
        String ipStr = "";
        String portStr = "";

        // The port is taken after the last colon so bracketed IPv6 works: "[::1]:23" gives port
        // "23", and removing ":23", whitespace and brackets gives ip "::1"; input without a colon
        // leaves both empty for the validator.
        if (domain.contains(":")) {
            portStr = domain.substring(domain.lastIndexOf(":") + 1);
            ipStr = domain.replaceAll("\\s+","").replace(":" + portStr, "").replace("[", "").replace("]", "");
        }

        Logger.d("ip = " + ipStr + ", port = " + portStr);
        if(!NetworkValidator.isValidIp(ipStr) || !NetworkValidator.isValidPort(portStr)) {
            // An invalid address or port yields an empty JSON object and no probe.
            telnetResultSb.append("{}");
        } else {
            TelnetChecker telnetChecker = TelnetChecker.getInstance();
            InetAddress addr = null;
            try {
                addr = InetAddress.getByName(ipStr);
                // On success the result opens as {"gtel":" and the listener output lands inside
                // that string value.
                telnetResultSb.append("{\"gtel\":\"");
            } catch (UnknownHostException e) {
                Logger.w(e.getMessage());
                // On failure only "{" is written, and addr stays null when passed to check.
                telnetResultSb.append("{");
            }
            // The listener writes into the same StringBuffer, so the string returned below holds
            // only what was appended before check returns.
            telnetChecker.check(addr, portStr, new TelnetListener() {
                @Override
                public void onData(String data) {
                    Logger.w(data);
                    telnetResultSb.append(data);
                }

                @Override
                public void onFinish(String finishStr) {
                    // onFinish closes both the string value and the object opened above.
                    telnetResultSb.append(finishStr).append("\"}");
                    Logger.w(finishStr);
                }
            });
        }

        Logger.d("telnet check: " + telnetResultSb.toString());
        return telnetResultSb.toString();
    }

    /**
     * 检查是否设置了代理
     * @return 是否设置了代理
     */
    public static boolean isProxySet() {
        String host = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // An unset port property becomes -1, which counts as no proxy.
        int port = Integer.parseInt(portStr != null ? portStr : "-1");
        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * 取URL的基础部分：scheme://host[:port]
     * @param urlStr 原始URL字符串，如 "https://a.com:8080/x/y?z=1"
     * @return 如 "https://a.com:8080"；无法解析时原样返回
     */
    public static String getBaseUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        try {
            URL url = new URL(addHttpPrefix(urlStr));
            return url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort());
        } catch (MalformedURLException e) {
            Logger.w("getBaseUrl: " + e.getMessage());
            // Unparseable input is returned unchanged, not emptied.
            return urlStr;
        }
    }

    /**
     * 把URL包装为事件的 hint JSON，如 {"url":"https://a.com/x"}
     * @param urlStr URL字符串
     * @return hint JSON
     */
    public static String toHint(String urlStr) {
        Map<String, String> hint = new HashMap<>();
        // A null URL is stored as the "NULL" placeholder, so the "url" key is always present in
        // the JSON.
        hint.put("url", urlStr == null ? "NULL" : urlStr);
        return new JSONObject(hint).toString();
    }

    /**
     * URL 修正方法：如果URL不是以http/https开头，则添加http://前缀
     * 
     * @param urlStr 原始URL字符串
     * @return 修正后的URL字符串
     */
    public static String addHttpPrefix(String urlStr) {
        // 非空且已经包含http:// 或 https://，则直接返回
        if (!TextUtils.isEmpty(urlStr) && (urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
            return urlStr;
        }
        
        // 否则添加http:// 前缀
        return "http://" + urlStr;
    }
}

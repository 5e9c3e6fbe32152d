/*
 * Mixes string helpers with lookups of DNS settings and host addresses. DNS servers are read by
 * running getprop through execCommand and are joined by joinWithComma, which also formats the host
 * and address lists that resolveHostInfo builds once getHost has reduced a URL to its host name.
 * Several helpers use the literal "NULL" as a placeholder for missing data, which isEmptyOrNull
 * treats as empty and isEmpty does not.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 字符串工具类，提供字符串处理和网络相关功能
 * 
 */
public abstract class StringUtils {

    /**
     * 将字符串数组拼接为逗号分隔字符串
     * @param list 字符串列表
     * @return 逗号分隔字符串
     */
    public static String joinWithComma(List<String> list) {
        // A null or empty list returns the literal "NULL" placeholder rather than an empty string.
        if (list == null || list.size() < 1) {
            return "NULL";
        }

        StringBuilder sb = new StringBuilder();

        for (String str : list) {
            // Null and empty entries are skipped, so ["a", "", "b"] gives "a,b", and a list whose
            // entries are all empty gives "" rather than "NULL".
            if (!TextUtils.isEmpty(str)) {
                sb.append(str).append(",");
            }
        }

        String originResult = sb.toString();

        // 去除最后的逗号
        return originResult.endsWith(",") ? originResult.substring(0, originResult.length() - 1) : originResult;
    }

    /**
     * 获取DNS1
     * @return DNS1地址
     */
    public static String getDns1() {
        return execCommand("getprop net.dns1");
    }

    /**
     * 获取DNS2
     * @return DNS2地址
     */
    public static String getDns2() {
        return execCommand("getprop net.dns2");
    }

    /**
     * 获取DNS服务器列表
     * @return 逗号分隔的DNS服务器列表
     */
    public static String getDnsServers() {
        // joinWithComma drops any lookup that came back null or empty, so if only one server is
        // set the result holds a single address.
        List<String> dnsServers = Arrays.asList(getDns1(), getDns2());
        return joinWithComma(dnsServers);
    }

    /**
     * 获取主机信息，包含IP列表和主机名列表
     * @param domain 域名
     * @return 包含IP列表和主机名列表的Map
     */
    public static Map resolveHostInfo(String domain) {
        List<String> ipList = new ArrayList<>();
        List<String> hostList = new ArrayList<>();

        // A null result means resolution failed; both lists then stay empty and each map value
        // becomes "NULL".
        InetAddress[] addresses = resolveAddresses(domain);
        if (addresses != null && addresses.length > 0) {
            for (int i = 0; i < addresses.length; i++) {
                InetAddress address = addresses[i];
                // Host names and addresses are appended in the same order, one of each per
                // resolved address.
                hostList.add(address.getHostName());
                ipList.add(address.getHostAddress());
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("hoa", joinWithComma(hostList));
        map.put("ipl", joinWithComma(ipList));

        return map;
    }

    /**
     * 解析域名获取IP数组
     * @param domain 域名
     * @return IP地址数组
     */
    private static InetAddress[] resolveAddresses(String domain) {
        InetAddress[] addresses = null;
        try {
            // A non-http input gives an empty host here, which InetAddress.getAllByName resolves
            // to the loopback address instead of failing.
            String host = getHost(domain);
            addresses = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
            // Only UnknownHostException is caught; returning null signals the failure to
            // resolveHostInfo.
            Logger.w(e.toString());
        }
        return addresses;
    }

    /**
     * 获取域名的IP列表
     * @param domain 域名
     * @return 逗号分隔的IP列表
     */
    public static String resolveIpList(String domain) {
        Map m = resolveHostInfo(domain);
        // The cast holds because resolveHostInfo stores only Strings; the value is "NULL" when
        // nothing resolved.
        return (String) m.get("ipl");
    }

    /**
     * 检查字符串是否包含数字
     * @param str 字符串
     * @return 是否包含数字
     */
    public static boolean containsDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将Throwable转换为字符串
     * @param throwable 可抛出异常
     * @return 异常堆栈字符串
     */
    public static String stackTraceToString(Throwable throwable) {

        if (throwable == null) {
            return "throwable is null!!!";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The writer captures the whole trace, including causes, exactly as printStackTrace would
        // print it.
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * 判断字符串是否为空
     * @param str 字符串
     * @return null 或 "" 时为 true；"NULL" 占位符不算空
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断字符串是否为空或NULL
     * @param str 字符串
     * @return 是否为空或NULL
     */
    public static boolean isEmptyOrNull(String str) {
        // Also treats as empty the "NULL" placeholder written by joinWithComma and
        // UrlUtils.toHint.
        return TextUtils.isEmpty(str) || "NULL".equals(str);
    }

    /**
     * 从URL中提取host部分
     * 
     * 一般情况下，url的格式均为：`protocol://hostname[:portnumber]`，例如：http://github.com:811。
     * 
     * 如果待解析的URL是http/https URL，根据URL类提取出hostname部分，否则返回空字符串。
     * 
     * @param url http URL
     * @return http URL中的hostname，无法解析时为空字符串
     */
    public static String getHost(String url) {
        Logger.d("StringUtils","getHost: " + url);
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.toLowerCase(Locale.US).startsWith("http://") && !url.toLowerCase(Locale.US).startsWith("https://")) {
            Logger.w("url's protocol must be http or https");
            return "";
        }

        URL netUrl = null;
        try {
            netUrl = new URL(url);
        } catch (MalformedURLException e) {
            Logger.w(e.toString());
        }

        if (null == netUrl) {
            return "";
        }

        return netUrl.getHost();
    }

    /**
     * 执行命令并读取输出的第一行
     * @return 输出的第一行，出错时为空字符串
     */
    private static String execCommand(String cmd) {
        String result = "";
        BufferedReader br = null;
        Process process = null;

        try {
            // exec splits the command on whitespace and runs it directly, without a shell.
            process = Runtime.getRuntime().exec(cmd);
            try {
                br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // Only the first line is read; the rest of the output is discarded when the
                // process is destroyed.
                result = br.readLine();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        Logger.w(e.toString());
                    }
                }
                // Destroying the process after the read keeps the child from outliving the call.
                if (process != null) {
                    process.destroy();
                }
            }
        } catch (IOException ioe) {
            Logger.w(ioe.toString());
        }

        // Stays empty if exec fails, but is null if the process printed nothing, because readLine
        // returns null at end of stream.
        return result;
    }

    /**
     * 获取调用者的完整类名、方法名以及代码行号
     * @return 调用者信息字符串
     */
    public static String getCallerLocation() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth into the stack, so wrapping this call in another helper shifts
        // which frame is reported; a shallower stack returns empty.
        if (stackTraceElements.length > 4) {
            return stackTraceElements[4].toString();
        }
        return "";
    }
}

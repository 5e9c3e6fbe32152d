/*
 * Checks the text of an IP address and a port without any lookup or connection; both methods
 * return false on null or empty input.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.regex.Pattern;

/**
 * Syntax checks for an IP literal and a port before a connection test.
 */
public abstract class NetworkValidator {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * Loose IPv6 shape of hex digits and colons with an optional %zone suffix; group counts and
     * lengths are not checked.
     */
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(%\\w+)?$");

    /**
     * True for a dotted IPv4 address or an IPv6 literal (hex groups with at least two colons).
     */
    public static boolean isValidIp(String ip) {
        if (StringUtils.isEmpty(ip)) {
            return false;
        }
        if (IPV4.matcher(ip).matches()) {
            return true;
        }
        // Requires at least two colons, so "ab:cd" fails while "::1" passes.
        return IPV6.matcher(ip).matches() && ip.indexOf(':') != ip.lastIndexOf(':');
    }

    public static boolean isValidPort(String port) {
        // Rejecting more than five characters first keeps parseInt far from int overflow.
        if (StringUtils.isEmpty(port) || port.length() > 5) {
            return false;
        }
        for (int i = 0; i < port.length(); i++) {
            if (!Character.isDigit(port.charAt(i))) {
                return false;
            }
        }
        int value = Integer.parseInt(port);
        // Both 0 and values above 65535, e.g. "70000", fail.
        return value > 0 && value <= 65535;
    }
}

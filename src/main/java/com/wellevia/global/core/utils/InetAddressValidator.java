/*
 * Checks IPv6 literals in one pass over their colon-separated groups. A zone suffix is stripped,
 * the placement of "::" is checked, and the split groups are normalized so that "::" leaves
 * exactly one empty group. Each group then counts as one hextet, or two for an IPv4 tail. One
 * shared instance is handed out, since the class keeps no state.
 */
package com.wellevia.global.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tells whether a string is an IPv6 address literal (hex groups, "::" shortening, an IPv4 tail
 * and a "%zone" suffix allowed), without any name lookup.
 */
public class InetAddressValidator {

    private static final InetAddressValidator INSTANCE = new InetAddressValidator();

    public static InetAddressValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValidInet6Address(String address) {
        if (address == null) {
            return false;
        }
        int zone = address.indexOf('%');
        if (zone != -1) {
            // A '%' with nothing after it is rejected; "fe80::1%eth0" is tested as "fe80::1".
            if (zone == address.length() - 1) {
                return false;
            }
            address = address.substring(0, zone);
        }
        boolean compressed = address.contains("::");
        // Only one "::" is allowed, so "1::2::3" is rejected.
        if (compressed && address.indexOf("::") != address.lastIndexOf("::")) {
            return false;
        }
        // A single colon at either end is rejected, so ":1::2" and "1::2:" fail.
        if ((address.startsWith(":") && !address.startsWith("::"))
                || (address.endsWith(":") && !address.endsWith("::"))) {
            return false;
        }
        // String.split drops trailing empty strings, so "1::" gives ["1"] and gets its empty group
        // added back, while "::1" gives ["", "", "1"] and loses one leading empty. Both end with
        // one empty group for the "::", and "::" alone gives [""].
        List<String> groups = new ArrayList<>(Arrays.asList(address.split(":")));
        if (compressed) {
            if (address.endsWith("::")) {
                groups.add("");
            } else if (address.startsWith("::") && !groups.isEmpty()) {
                groups.remove(0);
            }
        }
        if (groups.size() > 8) {
            return false;
        }
        int validGroups = 0;
        int emptyGroups = 0;
        for (int i = 0; i < groups.size(); i++) {
            String group = groups.get(i);
            if (group.isEmpty()) {
                emptyGroups++;
                // Two empty groups in a row would mean a second "::".
                if (emptyGroups > 1) {
                    return false;
                }
            } else {
                emptyGroups = 0;
                if (i == groups.size() - 1 && group.contains(".")) {
                    if (!isValidInet4Address(group)) {
                        return false;
                    }
                    validGroups += 2;
                    continue;
                }
                if (!group.matches("[0-9a-fA-F]{1,4}")) {
                    return false;
                }
            }
            validGroups++;
        }
        // Without "::" exactly eight groups are needed; with it, fewer are enough.
        return validGroups <= 8 && (validGroups == 8 || compressed);
    }

    private boolean isValidInet4Address(String address) {
        // The -1 limit keeps empty parts, so "1.2.3." yields four parts and fails on the empty
        // one.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // Leading zeros such as "01" are rejected, and every part must be at most 255.
            if (!part.matches("[0-9]{1,3}") || (part.length() > 1 && part.startsWith("0"))
                    || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}

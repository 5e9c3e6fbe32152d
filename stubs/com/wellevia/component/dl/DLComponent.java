// Stand-in for the maker's deferred deep link component (com.wellevia.component.dl), which can't
// be had: only the member the SDK calls. It has no link source, so it never has data.
package com.wellevia.component.dl;

/**
 * Deferred deep link data by key; this stand-in has none.
 */
public class DLComponent {

    /**
     * The value of key in the deferred deep link (optionally read from the clipboard); always
     * null here.
     */
    public static String getData(String key, boolean isObtainClipboard) {
        return null;
    }
}

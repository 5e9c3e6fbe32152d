// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

/**
 * Outcome of a LINE call.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}

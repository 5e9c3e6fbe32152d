// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

/**
 * The OpenID token of a LINE login; the stand-in never produces one.
 */
public class LineIdToken {

    private String rawString;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getRawString() {
        return rawString;
    }
}

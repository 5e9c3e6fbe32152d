// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

/**
 * A LINE access token; the stand-in never produces one.
 */
public class LineAccessToken {

    private String tokenString;

    public String getTokenString() {
        return tokenString;
    }
}

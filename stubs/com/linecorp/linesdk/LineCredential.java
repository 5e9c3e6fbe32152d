// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

/**
 * The credential of a LINE login; the stand-in never produces one.
 */
public class LineCredential {

    private LineAccessToken accessToken;

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}

// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

import android.net.Uri;

/**
 * A LINE user's profile; the stand-in never produces one.
 */
public class LineProfile {

    private String userId;
    private String displayName;
    private Uri pictureUrl;

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPictureUrl() {
        return pictureUrl;
    }

    public String getUserId() {
        return userId;
    }
}

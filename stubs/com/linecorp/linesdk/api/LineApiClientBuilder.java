// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk.api;

import android.content.Context;

/**
 * Builds a client for a channel; with nobody ever logged in, logging out has nothing to do.
 */
public class LineApiClientBuilder {

    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public void logout() {
            }
        };
    }
}

// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk.api;

/**
 * Calls to the LINE API for the logged-in user.
 */
public interface LineApiClient {

    /**
     * Void here; LINE's logout returns a LineApiResponse.
     */
    void logout();
}

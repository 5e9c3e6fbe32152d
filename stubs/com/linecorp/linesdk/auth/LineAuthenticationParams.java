// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

/**
 * The permissions a login asks for; the stand-in keeps nothing.
 */
public class LineAuthenticationParams {

    /**
     * Collects the scopes.
     */
    public static class Builder {

        /**
         * Scopes are dropped; LINE's builder keeps them for the login.
         */
        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}

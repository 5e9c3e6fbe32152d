// Stand-in for the LINE SDK (com.linecorp.linesdk, refused by the registry): only the members the login module calls.
package com.linecorp.linesdk;

/**
 * A permission asked for at login.
 */
public class Scope {

    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}

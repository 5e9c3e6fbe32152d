// Stand-in for the Honor ID account SDK (com.hihonor.cloudservice, refused by the registry): only the members the login module calls.
package com.hihonor.cloudservice.support.account.request;

/**
 * What a sign-in asks for; the stand-in keeps nothing.
 */
public class SignInOptions {

    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions();
}

// Stand-in for Huawei Account Kit (com.huawei.hms.support.account, part of HMS, refused by the registry): only the members the login module calls.
package com.huawei.hms.support.account.request;

/**
 * What a sign-in asks for; the stand-in keeps nothing.
 */
public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams();
}

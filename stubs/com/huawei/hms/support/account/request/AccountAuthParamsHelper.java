// Stand-in for Huawei Account Kit (com.huawei.hms.support.account, part of HMS, refused by the registry): only the members the login module calls.
package com.huawei.hms.support.account.request;

/**
 * Builds sign-in parameters.
 */
public class AccountAuthParamsHelper {

    public AccountAuthParamsHelper(AccountAuthParams params) {
    }

    /**
     * Requests no authorization code here, unlike Account Kit's helper.
     */
    public AccountAuthParamsHelper setAuthorizationCode() {
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams();
    }
}

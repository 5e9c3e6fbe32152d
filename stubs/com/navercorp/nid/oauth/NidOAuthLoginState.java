// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the NNG login adapter calls.
package com.navercorp.nid.oauth;

/**
 * Login state of the Naver ID SDK.
 */
public enum NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    NEED_REFRESH_TOKEN,
    OK
}

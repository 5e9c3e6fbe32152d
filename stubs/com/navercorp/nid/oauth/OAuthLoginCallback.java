// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.oauth;

/**
 * Outcome of an authentication.
 */
public interface OAuthLoginCallback {

    void onSuccess();

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}

// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.profile;

/**
 * Outcome of a profile API call.
 */
public interface NidProfileCallback<T> {

    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}

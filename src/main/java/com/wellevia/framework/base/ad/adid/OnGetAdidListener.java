package com.wellevia.framework.base.ad.adid;

/**
 * Receives the advertising id once it has been fetched.
 */
public interface OnGetAdidListener {

    /**
     * @param adid the advertising id, or "" if it could not be read
     */
    void onAdidComplete(String adid);
}

// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.profile.data;

/**
 * Reply of the profile API; the stand-in never produces one.
 */
public class NidProfileResponse {

    private String resultCode;
    private String message;
    private NidProfile profile;

    public String getMessage() {
        return message;
    }

    public NidProfile getProfile() {
        return profile;
    }

    public String getResultCode() {
        return resultCode;
    }
}

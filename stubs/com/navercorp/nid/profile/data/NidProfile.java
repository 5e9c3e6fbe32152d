// Stand-in for the Naver ID login SDK (com.navercorp.nid, refused by the registry): only the members the login module calls.
package com.navercorp.nid.profile.data;

/**
 * A Naver user's profile; the stand-in never produces one.
 */
public class NidProfile {

    private String id;
    private String nickname;
    private String email;
    private String profileImage;

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImage() {
        return profileImage;
    }
}

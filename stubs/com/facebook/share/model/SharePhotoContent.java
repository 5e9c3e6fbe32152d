// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.model;

/**
 * Images to share; the stand-in keeps nothing, as it never shares.
 */
public final class SharePhotoContent extends ShareContent {

    /**
     * Collects the images and tag.
     */
    public static class Builder {

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}

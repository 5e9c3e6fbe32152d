// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share; the stand-in keeps nothing, as it never shares.
 */
public final class ShareLinkContent extends ShareContent {

    /**
     * Sets the link and tag.
     */
    public static class Builder {

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}

// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.model;

import android.net.Uri;

/**
 * One image to share; the stand-in keeps nothing, as it never shares.
 */
public final class SharePhoto {

    /**
     * Sets the image.
     */
    public static class Builder {

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}

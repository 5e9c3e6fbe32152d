// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.model;

/**
 * A "#tag" put before the shared post; its text is what toString gives (the caller logs it).
 */
public final class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    @Override
    public String toString() {
        return hashtag;
    }

    /**
     * Sets the tag text.
     */
    public static class Builder {

        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}

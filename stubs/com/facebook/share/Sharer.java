// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share;

/**
 * Something that shares content.
 */
public interface Sharer {

    /**
     * Outcome of a finished share; the stand-in never produces one.
     */
    final class Result {

        private final String postId;

        private Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}

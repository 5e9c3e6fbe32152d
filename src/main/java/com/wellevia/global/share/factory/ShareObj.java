/*
 * Carries the parameters of one share request: the platform and share type to use, a scene value,
 * the link, the image Uri and an optional hashtag. The platform code picks the platform, and the
 * type picks the link or image path. Each platform reads only the fields its path needs. Builder
 * fills a single instance through the setters.
 */
package com.wellevia.global.share.factory;

import android.net.Uri;

public final class ShareObj {

    /**分享平台*/
    private int sharePlatform;

    /**分享类型*/
    private int shareType;

    /**分享场景*/
    private int shareScene;

    /**分享url */
    private String webLink;

    /**分享图片（uri） */
    private Uri imgUri;


    /**
     * FaceBook分享属性，设置后可在文章前添加tag
     * Facebook的hashTag内容需以“#”开头
     */
    private String hashTag;

    public String getHashTag() {
        return hashTag;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public int getShareScene() {
        return shareScene;
    }

    /**
     * Read by BaseSharePlatform.share: 0 leads to the link path and 2 to the image path.
     */
    public int getShareType() {
        return shareType;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    /**
     * Lists every field, null ones included, for log output.
     */
    @Override
    public String toString() {
        return "ShareObj{" +
                "sharePlatform=" + sharePlatform +
                ", shareType=" + shareType +
                ", shareScene=" + shareScene +
                ", webLink='" + webLink + '\'' +
                ", imgUri=" + imgUri +
                ", hashTag='" + hashTag + '\'' +
                '}';
    }

    public static class Builder {

        /**
         * The builder writes into this one instance and build returns it without copying. Setters
         * called after build change the object already returned, and repeated build calls return
         * the same object.
         */
        final ShareObj mShareObj = new ShareObj();

        public ShareObj build() {
            return mShareObj;
        }


        public Builder setHashTag(String hashTag) {
            mShareObj.setHashTag(hashTag);
            return this;
        }

        public Builder setImgUri(Uri uri) {
            mShareObj.setImgUri(uri);
            return this;
        }

        public Builder setSharePlatform(int sharePlatform) {
            mShareObj.setSharePlatform(sharePlatform);
            return this;
        }

        public Builder setShareScene(int shareScene) {
            mShareObj.setShareScene(shareScene);
            return this;
        }

        public Builder setShareType(int shareType) {
            mShareObj.setShareType(shareType);
            return this;
        }

        public Builder setWebLink(String webLink) {
            mShareObj.setWebLink(webLink);
            return this;
        }
    }

}

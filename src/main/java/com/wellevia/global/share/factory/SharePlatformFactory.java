/*
 * Turns a platform id into a new share platform on each call; nothing is cached. Facebook and
 * Naver get their own classes, and every other id listed maps to one AppSharePlatform carrying the
 * target app's package and a display name.
 */
package com.wellevia.global.share.factory;

import com.wellevia.global.share.facebook.FacebookSharePlatform;
import com.wellevia.global.share.naver.NaverSharePlatform;

/**
 * Makes the share platform for a ShareObj platform id. The ids are the login type numbers
 * (GlobalSDKPlatform.ILoginType), named as in ConvertUtil.sharePlatform2ShareTypeStr; apps without
 * an SDK share through an ACTION_SEND intent limited to their package.
 */
public class SharePlatformFactory {

    /**
     * Returns null for an id with no platform.
     */
    public static BaseSharePlatform create(int sharePlatform) {
        // Ids not listed here, such as 2, 5 to 8, 11 and 13 to 15, return null, so callers must
        // check.
        switch (sharePlatform) {
            case 1:
                return new FacebookSharePlatform();
            case 3:
                // The second argument only forms the log tag, e.g. "XSharePlatform---".
                return new AppSharePlatform("com.twitter.android", "X");
            case 4:
                return new AppSharePlatform("jp.naver.line.android", "Line");
            case 9:
                return new AppSharePlatform("com.vkontakte.android", "VK");
            case 10:
                return new NaverSharePlatform();
            case 12:
                return new AppSharePlatform("com.tencent.mm", "WeChat");
            case 16:
                return new AppSharePlatform("com.instagram.android", "Instagram");
            case 17:
                return new AppSharePlatform("com.zhiliaoapp.musically", "Tiktok");
            case 18:
                return new AppSharePlatform("org.telegram.messenger", "Telegram");
            case 19:
                return new AppSharePlatform("com.discord", "Discord");
            default:
                return null;
        }
    }

    /**
     * Intent share aimed at one installed app.
     */
    private static class AppSharePlatform extends IntentSharePlatform {

        /**
         * Returned by getTargetPackage; the intent sharing itself lives in IntentSharePlatform.
         */
        private final String targetPackage;
        /**
         * Used only for the log tag.
         */
        private final String name;

        AppSharePlatform(String targetPackage, String name) {
            this.targetPackage = targetPackage;
            this.name = name;
        }

        @Override
        protected String getLogTag() {
            return name + "SharePlatform---";
        }

        @Override
        protected String getTargetPackage() {
            return targetPackage;
        }
    }
}

/*
 * Maps a login type key to a new BaseLoginPlatform, or to null when it cannot make one. Types that
 * need a third-party SDK are first checked by loading a marker class from platformClassNames, so a
 * missing dependency shows up as ClassNotFoundException before any platform class is built.
 * "google" and "gp" then depend on whether Google services are present, "apj" and "playstation"
 * are built from the class found in that check, and every other type from platformClasses through
 * its no-argument constructor. All failures are logged and end in null, so callers must test the
 * result.
 */
package com.wellevia.global.login.factory;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.login.apple.AppleLoginPlatform;
import com.wellevia.global.login.cr.CrLoginPlatform;
import com.wellevia.global.login.facebook.FacebookLoginPlatform;
import com.wellevia.global.login.google.GoogleAuthLoginPlatform;
import com.wellevia.global.login.google.GoogleLoginPlatform;
import com.wellevia.global.login.google.NoopGoogleLoginPlatform;
import com.wellevia.global.login.honor.HonorLoginPlatform;
import com.wellevia.global.login.huawei.HwLoginPlatform;
import com.wellevia.global.login.infiplay.InfiPlayLoginPlatform;
import com.wellevia.global.login.line.LineLoginPlatform;
import com.wellevia.global.login.mail.MailRuLoginPlatform;
import com.wellevia.global.login.naver.NaverLoginPlatform;
import com.wellevia.global.login.steam.SteamLoginPlatform;
import com.wellevia.global.login.twitter.TwitterLoginPlatform;
import com.wellevia.global.login.vk.VkLoginPlatform;
import com.wellevia.global.login.wechat.WechatLoginPlatform;
import com.wellevia.global.login.yandex.YandexLoginPlatform;

import java.util.HashMap;

public class PlatformFactory {
    /**
     * Keyed by login type; "apj" and "playstation" have no entry here and are only reachable
     * through platformClassNames.
     */
    private static HashMap<String, Class> platformClasses = new HashMap<>();
    // SDK class whose presence shows that the platform's dependency is packaged
    private static HashMap<String, String> platformClassNames = new HashMap<>();

    static {
        // "gp" maps to NoopGoogleLoginPlatform, whose checkConfig is false, so with Google
        // services present that type never starts a login.
        platformClasses.put("google", GoogleLoginPlatform.class);
        platformClasses.put("fb", FacebookLoginPlatform.class);
        platformClasses.put("gp", NoopGoogleLoginPlatform.class);
        platformClasses.put("vk", VkLoginPlatform.class);
        platformClasses.put("naver", NaverLoginPlatform.class);
        platformClasses.put("line", LineLoginPlatform.class);
        platformClasses.put("wechat", WechatLoginPlatform.class);
        platformClasses.put("twitter", TwitterLoginPlatform.class);
        platformClasses.put("yandex", YandexLoginPlatform.class);
        platformClasses.put("mailru", MailRuLoginPlatform.class);
        platformClasses.put("infiplay", InfiPlayLoginPlatform.class);
        platformClasses.put("huawei", HwLoginPlatform.class);
        platformClasses.put("honor", HonorLoginPlatform.class);
        platformClasses.put("apple", AppleLoginPlatform.class);
        platformClasses.put("cr", CrLoginPlatform.class);
        platformClasses.put("steam", SteamLoginPlatform.class);
        platformClassNames.put("google", "com.google.android.gms.auth.api.signin.GoogleSignIn");
        platformClassNames.put("fb", "com.facebook.login.LoginManager");
        platformClassNames.put("gp", "com.google.android.gms.games.Games");
        platformClassNames.put("vk", "com.vk.api.sdk.VK");
        platformClassNames.put("naver", "com.navercorp.nid.NaverIdLoginSDK");
        platformClassNames.put("line", "com.linecorp.linesdk.api.LineApiClient");
        platformClassNames.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");
        platformClassNames.put("yandex", "com.yandex.authsdk.YandexAuthSdk");
        platformClassNames.put("huawei", "com.huawei.hms.support.hwid.service.HuaweiIdAuthService");
        platformClassNames.put("honor", "com.hihonor.cloudservice.support.account.service.HonorIDSignInService");
        // For these two keys the value is the platform class itself, not an SDK marker.
        platformClassNames.put("apj", "com.wellevia.global.core.ui.apj.ApjLoginPlatform");
        platformClassNames.put("playstation", "com.wellevia.global.core.moudle.login.PlaystationPlatform");
    }

    public static BaseLoginPlatform createPlatform(String loginType) {
        Class platformClass = null;
        try {
            // Runs before the Google services test, so the web fallback for "google" and "gp" is
            // only reached when their marker class is packaged.
            if (isSdkRequired(loginType)) {
                // An unknown or empty type has no entry here, so this lookup fails and the last
                // catch returns null.
                platformClass = Class.forName(platformClassNames.get(loginType));
            }
            BaseLoginPlatform loginPlatform = null;
            try {
                // Without Google services, google and gp fall back to the AppAuth web login
                if ((!"google".equals(loginType) && !"gp".equals(loginType)) || NetworkUtils.isGmsAvailable(AppContextHolder.getContext())) {
                    switch (loginType) {
                        case "apj":
                        case "playstation":
                            loginPlatform = (BaseLoginPlatform) platformClass.newInstance();
                            break;
                        default:
                            // Errors from this lookup, the cast or the constructor land in the
                            // inner catch, which also yields null.
                            loginPlatform = (BaseLoginPlatform) Class.forName(platformClasses.get(loginType).getName()).newInstance();
                            break;
                    }
                } else {
                    LogUtils.info(loginType + "start login with gms");
                    loginPlatform = new GoogleAuthLoginPlatform();
                }
            } catch (Exception e) {
                LogUtils.warn(loginType + ": Exception:" + e.getMessage());
            }
            return loginPlatform;
        } catch (ClassNotFoundException e2) {
            LogUtils.error(loginType + ": dependence is not exit:" + e2.getMessage());
            return null;
        } catch (Exception e3) {
            LogUtils.error(loginType + ": sThirdClzMap is not contains" + e3.toString());
            return null;
        }
    }

    private static boolean isSdkRequired(String loginType) {
        // An empty type counts as required, so it goes through the marker lookup and fails there.
        if (TextUtils.isEmpty(loginType)) {
            return true;
        }
        boolean required = true;
        switch (loginType) {
            case "steam":
            case "apple":
            case "cr":
            case "twitter":
            case "infiplay":
            case "mailru":
                // These platforms have no marker class and are built straight from
                // platformClasses.
                required = false;
                break;
        }
        return required;
    }
}

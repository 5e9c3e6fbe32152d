/*
 * Wraps the Naver game SDK behind one static flag: init sets up NNGLink once, and openCommunity
 * and openHome act only while the flag is set. init claims the flag first with compareAndSet. It
 * then checks that the SDK classes exist, that a Naver config is present, and that the resolved
 * client id, secret and lounge id are non-empty before calling initModule. Any failed step resets
 * the flag so that a later init can try again.
 */
package com.wellevia.global.core.moudle.navercafe;

import android.app.Activity;
import android.text.TextUtils;

import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class NaverCafeManager {
    /**
     * Becomes true as soon as an init call claims it, before the SDK is set up, and goes back to
     * false at each failed init step.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Activity activity) {
        // compareAndSet lets exactly one caller in; calls made while that init runs, or after it
        // has succeeded, return at once.
        if (initialized.compareAndSet(false, true)) {
            LogUtils.debug("---NaverCafeManager---naver game sdk init");
            try {
                // Probing by name turns a missing SDK into a caught exception here, instead of an
                // error at the first NNGLink call.
                Class.forName("com.navercorp.nng.android.sdk.NNGLink");
            } catch (Exception e) {
                LogUtils.debug("---NaverCafeManager---NaverGame does not exits", e);
                initialized.set(false);
                return;
            }
            ThirdAccountConfigBean.NaverConfig naverConfig = LoginManager2.getInstance().getThirdAccountConfig().getNaverConfig();
            // This return resets the flag since nothing was initialized, so a later init call can
            // retry and open calls are skipped.
            if (naverConfig == null) {
                LogUtils.e("---NaverCafeManager---naver is not configured");
                initialized.set(false);
                return;
            }
            try {
                String naverClientId = naverConfig.getClientId();
                String naverSecret = naverConfig.getAppSecret();
                String loungeId = naverConfig.getLoungeId();
                // The raw config values pass through StringUtils.resolve first, so the emptiness
                // check below applies to the resolved values.
                naverClientId = StringUtils.resolve(naverClientId);
                naverSecret = StringUtils.resolve(naverSecret);
                loungeId = StringUtils.resolve(loungeId);
                LogUtils.debug("---NaverCafeManager---naver cafe naverClientId:" + naverClientId + " naverSecret:" + (TextUtils.isEmpty(naverSecret) ? "" : "***") + " loungeId:" + loungeId);
                // All three values are required; a single empty one, for example a blank lounge
                // id, stops init and frees the flag.
                if (TextUtils.isEmpty(naverClientId) || TextUtils.isEmpty(naverSecret) || TextUtils.isEmpty(loungeId)) {
                    LogUtils.warn("---NaverCafeManager---naver config error: empty config");
                    initialized.set(false);
                    return;
                }
                NNGLink.initModule(activity, loungeId, naverClientId, naverSecret);
            } catch (Exception e) {
                LogUtils.debug("---NaverCafeManager---naver_oauth_client_id，naver_oauth_client_secret and  naver_cafe_id does not config in globalsdk_config", e);
                initialized.set(false);
                return;
            }

            // A separate try block, so a problem with the screenshot setting never undoes a
            // finished initModule; the flag stays true.
            try {
                String canWriteFeedByScreenShot = naverConfig.getCanWriteFeedByScreenShot();
                canWriteFeedByScreenShot = StringUtils.resolve(canWriteFeedByScreenShot);
                // Only the exact resolved string '1' enables the detector; '0', 'true', empty or
                // null all disable it.
                boolean isCanWriteFeedByScreenShot = "1".equals(canWriteFeedByScreenShot);
                LogUtils.debug("---NaverCafeManager---can_write_feed_by_screen_shot=" + canWriteFeedByScreenShot);
                NNGLink.enableScreenShotDetector(isCanWriteFeedByScreenShot);
            } catch (Exception e) {
                LogUtils.debug("---NaverCafeManager---can_write_feed_by_screen_shot empty set to disable");
                NNGLink.enableScreenShotDetector(false);
            }
        }
    }

    /**
     * Unlike openCommunity, this returns without any log when init has not run; openCommunity with
     * showType 0 reaches the same startHome.
     */
    @Deprecated
    public static void openHome(Activity activity) {
        // This method just open the naverCafe home
        if (initialized.get()) {
            NNGLink.startHome(activity);
        }
    }

    /**
     * Requires a finished init; otherwise it logs a warning and opens nothing. showType picks the
     * page: 0 is home, 1 the sorry page, 2 a board by id and 3 a feed by id, while any other value
     * only logs a warning.
     */
    public static void openCommunity(Activity activity, int showType, long contentId, boolean isTempFeedId, IGlobalSdkAPICallback.INaverGameCallBack callback) {
        if (!initialized.get()) {
            LogUtils.warn("---NaverCafeManager---invalid status: call openCommunityByGameWithType before sdk init!");
            return;
        }
        // With a null callback no listener is set, so any listener from an earlier call is left in
        // place; otherwise the new listener forwards the three SDK events to the callback.
        if (callback != null) {
            NNGLink.setSdkLoadListener(new NNGCallbackListener() {
                @Override
                public void onSdkDidUnloaded() {
                    callback.onSdkDidUnloaded();
                }

                @Override
                public void onSdkDidLoaded() {
                    callback.onSdkDidLoaded();
                }

                @Override
                public void onCallInGameMenuCode(String inGameMenuCode) {
                    callback.onCallInGameMenuCode(inGameMenuCode);
                }
            });
        }
        switch (showType) {
            case 0:
                NNGLink.startHome(activity);
                break;
            case 1:
                NNGLink.startSorry(activity);
                break;
            case 2:
                // The board id is cast to int, so ids above the int range wrap: 4294967297L
                // becomes 1.
                NNGLink.startBoard(activity, (int) contentId);
                LogUtils.debug("---NaverCafeManager---NaverCommunityType.BOARD contentId=" + contentId);
                break;
            case 3:
                // The feed keeps the full long id together with the temp-id flag.
                NNGLink.startFeed(activity, contentId, isTempFeedId);
                LogUtils.debug("---NaverCafeManager---NaverCommunityType.FEED contentId=" + contentId + " and isTempFeedId=" + isTempFeedId);
                break;
            default:
                LogUtils.warn("---NaverCafeManager---showType is invalid showType=" + showType);
                break;
        }
    }

    /**
     * There is no init check here, and the flag is not reset, so open calls still pass their check
     * afterwards and init stays a no-op.
     */
    public static void terminateCommunity() {
        LogUtils.debug("---NaverCafeManager---terminateCommunity call");
        NNGLink.finishSdk();
    }
}

/*
 * Shares an image to a Naver game feed through the NNGLink SDK and reports the outcome at once;
 * link sharing is not supported and always fails. No Activity result is used, so onActivityResult
 * and reset do nothing.
 */
package com.wellevia.global.share.naver;

import android.app.Activity;
import android.content.Intent;

import com.navercorp.nng.android.sdk.NNGLink;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.share.factory.BaseSharePlatform;

public class NaverSharePlatform extends BaseSharePlatform {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void reset() {

    }

    @Override
    protected void shareImage() {
        // writeFeed needs an Activity; any other context is reported as failure without calling
        // the SDK.
        if(context instanceof Activity) {
            // A null image Uri is reported as a failure.
            if (shareObj.getImgUri() == null) {
                LogUtils.error("---NaverGameSharePlatform--- image uri is null");
                if (listener != null) {
                    listener.onShareFailed(new Exception("Share param error:image uri is null"));
                }
                return;
            }
            // The image Uri is handed to the SDK as a string.
            String uri = shareObj.getImgUri().toString();

            LogUtils.info("---NaverGameSharePlatform--- uri:" + uri);
            NNGLink.writeFeed((Activity)context,0,"","",uri);
            // Success is reported right after writeFeed returns, without waiting for any later
            // result.
            if (listener != null) {
                listener.onShareSuccess();
            }
        } else {
            LogUtils.error("---NaverGameSharePlatform--- mContext is not activity:" + context.getClass().getName());
            if (listener != null) {
                listener.onShareFailed(new Exception("caller error:Context valid"));
            }
        }
    }

    /** naver game 不支持纯链接方式，直接回调失败 */
    @Override
    protected void shareLink() {
        LogUtils.error("---NaverGameSharePlatform--- do not support shareLink");
        listener.onShareFailed(new Exception("Share type error:naver game do not support share link"));
    }

}

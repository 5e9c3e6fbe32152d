/*
 * Stores the context, share object and listener of the current share, then dispatches by share
 * type to the subclass's link or image method; subclasses read these fields later, in their result
 * callbacks too.
 */
package com.wellevia.global.share.factory;

import android.content.Context;

public abstract class BaseSharePlatform implements SharePlatform {

    protected ShareListener listener;
    protected Context context;
    protected ShareObj shareObj;


    public void share(Context context, ShareObj shareObj, ShareListener listener) {
        this.listener = listener;
        this.context = context;
        this.shareObj = shareObj;

        int shareType = shareObj.getShareType();

        // Types other than 0 and 2 match no case, so nothing runs and no listener method is
        // called.
        switch (shareType) {
            // 0：分享链接
            case 0:
                shareLink();
                break;
            // 2：分享图片
            case 2:
                shareImage();
                break;
        }

    }

    public abstract void reset();

    protected abstract void shareImage();

    protected abstract void shareLink();


}

// Stand-in for the Facebook share kit (com.facebook.share, facebook-share, refused by the registry): only the members the share module calls.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * The Facebook share screen. The stand-in has no such screen: showing content answers cancelled
 * at once, so nothing is ever reported as shared.
 */
public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * The CallbackManager is ignored; the real dialog routes the activity result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}

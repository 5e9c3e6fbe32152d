/*
 * Shares an image or a link through the Facebook share dialog and turns its result into the common
 * listener calls. Both share paths create the dialog and callback manager on first use, register a
 * callback that maps success, cancel and error onto the listener, and then show content with an
 * optional hashtag. The result arrives only when the Activity's onActivityResult is forwarded
 * here. That step also discards the dialog, so the next share builds a new one.
 */
package com.wellevia.global.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.ActivityTextUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.TaskExecutor;
import com.wellevia.global.share.factory.BaseSharePlatform;

public class FacebookSharePlatform extends BaseSharePlatform {

    /**
     * Created together with shareDialog and cleared together with it in onActivityResult; non-null
     * means a dialog was set up and its result has not yet been delivered.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Has nothing to clear; the dialog state is dropped in onActivityResult instead.
     */
    @Override
    public void reset() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            // The callback manager dispatches the result to the FacebookCallback registered in the
            // share method, which in turn calls the listener.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            // Clearing both after delivery means a later share starts with a new dialog and
            // callback manager.
            shareDialog = null;
            callbackManager = null;
        }
    }

    private void initSdk() {
        // Runs before every share so the SDK does its background work on the executor from
        // TaskExecutor.
        FacebookSdk.setExecutor(TaskExecutor.getExecutor());
    }

    @Override
    protected void shareImage() {
        initSdk();

        // Without the Facebook app the share ends here, so the failure is its only result.
        if (!ActivityTextUtil.isAppInstalled(context, "com.facebook.katana")) {
            listener.onShareFailed(new AppUninstallException("Facebook not install"));
            return;
        }

        if (shareDialog == null) {
            // The context must be an Activity here, since it is cast for the dialog.
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }

        // Registered on every share call, mapping the three Facebook results one to one onto the
        // listener.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.info("FacebookSharePlatform---\u5206\u4eab\u6210\u529f\uff1a" + result.getPostId());
                listener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                LogUtils.error("FacebookSharePlatform---\u5206\u4eab\u53d6\u6d88\uff1a");
                listener.onShareCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.error("FacebookSharePlatform---\u5206\u4eab\u5931\u8d25\uff1a" + exception.getMessage());
                listener.onShareFailed(exception);
            }
        });


        // The photo comes from the share object's image Uri; a hashtag is added only when
        // buildHashtag accepts it.
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(shareObj.getImgUri()).build();
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder()
                .addPhoto(photo);
        ShareHashtag hashtag = buildHashtag();

        if (hashtag != null) {
            LogUtils.info("FacebookSharePlatform---set HashTag：" + hashtag);
            builder.setShareHashtag(hashtag);
        }

        SharePhotoContent content = builder.build();
        // Showing the dialog starts the share; the outcome comes back later through
        // onActivityResult.
        shareDialog.show(content);

    }

    @Override
    protected void shareLink() {
        initSdk();

        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            LogUtils.error("！！！link为null");
            // An empty link ends the share here with only a log entry; the listener is not called.
            return;
        }

        if (shareDialog == null) {
            shareDialog = new ShareDialog((Activity) context);
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtils.info("FacebookSharePlatform---\u5206\u4eab\u6210\u529f\uff1a" + result.getPostId());
                listener.onShareSuccess();
            }

            @Override
            public void onCancel() {
                LogUtils.error("FacebookSharePlatform---\u5206\u4eab\u53d6\u6d88\uff1a");
                listener.onShareCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtils.error("FacebookSharePlatform---\u5206\u4eab\u5931\u8d25\uff1a" + exception.getMessage());
                listener.onShareFailed(exception);
            }
        });


        // The link text is parsed as the content Uri; the rest mirrors the image path.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareObj.getWebLink()));
        ShareHashtag hashtag = buildHashtag();

        if (hashtag != null) {
            LogUtils.info("FacebookSharePlatform---set HashTag：" + hashtag);
            builder.setShareHashtag(hashtag);
        }

        ShareLinkContent content = builder.build();
        shareDialog.show(content);

    }

    /**
     * Returns a hashtag only for a non-empty value that starts with '#', otherwise null: "#run" is
     * kept, while "run" or "" gives null and the post has no tag.
     */
    public ShareHashtag buildHashtag() {
        if (!TextUtils.isEmpty(shareObj.getHashTag()) && shareObj.getHashTag().startsWith("#")) {
            return new ShareHashtag.Builder().setHashtag(shareObj.getHashTag()).build();
        }

        return null;
    }
}

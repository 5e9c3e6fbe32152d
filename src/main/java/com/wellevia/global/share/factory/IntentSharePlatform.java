/*
 * Shares an image or a link through a system ACTION_SEND chooser, which a subclass can limit to
 * one package. Each path first checks that some activity can handle the intent and fails with
 * AppUninstallException when none can; otherwise it starts the chooser for a result.
 * onActivityResult turns that result, matched by request code, into cancel or success.
 */
package com.wellevia.global.share.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.LogUtils;

import java.io.File;
import java.util.List;

public abstract class IntentSharePlatform extends BaseSharePlatform {

    /**
     * 用于过滤 requestCode
     */
    private static final int REQUEST_CODE = 1001;

    @Override
    protected void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri imgUri = shareObj.getImgUri();
        // A null image Uri ends the share with only a log entry and no listener call.
        if (null == imgUri) {
            LogUtils.error(getLogTag() + " imgUri = null");
            return;
        }
        // From API 24 a file Uri passed to another app is rejected, so it is rewritten as a
        // content Uri. The authority is the app's package name plus ".globalSDK.fileProvider" and
        // must match a FileProvider declared for the app.
        if ("file".equals(imgUri.getScheme()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // fix Android N Api >= 24 by FileProvider
            LogUtils.info(getLogTag() + " Uri is file scheme, convert by FileProvider auto : " + imgUri.getPath());
            imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".globalSDK.fileProvider", new File(imgUri.getPath()));
        }
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        // With no target package, the chooser lists every app that accepts the intent.
        if (!TextUtils.isEmpty(getTargetPackage())) {
            intent.setPackage(getTargetPackage());
        }
        // Checking for a handler first avoids launching a chooser with nothing to offer; an empty
        // list is reported as failure.
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resolveInfoList.isEmpty()) {
            Intent shareIntent = Intent.createChooser(intent, "Share");
            // The read grant lets the receiving app open a content Uri from the FileProvider.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity) context).startActivityForResult(shareIntent, REQUEST_CODE);
        } else {
            listener.onShareFailed(new AppUninstallException("not install"));
        }
    }

    @Override
    protected void shareLink() {
        if (TextUtils.isEmpty(shareObj.getWebLink())) {
            LogUtils.error(getLogTag() + "webLink is empty!!");
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        shareIntent.setType("text/plain");
        if (!TextUtils.isEmpty(getTargetPackage())) {
            shareIntent.setPackage(getTargetPackage());
        }
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resolveInfoList.isEmpty()) {
            Intent chooser = Intent.createChooser(shareIntent, "Share");
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((Activity) context).startActivityForResult(chooser, REQUEST_CODE);
        } else {
            listener.onShareFailed(new AppUninstallException("not install"));
        }
    }

    protected abstract String getLogTag();

    protected abstract String getTargetPackage()
            ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // Only RESULT_CANCELED counts as cancel; every other result code is reported as
            // success.
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onShareCancel();
            } else {
                listener.onShareSuccess();
            }
        }
    }

    @Override
    public void reset() {

    }

}

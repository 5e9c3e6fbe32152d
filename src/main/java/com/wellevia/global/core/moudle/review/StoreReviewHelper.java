/*
 * Offers two ways to ask for a rating: an intent to the app's store page, with the web page when
 * no store handler exists, and the Play in-app review flow. That flow runs as two chained tasks, a
 * request and then a launch, whose outcome goes to one callback. Neither method keeps state
 * between calls.
 */
package com.wellevia.global.core.moudle.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;

/**
 * Asks the player to rate the game: either on the app's Google Play page or through the Play
 * in-app review flow.
 */
public class StoreReviewHelper {

    private static final String TAG = "---StoreReviewHelper---";

    /**
     * Opens the app's page in the Play Store app, or in a browser when the store app is missing.
     */
    public static void requestStoreReview(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The running app's package name fills the id, so the same code points at whichever
            // app ships it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            LogUtils.warn(TAG + "no store app, open the web page: " + e.getMessage());
            // This call sits outside the try, so an ActivityNotFoundException raised here reaches
            // the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Runs the Play in-app review flow on the UI thread. onSuccess(null) means the flow has ended;
     * Play does not tell whether a review was written. A failed request gives the ReviewException
     * error code, or -1 for any other error.
     */
    public static void requestInAppReview(final Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener captures this manager, so the same one that requested the flow also
                // launches it.
                final ReviewManager manager = ReviewManagerFactory.create(activity);
                manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> request) {
                        // The launch step needs the ReviewInfo from this request, so a failed
                        // request ends here and no flow is launched.
                        if (!request.isSuccessful()) {
                            Exception e = request.getException();
                            int code = e instanceof ReviewException ? ((ReviewException) e).getErrorCode() : -1;
                            LogUtils.error(TAG + "requestReviewFlow failed: " + code + " " + e);
                            // A cancelled task can carry no exception: the code is then -1 and the
                            // message empty, while an exception with a null message gives "null".
                            callback.onFail(code, e == null ? "" : String.valueOf(e.getMessage()));
                            return;
                        }
                        manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> flow) {
                                // The flow task's own result is not checked, so every completion
                                // reports success.
                                LogUtils.debug(TAG + "review flow finished");
                                callback.onSuccess(null);
                            }
                        });
                    }
                });
            }
        });
    }
}

/*
 * Runs the camera QR scanner screen and a second path that decodes a photo picked by the user.
 * CaptureScanner draws on the SurfaceView and ViewfinderView and reports decoded text to
 * onResultCallback. A picked image is decoded by ImageDecodeTask on TaskExecutor and reports
 * through the same method. Results and cancellations go to the scan callback held by
 * SdkSessionManager, which is cleared after each use so it fires once. The scanner is created in
 * onActivityCreated and then follows the fragment's resume, pause and destroy.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.zxing.Result;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.TaskExecutor;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.zxing.CaptureScanner;
import com.wellevia.global.core.zxing.ScanResultListener;
import com.wellevia.global.core.zxing.ViewfinderView;
import com.wellevia.global.core.zxing.decode.ImageDecodeListener;
import com.wellevia.global.core.zxing.decode.ImageDecodeTask;
import com.wellevia.global.core.zxing.decode.UriImageLoader;

public class FragmentQrScan extends BaseLanguageFragment implements ScanResultListener {

    @ViewMapping(str_ID = "global_scan_surfaceView", type = "id")
    SurfaceView surfaceView;

    @ViewMapping(str_ID = "global_scan_viewfinderView", type = "id")
    ViewfinderView viewfinderView;

    @ViewMapping(str_ID = "global_scan_back", type = "id")
    ImageView mBack;

    @ViewMapping(str_ID = "global_scan_photo", type = "id")
    TextView mPhoto;


    private CaptureScanner mCaptureScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scanner is built here, after the mapped views exist. onResume, onPause and onDestroy
        // call into mCaptureScan without a null check, so they rely on this having run.
        mCaptureScan = new CaptureScanner(this, surfaceView, viewfinderView, null);
        mCaptureScan.setResultListener(this);
        mCaptureScan.onCreate();

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr";
    }


    @Override
    protected void onInitView() {
        super.onInitView();


        // The picker is registered during view setup because the Activity Result API requires
        // registration before the fragment is started. A null uri means the picker was dismissed,
        // and it is ignored.
        ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                    if (uri != null) {
                        parsePhoto(uri);
                    }
                });


        // The title view is looked up on the activity by resource name rather than mapped by
        // annotation.
        TextView title = mActivity.findViewById(ResourceHelper.getId(mActivity, "textView7"));
        staticResUpdate(title, "global_lib_scan_photo_title");
        staticResUpdate(mPhoto, "global_lib_scan_photo");

        // The camera surface gets a transparent format, alongside the translucent window set in
        // onCreate.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // The back button cancels the pending scan callback before leaving.
        mBack.setOnClickListener(v -> {
            callbackCancel();
            goBack();
        });

        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launch the photo picker and let the user choose only images.
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        mCaptureScan.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mCaptureScan.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCaptureScan.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The cancel goes through runOnUiThread, which runs it immediately when already on the
        // main thread and otherwise posts it there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackCancel();
            }
        });
        super.onBackPressed();
    }

    @Override
    public boolean onResultCallback(final String result) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callbackSuccess(result);
            }
        });

        return true;
    }

    /**
     * Fires the stored callback once and clears it, so a later back press or result finds nothing
     * to call.
     */
    private void callbackCancel() {
        if (SdkSessionManager.getInstance().getQrScanCallback() != null) {
            SdkSessionManager.getInstance().getQrScanCallback().cancel();
            SdkSessionManager.getInstance().setQrScanCallback(null);
        }

    }

    private void callbackSuccess(String content) {
        if (SdkSessionManager.getInstance().getQrScanCallback() != null) {
            SdkSessionManager.getInstance().getQrScanCallback().onSuccess(content);
            SdkSessionManager.getInstance().setQrScanCallback(null);
            // The screen closes only when a callback was waiting. With none, the result is dropped
            // and the scanner stays open.
            finishSelf();
        }


    }

    private void parsePhoto(Uri uri) {

        // The picked image is loaded through UriImageLoader and decoded by a task run on
        // TaskExecutor. Success feeds onResultCallback just as a camera scan would, and failure
        // shows a toast.
        ImageDecodeTask task = new ImageDecodeTask(UriImageLoader.loadBitmap(mActivity, uri, 500, 500), new ImageDecodeListener() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                onResultCallback(result.getText());
            }

            @Override
            public void onImageDecodeFailed() {
                ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_scan_photo_error"));
            }
        });

        TaskExecutor.execute(task);

    }
}

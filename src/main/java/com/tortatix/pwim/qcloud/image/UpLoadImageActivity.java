/*
 * Decodes a photo from a file path or a content Uri, crops it to a centred square, scales it to
 * 500x500 and shows it with Cancel and OK buttons. Each source is decoded twice: first for its
 * bounds only, to pick a power-of-two sample size, then for real at that size. The cropped bitmap
 * waits in mCropped between onCreate and the OK tap. Every exit path sets a result before
 * finishing.
 */
package com.tortatix.pwim.qcloud.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brimemex.pwmru.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Avatar crop screen: shows the picked photo cut to its centred square at 500x500 and, on OK,
 * saves it as a PNG in the files directory. The result intent carries that file's path in the
 * "crop_image" extra; Cancel, or a photo that cannot be read, returns RESULT_CANCELED.
 */
public class UpLoadImageActivity extends Activity {
    private static final String TAG = "UpLoadImageActivity";
    private static final String EXTRA_RAW_PATH = "raw_path";
    private static final String EXTRA_RAW_URI = "raw_uri";
    public static final String EXTRA_CROP_IMAGE = "crop_image";
    private static final int CROP_SIZE = 500;
    private static final String CROP_FILE = "crop_image.png";

    /**
     * Set in onCreate before the buttons exist, so saveAndFinish always finds it non-null.
     */
    private Bitmap mCropped;

    /**
     * rawPath is read first; uri is used when the path is null or cannot be decoded.
     */
    public static void startActivity(Activity activity, String rawPath, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, UpLoadImageActivity.class);
        // Both extras are stored even when null; loadSource decides which one to use.
        intent.putExtra(EXTRA_RAW_PATH, rawPath);
        intent.putExtra(EXTRA_RAW_URI, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = loadSource(getIntent().getStringExtra(EXTRA_RAW_PATH),
                (Uri) getIntent().getParcelableExtra(EXTRA_RAW_URI));
        // Either no source was given or neither source could be decoded, so the screen closes
        // before any layout is set.
        if (source == null) {
            Log.e(TAG, "photo cannot be read");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropped = cropSquare(source);

        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(mCropped);
        Button cancel = new Button(this);
        cancel.setText(R.string.zx_crop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button ok = new Button(this);
        ok.setText(R.string.zx_crop_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the preview take all the height the button row leaves.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void saveAndFinish() {
        // The file name never changes, so each save overwrites the previous crop.
        File file = new File(getFilesDir(), CROP_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored.
            mCropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "crop save failed", e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CROP_IMAGE, file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    private Bitmap loadSource(String rawPath, Uri uri) {
        Bitmap bitmap = null;
        if (rawPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
            // sampleSize needs those values.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(rawPath, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            // A missing or unreadable file makes decodeFile return null, so the Uri is tried next.
            bitmap = BitmapFactory.decodeFile(rawPath, options);
        }
        if (bitmap == null && uri != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A stream can be read only once, so the Uri is opened separately for the bounds
                // pass and for the decode.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = sampleSize(options);
                options.inJustDecodeBounds = false;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "photo uri cannot be read: " + uri, e);
            }
        }
        return bitmap;
    }

    /**
     * The largest power of two that keeps the shorter side at CROP_SIZE or more, so a large photo
     * is not decoded at full size.
     */
    private static int sampleSize(BitmapFactory.Options bounds) {
        // For example, a 4000x3000 photo has a shorter side of 3000. 3000/2=1500 and 3000/4=750
        // pass the test, 3000/8=375 fails it, so sample is 4 and the decode comes out near
        // 1000x750. A failed bounds pass leaves -1 here, so sample stays 1.
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (shorter / (sample * 2) >= CROP_SIZE) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap cropSquare(Bitmap source) {
        // For example, a 1000x750 bitmap gives side 750, x=125 and y=0. The middle 750x750 is cut
        // and then scaled to 500x500, so a smaller photo is enlarged.
        int side = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, side, side);
        // true turns on filtering for smoother scaling.
        return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
    }
}

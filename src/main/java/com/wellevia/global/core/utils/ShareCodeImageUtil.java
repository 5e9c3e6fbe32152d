/*
 * Builds a share-code picture and saves it to the device gallery. The background drawable fixes
 * the output size, and each element is placed relative to the background's quarter and
 * three-quarter height lines. The logo and first caption sit near the upper quarter line, with a
 * grey outlined box holding the code just below. The supplied bitmap is centred on the
 * three-quarter line with a second caption above it, and the result of saveBitmapToGallery is
 * returned.
 */
package com.wellevia.global.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.wellevia.global.base.commom.ResourceHelper;

import java.io.IOException;
import java.io.OutputStream;

public class ShareCodeImageUtil {
    /**
     * 生成分享码
     */
    public static boolean composeShareCodeImage(Context context, String code, Bitmap bitmap) {
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getDrawableId(context, "global_common_share_code_bg"));
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getDrawableId(context, "global_lib_login_logo"));

        // All drawing goes into this new ARGB_8888 bitmap of the background's size, because
        // decoded resources are immutable by default and a Canvas needs a mutable bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = true;
        options.outWidth = bgBitmap.getWidth();
        options.outHeight = bgBitmap.getHeight();
        options.inJustDecodeBounds = false;
        Canvas canvas = new Canvas(newBitmap);
        Paint textPaint = new Paint();

        canvas.drawBitmap(bgBitmap, 0, 0, textPaint);
        // Centres the logo horizontally with its bottom edge 30dp above the quarter line. Example:
        // background 1600px high, logo 200px high, density 3 so 30dp is 90px, giving top = 400 -
        // 200 - 90 = 110.
        canvas.drawBitmap(logoBitmap, (bgBitmap.getWidth() - logoBitmap.getWidth()) / 2f, bgBitmap.getHeight() / 4f - logoBitmap.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics()), textPaint);

        String text1 = ResourceHelper.getString(context, "global_lib_share_code_img_text");

        textPaint.setStyle(Paint.Style.FILL);//充满
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER);

        //参考验证码位置
        Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
        float height1 = fontMetrics1.bottom - fontMetrics1.top;
        // Places the baseline so the text's top-to-bottom box is centred on the quarter line.
        // Example: top -40 and bottom 10 give height 50; on a 1600px background the baseline is 25
        // - 10 + 400 = 415, so the box spans 375 to 425 around 400.
        float baseY1 = height1 / 2 - fontMetrics1.bottom + bgBitmap.getHeight() / 4f;

        canvas.drawText(text1,  bgBitmap.getWidth() / 2f, baseY1, textPaint);


        //设置画笔的宽度
        textPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
        //设置画笔的颜色
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.GRAY);
        //开始画图
        float width = bgBitmap.getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources().getDisplayMetrics());
        float left = (bgBitmap.getWidth() - width) / 2;
        float top = bgBitmap.getHeight() / 4f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics());
        float right = (bgBitmap.getWidth() + width) / 2;
        float bottom = top + height;

        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawRect(rectF, textPaint);


        textPaint.setStyle(Paint.Style.FILL);//充满
        textPaint.setStrokeWidth(8);//画笔宽度
        textPaint.setTextSize(50); //设置大小
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK); //设置颜色
        // This 16sp size replaces the 50 set above, so 16sp is the size the code is drawn at.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float height3 = fontMetrics.bottom - fontMetrics.top;
        // Same centring formula taken about zero, so adding rectF.centerY() centres the code
        // inside the box.
        float baseY3 = height3 / 2 - fontMetrics.bottom;
        canvas.drawText(code, rectF.centerX(), baseY3 + rectF.centerY(), textPaint);

        // 合并二维码
        canvas.drawBitmap(bitmap, (bgBitmap.getWidth() - bitmap.getWidth()) / 2f, (bgBitmap.getHeight() / 4f) * 3 - bitmap.getHeight() / 2f, new Paint());

        textPaint.setStyle(Paint.Style.FILL);//充满
        textPaint.setStrokeWidth(8);//画笔宽度
        textPaint.setTextSize(50); //设置大小
        textPaint.setColor(Color.BLACK); //设置颜色
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text2 = ResourceHelper.getString(context, "global_lib_share_code_img");
        // The second caption's baseline sits 26dp above the top edge of the supplied bitmap,
        // centred on the box's x.
        canvas.drawText(text2, rectF.centerX(), (bgBitmap.getHeight() / 4f) * 3 - bitmap.getHeight() / 2f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, context.getResources().getDisplayMetrics()), textPaint);


        return saveBitmapToGallery(context, newBitmap);
    }


    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds followed by CODE.JPG, so repeated
        // saves get distinct names unless two land in the same millisecond.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (System.currentTimeMillis() + "CODE" + ".JPG"));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A failed insert returns false before anything is written.
        if (insertUri == null) {
            return false;
        }
        try (OutputStream outputStream = contentResolver.openOutputStream(insertUri)) {
            // Writes JPEG at quality 100; an IOException while opening or writing prints the stack
            // trace and returns false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}

package com.telsatix.hh.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * Renders a drawable into a bitmap at its intrinsic size, using RGB_565 only when it is fully
     * opaque so transparent edges keep their alpha. A drawable with no intrinsic size (-1) makes
     * createBitmap throw.
     */
    public static Bitmap drawableToBitmap(int resuId, Context mContext) {
        Drawable drawable = mContext.getResources().getDrawable(resuId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image file at no more than maxHeight pixels high, keeping its aspect ratio;
     * returns null when the file can't be decoded.
     */
    public static Bitmap getResizedImage(String path, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getHeight() <= maxHeight) {
            return bitmap;
        }
        int width = bitmap.getWidth() * maxHeight / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, width, maxHeight, true);
    }
}

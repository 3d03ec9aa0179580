/*
 * Static and singleton helpers: MD5 hex digests, reading an asset as one string, a digits-only
 * check, a centred spinning RotateAnimation, capturing an Activity's window as a Bitmap, and
 * writing a Bitmap to a file. The methods share no state. The singleton only gives access to the
 * instance methods.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static CommonUtils instance;

    public static CommonUtils getInstance() {
        if (null == instance) {
            synchronized (CommonUtils.class) {
                if (null == instance) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 32 lowercase hex digits, or an empty string for null or empty input. Each byte is
     * masked with 255 and zero-padded, so byte -1 becomes ff and byte 10 becomes 0a. getBytes uses
     * the platform default charset, which is UTF-8 on Android.
     */
    public static String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(s.getBytes());
            String str = "";
            int length = digest.length;
            for (int i = 0; i < length; i++) {
                String hexString = Integer.toHexString(digest[i] & 255);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }
                str = str + hexString;
            }
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * readLine drops line terminators, so lines are joined without separators: a file holding a, a
     * newline and b yields ab. Any failure, including a missing asset, returns an empty string.
     */
    public String readAssetText(Context context, String fileName) {
        String result = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(fileName)))) {
            String s;
            while ((s = br.readLine()) != null) {
                result += s;
            }
        } catch (Exception e) {
            Log.d("kenli", "json file is empty");
            return "";
        }
        return result;
    }

    /**
     * 判断字符串是否是纯数字
     */
    public boolean isNumeric(String str) {
        // The star allows zero digits, so an empty string returns true. Only ASCII 0 to 9 match,
        // so signs, decimal points and spaces return false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * The pivot is half the view's width and height, and the linear interpolator keeps the spin at
     * constant speed. repeatMode takes Animation.RESTART or Animation.REVERSE.
     */
    public static Animation createRotateAnimation(long duration, int repeatCount, long startOffset,
                                                  int repeatMode) {
        RotateAnimation rotate = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setDuration(duration);
        rotate.setRepeatCount(repeatCount);
        rotate.setStartOffset(startOffset);
        rotate.setRepeatMode(repeatMode);
        return rotate;
    }

    /*截屏*/
    public Bitmap captureScreen(@NonNull Activity activity, boolean isContainStateBar) {
        View decorView = activity.getWindow().getDecorView();
        // The original caching flags are saved so they can be put back after caching is forced on.
        boolean drawingCacheEnabled = decorView.isDrawingCacheEnabled();
        boolean willNotCacheDrawing = decorView.willNotCacheDrawing();
        decorView.setDrawingCacheEnabled(true);
        decorView.setWillNotCacheDrawing(false);
        Bitmap bitmap = decorView.getDrawingCache();
        // When there is no cache yet, the view is measured at unspecified size, laid out at that
        // size and its cache rebuilt, then the cache is copied.
        if (bitmap == null) {
            decorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            decorView.layout(0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());
            decorView.buildDrawingCache();
            try {
                bitmap = Bitmap.createBitmap(decorView.getDrawingCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap screenshot = null;
        if (bitmap == null) {
            return null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With isContainStateBar true, the top statusBarHeight rows are cut off. On a 1080 by 2340
        // display with a 63-pixel status bar, the crop starts at y 63 and is 2277 rows tall.
        // Otherwise the full display size is copied from the origin.
        if (isContainStateBar) {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            try {
                screenshot = Bitmap.createBitmap(bitmap, 0, statusBarHeight, dm.widthPixels, dm.heightPixels - statusBarHeight);
            } catch (OutOfMemoryError e) {
                Log.d("kenli", "Out of memory error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                screenshot = Bitmap.createBitmap(bitmap, 0, 0, dm.widthPixels, dm.heightPixels);
            } catch (OutOfMemoryError e) {
                Log.d("kenli", "Out of memory error");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache is released only after cropping, since bitmap may be the cache's own bitmap.
        decorView.destroyDrawingCache();
        decorView.setWillNotCacheDrawing(willNotCacheDrawing);
        decorView.setDrawingCacheEnabled(drawingCacheEnabled);
        return screenshot;
    }

    /**
     * Returns false for a null, zero-sized or recycled bitmap without touching the file. Otherwise
     * it returns compress's result, or false when the file cannot be opened. The bitmap is
     * recycled only after compressing and only when isRecycled is true, and finally closes the
     * stream either way.
     */
    public boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean isRecycled) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Log.e("ImageUtils", "bitmap is empty.");
            return false;
        }
        if (bitmap.isRecycled()) {
            Log.e("ImageUtils", "bitmap is recycled.");
            return false;
        }
        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = bitmap.compress(format, quality, os);
            if (isRecycled && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}

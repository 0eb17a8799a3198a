/*
 * Produces darkened, blurred backdrops from a Drawable or a Bitmap. The source is shrunk by
 * downScaleFactor, blurred with RenderScript's intrinsic blur at radius, then drawn over black
 * with a 140-alpha black layer on top. Each showBlur call overwrites downScaleFactor, so later
 * blurBitmap calls use the last factor passed.
 */
package com.sysazo.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import app.util.AppLogger;
import app.util.ResourceUtil;

import com.sysazo.browser.AppApplication;

public class Gaussianblur {

    // 范围 0<radius<=25,模糊系数
    public float radius = 10f;
    /**
     * Divisor applied to both dimensions before blurring. For example, 10 turns 1080x1920 into
     * 108x192, so the same radius blurs a larger share of the image and costs less.
     */
    public float downScaleFactor = 10f;

    public Gaussianblur() {

    }

    /**
     * Renders the drawable at its intrinsic size, keeping alpha only when it is not opaque. A
     * drawable without intrinsic size reports -1, and createBitmap then throws, which showBlur
     * catches and logs.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
               drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The layered drawable is returned only when blurring fails. Otherwise the blur is flattened
     * with a black background and the same darkening into one new bitmap.
     */
    public Drawable showBlur(Drawable view, float scaleFactor) {
        this.downScaleFactor = scaleFactor;
        BitmapDrawable blurBitmap = null;
        LayerDrawable result;

        if (view != null) {
            try {
                Bitmap overlay = drawableToBitmap(view);
                overlay = blurBitmap(overlay);
                blurBitmap = new BitmapDrawable(
                        ResourceUtil.getResources(), overlay);
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        }

        Drawable drawable[] = new Drawable[3];
        drawable[0] = new ColorDrawable(Color.BLACK);
        drawable[1] = blurBitmap;
        drawable[2] = new ColorDrawable(Color.BLACK);
        drawable[0].setAlpha(0xff);
        drawable[2].setAlpha(140);
        result = new LayerDrawable(drawable);

        if(blurBitmap!=null){
            Bitmap bitmap =blurBitmap.getBitmap();
            Bitmap workingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(workingBitmap);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(bitmap, new Matrix(), new Paint());
            // Alpha 140 of 255 darkens the image by about 55 percent.
            canvas.drawARGB(140,0,0,0);
            blurBitmap = new BitmapDrawable(ResourceUtil.getResources(), workingBitmap);
        }

        return blurBitmap ==null? result : blurBitmap;
    }

    public final Bitmap blurBitmap(Bitmap bitmap) {

        // The casts truncate, so a 95-pixel width at factor 10 gives 9. A dimension that truncates
        // to 0 makes createBitmap throw.
        Bitmap outBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / downScaleFactor),
                (int) (bitmap.getHeight() / downScaleFactor), Config.ARGB_8888);

        Canvas canvas = new Canvas(outBitmap);
        float sx = 1/downScaleFactor;
        float sy = 1/downScaleFactor;
        // Scaling the canvas by 1/factor makes drawBitmap fit the full source into the small
        // bitmap, and FILTER_BITMAP_FLAG smooths the shrink.
        canvas.scale(sx, sy);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Bitmap blurredBitmap = Bitmap.createBitmap(outBitmap.getWidth(),outBitmap.getHeight(),Bitmap.Config.ARGB_8888);

        // A RenderScript context is created and destroyed on every call. U8_4 matches the
        // ARGB_8888 layout of both allocations.
        RenderScript rs = RenderScript.create(AppApplication.getAppContext());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, outBitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, blurredBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 up to 25. The default of 10 lies inside that
        // range.
        blur.setRadius(radius);
        blur.setInput(allIn);
        blur.forEach(allOut);

        allOut.copyTo(blurredBitmap);
        // Only the scaled intermediate is recycled; the caller's bitmap is left untouched.
        outBitmap.recycle();
        rs.destroy();
        return blurredBitmap;
    }

    /**
     * Returns null when view is null or blurring fails. The input bitmap is not modified.
     */
    public Bitmap showBlur(Bitmap view, float scaleFactor) {
        this.downScaleFactor = scaleFactor;
        Bitmap blurBitmap = null;
        Bitmap bitmap = null;
        if (view != null) {
            try {
                Bitmap overlay = view;
                blurBitmap = blurBitmap(overlay);
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        }

        if (blurBitmap != null) {
            bitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(blurBitmap, new Matrix(), new Paint());
            canvas.drawARGB(140,0,0,0);
        }
        
        return bitmap;
    }
    
}

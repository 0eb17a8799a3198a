/*
 * Builds Glide image requests for an ImageView from byte arrays, files, resource ids, URIs and URL
 * strings, plus a few bitmap helpers for drawables, assets and PNG bytes. Most loaders come in
 * families: the short overloads fill in a placeholder and fade flag and delegate to the longest
 * overload for the same source type. The ByCircle, ByRadius and ByBlur variants attach one of the
 * three nested BitmapTransformation classes, sometimes after a CenterCrop. Some string loaders
 * parse the string into a Uri and route it through loadUri, while the ByRadius, ByBlur and
 * listener variants hand the raw string to Glide. Byte-array requests add a content-hash
 * signature, and each transform returns an id that Glide folds into the cache key.
 */
package com.sysazo.browser.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.signature.StringSignature;
import app.common.AppHelpers;
import app.util.ResourceUtil;

import com.sysazo.browser.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import tik.tiktok.video.downloader.no.watermark.R;

/**
 * Static helpers that build image requests through Glide. Each request chain
 * ends with an ImageView target, so a new variant must set its options before the final call.
 */
public class ImageUtil {
    /**
     * Cancels any pending Glide load for the view and releases what it holds, so a recycled view
     * does not later receive the image of an earlier request.
     */
    public static void clear(View view) {
        Glide.clear(view);
    }

    /**
     * Renders the drawable into a new bitmap of exactly width by height pixels by stretching its
     * bounds over the whole canvas. A width or height of zero or below is logged and returns null;
     * for example, width 0 returns null before height is even checked.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
        if (width <= 0) {
            Log.e("drawableToBitMap", "Drawable width must > 0");
            return null;
        } else if (height <= 0) {
            Log.e("drawableToBitMap", "Drawable height must > 0");
            return null;
        } else {
            // Only an opaque drawable falls back to RGB_565, which has no alpha channel, and every
            // other opacity keeps ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // setBounds must come before draw. The drawable keeps these bounds afterwards, so any
            // other holder of the same drawable sees them changed.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * 将Bitmap转成byte数组
     */
    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 70 has no effect and the bytes hold the
            // full image. A null bitmap skips compression and yields null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
            return stream.toByteArray();
        }
        return null;
    }

    /**
     * @param imagePath assets目录下的路径,参数只要传入文件名和文件夹的名字即可,例如a.png在assets根目录则imagePath="a.png",在m目录内imagePath="m/a.png"
     */
    public static Bitmap getImageFromAssetsFile(String imagePath) {
        // Reads through the app resources' AssetManager. An IOException, such as a missing asset,
        // is printed and leaves image null, and decodeStream also returns null for data it cannot
        // decode.
        AssetManager am = ResourceUtil.getResources().getAssets();
        Bitmap image = null;
        try {
            InputStream in = am.open(imagePath);
            image = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static void loadBytes(ImageView imageView, byte[] imagePath) {
        // Delegates with defaultRes 0 and the fade turned on.
        loadBytes(imageView, imagePath, 0, true);
    }

    public static void loadBytesByCircle(ImageView imageView, byte[] imagePath, int defaultRes) {
        Context context = imageView.getContext();
        // The key built from AppHelpers.md5Hex(imagePath) replaces the default key, so two equal byte arrays
        // share one cache entry. A null array falls back to an empty-string key.
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.signature(new StringSignature(imagePath == null ? "" : AppHelpers.md5Hex(imagePath)));
        // Glide's byte-array load turns the memory cache off by default, so passing false here
        // turns it back on and lets the hash-keyed result be reused.
        cc.skipMemoryCache(false);
        cc.placeholder(defaultRes);
        // No CenterCrop is needed first because GlideCircleTransform cuts its own centred square.
        cc.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadBytesByRadius(ImageView imageView, byte[] imagePath, int defaultRes, float radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        // Same hash signature as loadBytesByCircle, so the cache entry follows the array contents,
        // and GlideRoundTransform.getId adds the radius to the key.
        cc.signature(new StringSignature(imagePath == null ? "" : AppHelpers.md5Hex(imagePath)));
        cc.skipMemoryCache(false);
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadFile(ImageView imageView, File imagePath) {
        // Delegates with defaultRes 0 and the fade turned on.
        loadFile(imageView, imagePath, 0, true);
    }

    public static void loadFileByCircle(ImageView imageView, File imagePath, int defaultRes) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadFileByRadius(ImageView imageView, File imagePath, int defaultRes, float radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.skipMemoryCache(false);
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadResource(ImageView imageView, int rawRes) {
        // Delegates with defaultRes 0 and the fade turned on.
        loadResource(imageView, rawRes, 0, true);
    }

    public static void loadResourceByCircle(ImageView imageView, int rawRes, int defaultRes) {
        Context context = imageView.getContext();
        // The int is boxed to Integer so that Glide takes it as a resource id rather than as
        // another kind of model.
        BitmapTypeRequest cc = Glide.with(context).load(Integer.valueOf(rawRes)).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadResourceByRadius(ImageView imageView, int rawRes, int defaultRes, float radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(Integer.valueOf(rawRes)).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadShortCutIcon(ImageView imageView, String url, RequestListener<String, GlideDrawable> glideTarget) {
        Context context = imageView.getContext();
        // Keeps Glide's drawable request instead of asBitmap, which is why the listener is typed
        // with GlideDrawable. The fixed color resource serves as the placeholder.
        DrawableTypeRequest<String> dr = Glide.with(context).load(url);
        dr.crossFade();
        dr.listener(glideTarget);
        dr.placeholder(R.color.home_news_default_color);
        dr.into(imageView);
    }

    public static void loadUri(ImageView imageView, Uri uri) {
        // This two-argument overload uses the news color placeholder with the fade off, while the
        // three-argument loadUri turns the fade on.
        loadUri(imageView, uri, R.color.home_news_default_color, false);
    }

    public static void loadUriAsGif(ImageView imageView, String imagePath, int defaultRes, boolean useFadeAnim) {
        Uri uri = null;
        try {
            // Any exception from Uri.parse is swallowed and leaves uri null, and that null is
            // still passed on to the Uri overload.
            uri = Uri.parse(imagePath);
        } catch (Exception ignored) {
        }
        loadUriAsGif(imageView, uri, defaultRes, useFadeAnim);
    }

    public static void loadUriByCircle(ImageView imageView, Uri uri, int defaultRes) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(uri).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadUriByRadius(ImageView imageView, Uri uri, int radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(uri).asBitmap();
        // The placeholder is fixed here, and the int radius is widened to float when it is handed
        // to GlideRoundTransform.
        cc.placeholder(R.color.home_news_default_color);
        // CenterCrop runs before the rounding transform, so the corners are cut on its output and
        // not on the raw decode.
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadUrl(ImageView imageView, String imagePath) {
        Uri uri = null;
        try {
            // Same parse-and-swallow step as loadUriAsGif. The result goes to the two-argument
            // loadUri, so there is no fade and the color placeholder is used.
            uri = Uri.parse(imagePath);
        } catch (Exception ignored) {
        }
        loadUri(imageView, uri);
    }

    public static void loadUrlByBlur(ImageView imageView, String imagePath, int defaultRes) {
        Context context = imageView.getContext();
        // The string goes to Glide as it is, without Uri.parse.
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        // CenterCrop first scales and crops the image to the size Glide requests for the view, and
        // the blur then works on that cropped bitmap.
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideBlurTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadUrlByCircle(ImageView imageView, String imagePath, int defaultRes) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideCircleTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadUrlByRadius(ImageView imageView, String imagePath, int defaultRes, float radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        // Same crop-then-round order as loadUriByRadius, so the corners fall on the visible edges
        // of the cropped image.
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadBytes(ImageView imageView, byte[] imagePath, int defaultRes) {
        // Delegates with the fade turned on.
        loadBytes(imageView, imagePath, defaultRes, true);
    }

    public static void loadFile(ImageView imageView, File imagePath, int defaultRes) {
        loadFile(imageView, imagePath, defaultRes, true);
    }

    public static void loadResource(ImageView imageView, int rawRes, int defaultRes) {
        loadResource(imageView, rawRes, defaultRes, true);
    }

    public static void loadUri(ImageView imageView, Uri uri, int defaultRes) {
        // Unlike the two-argument loadUri, this overload turns the fade on.
        loadUri(imageView, uri, defaultRes, true);
    }

    /**
     * The two branches differ only in the fade: on with useFadeAnim, off without it.
     */
    public static void loadBytes(ImageView imageView, byte[] imagePath, int defaultRes, boolean useFadeAnim) {
        // Fallback signature key for a null array. The hashing itself is described at
        // loadBytesByCircle.
        String str = "";
        Context context = imageView.getContext();
        if (useFadeAnim) {
            BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
            cc.skipMemoryCache(false);
            cc.signature(new StringSignature(imagePath != null ? AppHelpers.md5Hex(imagePath) : str));
            cc.placeholder(defaultRes);
            // fade_in plays as the bitmap replaces the placeholder, while dontAnimate in the other
            // branch shows the bitmap at once.
            cc.animate(android.R.anim.fade_in);
            cc.into(imageView);
        } else {
            BitmapTypeRequest ccc = Glide.with(context).load(imagePath).asBitmap();
            ccc.skipMemoryCache(false);
            ccc.signature(new StringSignature(imagePath != null ? AppHelpers.md5Hex(imagePath) : str));
            ccc.placeholder(defaultRes);
            ccc.dontAnimate();
            ccc.into(imageView);
        }
    }

    public static void loadFile(ImageView imageView, File imagePath, int defaultRes, boolean useFadeAnim) {
        Context context = imageView.getContext();
        if (useFadeAnim) {
            BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
            cc.placeholder(defaultRes);
            // Same fade rule as loadBytes, but file requests set no signature or cache options of
            // their own.
            cc.animate(android.R.anim.fade_in);
            cc.into(imageView);
        } else {
            BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
            cc.placeholder(defaultRes);
            cc.dontAnimate();
            cc.into(imageView);
        }
    }

    public static void loadResource(ImageView imageView, int rawRes, int defaultRes, boolean useFadeAnim) {
        Context context = imageView.getContext();
        if (useFadeAnim) {
            // Same two branches as loadFile, with the resource id boxed as in
            // loadResourceByCircle.
            BitmapTypeRequest cc = Glide.with(context).load(Integer.valueOf(rawRes)).asBitmap();
            cc.placeholder(defaultRes);
            cc.animate(android.R.anim.fade_in);
            cc.into(imageView);
        } else {
            BitmapTypeRequest cc = Glide.with(context).load(Integer.valueOf(rawRes)).asBitmap();
            cc.placeholder(defaultRes);
            cc.dontAnimate();
            cc.into(imageView);
        }
    }

    public static void loadUri(ImageView imageView, Uri uri, int defaultRes, boolean useFadeAnim) {
        Context context = imageView.getContext();
        if (useFadeAnim) {
            BitmapTypeRequest cc = Glide.with(context).load(uri).asBitmap();
            cc.placeholder(defaultRes);
            cc.animate(android.R.anim.fade_in);
            cc.into(imageView);
        } else {
            BitmapTypeRequest cc = Glide.with(context).load(uri).asBitmap();
            cc.placeholder(defaultRes);
            cc.dontAnimate();
            cc.into(imageView);
        }
    }

    public static void loadUriAsGif(ImageView imageView, Uri uri, int defaultRes, boolean useFadeAnim) {
        Context context = imageView.getContext();
        if (useFadeAnim) {
            // build the GIF request from the drawable request and apply the default options
            GifTypeRequest<Uri> loadAsGifRequest = Glide.with(context).load(uri).asGif();
            loadAsGifRequest.placeholder(defaultRes);
            // Caches the source data on disk.
            loadAsGifRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // crossFade here does the job that fade_in does in the bitmap loaders, and dontAnimate
            // in the other branch skips it.
            loadAsGifRequest.crossFade();
            loadAsGifRequest.into(imageView);
        } else {
            GifTypeRequest<Uri> loadAsGifRequest = Glide.with(context).load(uri).asGif();
            loadAsGifRequest.placeholder(defaultRes);
            loadAsGifRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            loadAsGifRequest.dontAnimate();
            loadAsGifRequest.into(imageView);
        }
    }

    public static void loadUrl(ImageView imageView, String imagePath, int defaultRes) {
        Uri uri = null;
        try {
            // Parsed as in loadUrl, then passed to the three-argument loadUri, which fades the
            // image in.
            uri = Uri.parse(imagePath);
        } catch (Exception ignored) {
        }
        loadUri(imageView, uri, defaultRes);
    }

    public static void loadUriByRadius(ImageView imageView, Uri uri, int defaultRes, float radius) {
        Context context = imageView.getContext();
        // Unlike the int-radius overload, no CenterCrop runs before rounding, and the caller
        // chooses the placeholder.
        BitmapTypeRequest cc = Glide.with(context).load(uri).asBitmap();
        cc.placeholder(defaultRes);
        cc.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadUrl(ImageView imageView, String imagePath, int defaultRes, boolean useFadeAnim) {
        Uri uri = null;
        try {
            // Parsed the same way, then passed on with the caller's fade choice.
            uri = Uri.parse(imagePath);
        } catch (Exception ignored) {
        }
        loadUri(imageView, uri, defaultRes, useFadeAnim);
    }

    public static void loadUrlByBlur(ImageView imageView, String imagePath, int defaultRes, RequestListener glideTarget) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        // The raw RequestListener receives the callbacks of this bitmap request. The transform
        // chain matches the two-argument loadUrlByBlur.
        cc.listener(glideTarget);
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideBlurTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    /**
     * Takes a Drawable placeholder instead of a resource id, and loads with the
     * caller's context instead of the view's.
     */
    public static void loadUrlByRadius(Context context, ImageView imageView, String imagePath, Drawable placeholder, float radius) {
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(placeholder);
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadFileByRadius(ImageView imageView, String imagePath, float radius) {
        // No placeholder is set and the animation is left at Glide's default. The path string goes
        // straight to Glide as the model.
        BitmapRequestBuilder cc = Glide.with(imageView.getContext()).load(imagePath).asBitmap();
        cc.transform(new BitmapTransformation[]{new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static void loadUrl(ImageView imageView, String imagePath, int defaultRes, boolean useFadeAnim, RequestListener glideTarget) {
        Context context = imageView.getContext();
        if (useFadeAnim) {
            BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
            // The string is not parsed into a Uri, so the listener sees the string itself as the
            // model, and the two branches differ only in the fade.
            cc.listener(glideTarget);
            cc.placeholder(defaultRes);
            cc.animate(android.R.anim.fade_in);
            cc.into(imageView);
        } else {
            BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
            cc.listener(glideTarget);
            cc.placeholder(defaultRes);
            cc.dontAnimate();
            cc.into(imageView);
        }
    }

    public static void loadUrlByBlur(ImageView imageView, byte[] imagePath, int defaultRes) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(defaultRes);
        // Same crop-then-blur order as the string overload, applied to the decoded bytes.
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideBlurTransform(AppApplication.getAppContext())});
        cc.into(imageView);
    }

    public static void loadUrlByRadius(ImageView imageView, String imagePath, Drawable placeholder, float radius) {
        Context context = imageView.getContext();
        BitmapTypeRequest cc = Glide.with(context).load(imagePath).asBitmap();
        cc.placeholder(placeholder);
        cc.transform(new BitmapTransformation[]{new CenterCrop(AppApplication.getAppContext()), new GlideRoundTransform(AppApplication.getAppContext(), radius)});
        cc.into(imageView);
    }

    public static class GlideBlurTransform extends BitmapTransformation {
        /**
         * Static, so every instance blurs with this one shared value.
         */
        private static float radius = 5.0f;

        public GlideBlurTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The result comes from Gaussianblur.showBlur on the incoming bitmap with the shared
            // radius, and a null input returns null before that.
            return new Gaussianblur().showBlur(toTransform, radius);
        }

        @Override
        public String getId() {
            // Math.round(5.0f) is 5, so the key is the class name followed by 5 for every
            // instance.
            return GlideBlurTransform.class.getName() + Math.round(radius);
        }
    }

    /**
     * Each instance draws and keys its output with its own radius.
     */
    public static class GlideRoundTransform extends BitmapTransformation {
        /**
         * Used unchanged as both corner radii in bitmap pixels and appended to the cache id, so a
         * change to this public field alters both the drawing and the key of later loads.
         */
        public float radius;

        public GlideRoundTransform(Context context) {
            // A radius of 4 is the default.
            this(context, 4.0f);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // The output has the source's own size, not outWidth by outHeight, so any resizing has
            // to happen in an earlier transform such as CenterCrop.
            Bitmap bitmap = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0.0f, 0.0f, toTransform.getWidth(), toTransform.getHeight());
            // The shader fills the rounded rectangle with the source pixels and leaves the cut
            // corners of the output bitmap unpainted.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return bitmap;
        }

        @Override
        public String getId() {
            // Float concatenation appends values such as 4.0 for the default, so each radius gets
            // a separate cache entry.
            return GlideRoundTransform.class.getName() + radius;
        }

        public GlideRoundTransform(Context context, float dp) {
            super(context);
            // The value is stored as given, with no density scaling.
            radius = dp;
        }
    }

    public static class GlideCircleTransform extends BitmapTransformation {
        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            // A 300 by 200 input gives size 200 and a crop that starts at x 50, y 0, so the middle
            // square is kept.
            Bitmap source = Bitmap.createBitmap(toTransform, (toTransform.getWidth() - size) / 2, (toTransform.getHeight() - size) / 2, size, size);
            Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // For that example r is 100, so the circle touches all four edges of the square and
            // the corners stay unpainted.
            float r = size / 2.0f;
            canvas.drawCircle(r, r, r, paint);
            return bitmap;
        }

        @Override
        public String getId() {
            // The id carries no parameter, so all circle transforms share one key.
            return GlideCircleTransform.class.getName();
        }
    }
}

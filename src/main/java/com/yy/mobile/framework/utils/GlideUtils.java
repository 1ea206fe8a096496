/*
 * Static helpers that load an image from a URL, resource id or Uri into an ImageView with Glide,
 * optionally with a placeholder, a fixed decode size or a load callback, and that cancel such
 * loads. Each entry point first runs checkParamsNull, which skips the work when the view, its
 * context or a given source is null, or when the view's Activity is already destroyed. The
 * callback variants forward Glide's success and failure to an OnImageLoadCallback and return
 * false, so Glide still updates the view itself.
 */
package com.yy.mobile.framework.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.framework.interfaces.OnImageLoadCallback;

public class GlideUtils {
    /**
     * Returns true when the caller should skip loading: an extra argument is null, or the view is
     * null, has no context, or belongs to a destroyed Activity. When called with only the view,
     * the varargs array is empty, so just the view checks apply; the null test on objects covers
     * an explicitly passed null array.
     */
    private static boolean checkParamsNull(ImageView imageView, Object... objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object == null) {
                    return true;
                }
            }
        }
        return imageView == null
                || imageView.getContext() == null || isActivityDestroyed(imageView);
    }

    /**
     * @param imageView view
     * @param url       图片地址
     */
    public static void loadImage(ImageView imageView, String url) {
        if (checkParamsNull(imageView, url)) {
            return;
        }

        Glide.with(imageView.getContext()).asDrawable().load(url).into(imageView);
    }

    /**
     * @param imageView view
     * @param url       图片地址
     */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        if (checkParamsNull(imageView, url)) {
            return;
        }
        // placeholder is a drawable resource shown on the view until the load finishes.
        Glide.with(imageView.getContext()).asDrawable().load(url).apply(new RequestOptions().placeholder(placeholder)).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int width, int height) {
        if (checkParamsNull(imageView, url)) {
            return;
        }
        // override makes Glide decode to width x height pixels rather than the view's measured
        // size; for example, 200 x 200 yields a 200-pixel thumbnail regardless of layout.
        Glide.with(imageView.getContext()).asDrawable().load(url).apply(new RequestOptions().override(width, height)).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int width, int height, int placeholder) {
        if (checkParamsNull(imageView, url)) {
            return;
        }
        Glide.with(imageView.getContext()).asDrawable().load(url).apply(new RequestOptions().override(width, height).placeholder(placeholder)).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, int width, int height, int placeholder, OnImageLoadCallback<Drawable> listener) {
        if (checkParamsNull(imageView, url)) {
            return;
        }
        // DiskCacheStrategy.ALL keeps both the source data and the resized result on disk.
        // fitCenter scales the image to fit within the override size while keeping its aspect
        // ratio.
        Glide.with(imageView.getContext()).asDrawable()
                .load(url)
                .apply(new RequestOptions().override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .placeholder(placeholder))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        // Returning false lets Glide continue with its normal handling of the
                        // view; returning true would tell Glide the listener handled it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadSucceeded(resource);
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Only the view is checked, because an int resource id cannot be null.
     */
    public static void loadImage(ImageView imageView, int resId) {
        if (checkParamsNull(imageView)) {
            return;
        }
        Glide.with(imageView.getContext()).asDrawable().load(resId).into(imageView);
    }

    public static void loadImage(ImageView imageView, Uri uri) {
        if (checkParamsNull(imageView, uri)) {
            return;
        }
        Glide.with(imageView.getContext()).asDrawable().load(uri).into(imageView);
    }

    /**
     * 回调只在 imageView 的 tagKey 标签仍为 imageUrl 时触发
     */
    public static void loadImage(ImageView imageView, String imageUrl, int width, int height, int tagKey, int placeHoldResourceId, OnImageLoadCallback<Drawable> listener) {
        if (checkParamsNull(imageView, imageUrl)) {
            return;
        }
        Glide.with(imageView.getContext()).asDrawable()
                .load(imageUrl)
                .apply(new RequestOptions().override(width, height).placeholder(placeHoldResourceId)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The tag test compares references, so the callback fires only if the view's tag
                // under tagKey is this very String instance; an equal but distinct string does not
                // match. When a reused view has been re-tagged with another URL, the stale load's
                // result is not reported.
                if (listener != null && imageUrl == imageView.getTag(tagKey)) {
                    listener.onLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Uses the same reference check as the failure path, so a success for an outdated
                // tag is not reported either.
                if (listener != null && imageUrl == imageView.getTag(tagKey)) {
                    listener.onLoadSucceeded(resource);
                }
                return false;
            }
        }).into(imageView);

    }

    /**
     * @param imageView       view
     * @param url             图片地址
     * @param placeholder     默认显示的图片
     */
    public static void loadImage(ImageView imageView, String url, int placeholder, OnImageLoadCallback<Drawable> listener) {
        if (checkParamsNull(imageView, url)) {
            return;
        }
        Glide.with(imageView.getContext()).asDrawable().load(url).apply(new RequestOptions().placeholder(placeholder)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadSucceeded(resource);
                }
                return false;
            }
        }).into(imageView);
    }

    public static boolean isActivityDestroyed(View view) {
        // True only for an Activity context on API 17 or later, since isDestroyed exists from
        // JELLY_BEAN_MR1. A view whose context merely wraps an Activity, or any view on older
        // versions, counts as not destroyed.
        boolean result = view != null && view.getContext() != null && view.getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) view.getContext()).isDestroyed();
        return result;
    }

    public static void cancelImageLoad(ImageView imageView) {
        if (checkParamsNull(imageView)) {
            return;
        }
        // clear cancels any pending request for the view and lets Glide release its resource. It
        // is skipped when the view's activity is already destroyed.
        Glide.with(imageView.getContext()).clear(imageView);
    }
}

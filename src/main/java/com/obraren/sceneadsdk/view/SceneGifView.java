/*
 * Shows a GIF from a URL given either in code or through the imgUrl layout attribute. Universal
 * Image Loader fetches the image. The view then points GifImageView at the file found in the
 * loader's disk cache, so playback reads that file rather than the decoded Bitmap.
 */
package com.obraren.sceneadsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.obraren.sceneadsdk.R;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class SceneGifView extends GifImageView {

    public SceneGifView(Context context) {
        this(context, null);
    }

    public SceneGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SceneGifView);
        String imgUrl = typedArray.getString(R.styleable.SceneGifView_imgUrl);
        typedArray.recycle();
        setImageUrl(imgUrl);
    }

    public void setImageUrl(String url) {
        // A null or empty URL leaves the view's current image as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(url,DisplayImageOptions.createSimple(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imgUrl, View view, Bitmap loadedImage) {
                // Looks up the file for the URL in the loader's disk cache; the Bitmap passed to
                // this callback is not used.
                File imageFile = DiskCacheUtils.findInCache(imgUrl, ImageLoader.getInstance().getDiskCache());
                try {
                    setImageURI(Uri.fromFile(imageFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}

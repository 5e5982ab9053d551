/*
 * Loads a URL into an ImageView with Glide as a circular image.
 */
package com.galbetia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galbetia.R;

/**
 * 图片加载
 */
public class GlideUtils {

    /**
     * 圆形头像，地址为空或加载失败时显示应用图标
     */
    public static void loadCircleHeadImage(Context context, String url, ImageView imageView) {
        // The icon shows while loading and also replaces any image that fails to load.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.icon).error(R.mipmap.icon))
                .into(imageView);
    }
}

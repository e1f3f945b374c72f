package com.selmelia.renronex_android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 以 Universal Image Loader 载入网络图片
 */
public class ImageTool {

    private static ImageTool instance;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions defaultOptions;

    private ImageTool(Context context) {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static synchronized ImageTool getInstance(Context context) {
        if (instance == null) {
            instance = new ImageTool(context);
        }
        return instance;
    }

    /**
     * 载入中、网址为空及载入失败时都显示这张图
     */
    public static DisplayImageOptions getOptionsByDrawableRId(int drawableRId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRId)
                .showImageForEmptyUri(drawableRId)
                .showImageOnFail(drawableRId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, defaultOptions, null);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, options, null);
    }

    public void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, defaultOptions, listener);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, options, listener);
    }

    public void displayCircleImage(String url, ImageView imageView) {
        displayCircleImage(url, imageView, defaultOptions);
    }

    public void displayCircleImage(String url, ImageView imageView, DisplayImageOptions options) {
        displayImage(url, imageView, new DisplayImageOptions.Builder().cloneFrom(options).displayer(new CircleBitmapDisplayer()).build());
    }
}

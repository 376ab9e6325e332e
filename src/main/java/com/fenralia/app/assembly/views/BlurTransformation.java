/*
 * Glide calls transform with the decoded bitmap. All pixels are copied into an int array,
 * box-averaged along one axis and then the other, and written to a pooled ARGB_8888 bitmap of the
 * input's size. equals, hashCode and updateDiskCacheKey all include the radius, which keeps the
 * memory and disk caches apart per radius.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that blurs the image: a box blur of the given radius, run across and then
 * down.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.fenralia.app.assembly.views.BlurTransformation";
    private final int radius;

    public BlurTransformation(Context context) {
        // Radius 8 averages up to 17 pixels in each pass.
        this(context, 8);
    }

    public BlurTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        // The inner call runs first and averages down each of the w columns, whose lines start 1
        // apart with pixels w apart. The outer call then averages across each of the h rows.
        pixels = blur(blur(pixels, w, h, 1, w), h, w, w, 1);
        // Sized to the input bitmap; outWidth and outHeight are not used.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within radius along lines of length steps (step apart). */
    private int[] blur(int[] in, int lines, int length, int lineStride, int step) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of the line, so edge pixels average fewer
                // values; with radius 8, i = 0 takes k from 0 to 8 (n = 9), while a middle pixel
                // has n = 17.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[line * lineStride + k * step];
                    // The unsigned shift keeps alpha in 0..255, so an opaque pixel adds 255 rather
                    // than a negative number.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                // Integer division drops each channel mean's fraction; e.g. red values 10, 11 and
                // 11 average to 10.
                out[line * lineStride + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Equal radii make equal transformations, which lets Glide reuse a cached result.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key changes with the radius, or blurs of different radii would share one cached
        // file.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}

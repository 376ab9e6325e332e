/*
 * Stand-in for the youth banner2 fork's utilities: the served youth banner's.
 */
package com.youth.banner2.util;

import android.view.View;
import android.view.ViewGroup;

public class BannerUtils {
    public static View getView(ViewGroup parent, int layoutId) {
        return com.youth.banner.util.BannerUtils.getView(parent, layoutId);
    }
}

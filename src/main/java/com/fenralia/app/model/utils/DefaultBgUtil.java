/*
 * Two helpers for drawing backgrounds. One reads the main colour from the app's server config for
 * the given context. The other builds a new GradientDrawable with a given colour and corner
 * radius, so callers never share one drawable's state.
 */
package com.fenralia.app.model.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class DefaultBgUtil {
    /**
     * The app's main colour, from its server config.
     */
    public static int getTintColor(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
    }

    /**
     * A rectangle in the colour with corners of the radius (px).
     */
    public static GradientDrawable generateRoundShapeDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}

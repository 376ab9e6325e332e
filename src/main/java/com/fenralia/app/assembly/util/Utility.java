/*
 * Static helpers for finding views, checking phone numbers, toasts, tinting drawables, screen
 * sizes and looking up resource ids by name.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.drawable.DrawableCompat;

import com.fenralia.app.newsmodule.utils.ToastUtil;

public class Utility {
    public static View findViewById(View root, int id) {
        return root.findViewById(id);
    }

    public static View findViewById(Window window, int id) {
        return window.findViewById(id);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9.
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit, so "13812345678" passes, while a leading +86 or a
        // twelfth digit fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    public static Drawable tintDrawable(int color, Drawable drawable) {
        // mutate gives the wrapper its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getResId(Context context, String name, String type) {
        // Gives 0 when the app's package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

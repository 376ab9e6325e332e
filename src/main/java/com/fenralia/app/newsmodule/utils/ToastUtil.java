/*
 * Short toasts for any context. A null context makes both show methods do nothing, and a resource
 * id is turned into its string before delegating.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    /**
     * A toast in the middle of the screen.
     */
    public static void showCustomView(Activity activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        // Centre gravity with zero offsets moves it from the usual bottom position to the middle.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

/*
 * Walks a context's chain of base contexts to find the Activity beneath it.
 */
package com.fenralia.app.model.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ViewUtils {
    /**
     * The Activity under a (tinted or otherwise wrapped) context, or null.
     */
    public static Activity searchTintContextHostActivity(Context context) {
        // Stops at the first context that is not a ContextWrapper and returns null. An Activity is
        // itself a ContextWrapper, so it is caught before being unwrapped.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

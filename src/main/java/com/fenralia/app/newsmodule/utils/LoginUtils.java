/*
 * Opens the sign-in screen by class name in this app's package, so the module needs no
 * compile-time reference to that activity.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.reslib.util.ModuleReferenceConfig;

public class LoginUtils {
    /**
     * Opens the sign-in screen that ModuleReferenceConfig.LoginActivity names.
     */
    public static void invokeLogin(Context context) {
        context.startActivity(new Intent().setClassName(context, ModuleReferenceConfig.LoginActivity));
    }
}

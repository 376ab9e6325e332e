package com.fenralia.app.model.utils;

import android.content.Context;

import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

public class DefaultBgUtil {
    /**
     * The app's main colour, from its server config.
     */
    public static int getTintColor(Context context) {
        return AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();
    }
}

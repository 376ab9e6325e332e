/*
 * Reads and writes the LBS auto-mode flag in the private app_config preferences file.
 */
package com.fenralia.app.appfactory.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept on the device.
 */
public class AppConfig {
    private final SharedPreferences prefs;

    public AppConfig(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * true (the default) follows the GPS location to choose the LBS city.
     */
    public boolean lbsIsAutoMode() {
        return prefs.getBoolean("lbs_auto_mode", true);
    }

    public void setLbsIsAutoMode(boolean auto) {
        // apply writes to disk in the background, but reads through the same preferences see the
        // new value at once.
        prefs.edit().putBoolean("lbs_auto_mode", auto).apply();
    }
}

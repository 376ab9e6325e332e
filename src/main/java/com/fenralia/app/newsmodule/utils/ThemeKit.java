/*
 * Holds one process-wide flag that callers read through getThemeSwitch; it starts out false.
 */
package com.fenralia.app.newsmodule.utils;

/**
 * Whether the app's theme is being switched; lists then skip their refresh from cache.
 */
public class ThemeKit {
    private static boolean themeSwitch;

    public static boolean getThemeSwitch() {
        return themeSwitch;
    }
}

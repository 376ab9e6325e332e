package com.fenralia.app.testing;

import com.luck.picture.lib.tools.DoubleUtils;

/**
 * The picture selector ignores an open that comes within 800 ms (wall clock) of the last one, its
 * guard against a double tap; tests open it in quick succession, so each clears the guard first.
 */
public class Picker {
    public static void allowOpen() throws ReflectiveOperationException {
        java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }
}

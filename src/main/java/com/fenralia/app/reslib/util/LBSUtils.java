/*
 * Stores one LBSItem per navigate id as fastjson text in the private preferences file
 * "lbs_choosed", keyed by the id's decimal string, and reads, replaces or removes it by that key.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.reslib.model.LBSItem;

/**
 * The city chosen for each LBS navigation, kept on the device by its navigate id.
 */
public class LBSUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lbs_choosed", Context.MODE_PRIVATE);
    }

    public static LBSItem getChoosedLBSItemData(Context context, int navigateId) {
        String kept = prefs(context).getString(String.valueOf(navigateId), null);
        // Returns null when no city was kept for that navigate id.
        return kept == null ? null : JSON.parseObject(kept, LBSItem.class);
    }

    public static void deleteChoosedLBSItemData(Context context, int navigateId) {
        prefs(context).edit().remove(String.valueOf(navigateId)).apply();
    }

    public static void addOrUpdateChoosedLBSItemData(Context context, LBSItem item) {
        // The item's navigateId is the key, so a later city of the same navigation replaces the
        // earlier one.
        prefs(context).edit().putString(String.valueOf(item.getNavigateId()), JSON.toJSONString(item)).apply();
    }
}

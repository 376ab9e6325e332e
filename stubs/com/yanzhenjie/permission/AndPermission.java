/*
 * Stand-in for AndPermission (not served): its default setting dialog, which offers the app's
 * settings page where a refused permission can be turned on.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class AndPermission {
    public static SettingDialog defaultSettingDialog(Activity activity) {
        return new SettingDialog(activity);
    }

    public static class SettingDialog {
        private final AlertDialog.Builder builder;

        SettingDialog(Activity activity) {
            builder = new AlertDialog.Builder(activity)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null))));
        }

        public SettingDialog setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public void show() {
            builder.show();
        }
    }
}

package com.fenralia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Answers the activity's last permission request as the user would, with one result for all.
 */
public class Permissions {
    public static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}

/*
 * Fakes the user's reply to a runtime permission dialog by feeding it back through the activity's
 * own result dispatch.
 */
package com.fenralia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Answers the activity's last permission request as the user would, with one result for all,
 * delivered the way Android delivers it (which also ends the request in progress).
 */
public class Permissions {
    public static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is one result per requested name, all equal: granting two names gives {0, 0},
        // since PERMISSION_GRANTED is 0.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" prefix routes this result to
        // onRequestPermissionsResult rather than onActivityResult; call this only after the
        // activity has asked for permissions.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }
}

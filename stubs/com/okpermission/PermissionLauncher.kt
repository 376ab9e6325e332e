/*
 * Stand-in for the okpermission library (not served): asks Android for the permissions through the
 * activity's result registry and answers granted, or denied with the refused ones.
 */
package com.okpermission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity

class PermissionLauncher {
    fun interface Granted {
        fun onGranted()
    }

    fun interface Denied {
        fun onDenied(refused: List<String>)
    }

    private var activity: FragmentActivity? = null
    private var granted: Granted? = null
    private var denied: Denied? = null

    fun with(activity: FragmentActivity): PermissionLauncher = apply { this.activity = activity }

    fun granted(granted: Granted): PermissionLauncher = apply { this.granted = granted }

    fun denied(denied: Denied): PermissionLauncher = apply { this.denied = denied }

    fun request(permissions: Array<String>, permissionHint: Array<String> = emptyArray(), permissionDesc: Array<String> = emptyArray()) {
        val registry = activity?.activityResultRegistry ?: return
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = registry.register("okpermission" + next++, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            // An empty result (the request was cancelled) grants nothing.
            val refused = if (result.isEmpty()) permissions.toList() else result.filterValues { !it }.keys.toList()
            if (refused.isEmpty()) granted?.onGranted() else denied?.onDenied(refused)
        }
        launcher.launch(permissions)
    }

    private companion object {
        var next = 0
    }
}

/*
 * Asks for storage, camera or location permissions, and skips the request when all of them are
 * held. getLocation takes the newest last-known fix from the enabled providers, or else the first
 * live update. A background thread then reverse-geocodes the fix. The main thread stores the fix
 * and address in AppFactoryGlobalConfig and only then tells the caller.
 */
package com.fenralia.app.model.interfaces

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.fenralia.app.newsmodule.utils.ToastUtil
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.okpermission.PermissionLauncher
import java.util.Locale

/**
 * The app's permission requests (the tips show while Android asks) and its location fix.
 */
object PermissionUtil {
    private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun invokeStoragePermission(activity: FragmentActivity?, tips: String, agree: IPermissionsAgree?) =
        invoke(activity, tips, STORAGE, agree)

    /**
     * The camera and both storage permissions are asked for in one request.
     */
    fun invokeTakePhotoPermission(activity: FragmentActivity?, tips: String, agree: IPermissionsAgree?) =
        invoke(activity, tips, arrayOf(Manifest.permission.CAMERA) + STORAGE, agree)

    fun invokeLocationPermission(activity: FragmentActivity?, tips: String, agree: IPermissionsAgree?) =
        invoke(activity, tips, LOCATION, agree)

    private fun invoke(activity: FragmentActivity?, tips: String, permissions: Array<String>, agree: IPermissionsAgree?) {
        // A null activity does nothing and calls no callback.
        activity ?: return
        // Every permission in the group must be held; holding only one of them still starts a
        // request.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == 0 }) {
            agree?.hasPermissions()
            return
        }
        // The tip shows as a toast while the system dialog asks.
        ToastUtil.show(activity, tips)
        PermissionLauncher().with(activity)
            .granted { agree?.onAgree() }
            .denied { agree?.onRefuse() }
            .request(permissions)
    }

    /**
     * The last known fix, or the next one; it and its address are kept in AppFactoryGlobalConfig
     * before onLocation. onFail when no provider is on or the permission is missing.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, callback: ILocation) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers; with none, the call fails at once.
        val providers = manager.getProviders(true)
        if (providers.isEmpty()) return callback.onFail()
        try {
            // The newest fix by time across all enabled providers wins; e.g. a network fix 10 s
            // old beats a GPS fix 5 min old.
            val last = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) return located(context, last, callback)
            // Only the first enabled provider is asked, with no minimum time or distance, and the
            // listener runs on the main looper.
            manager.requestLocationUpdates(providers[0], 0L, 0f, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // Removed on the first fix, so this listener hands on one location at most.
                    manager.removeUpdates(this)
                    located(context, location, callback)
                }

                // Empty, because only the fix itself matters here.
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        } catch (e: SecurityException) {
            callback.onFail()
        }
    }

    private fun located(context: Context, location: Location, callback: ILocation) {
        // Geocoder blocks, so it runs on a new thread, and the result is posted back so that
        // storing and onLocation happen on the main thread.
        val main = Handler(Looper.getMainLooper())
        Thread {
            val address = try {
                // Locale.CHINA asks for the address text in Chinese. Only the first result is
                // used, and a null list or any error leaves the address null.
                Geocoder(context, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            main.post {
                // Stored before onLocation, so the callback can already read the saved location
                // and address.
                AppFactoryGlobalConfig.setLocation(location.latitude, location.longitude, address)
                callback.onLocation(location)
            }
        }.start()
    }

    /**
     * Only the GPS provider counts; network location alone gives false.
     */
    fun isGpsEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

    fun showGPSPop(activity: Activity, title: String, message: String) {
        // Cancel just closes the dialog, while OK opens the system location settings; nothing here
        // learns what the user changed there.
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }.show()
    }
}

/*
 * Callback for PermissionUtil.getLocation: a fix, or a failure that carries no detail.
 */
package com.fenralia.app.model.interfaces;

import android.location.Location;

public interface ILocation {
    void onLocation(Location location);

    void onFail();
}

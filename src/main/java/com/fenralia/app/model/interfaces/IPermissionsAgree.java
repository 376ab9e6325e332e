/*
 * PermissionUtil calls hasPermissions when nothing needs asking, else onAgree or onRefuse; with a
 * null activity it calls none.
 */
package com.fenralia.app.model.interfaces;

/**
 * Outcome of a permission request: granted now, refused, or held already.
 */
public interface IPermissionsAgree {
    void onAgree();

    void onRefuse();

    void hasPermissions();
}

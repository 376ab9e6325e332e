/*
 * Callback with one case for cancelling and one for confirming.
 */
package com.fenralia.app.assembly.interfaces;

public interface OnUpdateClickListener {
    void onCancel();

    void onMakeSure();
}

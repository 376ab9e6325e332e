/*
 * Tells the owner which picked media item the user asked to delete.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

public interface OnDeleteListener {
    void onDelete(LocalMediaWithState item);
}

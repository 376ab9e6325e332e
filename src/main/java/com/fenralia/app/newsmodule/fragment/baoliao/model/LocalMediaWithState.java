/*
 * Pairs a picked media item with its upload progress (0 to 100, as reported) and a done flag that
 * starts false. It keeps Object's equality, so as a map key each instance is its own entry.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked media file and its upload: percent done, and whether it is up.
 */
public class LocalMediaWithState {
    private final LocalMedia localMedia;
    private int progress;
    private boolean state;

    public LocalMediaWithState(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}

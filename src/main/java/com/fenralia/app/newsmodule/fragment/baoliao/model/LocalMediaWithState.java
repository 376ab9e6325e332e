package com.fenralia.app.newsmodule.fragment.baoliao.model;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * A picked media file and its upload: percent done, and whether it is up.
 */
public class LocalMediaWithState {
    public LocalMedia localMedia;
    public int progress;
    public boolean state;

    public LocalMediaWithState(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }
}

/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native video player that can't be had here): it keeps
 * the options, the data source and the surface that callers set, and decodes nothing.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private Surface surface;

    /**
     * Ignores the level, which ijkplayer passes to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void prepareAsync() {
    }

    public void start() {
    }

    /**
     * Only clears the surface, while ijkplayer frees the native player.
     */
    public void release() {
        surface = null;
    }

}

/*
 * A small video record with public fields; each videoAddress entry holds one playable url, and the
 * list stays null unless filled.
 */
package com.fenralia.app.newsmodule.model;

import java.util.List;

/**
 * A small video: its row type (0 or 1), texts, poster and addresses.
 */
public class SmallVideoMod {
    public String id;
    public int type;
    public String title;
    public String source;
    public String author;
    public int hitCount;
    public String poster;
    public List<VideoAddress> videoAddress;

    public static class VideoAddress {
        public String url;
    }
}

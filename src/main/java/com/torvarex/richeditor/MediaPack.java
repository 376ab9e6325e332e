/*
 * Holds one picked file's data as shared mutable state. The editor and the upload service both
 * change state and url on the same object, and uploadId links the object across them.
 */
package com.torvarex.richeditor;

/**
 * A picked media file in the editor: its upload id, name and local path, its type (0 video,
 * 1 audio, 2 image), and once uploaded its address.
 */
public class MediaPack {
    /**
     * The three upload states; a new pack starts as UPLOADING.
     */
    public static final int UPLOADING = 0, UPLOADED = 1, FAILED = 2;

    public final String uploadId;
    public final String name;
    public final String path;
    public final int type;
    public long duration;
    public String url;
    public int state = UPLOADING;

    public MediaPack(String uploadId, String name, String path, int type) {
        this.uploadId = uploadId;
        this.name = name;
        this.path = path;
        this.type = type;
    }
}

/*
 * Reports a removed row, or a retry request, from the editor by uploadId.
 */
package com.torvarex.richeditor;

public interface RichEditorCallBack {
    void onMediaDeleted(String uploadId);

    void onMediaReUpload(String uploadId);
}

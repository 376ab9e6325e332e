/*
 * Receives the outcome of each media upload, together with the MediaPack that was uploaded.
 */
package com.torvarex.answer.appfactory;

import com.torvarex.richeditor.MediaPack;

public interface SimpleUploadListener {
    void onUploadSuccess(MediaPack mediaPack);

    void onUploadFail(MediaPack mediaPack);

    void onBitRateConvertFail(MediaPack mediaPack);
}

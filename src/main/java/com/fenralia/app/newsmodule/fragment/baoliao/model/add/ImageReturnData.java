/*
 * One stored image in the image upload's answer, filled through its public fields.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/** A stored image: its address and file name. */
public class ImageReturnData {
    public String url;
    public String filename;

    public String getUrl() {
        return url;
    }

    public String getFilename() {
        return filename;
    }
}

/*
 * The image upload service's answer, mapped field by field; data holds one entry per stored image
 * and stays null unless filled.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import java.util.List;

/** The image upload's answer: state 200 on success, and the stored images. */
public class SubmitImageReturnData {
    public int state;
    public String message;
    public List<ImageReturnData> data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<ImageReturnData> getData() {
        return data;
    }
}

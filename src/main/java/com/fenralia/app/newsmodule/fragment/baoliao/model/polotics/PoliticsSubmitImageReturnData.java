/*
 * The image store's answer; returnIDs sits inside data, so both levels need a null check.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.polotics;

import java.util.List;

/**
 * The image store's answer: state 200 on success, and the stored images' ids.
 */
public class PoliticsSubmitImageReturnData {
    public int state;
    public String message;
    public Data data;

    public static class Data {
        public List<String> returnIDs;
    }
}

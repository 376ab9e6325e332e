/*
 * Turns a stream of JSON strings into beans of the given class, one parsed object per string, for
 * RxJava chains.
 */
package com.fenralia.app.newsmodule.fragment.baoliao;

import com.alibaba.fastjson.JSON;

import io.reactivex.ObservableTransformer;

public class TransUtils {
    /**
     * Reads each JSON answer as a bean of the class (fastjson).
     */
    public static <T> ObservableTransformer<String, T> fastJSonTransform(Class<T> clazz) {
        return upstream -> upstream.map(json -> JSON.parseObject(json, clazz));
    }
}

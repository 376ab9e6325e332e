/*
 * Rx transformer that parses each string into a JSONObject; text that is not a JSON object ends
 * the stream with an error.
 */
package com.mediaclound.appfactnet.utils;

import org.json.JSONObject;

import io.reactivex.ObservableTransformer;

public class RxTransformerUtils {
    /**
     * Reads each JSON text answer as an org.json object.
     */
    public static ObservableTransformer<String, JSONObject> rsj2j() {
        return upstream -> upstream.map(JSONObject::new);
    }
}

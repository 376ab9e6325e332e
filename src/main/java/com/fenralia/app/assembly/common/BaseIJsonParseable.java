/*
 * parse stores the whole answer as orginData and reads its state flag. A missing state reads as
 * false.
 */
package com.fenralia.app.assembly.common;

import org.json.JSONObject;

/**
 * A server answer: the whole JSON object and its "state" flag. Subclasses read more from it.
 */
public class BaseIJsonParseable {
    public boolean state;
    public JSONObject orginData;

    public void parse(JSONObject json) {
        orginData = json;
        state = json.optBoolean("state");
    }
}

/*
 * The tip-off submit answer as two public text fields: the code to test and the reason to show.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

/** The tip-off's answer: "0000" kept, "0001" content refused; returnDesc says why. */
public class SubmitRevelationReturnData {
    public String returnCode;
    public String returnDesc;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }
}

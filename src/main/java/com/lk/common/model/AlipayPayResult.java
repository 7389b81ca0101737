/*
 * Wraps the map returned by PayTask.payV2 and copies the two keys it needs when it is built.
 */
package com.lk.common.model;

import java.util.Map;

/** The map PayTask.payV2 returns: resultStatus "9000" = paid, "6001" = cancelled. */
public class AlipayPayResult {
    private String resultStatus;
    private String result;

    public AlipayPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so callers must null-check resultStatus before
        // comparing it with "9000".
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

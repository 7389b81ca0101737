// Stand-in for the U8 host framework: the key/value params the host fills and hands to plug-ins.
package com.u8.sdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<String, String>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String v = values.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    public JSONObject toJSONOBject() {
        return new JSONObject(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

package com.lk.sdk.ut;

import com.lk.common.model.SettingInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** Request signature: sign = md5hex(sorted "key=value" pairs joined by "&" + sdk_config.key_android). */
public class JsonUtils {
    public static JSONObject getSignJson(JSONObject o) {
        try {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!"sign".equals(key)) keys.add(key);
            }
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                if (sb.length() > 0) sb.append('&');
                Object value = o.get(key);
                // A number is signed as the body writes it (6.00 goes out as 6).
                sb.append(key).append('=').append(value instanceof Number ? JSONObject.numberToString((Number) value) : String.valueOf(value));
            }
            SettingInfo.SdkConfigBean config = LinkingPreferencesUtil.single().getSdk_config();
            if (config != null && config.getKey_android() != null) sb.append(config.getKey_android());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            o.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}

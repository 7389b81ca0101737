package com.lk.sdk.ut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Null-safe string helpers; toInt/toLong give -1 for text that is not a number. */
public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNoEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isContains(String src, String sub) {
        return src != null && sub != null && src.contains(sub);
    }

    public static boolean isJson(String s) {
        try {
            Object value = new JSONTokener(s).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    public static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    public static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}

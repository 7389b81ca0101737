// Stand-in for the U8 host framework: array helpers.
package com.u8.sdk.utils;

public class Arrays {
    public static boolean contain(String[] arr, String s) {
        for (String a : arr) {
            if (a.equals(s)) {
                return true;
            }
        }
        return false;
    }
}

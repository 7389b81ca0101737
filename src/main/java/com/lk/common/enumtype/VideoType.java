package com.lk.common.enumtype;

/** Ad network chosen at init. */
public enum VideoType {
    none, topOn, tiktok, gdt
}

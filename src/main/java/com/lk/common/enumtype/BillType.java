package com.lk.common.enumtype;

/** Payment channel of a Billing: WeChat or Alipay. */
public enum BillType {
    WeiXin, ZFB
}

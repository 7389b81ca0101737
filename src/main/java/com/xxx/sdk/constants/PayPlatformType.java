package com.xxx.sdk.constants;

/**
 * Pay types. The order is shared with plugin.constants.PayPlatformType: the ordinal is sent to the
 * pay activity and the user-centre page sends the same numbers.
 */
public enum PayPlatformType {
    WEIXIN, ALIPAY, UNION, XCOIN
}

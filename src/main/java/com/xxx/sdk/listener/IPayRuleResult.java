/*
 * Reports whether an order passed a rule check, together with the order.
 */
package com.xxx.sdk.listener;

import com.xxx.sdk.data.PayOrder;

public interface IPayRuleResult {
    void onResult(boolean ok, PayOrder order);
}

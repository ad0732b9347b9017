/*
 * Callback through which a CheckoutPaymentParams result reaches its implementer.
 */
package com.evrinex.bee.liq_pay.ilisteners;

import com.evrinex.bee.liq_pay.service.background.params.CheckoutPaymentParams;

public interface ICheckoutResultListener {
    void checkoutResult(CheckoutPaymentParams params);
}

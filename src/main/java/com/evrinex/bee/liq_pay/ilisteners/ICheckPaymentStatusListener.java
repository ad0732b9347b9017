/*
 * Callback through which a CheckPaymentStatusParams result is handed to its implementer.
 */
package com.evrinex.bee.liq_pay.ilisteners;

import com.evrinex.bee.liq_pay.service.background.params.CheckPaymentStatusParams;

public interface ICheckPaymentStatusListener {
    void CheckPaymentStatusResult(CheckPaymentStatusParams params);
}

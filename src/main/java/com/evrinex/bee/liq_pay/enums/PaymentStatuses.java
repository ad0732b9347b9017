/*
 * Payment states; name() returns each lowercase identifier exactly as declared.
 */
package com.evrinex.bee.liq_pay.enums;

public enum PaymentStatuses {
    success, failure, error, reversed, sandbox, wait_secure, wait_accept, processing
}

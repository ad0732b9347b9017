package com.evrinex.bee.liq_pay.service.background.params;

// LiqPay's JSON reply to a checkout ("pay") request, or null when no reply came
public class CheckoutPaymentParams {

    private final String operationResult;

    public CheckoutPaymentParams(String operationResult) {
        this.operationResult = operationResult;
    }

    public String getOperationResult() {
        return operationResult;
    }
}

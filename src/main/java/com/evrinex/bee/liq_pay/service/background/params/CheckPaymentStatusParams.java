package com.evrinex.bee.liq_pay.service.background.params;

// LiqPay's JSON reply to a "status" request of an order, or null when no reply came
public class CheckPaymentStatusParams {

    private final String operationResult;

    public CheckPaymentStatusParams(String operationResult) {
        this.operationResult = operationResult;
    }

    public String getOperationResult() {
        return operationResult;
    }
}

/*
 * Holds the fields of one LiqPay reply: the constructor and updateResult both parse through read,
 * which replaces every field from the given JSON text. A status text with no matching
 * PaymentStatuses constant becomes null, as does any field that is absent or JSON null.
 */
package com.evrinex.bee.liq_pay.vo;

import com.evrinex.bee.liq_pay.enums.PaymentStatuses;
import com.evrinex.bee.liq_pay.service.background.params.CheckPaymentStatusParams;

import org.json.JSONException;
import org.json.JSONObject;

// A LiqPay order as its last reply describes it
public class PaymentResult {

    private PaymentStatuses paymentStatus;
    private String errorCode;
    private String transactionId;
    private String amount;
    private String currency;
    private String orderId;

    public PaymentResult(String json) throws JSONException {
        read(json);
    }

    // Re-reads the order from a status reply
    public void updateResult(CheckPaymentStatusParams params) throws JSONException {
        // A null params and a null reply from a failed request both reach read as null and throw.
        read(params == null ? null : params.getOperationResult());
    }

    private void read(String json) throws JSONException {
        // This check and the parse both come before any field is assigned, so a failed update
        // leaves the previous values untouched.
        if (json == null) {
            throw new JSONException("No reply from LiqPay");
        }
        JSONObject reply = new JSONObject(json);
        paymentStatus = status(text(reply, "status"));
        errorCode = text(reply, "err_code");
        transactionId = text(reply, "transaction_id");
        amount = text(reply, "amount");
        currency = text(reply, "currency");
        orderId = text(reply, "order_id");
    }

    private static String text(JSONObject reply, String name) throws JSONException {
        // isNull is true for an absent key and for JSON null, so neither throws; getString turns a
        // number such as 100.5 into its text.
        return reply.isNull(name) ? null : reply.getString(name);
    }

    // A status PaymentStatuses does not name is kept as null
    private static PaymentStatuses status(String name) {
        for (PaymentStatuses status : PaymentStatuses.values()) {
            // Compares with name() exactly, so a different letter case or a null name gives no
            // match.
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }

    public PaymentStatuses getPaymentStatus() {
        return paymentStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }
}

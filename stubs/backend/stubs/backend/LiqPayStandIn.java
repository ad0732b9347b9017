// Stands in for LiqPay's checkout API (the "request" endpoint that liq_pay.service.LiqPayService calls), served by
// BackendStandIn under /liqpay/: a form POST of data (base64 of the JSON request) and signature
// (base64(sha1(private_key + data + private_key)), key from system property bee.liqpay.private_key, default empty).
// No payment is made here: every pay/status request is answered as a failure ("payment_not_found") unless a test's
// own call marked that order, or the next checkout, as paid or pending.
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class LiqPayStandIn implements HttpHandler {

    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static final Map<String, Integer> requests = new HashMap<>();
    private static String nextCheckout; // "success" or "processing", taken by the next pay request
    private static String lastOrderId;
    private static long nextTransaction = 1;

    /** Test hook: the next checkout (action "pay") of an order not marked yet is paid. */
    public static synchronized void markNextCheckoutPaid() { nextCheckout = "success"; }

    /** Test hook: the next checkout stays pending ("processing", with a transaction id) until markPaid(orderId). */
    public static synchronized void markNextCheckoutPending() { nextCheckout = "processing"; }

    /** Test hook: the order is paid (a pending one too); its pay and status requests answer success. */
    public static synchronized void markPaid(String orderId) {
        orders.computeIfAbsent(orderId, LiqPayStandIn::order).addProperty("status", "success");
    }

    /** Test hook: how many correctly signed requests of this action ("pay", "status") came in. */
    public static synchronized int requests(String action) { return requests.getOrDefault(action, 0); }

    /** Test hook: the order id of the last checkout, or null. */
    public static synchronized String lastOrderId() { return lastOrderId; }

    static synchronized void reset() {
        orders.clear();
        requests.clear();
        nextCheckout = lastOrderId = null;
        nextTransaction = 1;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = ex.getRequestURI().getPath().equals("/liqpay/request") ? 200 : 404;
        JsonObject reply;
        synchronized (LiqPayStandIn.class) {
            reply = code == 200 ? answer(body) : failure(null, "not_found", "Unknown LiqPay API path");
        }
        byte[] bytes = BackendStandIn.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject answer(String body) {
        Map<String, String> form = BackendStandIn.parseForm(body);
        String data = form.get("data"), signature = form.get("signature");
        if (data == null || signature == null) return failure(null, "invalid_data", "data and signature are required");
        if (!sign(System.getProperty("bee.liqpay.private_key", ""), data).equals(signature.trim()))
            return failure(null, "invalid_signature", "Invalid signature");
        JsonObject req;
        try {
            req = new JsonParser().parse(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            return failure(null, "invalid_data", "data is not base64 of a JSON object");
        }
        String action = BackendStandIn.str(req, "action"), orderId = BackendStandIn.str(req, "order_id");
        if (action == null || orderId == null) return failure(orderId, "invalid_data", "action and order_id required");
        requests.merge(action, 1, Integer::sum);
        JsonObject order = orders.get(orderId);
        // Pay charges nothing here; it only records the amount and currency on an order a test has
        // marked, where LiqPay's pay action processes a real payment.
        if (action.equals("pay")) {
            lastOrderId = orderId;
            if (order == null && nextCheckout != null) {
                orders.put(orderId, order = order(orderId));
                order.addProperty("status", nextCheckout);
                nextCheckout = null;
            }
            if (order != null) {
                if (!BackendStandIn.isNumber(BackendStandIn.str(req, "amount")))
                    return failure(orderId, "invalid_amount", "amount is not a number");
                order.addProperty("amount", Double.valueOf(BackendStandIn.str(req, "amount")));
                order.addProperty("currency", BackendStandIn.str(req, "currency"));
            }
        } else if (!action.equals("status")) {
            // Only pay and status are served; LiqPay also takes other actions, such as refund,
            // which this stub refuses.
            return failure(orderId, "invalid_action", "Unsupported action " + action);
        }
        if (order == null) return failure(orderId, "payment_not_found", "Payment not found");
        JsonObject reply = order.deepCopy();
        reply.addProperty("result", "ok");
        reply.addProperty("action", action);
        return reply;
    }

    private static JsonObject order(String orderId) {
        return BackendStandIn.o("order_id", orderId, "transaction_id", nextTransaction++);
    }

    private static JsonObject failure(String orderId, String errCode, String description) {
        return BackendStandIn.o("result", "error", "status", "failure", "err_code", errCode,
                "err_description", description, "order_id", orderId);
    }

    static String sign(String privateKey, String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((privateKey + data + privateKey).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

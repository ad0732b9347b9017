/*
 * Builds LiqPay request fields, signs and posts them from a new thread per call, and hands the
 * reply text, or null on failure, to the caller's listener. checkout and checkPayment both start
 * the map through fields and run post off the calling thread through send; post reads the keys and
 * address from ConfigurationService at each request. The single instance holds no state between
 * requests.
 */
package com.evrinex.bee.liq_pay.service;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.evrinex.bee.liq_pay.ilisteners.ICheckPaymentStatusListener;
import com.evrinex.bee.liq_pay.ilisteners.ICheckoutResultListener;
import com.evrinex.bee.liq_pay.service.background.params.CheckPaymentStatusParams;
import com.evrinex.bee.liq_pay.service.background.params.CheckoutPaymentParams;
import com.evrinex.bee.liq_pay.vo.PaymentResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

// Sends checkout and status requests to the LiqPay API on a background thread; the listeners get the JSON reply there
public class LiqPayService {

    private static final String TAG = "LiqPayService";
    private static final String DESCRIPTION = "Bee account replenishment";
    private static final LiqPayService INSTANCE = new LiqPayService();

    private LiqPayService() {
    }

    public static LiqPayService getInstance() {
        return INSTANCE;
    }

    // Pays a new order of the amount
    public void checkout(Context context, String amount, String currency, ICheckoutResultListener listener) {
        // A random UUID becomes the order id, so each call starts a new order rather than
        // repeating an earlier one.
        Map<String, Object> fields = fields("pay", UUID.randomUUID().toString());
        fields.put("amount", amount);
        fields.put("currency", currency);
        fields.put("description", DESCRIPTION);
        send(fields, reply -> listener.checkoutResult(new CheckoutPaymentParams(reply)));
    }

    // Asks for the current state of the payment's order
    public void checkPayment(Context context, PaymentResult payment, ICheckPaymentStatusListener listener) {
        // The status request carries only the common fields, with the order id that PaymentResult
        // read from an earlier reply.
        send(fields("status", payment.getOrderId()),
                reply -> listener.CheckPaymentStatusResult(new CheckPaymentStatusParams(reply)));
    }

    private Map<String, Object> fields(String action, String orderId) {
        // LinkedHashMap keeps the fields in insertion order.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("version", 3);
        fields.put("public_key", ConfigurationService.getInstance().getPublicKey());
        fields.put("action", action);
        fields.put("order_id", orderId);
        return fields;
    }

    private void send(Map<String, Object> fields, Consumer<String> onReply) {
        // One plain thread per request; the callback runs on it, so a listener that touches views
        // has to move that work to the main thread.
        new Thread(() -> onReply.accept(post(fields))).start();
    }

    // POSTs the fields as data = base64(JSON) and signature = base64(sha1(private key + data + private key));
    // answers the reply, or null when the request failed
    private String post(Map<String, Object> fields) {
        ConfigurationService configuration = ConfigurationService.getInstance();
        HttpURLConnection connection = null;
        try {
            // NO_WRAP keeps the base64 on one line; the signature is computed over this exact
            // encoded text.
            String data = base64(new JSONObject(fields).toString().getBytes(StandardCharsets.UTF_8));
            String key = configuration.getPrivateKey();
            String signature = base64(MessageDigest.getInstance("SHA-1")
                    .digest((key + data + key).getBytes(StandardCharsets.UTF_8)));
            // Both values are URL-encoded because base64 contains '+', '/' and '=', which form
            // decoding would misread, '+' becoming a space.
            String form = "data=" + URLEncoder.encode(data, "UTF-8")
                    + "&signature=" + URLEncoder.encode(signature, "UTF-8");

            // The address is joined to "request" with no separator, so it must end with one.
            connection = (HttpURLConnection) new URL(configuration.getApiUrl() + "request").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // For an HTTP error status getInputStream throws IOException, so the caller gets null,
            // just as for a network failure.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // The encoding exception URLEncoder declares is an IOException too, so it also lands
            // here.
            Log.e(TAG, "LiqPay request failed", e);
            return null;
        } finally {
            // Runs after the reply is returned as well, so the connection is released on success
            // and on failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

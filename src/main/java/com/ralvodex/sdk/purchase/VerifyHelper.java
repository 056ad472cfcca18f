/*
 * A lazily created singleton that owns one worker thread. init and verifyPurchase prepare data on
 * the caller's thread, then queue the database and network work on that worker, so resends and new
 * orders run one at a time in queue order. Both paths meet in send, which posts the order, writes
 * the answer back through PurchaseDbAdapter and tells the optional callback. init must run first,
 * because it sets the context that verifyPurchase needs.
 */
package com.ralvodex.sdk.purchase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvodex.sdk.purchase.db.PurchaseDbAdapter;
import com.ralvodex.sdk.purchase.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server verification of Google Play purchases. Each reported order is first kept in the order
 * database as unverified, then sent to the verification server; its answer (valid or refused)
 * marks the order verified. An order the server did not answer stays unverified and is sent again
 * at the next init, oldest first. The work runs on the SDK's own thread.
 */
public final class VerifyHelper {
    private static final String TAG = "SDK_YiFans_Verify";

    /**
     * The single worker means the hasOrder/insert pair, the resend loop and every post never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    @Nullable
    private Context context;

    private VerifyHelper() {
    }

    public static VerifyHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM's class initialization
     * creates the instance exactly once.
     */
    private static class Holder {
        private static final VerifyHelper INSTANCE = new VerifyHelper();
    }

    /**
     * Gets the answer of the server for one order.
     */
    public interface VerifyCallback {
        void onResult(String orderId, boolean valid);
    }

    /**
     * Opens the order database and sends again the orders still unverified.
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed here is
        // not held.
        this.context = context.getApplicationContext();
        PurchaseDbAdapter adapter = PurchaseDbAdapter.getInstance(this.context);
        executor.execute(() -> {
            JSONObject order;
            // Each pass asks again for the earliest unverified order, so the loop moves on only
            // after send has stored an answer for the current one.
            while ((order = adapter.findEarliestUnverified()) != null) {
                GooglePurchase purchase;
                try {
                    // "__purchase" holds the purchase as JSON text, so it is parsed a second time
                    // before fromJson.
                    purchase = fromJson(new JSONObject(order.getString("__purchase")));
                } catch (JSONException e) {
                    Logger2.logError(TAG, "unreadable order " + order.optString("__orderid") + ": " + e.getMessage());
                    // Ends the resend here; this order and every later one wait for the next init.
                    return;
                }
                // A failed send also stops the loop, so an unreachable server costs one request
                // per init rather than one per queued order.
                if (!send(adapter, purchase, null)) {
                    return;
                }
            }
        });
    }

    /**
     * Keeps the order and sends it to the verification server. An order already in the database is
     * not stored twice.
     */
    public void verifyPurchase(String type, String productId, String price, long priceAmountMicros, String priceCurrencyCode,
                               String orderId, String purchaseToken, long purchaseTime, @Nullable VerifyCallback callback) {
        // Read once into a local, so the queued lambda uses one non-null value.
        Context context = this.context;
        if (context == null) {
            // Before init nothing is stored or sent, and the callback is never called.
            Logger2.logError(TAG, "verifyPurchase before init: " + orderId);
            return;
        }
        GooglePurchase purchase = new GooglePurchase();
        purchase.setSkuType(type);
        purchase.setProductId(productId);
        purchase.setPrice(price);
        purchase.setPriceAmountMicros(priceAmountMicros);
        purchase.setPriceCurrencyCode(priceCurrencyCode);
        purchase.setOrderId(orderId);
        purchase.setPurchaseToken(purchaseToken);
        purchase.setPurchaseTime(purchaseTime);
        purchase.setPackageName(context.getPackageName());
        // This time is passed to insertVerifyOrder with the order, and it is kept in the stored
        // copy.
        purchase.setLocalTime(System.currentTimeMillis());
        executor.execute(() -> {
            PurchaseDbAdapter adapter = PurchaseDbAdapter.getInstance(context);
            // The check and the insert run on the one worker, so reporting the same orderId twice
            // gives one row, though the second report still sends again.
            if (!adapter.hasOrder(orderId)) {
                adapter.insertVerifyOrder(orderId, purchase.getLocalTime(), purchase);
            }
            // The result is ignored here: a failure leaves the row unverified for the next init.
            send(adapter, purchase, callback);
        });
    }

    /**
     * False when the server gave no answer (the order then stays unverified) or the answer could not
     * be stored.
     */
    private boolean send(PurchaseDbAdapter adapter, GooglePurchase purchase, @Nullable VerifyCallback callback) {
        JSONObject answer;
        try {
            // The keys are the server's snake_case names. A null value, such as a null price,
            // removes its key from the body rather than sending null.
            JSONObject body = new JSONObject()
                    .put("package_name", purchase.getPackageName())
                    .put("product_type", purchase.getSkuType())
                    .put("product_id", purchase.getProductId())
                    .put("price", purchase.getPrice())
                    .put("price_amount_micros", purchase.getPriceAmountMicros())
                    .put("price_currency_code", purchase.getPriceCurrencyCode())
                    .put("order_id", purchase.getOrderId())
                    .put("purchase_token", purchase.getPurchaseToken())
                    .put("purchase_time", purchase.getPurchaseTime());
            // The base address comes from the system property "ixtafen.server", with a built-in
            // fallback. The reply must carry a "data" object; otherwise getJSONObject throws and
            // the order counts as unanswered.
            answer = post(System.getProperty("ixtafen.server", "https://api.vendor.example") + "/v2/purchase/verify", body).getJSONObject("data");
        } catch (IOException | JSONException e) {
            // Network failures, non-200 statuses and malformed replies all end here. The callback
            // is not called.
            Logger2.logError(TAG, "verify " + purchase.getOrderId() + " failed: " + e.getMessage());
            return false;
        }
        // A missing "valid" reads as false, so the order is stored as refused (state 2).
        boolean valid = answer.optBoolean("valid");
        purchase.setState(valid ? 1 : 2);
        purchase.setPurchaseState(answer.optInt("purchase_state"));
        purchase.setServerTimeMillis(answer.optLong("server_time"));
        purchase.setResultTime(System.currentTimeMillis());
        // The callback below fires even when storing fails; only the return value reports that.
        boolean stored = adapter.updateVerifyStatus(purchase.getOrderId(), purchase);
        Logger2.log(TAG, "verified " + purchase.getOrderId() + ": " + (valid ? "valid" : "refused"));
        if (callback != null) {
            // This runs on the worker thread, so a callback that touches views has to post to the
            // main thread.
            callback.onResult(purchase.getOrderId(), valid);
        }
        return stored;
    }

    /**
     * A reply other than 200 is an error; its {"error": {"message"}} is the exception's message.
     */
    private static JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s to connect and 15 s per read. A stalled server holds the single worker, and
            // every order queued behind it, for that long.
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the stream completes the request body before the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // getInputStream throws for 4xx and 5xx codes, so those replies are read from the
            // error stream; a null error stream counts as empty text.
            InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            if (status != 200) {
                // A 400 reply with {"error":{"message":"bad token"}} becomes IOException "HTTP
                // 400: bad token". An empty body gives just "HTTP 400", and a body that is not
                // JSON throws JSONException instead.
                JSONObject error = text.isEmpty() ? null : new JSONObject(text).optJSONObject("error");
                throw new IOException("HTTP " + status + (error == null ? "" : ": " + error.optString("message")));
            }
            // A 200 body that is not a JSON object throws JSONException.
            return new JSONObject(text);
        } finally {
            // Runs after success and after every throw.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream it was given, on every path.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes once at the end, so a UTF-8 character split across two 4 KB chunks still
            // comes out whole.
            return out.toString("UTF-8");
        }
    }

    /**
     * Reads back an order as the database stores it.
     */
    private static GooglePurchase fromJson(JSONObject json) {
        // The stored keys are PascalCase, unlike the snake_case request body. A missing key gives
        // "" or 0 through optString or optLong.
        GooglePurchase purchase = new GooglePurchase();
        purchase.setSkuType(json.optString("SkuType"));
        purchase.setProductId(json.optString("ProductId"));
        purchase.setPrice(json.optString("Price"));
        purchase.setPriceAmountMicros(json.optLong("PriceAmountMicros"));
        purchase.setPriceCurrencyCode(json.optString("PriceCurrencyCode"));
        purchase.setOrderId(json.optString("OrderId"));
        purchase.setPurchaseToken(json.optString("PurchaseToken"));
        purchase.setPurchaseTime(json.optLong("PurchaseTime"));
        purchase.setPackageName(json.optString("PackageName"));
        purchase.setLocalTime(json.optLong("LocalTime"));
        // State and the answer times stay at their defaults until send fills them.
        return purchase;
    }
}

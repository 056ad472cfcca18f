package androidx.core.app;

import android.app.Dialog;

import com.ew.unity.android.UnityMessage;
import com.ixtafen.lib.billing.BillingManager;
import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.core.handler.BillingHandler;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.tj.findsister.MainActivity;
import com.ixtafen.tj.findsister.info.MsgPrice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ads.MaxInterstitialAdapter;
import app.launch.GsonProvider;

/**
 * Runs one deferred call chosen by kind on target.
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10:
                // The interstitial is preloaded.
                ((MaxInterstitialAdapter) this.target).getInterstitialAd().loadAd();
                return;
            case 12:
                // The in-app feedback was sent: its dialog closes.
                ((Dialog) this.target).dismiss();
                return;
            case 14: {
                // The store answered the product query: the price of every product goes to Unity
                // with the query's id 1003, as a list of {sku, price}. A product the store
                // answered shows the store's price text; the others their default amount.
                MainActivity.BillingListener listener = (MainActivity.BillingListener) this.target;
                LinkedHashMap<String, String> prices = new LinkedHashMap<>();
                for (Map.Entry<String, Double> entry : MainActivity.defaultPrices.entrySet()) {
                    prices.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                for (ProductInfo info : listener.getProductInfoMap().values()) {
                    prices.put(info.getCode(), info.getPrice());
                }
                ArrayList<MsgPrice> list = new ArrayList<>();
                for (Map.Entry<String, String> entry : prices.entrySet()) {
                    MsgPrice price = new MsgPrice();
                    price.setSku(entry.getKey());
                    price.setPrice(entry.getValue());
                    list.add(price);
                }
                UnityMessage.sendMessage(1003, 0, GsonProvider.getGson().toJson(list));
                return;
            }
            case 15: {
                // Unity 1022, after the owned orders were queried again: the order history of
                // every product type is read, and the BillingListener restores to Unity the
                // products bought before (onQueryOrderHistory).
                BillingManager manager = BillingProductRegistry.manager;
                if (!manager.initialized) {
                    BillingEasyLog.e("\u8bf7\u5148\u521d\u59cb\u5316SDK");
                    return;
                }
                BillingHandler handler = manager.billingHandler;
                if (handler.connection(new BillingManager.ConnectionListener())) {
                    for (Object type : manager.getSupportedProductTypes()) {
                        handler.queryOrderHistory(handler.getProductType((String) type), new BillingEasyListener() {
                        });
                    }
                }
                return;
            }
        }
    }
}

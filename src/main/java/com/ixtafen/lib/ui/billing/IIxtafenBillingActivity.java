/*
 * Lists purchases returned by the billing manager and lets the user consume the ones that are not
 * subscriptions. queryProducts runs as a chain: consumable, then non-consumable, then subs. Each
 * step handles its result on the UI thread, removes duplicates by purchase token, appends the rest
 * to the purchases list and notifies the adapter. The adapter holds this same list instance, so
 * every change must be paired with the matching notify call. A consuming flag stops a second
 * consume request from starting while one is pending.
 */
package com.ixtafen.lib.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.billing.BillingProductRegistry;
import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack;
import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ixtafen.util.ToastUtils;

public class IIxtafenBillingActivity extends AppCompatActivity {
    public static final int DEFAULT_POS = 0;
    /**
     * This is the same list instance as the adapter's items, and it is changed only inside
     * UI-thread callbacks.
     */
    public final ArrayList<PurchaseInfo> purchases = new ArrayList<>();
    public final ProductAdapter adapter = new ProductAdapter(purchases);


    /**
     * Each step starts the next one from its own callback, so the types within one chain are
     * queried strictly in order.
     */
    public final void queryProducts(@ProductType String type) {
        // The result is handled through runOnUiThread because the list and the adapter
        // notifications must change on the main thread.
        PurchaseEasyCallBack callBack = (result, purchases) -> runOnUiThread(() -> {
            List<PurchaseInfo> uniquePurchases = new ArrayList<>();
            // On failure nothing is added, but the switch below still moves the chain on to the
            // next type.
            if (result.isSuccess) {
                for (PurchaseInfo purchase : purchases) {
                    if(uniquePurchases.isEmpty()) {
                        uniquePurchases.add(purchase);
                    } else {
                        boolean duplicate = false;
                        // Duplicates are checked only within this batch, not against rows from
                        // earlier types. For example, tokens A, B, A yield A and B.
                        for (int i = uniquePurchases.size() - 1; i >= 0; i--) {
                            if(uniquePurchases.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            uniquePurchases.add(purchase);
                        }
                    }
                }
            }
            if(!uniquePurchases.isEmpty()) {
                // The insert starts at the old size. For example, with 3 rows and 2 new purchases
                // the call is notifyItemRangeInserted(3, 2).
                int start = IIxtafenBillingActivity.this.purchases.size();
                IIxtafenBillingActivity.this.purchases.addAll(uniquePurchases);
                adapter.notifyItemRangeInserted(start, uniquePurchases.size());
            }

            // Query the product types one after another
            switch (type) {
                case "inapp-consumable":
                    queryProducts("inapp-non-consumable");
                    break;
                case "inapp-non-consumable":
                    queryProducts("subs");
                    break;
                case "subs":
                    // subs is the last step, so the toast appears only when all three queries
                    // together produced nothing.
                    if(IIxtafenBillingActivity.this.purchases.isEmpty()) {
                        ToastUtils.showToast("未查询到有效订单");
                    }
                    break;
            }

        });

        // The callback is built before the request is sent, and results arrive asynchronously
        // through it.
        BillingProductRegistry.manager.queryOrder(type, callBack);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_billing_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Refresh removes the old rows using the count taken before clearing, then restarts the
        // chain at consumables.
        findViewById(R.id.tvQuery).setOnClickListener(v -> {
            int count = IIxtafenBillingActivity.this.purchases.size();
            IIxtafenBillingActivity.this.purchases.clear();
            adapter.notifyItemRangeRemoved(0, count);
            queryProducts("inapp-consumable");
        });

        findViewById(R.id.ivBlack).setOnClickListener(v -> finish());
        queryProducts("inapp-consumable");
    }

    public static final class ProductAdapter extends RecyclerView.Adapter {
        public final List<PurchaseInfo> items;

        public ProductAdapter(ArrayList<PurchaseInfo> configs) {
            this.items = configs;
        }

        /**
         * A single flag is shared by every row of this adapter, so only one consume can be pending
         * at a time.
         */
        public boolean consuming = false;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PurchaseViewHolder viewHolder = (PurchaseViewHolder) holder;
            PurchaseInfo info = items.get(position);
            // Only the first product of each purchase is shown, and the list is assumed to be
            // non-empty.
            ProductConfig config = info.getProductList().get(0);
            // When no ProductInfo matches the code, the row falls back to the config code and an
            // empty description.
            ProductInfo selectedPlan = info.getProductInfo(config.getCode());
            if (selectedPlan != null) {
                viewHolder.skuText.setText(selectedPlan.getCode());
                viewHolder.descText.setText(selectedPlan.getDesc());
            } else {
                viewHolder.skuText.setText(config.getCode());
                viewHolder.descText.setText("");
            }

            // Subscriptions hide the button with INVISIBLE, which keeps its layout space, and the
            // else branch restores it on recycled holders.
            if(Objects.equals(config.getType(), "subs")) {
                viewHolder.consumeButton.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.consumeButton.setVisibility(View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_billing_activity_item_layout, parent, false);
            return new PurchaseViewHolder(view);
        }

        public final class PurchaseViewHolder extends RecyclerView.ViewHolder {
            public TextView skuText;
            public TextView descText;
            public TextView consumeButton;

            public PurchaseViewHolder(View itemView) {
                super(itemView);

                skuText = itemView.findViewById(R.id.tvSku);
                descText = itemView.findViewById(R.id.tvDesc);
                consumeButton = itemView.findViewById(R.id.tvConsume);
                consumeButton.setOnClickListener(v -> {
                    if(getOuter().consuming) {
                        return;
                    }
                    getOuter().consuming = true;
                    // The position captured at click time is reused later by the callback to
                    // remove the row.
                    int position = getAdapterPosition();
                    String token = items.get(position).getPurchaseToken();
                    EasyCallBack callBack = (result, param) -> {
                        // The row is removed only on success, but the flag is cleared in both
                        // cases so another consume can start.
                        if (result.isSuccess) {
                            items.remove(position);
                            notifyItemRemoved(position);
                            ToastUtils.showToast("Consume Success!");
                        }
                        getOuter().consuming = false;
                    };
                    BillingProductRegistry.manager.consume(token, callBack);
                });
            }

            final ProductAdapter getOuter() {
                return ProductAdapter.this;
            }
        }
    }
}

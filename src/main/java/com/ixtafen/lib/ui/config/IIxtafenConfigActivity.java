/*
 * Shows a snapshot of the config log entries as expandable rows. Each row shows the key and a
 * description, and the value is revealed only for the selected row. The entries are copied while
 * holding the LogEntryList monitor, and the adapter works from that copy, so later additions do
 * not appear. At most one row is expanded at a time, tracked by the static selectedPosition.
 */
package com.ixtafen.lib.ui.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.ConfigHelper;
import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;
import java.util.List;

import configlog.LogEntryList;

public class IIxtafenConfigActivity extends AppCompatActivity {
    public static final int DEFAULT_POS = 0;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_config_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        LogEntryList initTask = ConfigHelper.logEntries;
        ArrayList<LogEntryList.Entry> entries;
        // The copy is taken inside the synchronized block so the entries list is read under the
        // LogEntryList lock.
        synchronized (initTask) {
            entries = new ArrayList<>(initTask.entries);
        }
        recyclerView.setAdapter(new ConfigAdapter(entries));

        findViewById(R.id.ivBlack).setOnClickListener(v -> finish());
    }

    public static final class ConfigAdapter extends RecyclerView.Adapter {
        /**
         * The value is static, so it is shared by every ConfigAdapter and survives reopening the
         * activity; -1 means no row is expanded.
         */
        public static int selectedPosition = -1;
        public final List<LogEntryList.Entry> items;

        public ConfigAdapter(ArrayList<LogEntryList.Entry> configs) {
            this.items = configs;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ConfigViewHolder viewHolder = (ConfigViewHolder) holder;
            LogEntryList.Entry info = items.get(position);
            viewHolder.keyText.setText(info.key);
            // A fixed description is used for each listed key, and any other key gets whatever
            // ConfigHelper.descriptions returns for it.
            viewHolder.value1Text.setText(switch (info.key) {
                case "upload_stats" -> "原生列表广告-上报数据开关";
                case "nativeAdCard" -> "原生卡片广告配置";
                case "IxtafenAdConfigA" -> "通用广告策略控制(A方案)";
                case "adControllerConfigA" -> "新通用广告策略控制(A方案)";
                case "no_ad_version_name" -> "原生列表广告-无广告版本";
                case "native_ads" -> "原生列表广告配置";
                case "native_switch" -> "原生列表广告开关";
                case "holidayConfig" -> "通用节日开关配置";
                case "ABTest" -> "AB测试配置";
                case "IxtafenEventConfig" -> "通用埋点开关配置";

                default -> ConfigHelper.descriptions.get(info.key);
            });
            viewHolder.value2Text.setText(info.value);
            // Visibility is set in both branches because holders are recycled.
            if (position == selectedPosition) {
                viewHolder.valueLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.valueLayout.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_config_activity_item_layout, parent, false);
            return new ConfigViewHolder(view);
        }

        public final class ConfigViewHolder extends RecyclerView.ViewHolder {
            public static final int DEFAULT_POS = 0;
            public final TextView keyText;
            public final TextView value1Text;
            public final TextView value2Text;
            public final LinearLayoutCompat valueLayout;

            public ConfigViewHolder(View itemView) {
                super(itemView);

                keyText = itemView.findViewById(R.id.tvKey);
                value1Text = itemView.findViewById(R.id.tvValue1);
                value2Text = itemView.findViewById(R.id.tvValue2);
                valueLayout = itemView.findViewById(R.id.llValue);

                // Toggles the expanded value view of the clicked item
                itemView.setOnClickListener(v -> {
                    // For example, tapping row 2 with nothing selected notifies row 2 to expand.
                    // Then tapping 5 notifies 2 to collapse and 5 to expand. Tapping 5 again
                    // notifies 5 and resets the selection to -1.
                    int lastPos = selectedPosition;
                    selectedPosition = getAdapterPosition();
                    if(lastPos != -1) {
                        notifyItemChanged(lastPos);
                    }
                    if(selectedPosition != lastPos) {
                        notifyItemChanged(selectedPosition);
                    } else {
                        // The reset happens after notifyItemChanged, but rebinding runs later, so
                        // it already sees -1 and collapses the row.
                        selectedPosition = -1;
                    }
                });
            }
        }
    }
}

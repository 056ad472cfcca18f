/*
 * Binds each ABValueInfo into a row showing its plan letter, a valid or invalid label, its name,
 * its description and a nested list of its parameters. Each row holder owns its own parameter list
 * and ABHistoryAdapter. Binding rebuilds that list from the info's parameter map and refreshes the
 * nested adapter, so recycled rows never keep stale parameters.
 */
package com.ixtafen.lib.ui.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.analytics.g0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.abtest.ui.ABHistoryAdapter;
import app.abtest.ui.BaseListAdapter;

import com.ixtafen.lib.config.IxtafenABTest;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;

public final class ABTestAdapter extends BaseListAdapter<RecyclerView.ViewHolder, ABValueInfo> {

    public ABTestAdapter(ArrayList<ABValueInfo> data) {
        super(data);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
        ABValueInfo info = items.get(position);

        // The plan letter comes from the item's position field through
        // IxtafenABTest.getPlanLetter, not from the adapter position.
        viewHolder.planText.setText(IxtafenABTest.getPlanLetter(info.position));
        if (info.isValid()) {
            viewHolder.validText.setText("有效");
            // The selected state is set together with the label text, true for valid and false
            // otherwise, so recycled rows never keep the old state.
            viewHolder.validText.setSelected(true);
        } else {
            viewHolder.validText.setText("无效");
            viewHolder.validText.setSelected(false);
        }
        viewHolder.nameText.setText(info.name);
        viewHolder.descText.setText(info.desc);

        // Clearing is required because holders are recycled; without it, parameters of the
        // previously bound item would remain.
        viewHolder.parameters.clear();
        // One ABParameterInfo is built per map key, in the map's own iteration order.
        for (String key : info.parameterMap.keySet()) {
            String parameter = info.parameterMap.get(key);
            ABParameterInfo parameterInfo = new ABParameterInfo();
            parameterInfo.key = key;
            parameterInfo.value = parameter;
            viewHolder.parameters.add(parameterInfo);
        }
        // A full refresh is used because the whole nested list was rebuilt.
        viewHolder.parameterAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root the inflated view gets no layout params from the parent.
        View view = View.inflate(parent.getContext(), R.layout.abtest_ab_history_item_layout, null);
        return new HistoryViewHolder(view);
    }

    public interface ItemListener {
    }

    public ItemListener listener;

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * This list is handed to the nested adapter at construction, so the later clear and add
         * calls are seen by that adapter.
         */
        public final ArrayList<ABParameterInfo> parameters = new ArrayList<>();
        public final ABTestAdapter adapter = ABTestAdapter.this;

        public TextView nameText;
        public TextView validText;
        public TextView planText;
        public RecyclerView parametersList;
        /**
         * Field initializers run in textual order, so parameters already exists when this adapter
         * is created.
         */
        public ABHistoryAdapter parameterAdapter = new ABHistoryAdapter(parameters);
        public TextView descText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            validText = itemView.findViewById(R.id.tvValid);
            planText = itemView.findViewById(R.id.tvPlan);
            parametersList = itemView.findViewById(R.id.recyclerView);
            descText = itemView.findViewById(R.id.tvDesc);

            parametersList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            parametersList.setAdapter(parameterAdapter);
            parameterAdapter.host = new g0_2(this, 9);

        }
    }
}

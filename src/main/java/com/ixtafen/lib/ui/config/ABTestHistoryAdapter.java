/*
 * Binds ABValueInfo entries to RecyclerView rows that show plan name, validity, name, description
 * and a nested list of that entry's parameters. Each holder owns its parameter list and a
 * ParameterAdapter over it. Binding refills that list from the entry's parameterMap and refreshes
 * the nested adapter. Clicks in the nested list go to a b_2 built from the holder, and
 * itemClickListener is exposed for callers.
 */
package com.ixtafen.lib.ui.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.ABTestManager;
import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import support.BaseListAdapter;

public class ABTestHistoryAdapter extends BaseListAdapter {

    public OnABHistoryItemClickListener itemClickListener;

    public ABTestHistoryAdapter(List<ABValueInfo> infoList) {
        super(infoList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null root means the item root's XML layout params are not resolved
        // against the parent.
        View inflate = View.inflate(parent.getContext(), R.layout.abtest_ab_history_item_layout, null);
        return new HistoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder historyViewHolder=(HistoryViewHolder) holder;

        ABValueInfo valueInfo = items.get(position);
        // The plan label comes from the entry's own position field, not from the adapter position.
        historyViewHolder.planView.setText(ABTestManager.getPlanName(valueInfo.position));

        // The selected state lets a state-based drawable or color tell valid rows (有效) from
        // invalid ones (无效).
        if (valueInfo.isValid()) {
            historyViewHolder.validView.setText("有效");
            historyViewHolder.validView.setSelected(true);
        }else {
            historyViewHolder.validView.setText("无效");
            historyViewHolder.validView.setSelected(false);
        }

        historyViewHolder.nameView.setText(valueInfo.name);
        historyViewHolder.descView.setText(valueInfo.desc);

        // Holders are recycled, so the previous entry's parameters must be cleared or they would
        // remain under the new entry.
        historyViewHolder.parameters.clear();
        // Rows follow the map's keySet iteration order; each key and its raw string value become
        // one ABParameterInfo.
        Set<String> valueList = valueInfo.parameterMap.keySet();
        for (String key:
             valueList) {
            String dataJson = valueInfo.parameterMap.get(key);
            ABParameterInfo parameterInfo=new ABParameterInfo();
            parameterInfo.key=key;
            parameterInfo.value=dataJson;
            historyViewHolder.parameters.add(parameterInfo);
        }

        // The whole nested list was replaced, so a full refresh is used rather than range
        // notifications.
        historyViewHolder.parameterAdapter.notifyDataSetChanged();

    }

    public interface OnABHistoryItemClickListener {
        void onClick(int position,ABValueInfo valueInfo,ABParameterInfo parameterInfo);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        /**
         * Declared before parameterAdapter, because field initializers run in order and the
         * adapter must receive this non-null list.
         */
        public final List<ABParameterInfo> parameters = new ArrayList<>();
        public TextView nameView;
        public TextView planView;
        public TextView validView;
        public TextView descView;
        public RecyclerView parameterList;
        public ParameterAdapter parameterAdapter = new ParameterAdapter(parameters);

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            validView = (TextView) itemView.findViewById(R.id.tvValid);
            planView = (TextView) itemView.findViewById(R.id.tvPlan);
            parameterList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            descView = (TextView) itemView.findViewById(R.id.tvDesc);

            parameterList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            parameterList.setAdapter(parameterAdapter);

            // This is set only once per holder, so the click handler stays the same when the
            // holder is rebound to another entry.
            parameterAdapter.onItemClickListener=new com.amazon.aps.shared.util.b_2(this);
        }
    }
}

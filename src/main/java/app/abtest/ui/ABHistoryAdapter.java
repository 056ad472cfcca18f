/*
 * Shows a list of AB test parameters as key/value rows in a RecyclerView, reading them from the
 * list held by BaseListAdapter. Each row gets a ClickDispatcher of kind 0. That dispatcher uses
 * the holder's link back to this adapter to reach the host and the clicked item, then opens the
 * edit dialog for that parameter.
 */
package app.abtest.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.config.abtest.info.ABParameterInfo;
import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;

public final class ABHistoryAdapter extends BaseListAdapter<RecyclerView.ViewHolder, ABParameterInfo> {

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView adds the row to the
        // parent itself; attaching here as well would fail.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.abtest_ab_history_parameter_item_layout, viewGroup, false);
        return new ParameterViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The position is the one RecyclerView is binding, so it indexes the same list that
        // getItemCount sizes.
        ABParameterInfo aBParameterInfo = this.items.get(position);
        ((ParameterViewHolder) viewHolder).keyView.setText(aBParameterInfo.key);
        ((ParameterViewHolder) viewHolder).valueView.setText(aBParameterInfo.value);
    }

    public ABHistoryAdapter(ArrayList arrayList) {
        super(arrayList);
    }

    public final class ParameterViewHolder extends RecyclerView.ViewHolder {
        public TextView keyView;
        public final ABHistoryAdapter adapter;
        public TextView valueView;

        public ParameterViewHolder(@NonNull View itemView) {
            super(itemView);
            // ClickDispatcher reads the adapter's host and items through this reference, so each
            // holder must be built by its own adapter.
            this.adapter = ABHistoryAdapter.this;
            this.keyView = itemView.findViewById(R.id.tvKey);
            this.valueView = itemView.findViewById(R.id.tvValue);
            ((LinearLayout) itemView.findViewById(R.id.llParameter)).setOnClickListener(new ClickDispatcher(this, 0));
        }
    }
}

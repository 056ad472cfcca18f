/*
 * Lists check results as rows of CheckItemLayout views, each showing a CheckStatus name as its
 * title, its tag as the event name, and its state. onCreate attaches the adapter to a vertical
 * RecyclerView and wires the back icon to onBackPressed. It then starts a background task built
 * from this activity. The adapter displays the items field, which it shares by reference.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.f_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.console.info.CheckStatus;
import com.galnero.out.hidden.objects.R;

import widget.CheckItemLayout;
import ixtafen.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class CheckListActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Owned by the activity and passed to the adapter, which reads this same list rather than a
     * copy.
     */
    public final ArrayList<CheckStatus> items = new ArrayList<>();

    public final CheckListAdapter adapter = new CheckListAdapter(items);

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixtafen_plugins_check_list_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivBlack).setOnClickListener(v -> onBackPressed());

        // Handed to the background executor only after the adapter is attached to the
        // RecyclerView.
        TaskExecutor.execute(new f_2(this, 12));
    }

    public static final class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder> {

        public final List<CheckStatus> items;

        public CheckListAdapter(ArrayList<CheckStatus> items) {
            this.items = items;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull CheckListViewHolder holder, int position) {
            CheckStatus item = items.get(position);
            holder.statusView.setTitle(item.getName());
            holder.statusView.setEventName(item.getTag());
            holder.statusView.setState(item.getState());
        }

        @NonNull
        @Override
        public final CheckListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a CheckItemLayout built in code rather than inflated from XML, and the
            // view holder keeps it as its item view.
            CheckItemLayout layout = new CheckItemLayout(parent.getContext(), 0);
            return new CheckListViewHolder(layout);
        }

        public static final class CheckListViewHolder extends RecyclerView.ViewHolder {

            public CheckItemLayout statusView;

            public CheckListViewHolder(@NonNull CheckItemLayout firebaseStatus) {
                super(firebaseStatus);
                this.statusView = firebaseStatus;
            }
        }
    }
}

/*
 * Shows SDK names, each with a stored version next to a second looked-up version, grouped under
 * section headers. addHeader builds items of type 1 and addSdkVersion builds items of type 0. Both
 * post their items to the main thread, where each is appended to the list the adapter shares and
 * announced to the adapter one at a time. The adapter uses the type as the view type: it inflates
 * a version row for 0 and a header layout for anything else, and colours a version row when its
 * two values differ.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.b_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;
import java.util.List;

import reflect.cache.ReflectiveLookup;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;

public class SdkVersionActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Appended to only inside runOnUiThread blocks, so additions happen on the thread the
     * RecyclerView reads the list from.
     */
    public final ArrayList<SdkVersionItem> items = new ArrayList<>();
    public final SdkVersionAdapter adapter = new SdkVersionAdapter(items);

    /**
     * Can be called from a background thread: the item is built on the caller's thread, and only
     * the list append and the adapter notification are posted to the main thread.
     */
    public final void addSdkVersion(String name) {
        SdkVersionItem item = new SdkVersionItem();
        item.type = 0;
        item.title = name;
        PrefsCache cache = ReflectiveLookup.configSource;
        // String.valueOf turns a missing cache or a missing entry into the text "null", so the
        // comparison below never meets a null reference.
        String localSdk = String.valueOf(cache != null ? cache.readString(name, null) : null);
        // A name absent from lookupCache likewise becomes "null".
        String latestSdk = String.valueOf(ReflectiveLookup.lookupCache.get(name));
        // For stored x and looked-up y the row reads "x -> y" and is highlighted; when both values
        // are missing it reads "null -> null" and, since the two strings are equal, it is not
        // highlighted.
        item.version = localSdk+" -> "+latestSdk;
        item.highlighted = !localSdk.equals(latestSdk);
        runOnUiThread(() -> {
            items.add(item);
            adapter.notifyItemInserted(items.size() - 1);
        });
    }

    /**
     * Header items carry only a title; version and highlighted keep their defaults.
     */
    public final void addHeader(String header) {
        SdkVersionItem item = new SdkVersionItem();
        item.type = 1;
        item.title = header;
        runOnUiThread(() -> {
            items.add(item);
            adapter.notifyItemInserted(items.size() - 1);
        });
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixtafen_plugins_sdk_version_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivBlack).setOnClickListener(v -> onBackPressed());

        // Started after the adapter is attached. Rows appear as the task adds them on the main
        // thread.
        TaskExecutor.execute(new b_2(this, 14));
    }

    public static final class SdkVersionItem {
        public int type;
        public String title;
        public String version;
        public boolean highlighted = false;
    }

    public static final class SdkVersionAdapter extends RecyclerView.Adapter<SdkVersionAdapter.SdkVersionViewHolder> {

        public final List<SdkVersionItem> items;

        public SdkVersionAdapter(ArrayList<SdkVersionItem> items) {
            this.items = items;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final int getItemViewType(int position) {
            // The item's type doubles as the view type, so onCreateViewHolder receives 0 for
            // version rows and 1 for headers.
            return items.get(position).type;
        }

        @Override
        public final void onBindViewHolder(@NonNull SdkVersionViewHolder holder, int position) {
            SdkVersionItem item = items.get(position);
            if (item.type == 0) {
                holder.titleView.setText(item.title);
                holder.versionView.setText(item.version);
                if (item.highlighted) {
                    holder.versionView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ixtafen_console_bg_ind_warn));
                } else {
                    holder.versionView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ixtafen_sdk_black));
                }
            } else {
                holder.titleView.setText(item.title);
                // The divider above a header is hidden only when the header is the first row, so
                // the list does not open with a line.
                if (position == 0) {
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.lineView.setVisibility(View.VISIBLE);
                }
            }
        }

        @NonNull
        @Override
        public final SdkVersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Type 0 gets the version row layout and any other type gets the space layout used for
            // headers; parent supplies layout params only, because attachment is left to
            // RecyclerView.
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_plugins_sdk_version_item_layout, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_plugins_sdk_version_space_layout, parent, false);
            }
            return new SdkVersionViewHolder(view);
        }

        public static final class SdkVersionViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView versionView;
            public View lineView;

            /**
             * findViewById gives null for an id the inflated layout lacks; onBindViewHolder
             * touches versionView only for type 0 and lineView only for other types.
             */
            public SdkVersionViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                versionView = itemView.findViewById(R.id.tvVersion);
                lineView = itemView.findViewById(R.id.viewLineTop);
            }

        }
    }
}

/*
 * Shows a list of this app's manifest meta-data values, each with a checkbox whose state is
 * remembered per title in a PrefsCache. onCreate attaches the adapter and opens the cache named
 * after the configured game. It then reads a fixed set of meta-data keys on a background task.
 * Each value goes through addItem, which masks the middle of the value, looks up the saved
 * checkbox state and posts the row to the main thread. Ticking a box updates the row and the
 * in-memory cache at once, and writes the stored preference on a background executor.
 */
package com.ixtafen.lib.ui.console.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnero.out.hidden.objects.R;

import java.util.ArrayList;
import java.util.List;

import sdk.AppHolder;
import ixtafen.util.PrefsCache;
import ixtafen.util.TaskExecutor;

public class BaseInfoActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Shared by reference with the adapter, so the rows appended here are exactly the rows it
     * shows.
     */
    public final ArrayList<InfoItem> items = new ArrayList<>();
    public final InfoAdapter adapter = new InfoAdapter(items);
    /**
     * Set in onCreate before the background task starts; addItem and the checkbox listener both
     * read it, so neither may run before that.
     */
    public PrefsCache prefs;

    public final void addItem(String title, String content) {
        PrefsCache cache = prefs;
        String titleKey = title+"_checked";
        // The in-memory cache is tried first; on a miss the stored boolean, false by default, is
        // read and cached so later lookups skip the preferences.
        Object cached = cache.cache.get(titleKey);
        if (cached == null) {
            cached = cache.prefs.getBoolean(titleKey, false);
            cache.cacheValue(titleKey, cached);
        }
        boolean checked = (Boolean) cached;
        InfoItem item = new InfoItem();
        item.title = title;
        if (content != null && !content.isEmpty()) {
            // The middle of the value is replaced with asterisks: for "abcdefghij", removeCount is
            // 5, start is 2 and str is "cdef", so the shown value becomes "ab*****ghij".
            // String.replace swaps every occurrence of str, not only the one at start.
            if (!content.isEmpty() && content.length() >= 2) {
                int removeCount = (content.length() / 2);
                int start = (content.length() - removeCount)/2;
                String str = content.substring(start, start+removeCount-1);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < removeCount; i++) {
                    sb.append("*");
                }
                content = content.replace(str, sb.toString());
            }
            item.content = content;
        } else {
            // Reached for null or empty content; string concatenation turns null into the text
            // "null" and leaves an empty value empty.
            item.content = ""+content;
        }
        item.checked = checked;
        // Rows are appended on the main thread, and the adapter is told of each one as it is
        // added.
        runOnUiThread(() -> {
            items.add(item);
            adapter.notifyItemInserted(items.size() - 1);
        });
    }

    @Nullable
    public final String getMetaData(String key) {
        // Reads the meta-data bundle from this app's own manifest entry; a missing key, an absent
        // bundle or a failed package lookup all give null.
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixtafen_plugins_base_info_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ivBlack).setOnClickListener(v -> onBackPressed());

        prefs = PrefsCache.getInstance(this, "ixtafen-"+AppHolder.localConfig.gameName);

        // Runs off the main thread, so each addItem posts its row back through runOnUiThread, and
        // rows appear in the order the keys are read.
        TaskExecutor.execute(()-> {
            // init adjust
            String adjust = getMetaData("Adjust_AppToken");
            if (adjust == null) adjust = "";
            // Missing values become empty strings before reaching addItem; this token value is
            // also lowercased before it is shown.
            addItem("Adjust_AppToken", adjust.toLowerCase());

            // init admob
            String admob = getMetaData("com.google.android.gms.ads.APPLICATION_ID");
            if (admob == null) admob = "";
            addItem("App_ID", admob);

            // ad-unit-id
            String interstitial = getMetaData("ad-unit-id-interstitial");
            if (interstitial == null) interstitial = "";
            addItem("ad-unit-id-interstitial", interstitial);
            String banner = getMetaData("ad-unit-id-banner");
            if (banner == null) banner = "";
            addItem("ad-unit-id-banner", banner);
            String rewarded = getMetaData("ad-unit-id-rewarded");
            if (rewarded == null) rewarded = "";
            addItem("ad-unit-id-rewarded", rewarded);
            String rote = getMetaData("ad-rote");
            if (rote == null) rote = "";
            addItem("ad-rote", rote);
            // Queued after the row insertions that the addItem calls above posted, so it runs once
            // those rows are in the list.
            runOnUiThread(adapter::notifyDataSetChanged);
        });
    }

    public static final class InfoItem {
        public String title;
        public String content;
        public boolean checked = false;
    }

    public final class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

        public final List<InfoItem> items;

        public InfoAdapter(ArrayList<InfoItem> items) {
            this.items = items;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
            InfoItem item = items.get(position);
            holder.titleView.setText(item.title);
            holder.contentView.setText(item.content);
            holder.checkBox.setChecked(item.checked);
        }

        @NonNull
        @Override
        public final InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ixtafen_console_base_info_item_layout, null));
        }

        public final class InfoViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView contentView;
            public CheckBox checkBox;

            public InfoViewHolder(View parent) {
                super(parent);
                this.titleView = parent.findViewById(R.id.tvTitle);
                this.contentView = parent.findViewById(R.id.tvContent);
                this.checkBox = parent.findViewById(R.id.checkbox);
                checkBox.setOnClickListener(v-> {
                    // The row's current adapter position maps the click to its item.
                    int position = getAdapterPosition();
                    InfoItem item = items.get(position);
                    item.checked = checkBox.isChecked();
                    PrefsCache cache = prefs;
                    String titleKey = item.title+"_checked";
                    boolean checked = item.checked;
                    // The in-memory cache is updated at once, so a later addItem for the same
                    // title sees the new state; the preference write runs through
                    // TaskExecutor.executeSingle.
                    cache.cacheValue(titleKey, checked);
                    TaskExecutor.executeSingle(()-> cache.prefs.edit().putBoolean(titleKey, checked).apply());
                    // Rebinding the row makes the checkbox show item.checked.
                    adapter.notifyItemChanged(position);
                });
            }
        }
    }
}

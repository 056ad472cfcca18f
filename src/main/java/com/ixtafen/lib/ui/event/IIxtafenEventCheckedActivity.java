/*
 * Builds a pass/fail list of the event rules from the bundled rule asset, checked against the live
 * Analytics.collectEvent data. onCreate attaches CheckedEventAdapter to an empty ruleList, reads
 * EAS_APP_ID from manifest meta-data, and parses the asset named after it, using readStream, into
 * LoadResult entries. It then marks each entry enabled when a collected event of the same name
 * carries every required parameter. Finally it reports the filled rows to the adapter. Unlike the
 * event screen, no parameter is skipped for its f_zh text, and the collected data is read directly
 * instead of from a snapshot.
 */
package com.ixtafen.lib.ui.event;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.impl.mediation.debugger.ui.testmode.e_2;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.galnero.out.hidden.objects.R;

import app.analytics2.Analytics;
import app.io.LoadResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IIxtafenEventCheckedActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Filled only in onCreate and read by the adapter by position; its order is the order of
     * custom_event in the asset.
     */
    public final ArrayList<LoadResult> ruleList = new ArrayList<>();

    public final CheckedEventAdapter adapter = new CheckedEventAdapter();

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_event_checked_activity_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));

        // The adapter is attached while ruleList is still empty, so the rows appear only after the
        // insert notification at the end of onCreate.
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ivBlack).setOnClickListener(new e_2(this, 4));

        String appId = null;
        final PackageManager pm = getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                if (bundle != null && bundle.containsKey("EAS_APP_ID")) {
                    appId = bundle.getString("EAS_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without an app id, ruleList stays empty and the list shows no rows.
        if (appId != null && !appId.isEmpty()) {
            ruleList.clear();
            try {
                String rule = readStream(getAssets().open(appId + ".json"));
                if (rule != null && !rule.isEmpty()) {
                    JSONObject jsonRoot = new JSONObject(rule);
                    // A missing key makes these getters throw JSONException, which stops parsing;
                    // entries added before that point are kept.
                    String version = jsonRoot.getString("version");
                    long create_time = jsonRoot.getLong("create_time");
                    String app_id = jsonRoot.getString("app_id");
                    JSONObject dataRoot = jsonRoot.getJSONObject("data");
                    JSONObject user_custom_prop = dataRoot.optJSONObject("user_custom_prop");
                    JSONArray custom_event = dataRoot.optJSONArray("custom_event");
                    if (custom_event != null) {
                        JSONObject custom_prop = dataRoot.optJSONObject("custom_prop");
                        if (custom_prop != null) {
                            for (int i = 0; i < custom_event.length(); i++) {
                                String item_label = custom_event.getString(i);
                                // Every custom_event label yields a row, including labels with no
                                // custom_prop list, which then pass if any collected event has
                                // that name.
                                LoadResult result = new LoadResult();
                                result.label = item_label;
                                if (custom_prop.has(item_label)) {
                                    JSONArray item_props = custom_prop.optJSONArray(item_label);
                                    if (item_props != null) {
                                        for (int j = 0; j < item_props.length(); j++) {
                                            JSONObject item_prop = item_props.optJSONObject(j);
                                            if (item_prop != null) {
                                                // Only an empty f_en is skipped here; every other
                                                // listed parameter counts as required.
                                                String prop_value = item_prop.optString("f_en");
                                                if (!prop_value.isEmpty()) {
                                                    result.items.add(prop_value);
                                                }
                                            }
                                        }
                                    }
                                }
                                ruleList.add(result);
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            for (LoadResult result : ruleList) {
                // Every collected event is compared, so when several share the label, the last
                // match decides enabled. A label with no collected event keeps the enabled value a
                // new LoadResult starts with.
                for (CollectEventInfo.EventInfo eventInfo : Analytics.collectEvent.eventInfoList) {
                    if(result.label.equals(eventInfo.name)) {
                        result.enabled = true;
                        // For example, required [a, b] against collected parameters [a, b, c]
                        // stays enabled, while against [a] it fails on b and enabled is reset to
                        // false.
                        for (String value : result.items) {
                            boolean contains = false;
                            for (CollectEventInfo.ParameterInfo parameterInfo : eventInfo.parameterInfoList) {
                                if(value.equals(parameterInfo.name)) {
                                    contains = true;
                                    break;
                                }
                            }
                            if(!contains) {
                                result.enabled = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Announces all parsed rows at once; with an empty list the range has length 0 and nothing
        // changes.
        adapter.notifyItemRangeInserted(0, ruleList.size());
    }

    @Nullable
    public static String readStream(@NonNull final InputStream inputStream) {
        ByteArrayOutputStream bis = new ByteArrayOutputStream();
        try {
            // Reads in 4 KiB chunks into memory until read returns -1, so the whole asset is
            // buffered before decoding.
            byte[] buffer = new byte[1024 * 4];
            int hasRead;
            while ((hasRead = inputStream.read(buffer)) != -1) {
                bis.write(buffer, 0, hasRead);
            }
            // Decoding happens once at the end, so multi-byte UTF-8 characters split across chunk
            // boundaries are decoded correctly.
            return new String(bis.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null, which callers treat the same as an empty rule file.
            return null;
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final class CheckedEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return ruleList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflateView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ixtafen_event_checked_item_layout, parent, false);
            return new CheckedEventViewHolder(inflateView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CheckedEventViewHolder viewHolder = (CheckedEventViewHolder) holder;
            LoadResult result = ruleList.get(position);
            viewHolder.titleView.setText(result.label);
            // Rows whose rule never matched a collected event show the fail state, the same as
            // rows missing a required parameter.
            if(result.enabled) {
                viewHolder.stateView.setText("通过");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_success));
            } else {
                viewHolder.stateView.setText("不通过");
                viewHolder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
            }
        }

        public final class CheckedEventViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView stateView;

            public CheckedEventViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                stateView = itemView.findViewById(R.id.tvState);
            }
        }
    }
}

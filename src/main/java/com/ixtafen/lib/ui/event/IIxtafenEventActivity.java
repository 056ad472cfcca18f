/*
 * Builds a debug screen that lists collected analytics events and checks each one against a rule
 * file bundled as an asset. onCreate reads the EAS_APP_ID manifest meta-data and parses the asset
 * named after it into LoadResult entries in the shared StreamUtils.items list. It then indexes
 * those entries by label in eventRuleMap. EventAdapter draws each event from the collectInfo
 * snapshot as a group row with a status label. That row's single child hosts a nested
 * ExpandableListView driven by ValueAdapter, which lists the event's parameters and their values.
 * The adapter is attached only after eventRuleMap is filled, because group rows read it to pick
 * their status.
 */
package com.ixtafen.lib.ui.event;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.applovin.impl.mediation.debugger.ui.testmode.d_2;
import com.ixtafen.lib.event.info.CollectEventInfo;
import com.galnero.out.hidden.objects.R;

import app.analytics2.Analytics;
import app.io.LoadResult;
import app.io.StreamUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IIxtafenEventActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;
    public ExpandableListView listView;

    public final EventAdapter groupAdapter = new EventAdapter();
    /**
     * Keyed by event label and replaced as a whole in onCreate; getGroupView treats an event name
     * missing from it as unknown to the rule file.
     */
    public HashMap<String, LoadResult> eventRuleMap = new HashMap<>();

    // 内部店的快照
    public final CollectEventInfo collectInfo = Analytics.collectEvent.copy();


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_event_activity_layout);

        listView = findViewById(R.id.lisViewParent);
        final PackageManager pm = getPackageManager();
        String appId = null;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled; without it the EAS_APP_ID
            // lookup finds nothing.
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle bundle = ai.metaData;
                // If the key is absent or the package lookup fails, appId stays null and rule
                // parsing is skipped entirely.
                if (bundle != null && bundle.containsKey("EAS_APP_ID")) {
                    appId = bundle.getString("EAS_APP_ID");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(appId != null && !appId.isEmpty()) {
            // StreamUtils.items is static shared state and is cleared only on this path, so
            // without an app id the map below is built from whatever the list already holds.
            StreamUtils.items.clear();
            try {
                // The asset name is the app id plus ".json", for example "abc" gives "abc.json"; a
                // missing asset throws IOException, which is caught below.
                String rule = StreamUtils.readStreamToString(getAssets().open(appId + ".json"));
                if (rule != null && !rule.isEmpty()) {
                    JSONObject jsonRoot = new JSONObject(rule);
                    // These getters throw JSONException when a key is missing, which ends parsing
                    // at once; entries already added to StreamUtils.items stay there.
                    String version = jsonRoot.getString("version");
                    long create_time = jsonRoot.getLong("create_time");
                    String app_id = jsonRoot.getString("app_id");
                    JSONObject dataRoot = jsonRoot.getJSONObject("data");
                    JSONObject user_custom_prop = dataRoot.optJSONObject("user_custom_prop");
                    JSONArray custom_event = dataRoot.optJSONArray("custom_event");
                    // Both custom_event and custom_prop must be present, otherwise no rule entries
                    // are produced.
                    if(custom_event != null) {
                        JSONObject custom_prop = dataRoot.optJSONObject("custom_prop");
                        if(custom_prop != null) {
                            for (int i = 0; i < custom_event.length(); i++) {
                                String item_label = custom_event.getString(i);
                                // Every label in custom_event yields an entry, even one with no
                                // custom_prop list, and such an event later shows the pass state
                                // because it requires no parameters.
                                LoadResult result = new LoadResult();
                                result.label = item_label;
                                if(custom_prop.has(item_label)) {
                                    JSONArray item_props = custom_prop.optJSONArray(item_label);
                                    if(item_props != null) {
                                        for (int j = 0; j < item_props.length(); j++) {
                                            JSONObject item_prop = item_props.optJSONObject(j);
                                            // Entries whose f_zh text contains 弃用 are skipped, and
                                            // so are entries with an empty f_en, so result.items
                                            // holds only the parameter names the event must carry.
                                            if(item_prop != null && !item_prop.optString("f_zh").contains("弃用")) {
                                                String prop_value = item_prop.optString("f_en");
                                                if (!prop_value.isEmpty()) {
                                                    result.items.add(prop_value);
                                                }
                                            }
                                        }
                                    }
                                }
                                StreamUtils.items.add(result);
                            }
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        HashMap<String, LoadResult> map = new HashMap<>();
        for (LoadResult result : StreamUtils.items) {
            // When a label appears twice, the later entry replaces the earlier one.
            map.put(result.label, result);
        }
        eventRuleMap = map;

        // Attaching the adapter here, after the map is built, means the first draw already has the
        // rule data.
        listView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();

        findViewById(R.id.ivBlack).setOnClickListener(new d_2(this, 5));
    }

    /**
     * 事件层
     */
    public final class EventAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return collectInfo.eventInfoList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Each event has exactly one child row, and that row holds the whole nested parameter
            // list instead of one row per parameter.
            return 1;
        }

        @Override
        public Object getGroup(int i) {
            return collectInfo.eventInfoList.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return collectInfo.eventInfoList.get(i).parameterInfoList.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            EventViewHolder holder;
            // A recycled view already carries its holder in its tag, so inflating and looking up
            // views happen only for new rows.
            if(view == null) {
                @SuppressLint("InflateParams") View inflateView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ixtafen_event_item_event_layout, viewGroup, false);
                view = inflateView;
                holder = new EventViewHolder(inflateView);
                inflateView.setTag(holder);
            } else {
                holder = (EventViewHolder) view.getTag();
            }
            CollectEventInfo.EventInfo eventInfo = collectInfo.eventInfoList.get(i);
            holder.nameView.setText(eventInfo.name);
            holder.numView.setText(String.valueOf(eventInfo.getNum()));

            // The recycled row may have been styled for another event, so visibility, text and
            // color are all set again on every bind.
            holder.stateView.setVisibility(View.VISIBLE);
            // Status is pass when every required name is among the collected parameter names. For
            // example, rule items [a, b] against parameters [a, c] fail on b; an empty items list
            // stays pass.
            if(eventRuleMap.containsKey(eventInfo.name)) {
                holder.stateView.setText("通过");
                holder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_success));
                LoadResult result = eventRuleMap.get(eventInfo.name);
                if(result != null) {
                    for (String value : result.items) {
                        boolean contains = false;
                        for (CollectEventInfo.ParameterInfo parameterInfo : eventInfo.parameterInfoList) {
                            if(parameterInfo.name.equals(value)) {
                                contains = true;
                                break;
                            }
                        }
                        if(!contains) {
                            holder.stateView.setText("不通过");
                            holder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_fail));
                            break;
                        }
                    }
                }
            } else {
                holder.stateView.setText("未知埋点");
                holder.stateView.setTextColor(getResources().getColor(R.color.ixtafen_console_bg_ind_empty));
            }
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            // The recycled view is ignored, and a new row with its own ValueAdapter is built on
            // every call, so the nested list is always bound to group i.
            @SuppressLint("InflateParams") View inflateView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ixtafen_event_item_parameter_layout, viewGroup, false);
            ParameterViewHolder holder = new ParameterViewHolder(inflateView, i);
            inflateView.setTag(holder);

            CollectEventInfo.ParameterInfo parameterInfo = i1 < collectInfo.eventInfoList.get(i).parameterInfoList.size() ? collectInfo.eventInfoList.get(i).parameterInfoList.get(i1) : null;
            // The nested list gets a fixed height of 60dp per parameter plus one extra row,
            // rounded. For example, 3 parameters at density 2 give 4 * 60 * 2 + 0.5 = 480.5, which
            // becomes 480 px. Expanding values inside it does not change this height.
            ViewGroup.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , (int)((IIxtafenEventActivity.this.collectInfo.eventInfoList.get(i).parameterInfoList.size() + 1) * 60 * IIxtafenEventActivity.this.getResources().getDisplayMetrics().density + 0.5f));
            holder.listView.setLayoutParams(layoutParams);
            holder.valueAdapter.notifyDataSetChanged();
            return inflateView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        public final class EventViewHolder {
            public TextView nameView;
            public TextView numView;
            public TextView stateView;

            public EventViewHolder(View root) {
                nameView = root.findViewById(R.id.tvName);
                numView = root.findViewById(R.id.tvNum);
                stateView = root.findViewById(R.id.tvState);
            }
        }

        public final class ParameterViewHolder {
            public ExpandableListView listView;

            public ValueAdapter valueAdapter;

            public ParameterViewHolder(View root, int index) {
                // This id comes from a different R class than the layout the row was inflated
                // from.
                listView = root.findViewById(com.ixtafen.lib.sdk.R.id.listView);
                valueAdapter = new ValueAdapter(index);
                listView.setAdapter(valueAdapter);
            }
        }
    }

    /**
     * 参数层
     */
    public final class ValueAdapter extends BaseExpandableListAdapter {

        /**
         * Position of the event in collectInfo.eventInfoList whose parameters this adapter shows;
         * it must stay a valid index into that list.
         */
        public final int groupIndex;

        public ValueAdapter(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public int getGroupCount() {
            // Here groups are the event's parameters, and each parameter's values are its
            // children.
            return collectInfo.eventInfoList.get(groupIndex).parameterInfoList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return collectInfo.eventInfoList.get(groupIndex).parameterInfoList.get(i).valueInfoList.size();
        }

        @Override
        public Object getGroup(int i) {
            return collectInfo.eventInfoList.get(groupIndex).parameterInfoList.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return collectInfo.eventInfoList.get(groupIndex).parameterInfoList.get(i).valueInfoList.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            GroupViewHolder holder;
            if(view == null) {
                // Parameter rows reuse the event row layout, but only its name and count views are
                // bound.
                @SuppressLint("InflateParams") View inflateView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ixtafen_event_item_event_layout, viewGroup, false);
                view = inflateView;
                holder = new GroupViewHolder(inflateView);
                inflateView.setTag(holder);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }
            CollectEventInfo.ParameterInfo parameterInfo = collectInfo.eventInfoList.get(groupIndex).parameterInfoList.get(i);
            holder.nameView.setText(parameterInfo.name);
            holder.numView.setText(String.valueOf(parameterInfo.getNum()));
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder holder;
            if(view == null) {
                @SuppressLint("InflateParams") View inflateView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ixtafen_event_item_value_layout, viewGroup, false);
                view = inflateView;
                holder = new ChildViewHolder(inflateView);
                inflateView.setTag(holder);
            } else {
                holder = (ChildViewHolder)  view.getTag();
            }
            // Rows are resolved through groupIndex and then parameter i, so group and child
            // positions index the same lists as getGroupCount and getChildrenCount.
            CollectEventInfo.ValueInfo valueInfo = collectInfo.eventInfoList.get(groupIndex).parameterInfoList.get(i).valueInfoList.get(i1);
            holder.nameView.setText(valueInfo.name);
            holder.numView.setText(String.valueOf(valueInfo.getNum()));
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        public final class GroupViewHolder {
            public TextView nameView;
            public TextView numView;

            public GroupViewHolder(View root) {
                nameView = root.findViewById(R.id.tvName);
                numView = root.findViewById(R.id.tvNum);
            }
        }

        public final class ChildViewHolder {
            public TextView nameView;
            public TextView numView;

            public ChildViewHolder(View root) {
                nameView = root.findViewById(R.id.tvName);
                numView = root.findViewById(R.id.tvNum);
            }
        }

    }

}

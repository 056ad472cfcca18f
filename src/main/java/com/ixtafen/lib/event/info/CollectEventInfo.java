/*
 * Builds a three-level tally from event name to parameter key to value text, with a count at each
 * level. addEvent finds or appends the EventInfo and bumps its count. It then passes every
 * parameter down to addParameter and addValue, and each of those searches its list linearly by
 * name and appends on a miss. The lists keep first-seen order. copy() round-trips the whole tree
 * through Gson, so the copy shares no lists with the original.
 */
package com.ixtafen.lib.event.info;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ixtafen.util.GsonHolder;

/**
 * The events sent in debug builds, counted for the console: each event name, each parameter it
 * carried and each value (as text) that parameter had. Saved as JSON in the prefs.
 */
public class CollectEventInfo {

    /**
     * App version the events were collected under.
     */
    public String version;
    public List<EventInfo> eventInfoList = new ArrayList<>();

    /**
     * Counts one event. A parameter with a null value is counted with the value "null".
     */
    public void addEvent(@NonNull String name, @NonNull Map<String, Object> params) {
        EventInfo eventInfo = null;
        // Linear search by name, and a new name is appended, so each lookup grows with the number
        // of distinct event names counted.
        for (EventInfo info : eventInfoList) {
            if (info.name.equals(name)) {
                eventInfo = info;
                break;
            }
        }
        if (eventInfo == null) {
            eventInfo = new EventInfo();
            eventInfo.name = name;
            eventInfoList.add(eventInfo);
        }
        eventInfo.num++;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // String.valueOf turns each value into text, so 3 and "3" fall into the same
            // ValueInfo.
            eventInfo.addParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * A deep copy, so that a screen can show the events while new ones are counted.
     */
    public CollectEventInfo copy() {
        // Serialising and then parsing yields new lists and entries, and Gson reads fields
        // directly, so the private num counters are carried over too.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this), CollectEventInfo.class);
    }

    public static class EventInfo {
        public String name;
        private int num;
        public List<ParameterInfo> parameterInfoList = new ArrayList<>();

        public int getNum() {
            return num;
        }

        private void addParameter(String key, String value) {
            ParameterInfo parameterInfo = null;
            for (ParameterInfo info : parameterInfoList) {
                if (info.name.equals(key)) {
                    parameterInfo = info;
                    break;
                }
            }
            if (parameterInfo == null) {
                parameterInfo = new ParameterInfo();
                parameterInfo.name = key;
                parameterInfoList.add(parameterInfo);
            }
            // Counts every occurrence of the key, and addValue bumps exactly one value each time,
            // so a parameter's num always equals the sum of its values' nums.
            parameterInfo.num++;
            parameterInfo.addValue(value);
        }
    }

    public static class ParameterInfo {
        public String name;
        private int num;
        public List<ValueInfo> valueInfoList = new ArrayList<>();

        public int getNum() {
            return num;
        }

        private void addValue(String value) {
            for (ValueInfo info : valueInfoList) {
                if (info.name.equals(value)) {
                    info.num++;
                    return;
                }
            }
            ValueInfo valueInfo = new ValueInfo();
            valueInfo.name = value;
            valueInfo.num = 1;
            valueInfoList.add(valueInfo);
        }
    }

    public static class ValueInfo {
        public String name;
        private int num;

        public int getNum() {
            return num;
        }
    }
}

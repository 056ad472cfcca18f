/*
 * Keeps the check list in shared static state: configList holds the items from the asset, and
 * infoMap holds their results keyed by title. load fills both lists. checkEvent feeds each event
 * to the items of its name, and getCheckStatus turns the results into console rows. All three
 * methods are synchronized on the class, so an event and a status read never meet a half-filled
 * list. The first checkEvent or getCheckStatus call loads the list from AppHolder.context.
 */
package com.ixtafen.lib.event.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonParseException;
import com.ixtafen.lib.console.info.CheckStatus;
import com.ixtafen.lib.event.info.CheckListConfig;
import com.ixtafen.lib.event.info.CheckListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixtafen.util.GsonHolder;
import sdk.AppHolder;

/**
 * The console's check list: items read from the asset ixtafen_check_list.json (a JSON array of
 * {title, eventName, parameters}), each checked against the events sent of its name. Without the
 * asset the list is empty and every event passes.
 */
public class CheckListUtil {

    private static final String FILE_NAME = "ixtafen_check_list.json";

    public static final List<CheckListConfig> configList = new ArrayList<>();
    /**
     * Result per item title. Kept across reloads, so the events already checked still count.
     */
    public static final Map<String, CheckListInfo> infoMap = new HashMap<>();
    private static boolean loaded;

    /**
     * Reads the list again. Without the asset, or with a malformed one, the list is empty.
     */
    public static synchronized void load(@Nullable Context context) {
        if (context == null) {
            return;
        }
        // Set before reading, so a failed or missing asset is not read again on the next event,
        // and only an explicit load reads again. A null context returns earlier and leaves loaded
        // false, so the next call tries again.
        loaded = true;
        configList.clear();
        try {
            String json = EventCheckUtil.readStream(context.getAssets().open(FILE_NAME));
            // A null from readStream, or a null array from Gson, skips the loop and leaves the
            // list empty.
            CheckListConfig[] configs = json == null ? null : GsonHolder.getGson().fromJson(json, CheckListConfig[].class);
            if (configs != null) {
                for (CheckListConfig config : configs) {
                    configList.add(config);
                    // An existing result is kept, so checks survive a reload; two items with the
                    // same title share one CheckListInfo.
                    if (!infoMap.containsKey(config.title)) {
                        infoMap.put(config.title, new CheckListInfo(config));
                    }
                }
            }
        } catch (IOException e) {
            // no check list in this app
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks an event against the items of its name, reading the list first if nothing has. False
     * when the event lacks a parameter one of them needs.
     */
    public static synchronized boolean checkEvent(@NonNull String eventName, @NonNull Map<String, Object> params) {
        if (!loaded) {
            load(AppHolder.context);
        }
        boolean pass = true;
        for (CheckListConfig config : configList) {
            if (eventName.equals(config.eventName)) {
                // Every item in configList has an entry here, because load adds one for each title
                // it reads.
                CheckListInfo info = infoMap.get(config.title);
                info.update(params);
                // Every matching item is updated even after one fails; with &=, a single item
                // lacking a parameter makes the whole event fail.
                pass &= info.check();
            }
        }
        return pass;
    }

    /**
     * One row per item: state 1 passed, 2 failed, 0 not sent yet.
     */
    public static synchronized List<CheckStatus> getCheckStatus() {
        if (!loaded) {
            load(AppHolder.context);
        }
        List<CheckStatus> statusList = new ArrayList<>();
        for (CheckListConfig config : configList) {
            CheckStatus status = new CheckStatus();
            status.setName(config.title);
            status.setTag(config.eventName);
            CheckListInfo info = infoMap.get(config.title);
            // Example: an item whose event arrived once without a required parameter shows 2, and
            // it turns to 1 when an event carrying that parameter arrives.
            if (info != null && info.isContains) {
                status.setState(info.check() ? 1 : 2);
            } else {
                status.setState(0);
            }
            statusList.add(status);
        }
        return statusList;
    }
}

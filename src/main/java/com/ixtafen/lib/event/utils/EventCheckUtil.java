/*
 * Builds the event-checking rules from a JSON asset chosen by the app's EAS_APP_ID manifest
 * meta-data. initCheckedConfig looks up that id, reads "<id>.json" through readStream and
 * readToBytes, and fills the static checkInfoList with one entry per event and its parameter
 * names. getList returns that shared list itself, and getMap builds a new map from it. Both return
 * nothing until initCheckedConfig has loaded a config.
 */
package com.ixtafen.lib.event.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixtafen.lib.event.info.EventCheckInfo;

public class EventCheckUtil {

    private static final int DEF_SIZE_BUFF = 4096;

    public static final List<EventCheckInfo> checkInfoList = new ArrayList<>();
    private static final List<String> blackEvent = new ArrayList<>();

    @Nullable
    public static String getEasAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                Bundle bundle = info.metaData;
                // Returns null when there is no meta-data bundle or no EAS_APP_ID key, so the
                // caller can tell "not configured" apart from a real id.
                if (bundle != null && bundle.containsKey("EAS_APP_ID")) return bundle.getString("EAS_APP_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<EventCheckInfo> getList() {
        return checkInfoList;
    }

    public static Map<String, EventCheckInfo> getMap() {
        Map<String, EventCheckInfo> map = new HashMap<>();
        for (EventCheckInfo checkInfo : checkInfoList) {
            // A new map is built on every call, keyed by event name. If two entries share a name,
            // the later one in the list wins.
            map.put(checkInfo.eventName, checkInfo);
        }
        return map;
    }

    public static void initCheckedConfig(Context context) {
        String easAppId = getEasAppId(context);
        // Returning here leaves the list exactly as it was, so entries from an earlier load are
        // kept.
        if (easAppId == null || easAppId.isEmpty()) return;

        // 读取配置
        checkInfoList.clear();
        try {
            // The list was cleared before this point. If reading or parsing fails partway, it
            // keeps only the events added so far.
            String json = readStream(context.getAssets().open(easAppId + ".json"));
            if (json != null && !json.isEmpty()) {
                /*
                    1. 获取【custom_event】数组，解析其中【自定义事件】列表
                    2. 解析【custom_prop】，其中键对应【自定义事件】，子数组中，【f_en】对应字段名，【f_zh】含“弃用”的字段跳过
                 */
                JSONObject jsonObject = new JSONObject(json);
                // getString and getLong throw JSONException when a key is missing, so version,
                // create_time, app_id and data are all required. A file without them yields an
                // empty list.
                jsonObject.getString("version");
                jsonObject.getLong("create_time");
                jsonObject.getString("app_id");

                JSONObject jsonData = jsonObject.getJSONObject("data");
                jsonData.optJSONObject("user_custom_prop");
                JSONArray eventArray = jsonData.optJSONArray("custom_event");
                if (eventArray != null) {
                    JSONObject propObj = jsonData.optJSONObject("custom_prop");
                    if (propObj != null) {
                        for (int i = 0; i < eventArray.length(); i++) {
                            String eventName = eventArray.getString(i);

                            EventCheckInfo checkInfo = new EventCheckInfo();
                            checkInfo.eventName = eventName;

                            // 参数列表
                            if (propObj.has(eventName)) {
                                JSONArray paramArray = propObj.optJSONArray(eventName);
                                if (paramArray != null) {
                                    for (int j = 0; j < paramArray.length(); j++) {
                                        JSONObject paramObj = paramArray.optJSONObject(j);
                                        if (paramObj == null) continue;

                                        if (paramObj.optString("f_zh").contains("弃用")) continue;

                                        String paramName = paramObj.optString("f_en");
                                        // optString returns "" for a missing f_en, so such items
                                        // are dropped. For example, {"f_en":"price","f_zh":"价格"}
                                        // adds "price".
                                        if (!paramName.isEmpty()) checkInfo.parameters.add(paramName);
                                    }
                                }
                            }
                            checkInfoList.add(checkInfo);
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static byte[] readToBytes(@NonNull InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[DEF_SIZE_BUFF];
            int length;
            // read returns -1 only at end of stream. Each pass copies just the length bytes
            // filled, so a final partial buffer adds no stale bytes.
            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Nullable
    public static String readStream(@NonNull InputStream is) {
        byte[] bytes = readToBytes(is);
        // The bytes are decoded as UTF-8. A null from a failed read is passed on, and
        // initCheckedConfig treats that as no configuration.
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }
}

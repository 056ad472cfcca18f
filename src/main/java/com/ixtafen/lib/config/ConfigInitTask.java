/*
 * Restores persisted A/B test state into IxtafenABTest's static maps, then sets its initialized
 * flag. Only taskId 0 does any work. It loads the saved test history into testHistory, and in
 * debug builds also loads the admin history into activeInfos. Every restored info is passed to
 * cacheParameters. It then loads the plain parameter history and, in debug builds, logs a summary.
 * Each stored JSON blob is optional: an empty one is skipped, and a parse failure is printed and
 * does not stop the later steps.
 */
package com.ixtafen.lib.config;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.google.gson.reflect.TypeToken;

import ixtafen.util.GsonHolder;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sdk.AppHolder;

import storage.AbStorage;

/**
 * Runs the start-up job chosen by taskId. Kind 0 restores the A/B test history from the "ab-test"
 * preferences and then marks IxtafenABTest initialized.
 */
public final class ConfigInitTask implements Runnable {
    /**
     * Selects the job for run(); any value other than 0 does nothing and never sets
     * IxtafenABTest.initialized.
     */
    public final int taskId;

    public ConfigInitTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // parameterCache always starts out empty, so afterwards it reflects only the infos
                // restored below. The other maps are created only when they are null; otherwise
                // the restored entries are merged into the existing contents.
                IxtafenABTest.parameterCache = new ConcurrentHashMap<>();
                if (IxtafenABTest.testHistory == null) {
                    IxtafenABTest.testHistory = new ConcurrentHashMap<>();
                }
                String abHistoryJson = AbStorage.prefs.readString("ab_test_ab_history_v3", null);
                // A null or empty string means nothing was saved. Null values inside the stored
                // map are skipped, and entries put before an exception stay in place.
                if (abHistoryJson != null && !abHistoryJson.isEmpty()) {
                    try {
                        Map map = (Map) GsonHolder.getGson().fromJson(abHistoryJson,
                                new TypeToken<Map<String, ABValueInfo>>() {}.getType());
                        if (map != null) {
                            for (String key : (Set<String>) map.keySet()) {
                                ABValueInfo info = (ABValueInfo) map.get(key);
                                if (info != null) {
                                    IxtafenABTest.testHistory.put(key, info);
                                    IxtafenABTest.cacheParameters(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The admin history is restored only in debug builds, into activeInfos, and its
                // infos also go through cacheParameters.
                if (AppHolder.isDebug()) {
                    if (IxtafenABTest.activeInfos == null) {
                        IxtafenABTest.activeInfos = new ConcurrentHashMap<>();
                    }
                    String adminHistoryJson = AbStorage.prefs.readString("ab_test_admin_history", null);
                    if (adminHistoryJson != null && !adminHistoryJson.isEmpty()) {
                        try {
                            Map map = (Map) GsonHolder.getGson().fromJson(adminHistoryJson,
                                    new TypeToken<Map<String, ABValueInfo>>() {}.getType());
                            if (map != null) {
                                for (String key : (Set<String>) map.keySet()) {
                                    ABValueInfo info = (ABValueInfo) map.get(key);
                                    if (info != null) {
                                        IxtafenABTest.activeInfos.put(key, info);
                                        IxtafenABTest.cacheParameters(info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (IxtafenABTest.parameterHistory == null) {
                    IxtafenABTest.parameterHistory = new ConcurrentHashMap<>();
                }
                // The parameter history is a plain string-to-string map; its values are stored
                // as-is and are not passed to cacheParameters.
                String parameterHistoryJson = AbStorage.prefs.readString("ab_test_parameter_history", null);
                if (parameterHistoryJson != null && !parameterHistoryJson.isEmpty()) {
                    try {
                        Map map = (Map) GsonHolder.getGson().fromJson(parameterHistoryJson,
                                new TypeToken<Map<String, String>>() {}.getType());
                        if (map != null) {
                            for (String key : (Set<String>) map.keySet()) {
                                String value = (String) map.get(key);
                                if (value != null) {
                                    IxtafenABTest.parameterHistory.put(key, value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppHolder.isDebug()) {
                    // The header shows the number of valid tests, but the index counts every
                    // non-null history entry, valid or not. For example, one valid and one invalid
                    // test give a header of (1) followed by lines 【1】 and 【2】.
                    int validCount = IxtafenABTest.countValidTests();
                    if (validCount > 0) {
                        StringBuilder builder = new StringBuilder("用户ABTest参与历史:有效次数(")
                                .append(validCount).append(")");
                        int index = 1;
                        for (Iterator iterator = IxtafenABTest.testHistory.keySet().iterator(); iterator.hasNext();) {
                            String key = (String) iterator.next();
                            ABValueInfo info = (ABValueInfo) IxtafenABTest.testHistory.get(key);
                            if (info != null) {
                                String planName = IxtafenABTest.getPlanLetter(info.position);
                                builder.append("\n\t【");
                                builder.append(index);
                                builder.append("】【");
                                builder.append(key);
                                builder.append("】【方案").append(planName).append("】");
                                if (info.isValid()) {
                                    builder.append("【有效】");
                                } else {
                                    builder.append("【无效】");
                                }
                                builder.append("\n");
                                builder.append(info.toParameterString());
                                index++;
                            }
                        }
                        IxtafenABTest.logInfo(builder.toString());
                    }
                }
                // Set last, so that a reader who sees true finds the maps already filled. It is
                // reached even when a JSON step failed, because those exceptions are caught.
                IxtafenABTest.initialized.set(true);
                break;
            }
        }
    }
}

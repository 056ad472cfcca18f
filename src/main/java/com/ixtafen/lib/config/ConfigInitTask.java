package com.ixtafen.lib.config;

import app.policy.FormatUtils;
import app.policy.LogFormatter;

import android.content.Context;

import appcontext.AppContext;

import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.facebook.appevents.f_2;
import com.facebook.appevents.g_2;
import com.google.gson.reflect.TypeToken;
import com.inmobi.sdk.InMobiSdk;

import events.EventCollection;

import ixtafen.util.GsonHolder;

import guard.ExceptionGuard;

import io.bidmachine.w;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import reflection.BillingReflector;
import reflection.PurchaseReporter;

import sdk.AppHolder;

import service.ServiceStarter;

import storage.AbStorage;

/**
 * Runs one of several fixed start-up jobs chosen by taskId; ids 0 to 4 each have their own branch
 * and any other value runs the default branch.
 */
public final class ConfigInitTask implements Runnable {
    public final int taskId;

    public ConfigInitTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // The current-value map is replaced on every run, while the history maps below are
                // created only when absent, so entries already in them are kept and stored entries
                // are merged over them.
                IxtafenABTest.currentValueMap = new ConcurrentHashMap<>();
                if (IxtafenABTest.abHistoryMap == null) {
                    IxtafenABTest.abHistoryMap = new ConcurrentHashMap<>();
                }
                String abHistoryJson = AbStorage.instance.getString("ab_test_ab_history_v3", null);
                // A missing or empty stored string skips loading, and a parse failure only prints
                // the trace, so start-up continues with whatever history was put before the
                // failure.
                if (abHistoryJson != null && !abHistoryJson.isEmpty()) {
                    try {
                        Map map = (Map) GsonHolder.getGson().fromJson(abHistoryJson,
                                new TypeToken<Map<String, ABValueInfo>>() {}.getType());
                        if (map != null) {
                            for (String key : (Set<String>) map.keySet()) {
                                ABValueInfo info = (ABValueInfo) map.get(key);
                                if (info != null) {
                                    IxtafenABTest.abHistoryMap.put(key, info);
                                    // Each restored entry is both kept in the history map and
                                    // handed to restoreValue, so a stored assignment takes effect
                                    // again without a fresh config.
                                    IxtafenABTest.restoreValue(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Admin history is read only in debug builds; release builds never create or fill
                // adminHistoryMap here.
                if (AppHolder.isDebug()) {
                    if (IxtafenABTest.adminHistoryMap == null) {
                        IxtafenABTest.adminHistoryMap = new ConcurrentHashMap<>();
                    }
                    String adminHistoryJson = AbStorage.instance.getString("ab_test_admin_history", null);
                    if (adminHistoryJson != null && !adminHistoryJson.isEmpty()) {
                        try {
                            Map map = (Map) GsonHolder.getGson().fromJson(adminHistoryJson,
                                    new TypeToken<Map<String, ABValueInfo>>() {}.getType());
                            if (map != null) {
                                for (String key : (Set<String>) map.keySet()) {
                                    ABValueInfo info = (ABValueInfo) map.get(key);
                                    if (info != null) {
                                        IxtafenABTest.adminHistoryMap.put("name", info);
                                        IxtafenABTest.restoreValue(info);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (IxtafenABTest.parameterHistoryMap == null) {
                    IxtafenABTest.parameterHistoryMap = new ConcurrentHashMap<>();
                }
                String parameterHistoryJson = AbStorage.instance.getString("ab_test_parameter_history", null);
                if (parameterHistoryJson != null && !parameterHistoryJson.isEmpty()) {
                    try {
                        // Parameter history holds plain strings, so unlike the two maps above
                        // nothing is passed to restoreValue.
                        Map map = (Map) GsonHolder.getGson().fromJson(parameterHistoryJson,
                                new TypeToken<Map<String, String>>() {}.getType());
                        if (map != null) {
                            for (String key : (Set<String>) map.keySet()) {
                                String value = (String) map.get(key);
                                if (value != null) {
                                    IxtafenABTest.parameterHistoryMap.put(key, value);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppHolder.isDebug()) {
                    int validCount = IxtafenABTest.getValidCount();
                    if (validCount > 0) {
                        StringBuilder builder = FormatUtils.newBuilder("用户ABTest参与历史:有效次数(",
                                validCount, ")");
                        // The index is 1-based and grows only for non-null entries, so the numbers
                        // in the log stay consecutive.
                        int index = 1;
                        for (Iterator iterator = IxtafenABTest.abHistoryMap.keySet().iterator(); iterator.hasNext();) {
                            String key = (String) iterator.next();
                            ABValueInfo info = (ABValueInfo) IxtafenABTest.abHistoryMap.get(key);
                            if (info != null) {
                                String planName = IxtafenABTest.getPlanName(info.position);
                                builder.append("\n\t【");
                                builder.append(index);
                                builder.append("】【");
                                builder.append(key);
                                LogFormatter.appendAll(builder, "】", "【方案", planName, "】");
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
                        IxtafenABTest.log(builder.toString());
                    }
                }
                // Set last, after all three maps are filled, so anything waiting on this flag sees
                // complete history; it is set even when parsing failed.
                IxtafenABTest.historyLoaded.set(true);
                break;
            }
            case 1:
                if (!ExceptionGuard.isCrashing(f_2.class)) {
                    try {
                        // The field is replaced only after this call returns; if it throws, the
                        // old collection stays in place and the error goes to ExceptionGuard.
                        g_2.b(f_2.c);
                        f_2.c = new EventCollection();
                    } catch (Throwable e) {
                        ExceptionGuard.handle(f_2.class, e);
                    }
                }
                break;
            case 2: {
                Context context = AppContext.getContext();
                ArrayList list = null;
                ArrayList<String> purchases = BillingReflector.findPurchases(context, PurchaseReporter.billingService);
                // The purchase-history lookup is tried only when the first lookup finds nothing.
                if (purchases.isEmpty()) {
                    Object billingService = PurchaseReporter.billingService;
                    if (!ExceptionGuard.isCrashing(BillingReflector.class)) {
                        try {
                            ArrayList emptyList = new ArrayList<>();
                            if (billingService != null) {
                                BillingReflector reflector = BillingReflector.INSTANCE;
                                Class serviceClass = reflector.loadClass(context, "com.android.vending.billing.IInAppBillingService");
                                // History is read only when the billing service exists and both
                                // the interface class and its getPurchaseHistory method can be
                                // found; otherwise an empty list is reported.
                                if (serviceClass != null && reflector.getMethod(serviceClass, "getPurchaseHistory") != null) {
                                    list = reflector.filterPurchases(reflector.getPurchaseHistory(context, billingService));
                                } else {
                                    list = emptyList;
                                }
                            } else {
                                list = emptyList;
                            }
                        } catch (Throwable e) {
                            ExceptionGuard.handle(BillingReflector.class, e);
                        }
                    }
                } else {
                    list = purchases;
                }

                PurchaseReporter.logPurchases(PurchaseReporter.INSTANCE, context, list, false);
                break;
            }
            case 3:
                if (!ExceptionGuard.isCrashing(ServiceStarter.class)) {
                    try {
                        AtomicBoolean started = ServiceStarter.started;
                        if (!started.get()) {
                            // The flag is set before start() is called, so it stays set even if
                            // start() throws.
                            started.set(true);
                            ServiceStarter.INSTANCE.start();
                        }
                    } catch (Throwable e) {
                        ExceptionGuard.handle(ServiceStarter.class, e);
                    }
                }
                break;
            case 4:
                InMobiSdk.b();
                break;
            default:
                w.b_2.b();
        }
    }
}

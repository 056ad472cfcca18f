/*
 * Registers product codes with a shared BillingManager and reports the billing service's state to
 * the console. addProducts appends each new code both to the manager's static product list and to
 * its billing handler, skipping codes that are already registered. BillingServiceStatus maps the
 * plugin switch, SDK readiness and the auto-consume and auto-acknowledge settings to a state code
 * with a readable description.
 */
package com.ixtafen.lib.billing;

import androidx.annotation.NonNull;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.BillingConfig;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;

import app.sdk.SdkFlags;
import sdk.AppHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingProductRegistry {

    /**
     * Shared instance whose billing handler receives every product that addProducts adds.
     */
    public static BillingManager manager = new BillingManager();

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * States returned: 0 when the plugin is disabled, 2 when it is enabled but the SDK is not
     * ready, 1 when it is ready with both auto-consume and auto-acknowledge on, and 4 when it is
     * ready with either one off, plus a tip asking that manual consume and acknowledge be
     * confirmed.
     */
    public static final class BillingServiceStatus implements ServiceImp {
        @Override
        @NonNull
        public final ServiceStatus onGetStatus() {
            ServiceStatus serviceStatus = new ServiceStatus();
            serviceStatus.setName("内购服务");
            if (AppHolder.localConfig.getPluginConfig().billingEnabled) {
                if (SdkFlags.isBillingReady()) {
                    BillingConfig billingConfig = BillingManager.billingConfig;
                    String str = billingConfig.isAutoConsume ? "自动消耗(开启)" : "自动消耗(关闭)";
                    serviceStatus.setContent(str + "   " + (billingConfig.isAutoAcknowledge ? "自动确认(开启)" : "自动确认(关闭)"));
                    // Both flags must be on to reach state 1; with auto-consume on but
                    // auto-acknowledge off, the code falls through to state 4.
                    if (billingConfig.isAutoConsume) {
                        if (billingConfig.isAutoAcknowledge) {
                            serviceStatus.setState(1);
                            return serviceStatus;
                        }
                    }
                    serviceStatus.setState(4);
                    serviceStatus.setTip("请同开发确认并测试已经做了确认购买与消耗操作");
                    return serviceStatus;
                }
                serviceStatus.setContent("未导入包");
                serviceStatus.setState(2);
                return serviceStatus;
            }
            serviceStatus.setContent("未接入");
            serviceStatus.setState(0);
            return serviceStatus;
        }
    }

    /**
     * Each code is compared with every config registered so far, including ones added earlier in
     * this same call, so passing "a","a" registers one product and logs a duplicate error for the
     * second.
     */
    public static void addProducts(@NonNull @ProductType String type, @NonNull String... codes) {
        for (String code : codes) {
            if (code.isEmpty()) {
                try {
                    throw new Exception("productCode不能为空");
                } catch (Exception e) {
                    e.printStackTrace();
                    BillingEasyLog.e(e.getMessage());
                }
            }
            ProductConfig productConfig = new ProductConfig();
            productConfig.setCode(code);
            productConfig.setType(type);
            BillingManager billingManager = manager;
            int index = BillingManager.productConfigs.size() - 1;
            // Search from the end for an already registered product with the same code
            while (true) {
                // An index below zero means the scan found no match, so the config is added to the
                // static list and to the handler together, keeping the two in step.
                if (index < 0) {
                    BillingManager.productConfigs.add(productConfig);
                    billingManager.billingHandler.addProductConfigList(productConfig);
                    break;
                } else if (BillingManager.productConfigs.get(index).getCode().equals(productConfig.getCode())) {
                    BillingEasyLog.e(new StringBuilder("请勿重复添加商品配置:")
                            .append(BillingManager.productConfigs.get(index).getCode()).toString());
                    break;
                } else {
                    index--;
                }
            }
        }
    }
}

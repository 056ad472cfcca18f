/*
 * Static facade over one shared BillingManager; every public call forwards to it. Overloads
 * without a callback pass null, and the forms with no type loop over
 * billingManager.getTypeListAll(). init sets up the manager once, and in debug builds also
 * registers a status service, an optional UI plugin and a log switch with IxtafenConsole. purchase
 * records a pay_start event before handing off. The two setters change the manager's BillingConfig
 * in place, and BillingServiceImp reads that same config to report the service state.
 */
package com.ixtafen.lib.billing;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseHistoryInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.BillingEasyListener;
import com.ixtafen.lib.billing.core.listener.EasyCallBack;
import com.ixtafen.lib.billing.core.utils.BillingEasyLog;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;
import com.ixtafen.lib.event.IxtafenEvent;
import com.ralvodex.sdk.purchase.GoogleBillingUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内购
 */
public class IxtafenBilling {

    /**
     * The one manager used by every static method here and by BillingServiceImp. It receives the
     * product configs and listeners added here, and supplies the BillingConfig that the setters
     * change.
     */
    private static final BillingManager billingManager = new BillingManager();
    /**
     * Set on the first init call and never cleared. Later init calls, including their callbacks,
     * are therefore ignored for the life of the process.
     */
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * 确认购买
     *
     * @param purchaseToken 购买的 purchaseToken
     */
    public static void acknowledge(@NonNull String purchaseToken){
        billingManager.acknowledge(purchaseToken, null);
    }

    /**
     * 确认购买
     *
     * @param purchaseToken purchaseToken
     */
    public static void acknowledge(@NonNull String purchaseToken, @Nullable EasyCallBack<String> back){
        billingManager.acknowledge(purchaseToken, back);
    }

    /**
     * 添加内购监听器
     *
     * @param listener 监听器
     */
    public static void addListener(BillingEasyListener listener) {
        billingManager.addListener(listener);
    }

    /**
     * 添加内购productCode的配置信息
     * 需要先设置类型，然后再在的 productCodes中放入内购productCode，可以放多个
     *
     * @param productType  物品类型
     * @param productCodes 内购的productCode，可以放多个
     */
    public static void addProductConfig(@NonNull @ProductType String productType, @NonNull String... productCodes) {
        // Each code becomes its own ProductConfig of the given type; with no codes, the loop adds
        // nothing.
        for (String productCode : productCodes) {
            // An empty code is only logged: the exception is thrown and caught locally, so
            // execution continues and the config is still added. A null code throws
            // NullPointerException here.
            if (productCode.isEmpty()) {
                try {
                    throw new Exception("productCode不能为空");
                } catch (Exception e) {
                    e.printStackTrace();
                    BillingEasyLog.e(e.getMessage());
                }
            }
            ProductConfig productConfig = new ProductConfig();
            productConfig.setCode(productCode);
            productConfig.setType(productType);
            billingManager.addProductConfig(productConfig);
        }
    }

    /**
     * 添加内购productCode的配置信息
     *
     * @param productConfig 配置信息
     */
    public static void addProductConfig(ProductConfig productConfig) {
        // Same log-only check as above. A null code throws NullPointerException at isEmpty, and
        // the config is added even when the code is empty.
        if (productConfig.getCode().isEmpty()) {
            try {
                throw new Exception("productCode不能为空");
            } catch (Exception e) {
                e.printStackTrace();
                BillingEasyLog.e(e.getMessage());
            }
        }
        billingManager.addProductConfig(productConfig);
    }

    /**
     * 清空所有productCode的配置信息
     */
    public static void cleanProductConfig(){
        billingManager.cleanProductConfig();
    }

    /**
     * 消费商品
     *
     * @param purchaseToken purchaseToken
     */
    public static void consume(@NonNull String purchaseToken) {
        billingManager.consume(purchaseToken, null);
    }

    /**
     * 消费商品
     *
     * @param purchaseToken purchaseToken
     */
    public static void consume(@NonNull String purchaseToken, @Nullable EasyCallBack<String> back) {
        billingManager.consume(purchaseToken, back);
    }

    /**
     * 初始化，内购初始化
     *
     * @param activityContext 传递的activity
     */
    public static void init(final Activity activityContext) {
        // Delegates with no callback; if init has already run, this does nothing.
        init(activityContext, null);
    }

    /**
     * 初始化，内购初始化
     *
     * @param activityContext 传递的activity
     */
    public static void init(final Activity activityContext, EasyCallBack<Boolean> back) {
        // getAndSet does the check and the flag update in one atomic step, so two threads calling
        // init at once start the manager only once.
        if(!isInit.getAndSet(true)){
            billingManager.init(activityContext, back);
            if(IxtafenCore.isDebug()){
                IxtafenConsole.registerService("billing",new BillingServiceImp());
                // Looked up by name. When classForName yields null, no plugin entry is registered
                // and the rest of the debug setup still runs.
                Class<?> clazz = IxtafenSdkTools.classForName("com.ixtafen.lib.ui.billing.IIxtafenBillingActivity");
                if (clazz != null) {
                    IxtafenConsole.registerPlugin("内购工具", R.drawable.ixtafen_billing_plugin_icon,clazz);
                }
                // The switch reads and writes the billing-log flag in SdkLocalConfig, and saves
                // each change through saveToAdmin.
                IxtafenConsole.registerSwitch("内购日志", new SwitchCallback() {
                    @Override
                    public void onChange(boolean value) {
                        SdkLocalConfig sdkLocalConfig = IxtafenCore.getSdkLocalConfig();
                        sdkLocalConfig.getLogCatConfig().setBillingLog(value);
                        sdkLocalConfig.saveToAdmin();
                    }

                    @Override
                    public boolean onGet() {
                        return IxtafenCore.getSdkLocalConfig().getLogCatConfig().canBillingLog();
                    }
                });
            }
        }
    }

    /**
     * 发起购买
     *
     * @param activityContext 传递的activity
     * @param productCode   购买商品的productCode
     */
    public static void purchase(@NonNull Activity activityContext, @NonNull String productCode) {
        purchase(activityContext, productCode, null);
    }

    /**
     * 发起购买
     *
     * @param activityContext 传递的activity
     * @param productCode   购买商品的productCode
     * @param back  回调
     */
    public static void purchase(Activity activityContext, @NonNull String productCode, @Nullable EasyCallBack<List<PurchaseInfo>> back) {
        // The pay_start event is sent before the purchase starts, so it is recorded whatever the
        // purchase's outcome.
        if (SdkManager.canAutoEvent()) {
            IxtafenEvent.eventPay("pay_start", productCode, null);
        }
        billingManager.purchase(activityContext,productCode, back);
    }

    /**
     * 异步查询所有类型已经购买成功的物品
     */
    public static void queryOrderAsync() {
        // Runs one asynchronous query per configured type; with no types, nothing is queried.
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderAsync(type, null);
        }
    }

    /**
     * 异步查询所有类型已经购买成功的物品
     *
     * @param back  回调
     */
    public static void queryOrderAsync(@Nullable EasyCallBack<List<PurchaseInfo>> back) {
        // The same callback is passed to every per-type query, so it may be invoked once for each
        // type rather than once overall.
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderAsync(type, back);
        }
    }

    /**
     * 异步查询某一类型已经购买成功的物品
     *
     * @param productType 查询的物品类型
     */
    public static void queryOrderAsync(@NonNull @ProductType String productType) {
        billingManager.queryOrderAsync(productType, null);
    }

    /**
     * 异步查询某一类型已经购买成功的物品
     *
     * @param productType 查询的物品类型
     * @param back  回调
     */
    public static void queryOrderAsync(@NonNull @ProductType String productType, @Nullable EasyCallBack<List<PurchaseInfo>> back) {
        billingManager.queryOrderAsync(productType, back);
    }

    /**
     * 获取某一类型的购买历史
     *
     * @param productType 查询的物品类型
     */
    public static void queryOrderHistory(@NonNull @ProductType String productType) {
        billingManager.queryOrderHistory(productType, null);
    }

    /**
     * 获取某一类型的购买历史
     *
     * @param productType 查询的物品类型
     * @param back  回调
     */
    public static void queryOrderHistory(@NonNull @ProductType String productType, @Nullable EasyCallBack<List<PurchaseHistoryInfo>> back) {
        billingManager.queryOrderHistory(productType, back);
    }

    /**
     * 获取所有类型的购买历史
     */
    public static void queryOrderHistory() {
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderHistory(type, null);
        }
    }

    /**
     * 获取所有类型的购买历史
     *
     * @param back  回调
     */
    public static void queryOrderHistory(@Nullable EasyCallBack<List<PurchaseHistoryInfo>> back) {
        // As with queryOrderAsync, this makes one history request per type, each given the same
        // callback.
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderHistory(type, back);
        }
    }

    /**
     * 查询某一类型的本地缓存的购买信息
     *
     * @param productType 查询的物品类型
     */
    public static void queryOrderLocal(@NonNull @ProductType String productType) {
        billingManager.queryOrderLocal(productType, null);
    }

    /**
     * 查询某一类型的本地缓存的购买信息
     *
     * @param productType 查询的物品类型
     * @param back  回调
     */
    public static void queryOrderLocal(@NonNull @ProductType String productType, @Nullable EasyCallBack<List<PurchaseInfo>> back) {
        billingManager.queryOrderLocal(productType, back);
    }

    /**
     * 查询所有类型的本地缓存的购买信息
     */
    public static void queryOrderLocal() {
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderLocal(type, null);
        }
    }

    /**
     * 查询所有类型的本地缓存的购买信息
     *
     * @param back  回调
     */
    public static void queryOrderLocal(@Nullable EasyCallBack<List<PurchaseInfo>> back) {
        // Makes one local lookup per type, all sharing the callback.
        for (String type : billingManager.getTypeListAll()) {
            billingManager.queryOrderLocal(type, back);
        }
    }

    /**
     * 获取商品详情
     */
    public static void queryProduct() {
        // Unlike the query methods above, the form with no type is a single manager call rather
        // than a loop over types.
        billingManager.queryProduct(null);
    }

    /**
     * 获取商品详情
     *
     * @param back  回调
     */
    public static void queryProduct(EasyCallBack<List<ProductInfo>> back) {
        billingManager.queryProduct(back);
    }

    /**
     * 查询某一类型的商品的详情
     *
     * @param productType 物品类型
     */
    public static void queryProduct(@ProductType String productType) {
        billingManager.queryProduct(productType, null);
    }

    /**
     * 查询某一类型的商品的详情
     *
     * @param productType 物品类型
     * @param back  回调
     */
    public static void queryProduct(@ProductType String productType, @Nullable EasyCallBack<List<ProductInfo>> back) {
        billingManager.queryProduct(productType, back);
    }

    /**
     * 查询某一类型的商品的详情
     *
     * @param productType 物品类型
     * @param productCodes 商品的productCode
     */
    public static void queryProduct(@ProductType String productType, List<String> productCodes) {
        billingManager.queryProduct(productType, productCodes, null);
    }

    /**
     * 查询某一类型的商品的详情
     *
     * @param productType 物品类型
     * @param productCodes 商品的productCode
     * @param back  回调
     */
    public static void queryProduct(@ProductType String productType, List<String> productCodes, @Nullable EasyCallBack<List<ProductInfo>> back) {
        billingManager.queryProduct(productType, productCodes, back);
    }

    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Hands the host activity's result to the manager unchanged, with no filtering on
        // requestCode.
        billingManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void removeListener(BillingEasyListener billingEasyListener) {
        billingManager.removeListener(billingEasyListener);
    }

    //设置是否自动消耗
    public static void setAutoConsume(boolean isAutoConsume) {
        // Writes the shared BillingConfig field directly, so the change shows in
        // BillingServiceImp's status the next time it is read.
        billingManager.getBillingConfig().isAutoConsume = isAutoConsume;
    }

    //设置是否自动确认
    public static void setAutoAcknowledge(boolean isAutoAcknowledge) {
        billingManager.getBillingConfig().isAutoAcknowledge = isAutoAcknowledge;
    }

    public static void updateYFStatus(String orderId, int eventType) {
        // Bypasses billingManager and goes straight to the GoogleBillingUtil singleton.
        GoogleBillingUtil.getInstance().updateStatus(orderId, eventType);
    }

    /**
     * The status entry for the debug console, which init registers under the name billing.
     */
    public static class BillingServiceImp implements ServiceImp{

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("内购服务");
            // Checks run in order. State 0 means billing is off in the plugin config, and state 2
            // means SdkManager.canBilling() is false. Otherwise the state is 1 or 4, depending on
            // the two auto flags.
            if (!IxtafenCore.getSdkLocalConfig().getPluginConfig().canBilling()) {
                status.setContent("未接入");
                status.setState(0);
                return status;
            }
            if (!SdkManager.canBilling()) {
                status.setContent("未导入包");
                status.setState(2);
                return status;
            }
            // The content joins the two flag labels with three spaces. For example, auto-consume
            // on and auto-acknowledge off gives the consume-on label followed by the
            // acknowledge-off label.
            String content = billingManager.getBillingConfig().isAutoConsume
                    ? "自动消耗(开启)"
                    : "自动消耗(关闭)";

            content += "   " + (billingManager.getBillingConfig().isAutoAcknowledge
                    ? "自动确认(开启)"
                    : "自动确认(关闭)");
            status.setContent(content);
            // State 1 requires both flags on. If either is off, the state is 4, with a tip asking
            // that the acknowledge and consume calls be confirmed and tested with development.
            if (billingManager.getBillingConfig().isAutoConsume
                    && billingManager.getBillingConfig().isAutoAcknowledge) {
                status.setState(1);
            }else {
                status.setState(4);
                status.setTip("请同开发确认并测试已经做了确认购买与消耗操作");
            }
            return status;
        }
    }
}

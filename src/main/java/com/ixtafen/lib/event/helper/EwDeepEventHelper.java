/*
 * Thin static facade over DeepEventHelper: init sets debug mode, initializes it with the given
 * context and starts the app session. The other methods then forward lifecycle calls, ad and pay
 * events, AB group, stage mode and current page. Most forwarding goes through getInstance(), so
 * init needs to run first. getAdResult and getPayResult are pure lookups that turn event name
 * strings into integer codes, with -1 for names they don't know.
 */
package com.ixtafen.lib.event.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.deep.data.DeepEventHelper;

public class EwDeepEventHelper {

    /**
     * 初始化
     *
     * @param application application
     */
    public static void init(Context application, boolean isDebug) {
        // setDebug runs before init and startApp after it, so the session starts on an already
        // configured helper.
        DeepEventHelper.setDebug(isDebug);
        DeepEventHelper.init(application);
        DeepEventHelper.getInstance().startApp();
    }

    /**
     * activity onPause
     */
    public static void onPause() {
        DeepEventHelper.onPause();
    }

    /**
     * activity onResume
     */
    public static void onResume() {
        DeepEventHelper.onResume();
    }

    /**
     * 发送广告事件
     *
     * @param position 广告位
     * @param type     广告类型
     * @param name     广告名称
     * @param event    事件名称
     */
    public static void eventAd(@Nullable String event, int type, @Nullable String name, String position) {
        // Null event and name become empty strings before forwarding; position is passed as given,
        // and null fills DeepEventHelper's last argument.
        if (event == null) {
            event = "";
        }
        if (name == null) {
            name = "";
        }
        DeepEventHelper.getInstance().eventAd(event, type, name, position, null);
    }

    /**
     * 发送支付事件
     *
     * @param productId 商品id
     * @param price     商品价格
     * @param result    支付结果
     * @param event     事件名称
     */
    public static void eventPay(@Nullable String event, int result, long price, String productId, String currency) {
        // Only event is null-guarded; productId and currency pass through unchanged, and price is
        // a long.
        if (event == null) {
            event = "";
        }
        DeepEventHelper.getInstance().eventPay(event, result, price, productId, currency, null);
    }

    /**
     * 设置AB测试组
     *
     * @param group A组还是B组
     */
    public static void setABTest(@NonNull String group) {
        DeepEventHelper.getInstance().setABTest(group);
    }

    /**
     * 设置 stage mode
     *
     * @param group 模式名称
     */
    public static void setStageMode(@NonNull String group) {
        DeepEventHelper.getInstance().setStageMode(group);
    }

    /**
     * 设置页面
     *
     * @param name 页面名称
     */
    public static void setPageNow(@NonNull String name) {
        DeepEventHelper.getInstance().setPageNow(name);
    }

    /**
     * Maps an ad event name to an int code; isSuccess matters only for the first group and for
     * ad_call. For example, ("ad_load_start", false) returns 9, ("ad_call", false) returns 8, and
     * an unknown name returns -1. A null event throws NullPointerException from the string switch.
     */
    public static int getAdResult(String event, boolean isSuccess) {
        int result;
        switch (event) {
            case "ad_btnshow":
            case "ad_load_fail":
            case "ad_load_start":
                result = 6;
                if (!isSuccess) {
                    result = 9;
                }
                break;
            // ad_cancel and ad_ok share code 2 whatever isSuccess is.
            case "ad_cancel":
            case "ad_ok":
                result = 2;
                break;
            case "ad_show":
                result = 4;
                break;
            case "ad_click":
                result = 5;
                break;
            case "ad_call":
                result = 7;
                if (!isSuccess) {
                    result = 8;
                }
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Same kind of lookup for pay events, with no success flag: "pay_ok" gives 3, "pay_btnshow"
     * gives 1 and any other name gives -1; a null event throws NullPointerException.
     */
    public static int getPayResult(String event) {
        int result;
        switch (event) {
            case "pay_ok":
                result = 3;
                break;
            case "pay_cancel":
                result = 4;
                break;
            case "pay_start":
                result = 2;
                break;
            case "pay_error":
                result = 5;
                break;
            case "pay_btnshow":
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }
}

/*
 * Persists purchases awaiting server verification in one SQLite table and reads them back. A
 * purchase is inserted with verification status 0, the oldest such row can be fetched for a retry,
 * and updateVerifyStatus sets it to 1 along with the latest state and serialized purchase. Every
 * database method brackets its work between openDatabase and closeDatabase. These share one
 * reference-counted handle, so overlapping callers reuse the open database and only the last
 * closer shuts it. getInstance must receive a non-null Context at least once before any database
 * call, because that call sets the shared helper.
 */
package com.ralvodex.sdk.purchase.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvodex.sdk.purchase.GooglePurchase;
import com.ralvodex.sdk.purchase.log.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * verorder_table 表的读写，用于保存待验证的订单
 */
public class PurchaseDbAdapter {
    /**
     * Static and replaced on each getInstance call that has a non-null Context. The single adapter
     * instance uses it.
     */
    private static SQLiteOpenHelper helper;


    /**
     * 保存记录
     */
    public boolean insertVerifyOrder(String orderId, long create_time,
                                     GooglePurchase purchase) {
        // The result of insert is not read, so true means only that the calls went through without
        // throwing. No check for an existing order id is made here; hasOrder exists for that. Any
        // exception is logged and gives false.
        log("插入一条待验证订单-开始");
        try {
            SQLiteDatabase database = openDatabase();
            String purchaseToken = purchase.getPurchaseToken();
            String purchaseStr = serializePurchase(purchase);
            int state = purchase.getState();
            int purchaseState = purchase.getPurchaseState();
            log("saveVerifyData insert orderid:" + orderId + " create_time:" + create_time + " state:" + state + " purchaseState:" + purchaseState + "purchase:" + purchaseStr);
            ContentValues values = new ContentValues();
            values.put("__creattime", create_time);
            values.put("__orderid", orderId);
            values.put("__purchasetoken", purchaseToken);
            // 0 marks the row as unverified, and findEarliestUnverified selects on exactly this
            // value.
            values.put("__ver_status", 0);
            values.put("__state", state);
            values.put("__skutype", purchase.getSkuType());
            values.put("__purchaseState", purchaseState);
            values.put("__purchase", purchaseStr);
            database.insert(PurchaseDbHelper.TABLE_NAME_PURCHASE, null, values);
            closeDatabase();
            log("插入一条待验证订单-完成");
            return true;
        } catch (Exception e) {
            logError("saveVerifyData insert error:" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * 查询数据库对应的订单是否存在
     *
     * @return 是否存在
     */
    @SuppressLint("Range")
    public boolean hasOrder(String orderid) {
        // Returns true if at least one row has this order id. A null orderid becomes the text
        // "null" through String.valueOf. Any exception yields false, the same answer as no match.
        log("查询本地数据库是否存在订单-开始");
        try {
            SQLiteDatabase database = openDatabase();
            String whereClause = "__orderid=?";
            log("selectOneStartPucrchase whereClause:" + whereClause);
            Cursor cursor = database.query(PurchaseDbHelper.TABLE_NAME_PURCHASE, new String[]{"__orderid"}, whereClause, new String[]{String.valueOf(orderid)}, null, null, null,
                    null);
            boolean hasorder = false;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String cur_orderid = cursor.getString(cursor.getColumnIndex("__orderid"));
                    log("查询本地数据库存在订单 orderid:" + cur_orderid);
                    hasorder = true;
                }


            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                log("cursor.close error:" + e.getLocalizedMessage());
            }
            closeDatabase();
            log("查询本地数据库是否存在订单-结束");
            return hasorder;
        } catch (Exception e) {
            log("select error:" + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * 更新成功验证的状态
     */
    public boolean updateVerifyStatus(String orderid, GooglePurchase purchase) {
        // Updates every row whose __orderid matches. It sets __ver_status to 1 and overwrites
        // state, token and serialized purchase. The affected row count is not read, so true is
        // returned even when no row matched.
        log("更新订单验证状态-开始");
        try {
            String purchaseToken = purchase.getPurchaseToken();
            String purchaseStr = serializePurchase(purchase);
            int state = purchase.getState();
            int purchaseState = purchase.getPurchaseState();

            log("updateVerStatus orderid:" + orderid + " state:" + state + " purchaseState:" + purchaseState + "purchase:" + purchaseStr);
            SQLiteDatabase database = openDatabase();
            ContentValues values = new ContentValues();
            values.put("__ver_status", 1);
            values.put("__state", state);
            values.put("__purchasetoken", purchaseToken);
            values.put("__purchaseState", purchaseState);
            values.put("__purchase", purchaseStr);
            String whereClause = "__orderid=?";
            log("updateVerStatus whereClause:" + whereClause);
            database.update(PurchaseDbHelper.TABLE_NAME_PURCHASE, values, whereClause, new String[]{String.valueOf(orderid)});
            closeDatabase();
            log("更新订单验证状态-结束");
            return true;
        } catch (Exception e) {
            logError("updateVerStatus error:" + e.getLocalizedMessage());
        }
        return false;
    }


    /**
     * 查询最早一条未验证的订单
     *
     * @return JSONObject
     * __creattime
     * __orderid
     * __purchase
     */
    @SuppressLint("Range")
    public JSONObject findEarliestUnverified() {
        // Returns null when no unverified row exists or on any error. All three values come back
        // as strings in the JSON, including __creattime, which is stored as an integer.
        log("查询最早验证失败订单-开始");
        try {
            SQLiteDatabase database = openDatabase();

            // The quoted '0' is compared against an INTEGER column. SQLite's column affinity
            // converts it, so it matches rows holding 0.
            String whereClause = "__ver_status=" + "'0'";
            // Ascending creation time with a limit of 1 picks the oldest pending row, so the loop
            // below runs at most once.
            String orderBy = "__creattime asc";
            String limit = String.valueOf(1);
            log("selectOneStartPucrchase whereClause:" + whereClause);
            log("selectOneStartPucrchase orderBy:" + orderBy);
            Cursor cursor = database.query(PurchaseDbHelper.TABLE_NAME_PURCHASE, new String[]{"__orderid",
                            "__purchase", "__creattime"}, whereClause, null, null, null, orderBy,
                    limit);
            JSONObject json = null;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String cur_orderid = cursor.getString(cursor.getColumnIndex("__orderid"));
                    String cur_purchase = cursor.getString(cursor.getColumnIndex("__purchase"));
                    String str_create_time = cursor.getString(cursor.getColumnIndex("__creattime"));
                    try {
                        json = new JSONObject();
                        json.putOpt("__creattime", str_create_time);
                        json.putOpt("__orderid", cur_orderid);
                        json.putOpt("__purchase", cur_purchase);
                        log("当前查询最早验证失败订单,创建时间：" + str_create_time + " 订单id:" + cur_orderid + " 谷歌信息：" + cur_purchase);
                        log("当前查询最早验证失败订单 json:" + json.toString());
                    } catch (Exception e) {
                        log("cursor error:" + e.getLocalizedMessage());
                    }
                }


            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                log("cursor.close error:" + e.getLocalizedMessage());
            }
            closeDatabase();
            log("查询最早验证失败订单-结束");
            return json;
        } catch (Exception e) {
            log("select error:" + e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Private, so the only instance is the one held by AdapterHolder.
     */
    private PurchaseDbAdapter() {

    }

    /**
     * A null context keeps whichever helper was set before. If the first call ever made passes
     * null, helper stays null and openDatabase fails until a later call supplies a context.
     */
    public static PurchaseDbAdapter getInstance(Context context) {
        if (context != null) {
            helper = PurchaseDbHelper.getInstance(context);
        }
        return AdapterHolder.getInstance();
    }

    /**
     * INSTANCE is created when this holder class is first initialized, which the JVM does once and
     * thread-safely.
     */
    public static class AdapterHolder {
        private static final PurchaseDbAdapter INSTANCE = new PurchaseDbAdapter();

        public static PurchaseDbAdapter getInstance() {
            return INSTANCE;
        }
    }


    /**
     * 序列化实体
     */
    private String serializePurchase(GooglePurchase purchase) {
        // A JSONException stops at the failing key, and the object built so far is still returned.
        // org.json's put with a null value removes the key rather than storing it.
        JSONObject json = new JSONObject();
        try {
            // describePurchase reads ProductId and PriceAmountMicros back by these exact key
            // names, so renaming them changes what listOrders shows.
            json.put("ProductId", purchase.getProductId());
            json.put("PurchaseState", purchase.getPurchaseState());
            json.put("PurchaseTime", purchase.getPurchaseTime());
            json.put("PurchaseToken", purchase.getPurchaseToken());
            json.put("PurchaseType", purchase.getPurchaseType());
            json.put("OrderId", purchase.getOrderId());
            json.put("ExpiryTimeMillis", purchase.getExpiryTimeMillis());
            json.put("SubPaymentState", purchase.getSubPaymentState());
            json.put("ServerTimeMillis", purchase.getServerTimeMillis());
            json.put("StartTimeMillis", purchase.getStartTimeMillis());

            json.put("PriceCurrencyCode", purchase.getPriceCurrencyCode());
            json.put("Price", purchase.getPrice());
            json.put("ConsumptionState", purchase.getConsumptionState());
            json.put("State", purchase.getState());
            json.put("BillingResponse", purchase.getBillingResponse());
            json.put("SkuType", purchase.getSkuType());
            json.put("PackageName", purchase.getPackageName());
            json.put("LocalTime", purchase.getLocalTime());
            json.put("Notes", purchase.getNotes());
            json.put("PriceAmountMicros", purchase.getPriceAmountMicros());
            json.put("RequestToken", purchase.getRequestToken());
            json.put("ResultTime", purchase.getResultTime());
            json.put("AutoRenewing", purchase.isAutoRenewing());
            json.put("MmpCondition", purchase.getMmpCondition());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();

    }

    /**
     * 从序列化的订单中取出商品 id 和价格，用于展示
     */
    private String describePurchase(String json_purchase) {
        // Example: {"ProductId":"gem","PriceAmountMicros":990000} gives "gem 当前单位：990000", since
        // getString converts the number to text. If ProductId is present but PriceAmountMicros is
        // missing, only the id is returned. Unparsable input returns null.
        log(json_purchase);
        String str = null;
        try {
            JSONObject json = new JSONObject(json_purchase);
            str = json.getString("ProductId");
            str += " 当前单位：" + json.getString("PriceAmountMicros");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;

    }

    private void log(String msg) {
        Logger2.log("SDK_YiFans_DBAdapter", msg);
    }

    private void logError(String msg) {
        Logger2.logError("SDK_YiFans_DBAdapter", msg);
    }

    /**
     * Turns a millisecond string into "yyyy-MM-dd HH:mm:ss" in the device's default time zone,
     * e.g. "0" with UTC as default becomes "1970-01-01 00:00:00". The parse and second format
     * return the same text as the first format. A null or non-numeric input throws
     * NumberFormatException, which the ParseException catch does not handle.
     */
    public static String formatTime(String timeMillis) {
        Long timeMill = Long.parseLong(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            String format = sdf.format(timeMill);
            return sdf.format(sdf.parse(format));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Number of callers currently between openDatabase and closeDatabase. It is changed only
     * inside the two synchronized methods.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * The shared handle, valid only while openCount is above zero.
     */
    public SQLiteDatabase database;


    /**
     * Only the caller that moves the count from 0 to 1 opens the database, and later callers get
     * the same handle. If opening throws, the count is restored so the next call tries again, and
     * the exception reaches the caller's catch.
     */
    public synchronized SQLiteDatabase openDatabase() {
        String msg;
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            try {
                database = helper.getWritableDatabase();
            } catch (RuntimeException e) {
                openCount.decrementAndGet();
                throw e;
            }
            msg = "atomicInteger==1 获取写入对象";
        } else {
            msg = "atomicInteger！=1 直接返回对象";
        }
        log(msg);
        return database;
    }

    /**
     * Each call must match one earlier openDatabase. The handle is closed only when the count
     * reaches 0, so a caller still holding it is not cut off. Exceptions from close are swallowed.
     */
    public synchronized void closeDatabase() {
        String msg;
        try {
            if (openCount.decrementAndGet() == 0) {
                database.close();
                msg = "真的进行了 close";
            } else {
                msg = "atomicInteger!=0 close 没有处理";
            }
            log(msg);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

    }


    /**
     * 展示订单信息
     */
    @SuppressLint("Range")
    public ArrayList<String> listOrders() {
        // Builds one display line per row of the whole table. On an exception, including a
        // NumberFormatException from formatTime, the lines gathered so far are returned and the
        // remaining rows are skipped.
        ArrayList<String> msgs = new ArrayList<>();
        try {
            SQLiteDatabase database = openDatabase();
            Cursor cursor = database.query(PurchaseDbHelper.TABLE_NAME_PURCHASE, null, null, null, null, null, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int __id = cursor.getInt(cursor.getColumnIndex("__id"));
                    int __ver_status = cursor.getInt(cursor.getColumnIndex("__ver_status"));
                    int __state = cursor.getInt(cursor.getColumnIndex("__state"));
                    int __purchaseState = cursor.getInt(cursor.getColumnIndex("__purchaseState"));
                    String __orderid = cursor.getString(cursor.getColumnIndex("__orderid"));

                    String __purchase = cursor.getString(cursor.getColumnIndex("__purchase"));
                    String str_timemills = cursor.getString(cursor.getColumnIndex("__creattime"));
                    String skuType = cursor.getString(cursor.getColumnIndex("__skutype"));
                    // Stays empty for rows without a serialized purchase.
                    String sku = "";
                    if (__purchase != null) {
                        sku = describePurchase(__purchase);
                    }
                    String msg = "编号:" + __id + "创建时间：" + formatTime(str_timemills) + " sku:" + sku + " 订单:" + __orderid + " 类型:" + skuType + " 验证状态 1【已验证】：" + __ver_status + " 验证结果：" + __state + " 内购结果：" + __purchaseState;
                    log(msg);
                    msgs.add(msg);
                }
            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                log("cursor.close error:" + e.getLocalizedMessage());
            }
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            log("select error:" + e.getLocalizedMessage());
        }
        return msgs;

    }


}

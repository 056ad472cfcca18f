/*
 * Creates and upgrades the SQLite file that stores purchases pending verification, and exposes one
 * process-wide helper. getInstance records the application context on its first call, then touches
 * HelperHolder, whose initialization builds the single helper from that context. The context must
 * therefore be recorded before HelperHolder is first used.
 */
package com.ralvodex.sdk.purchase.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PurchaseDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "yifan_gp_ver";
    private static final int DATABASE_VERSION = 1;

    private static Context appContext;

    public static final String TABLE_NAME_PURCHASE = "verorder_table";
    /**
     * __creattime, __ver_status, __state and __purchaseState are NOT NULL, so every insert must
     * supply them.
     */
    private static final String TABLE_PURCHASE_CREATE =
            "CREATE TABLE " + TABLE_NAME_PURCHASE + " (" +
                    "__id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "__orderid TEXT, __purchasetoken TEXT, " +
                    "__creattime INTEGER NOT NULL, __ver_status INTEGER NOT NULL,  __state INTEGER NOT NULL,  __purchaseState INTEGER NOT NULL,  __skutype TEXT, " +
                    " __purchase TEXT )";

    /**
     * Initialized on first use and reads appContext at that moment. Calling
     * HelperHolder.getInstance() before any getInstance(Context) would build the helper with a
     * null context.
     */
    public static class HelperHolder {
        private static final PurchaseDbHelper INSTANCE =
                new PurchaseDbHelper(getAppContext());

        public static PurchaseDbHelper getInstance() {
            return INSTANCE;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    private PurchaseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static PurchaseDbHelper getInstance(Context context) {
        if (appContext == null) {
            // Only the first context is kept, as its application context, and later ones are
            // ignored. context must be non-null while appContext is still unset.
            appContext = context.getApplicationContext();
        }
        return HelperHolder.getInstance();
    }

    // 当第一次创建数据库时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(TABLE_PURCHASE_CREATE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 数据库升级时调用，删除旧表后重新建表
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table, discarding every stored order, whether pending or
        // verified.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PURCHASE);
        db.execSQL(TABLE_PURCHASE_CREATE);
    }
}

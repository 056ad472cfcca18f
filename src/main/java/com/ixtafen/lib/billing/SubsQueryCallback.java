package com.ixtafen.lib.billing;

import android.database.sqlite.SQLiteDatabase;

import androidx.media3.exoplayer.analytics.h_2;

import com.applovin.impl.mediation.k_2;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;

import eventquery.QueryResult;
import app.eventstore.EventDatabase;
import tables.TableHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves two roles: the four fields mean manager, codes, items and listener for billing, but
 * database, SQL, map and callback for event queries.
 */
public final class SubsQueryCallback implements BillingManager.ResultCallback, EventDatabase.EventDatabaseListener {

    public final Object manager;

    public final Object productCodes;

    public final Object items;

    public final Object callback;

    public SubsQueryCallback(Object owner, ArrayList codeList, ArrayList itemList, BillingManager.ProductQueryListener productQueryListener) {
        this.manager = owner;
        this.productCodes = codeList;
        this.items = itemList;
        this.callback = productQueryListener;
    }

    @Override
    public final void onResult(BillingEasyResult billingEasyResult) {
        BillingManager billingManager = (BillingManager) this.manager;
        List codes = (List) this.productCodes;
        List itemList = (List) this.items;
        BillingManager.ProductQueryListener productQueryListener = (BillingManager.ProductQueryListener) this.callback;
        // Queries subscription products for the given codes, filling itemList.
        billingManager.queryProducts("subs", codes, itemList, billingEasyResult, new h_2(2, productQueryListener, itemList));
    }

    @Override
    public final Object apply(Object obj) {
        EventDatabase eventDatabase = (EventDatabase) this.manager;
        String sql = (String) this.productCodes;
        Map map = (Map) this.items;
        QueryResult.Callback queryCallback = (QueryResult.Callback) this.callback;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        TableHelper tableHelper = EventDatabase.tableHelper;
        // The SQL runs with no bind arguments, so it must be complete as built.
        return (QueryResult) EventDatabase.query(database.rawQuery(sql, new String[0]), new k_2(1, eventDatabase, map, queryCallback));
    }
}

package com.ixtafen.lib.billing.core.listener;

import com.ixtafen.lib.billing.core.info.PurchaseInfo;

import java.util.List;

/**
 * The answer to an order query: the purchases found.
 */
public interface PurchaseEasyCallBack extends EasyCallBack<List<PurchaseInfo>> {
}

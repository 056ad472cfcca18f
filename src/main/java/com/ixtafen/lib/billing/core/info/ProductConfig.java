/*
 * A mutable pair of store code and SDK type that the app registers with a handler; the handler
 * matches store product ids against code.
 */
package com.ixtafen.lib.billing.core.info;

import com.ixtafen.lib.billing.core.anno.ProductType;

/**
 * A product the app sells: its code in the store and its SDK product type.
 */
public class ProductConfig {
    private String code;
    @ProductType
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @ProductType
    public String getType() {
        return type;
    }

    public void setType(@ProductType String type) {
        this.type = type;
    }

    /**
     * Only consumable products are consumed; the others are acknowledged.
     */
    public boolean canConsume() {
        // The comparison is null-safe, so a config with no type is never consumable.
        return "inapp-consumable".equals(type);
    }
}

/*
 * A mutable holder filled field by field. Only getString derives anything, falling back from value
 * to defaultValue.
 */
package com.ixtafen.service.core.info;

import androidx.annotation.Nullable;

/**
 * The value a cloud-config parameter takes for this user: the first conditional value whose
 * filters pass (with its A/B test, if it is one), else none and the parameter's default.
 */
public class ValueInfo {
    @Nullable
    public Object value;
    @Nullable
    public String remark;
    @Nullable
    public String valueType;
    @Nullable
    public Object defaultValue;
    public boolean isABTest;
    /**
     * Position of the chosen conditional value, as text.
     */
    @Nullable
    public String valueTitle;
    @Nullable
    public String exp;
    @Nullable
    public String name;
    @Nullable
    public String variant;
    /**
     * "name_variant" of the A/B test the value comes from.
     */
    @Nullable
    public String abTestName;

    /**
     * The chosen value as text, or the default when no conditional value was chosen.
     */
    @Nullable
    public String getString() {
        // Only null falls back. For example, value false with default true gives "false", and
        // value null with default 3 gives "3".
        Object v = value != null ? value : defaultValue;
        // String.valueOf renders numbers as Java text, so 1.5 becomes "1.5"; the result is null
        // only when both fields are null.
        return v == null ? null : String.valueOf(v);
    }
}

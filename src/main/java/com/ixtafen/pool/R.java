package com.ixtafen.pool;

public final class R {
    private R() {}

    public static final class raw {
        private raw() {}

        public static final int pool_value_mapping = 2131886092;
    }

    public static final class string {
        private string() {}

        public static final int sp_tag = 2131952192;
    }
}

package com.ixtafen.analytics.config;

public final class R {
    private R() {}

    public static final class layout {
        public static final int debugger_conifg_edit_dialog = 2131624064;
        public static final int debugger_item_config = 2131624065;

        private layout() {}
    }
    
    public static final class id {
        public static final int content = 2131427618;
        public static final int value = 2131428606;

        private id() {}
    }
    
    public static final class raw {
        public static final int ew_default_config = 2131886083;

        private raw() {}
    }
}

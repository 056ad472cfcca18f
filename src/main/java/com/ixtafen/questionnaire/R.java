package com.ixtafen.questionnaire;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int dialog_enter = 2130771999;
        public static final int dialog_exit = 2130772000;
        public static final int dialog_from_bottom = 2130772001;
        public static final int dialog_to_bottom = 2130772002;
    }

    public static final class color {
        private color() {}

        public static final int null_color = 2131100042;
        public static final int questionnaire_item_text_color = 2131100054;
        public static final int questionnaire_nessary_tip_color = 2131100055;
    }

    public static final class drawable {
        private drawable() {}

        public static final int questionnaire_back = 2131231500;
        public static final int questionnaire_checked = 2131231501;
        public static final int questionnaire_checked_selector = 2131231502;
        public static final int questionnaire_exit_bg = 2131231503;
        public static final int questionnaire_img_bg_selector = 2131231504;
        public static final int questionnaire_item_bg = 2131231505;
        public static final int questionnaire_list_dialog_bg = 2131231506;
        public static final int questionnaire_next_bg = 2131231507;
        public static final int questionnaire_other_bg = 2131231508;
        public static final int questionnaire_pager_dialog_bg = 2131231509;
        public static final int questionnaire_recycler_bg = 2131231510;
        public static final int questionnaire_unchecked = 2131231511;
        public static final int ripple_black_circle = 2131231512;
        public static final int ripple_card = 2131231513;
    }

    public static final class id {
        private id() {}

        public static final int back = 2131427506;
        public static final int background = 2131427507;
        public static final int checked = 2131427564;
        public static final int close = 2131427583;
        public static final int content = 2131427618;
        public static final int edit_text_tag = 2131427675;
        public static final int exit = 2131427725;
        public static final int go_back = 2131427825;
        public static final int holder_tag = 2131427838;
        public static final int img = 2131427891;
        public static final int mask = 2131428015;
        public static final int msg = 2131428219;
        public static final int next = 2131428268;
        public static final int progress = 2131428324;
        public static final int recycler_view = 2131428339;
        public static final int submit = 2131428482;
        public static final int text = 2131428511;
        public static final int title = 2131428536;
    }

    public static final class layout {
        private layout() {}

        public static final int questionnaire_activity = 2131624298;
        public static final int questionnaire_exit_dialog = 2131624299;
        public static final int questionnaire_img_choice = 2131624300;
        public static final int questionnaire_list_dialog = 2131624301;
        public static final int questionnaire_other_choice = 2131624302;
        public static final int questionnaire_pager_dialog = 2131624303;
        public static final int questionnaire_question = 2131624304;
        public static final int questionnaire_recycler_divider = 2131624305;
        public static final int questionnaire_recycler_question = 2131624306;
        public static final int questionnaire_recycler_submit = 2131624307;
        public static final int questionnaire_text_choice = 2131624308;
    }

    public static final class string {
        private string() {}

        public static final int questionnaire = 2131952125;
        public static final int questionnaire_leave = 2131952126;
        public static final int questionnaire_leave_back = 2131952127;
        public static final int questionnaire_leave_confirm = 2131952128;
        public static final int questionnaire_leave_msg = 2131952129;
        public static final int questionnaire_multi_choice = 2131952130;
        public static final int questionnaire_necessary = 2131952131;
        public static final int questionnaire_next = 2131952132;
        public static final int questionnaire_optional_choice = 2131952133;
        public static final int questionnaire_submit = 2131952134;
        public static final int questionnaire_title = 2131952135;
    }

    public static final class style {
        private style() {}

        public static final int BottomDialog = 2132017420;
        public static final int Dialog = 2132017424;
        public static final int bottomDialogWindowAnim = 2132018000;
        public static final int dialogWindowAnim = 2132018036;
    }
}

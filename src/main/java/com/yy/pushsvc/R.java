package com.yy.pushsvc;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689480;
        public static final int AppTheme = 2131689481;
        public static final int hwpush_NoActionBar = 2131689912;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623973;
        public static final int cloudpush_app_name = 2131624005;
        public static final int common_google_play_services_unknown_issue = 2131624037;
        public static final int fcm_fallback_notification_channel_label = 2131624074;
        public static final int hwpush_ability_value = 2131624172;
        public static final int hwpush_cancel = 2131624173;
        public static final int hwpush_collect = 2131624174;
        public static final int hwpush_collect_tip = 2131624175;
        public static final int hwpush_collect_tip_known = 2131624176;
        public static final int hwpush_delete = 2131624177;
        public static final int hwpush_deltitle = 2131624178;
        public static final int hwpush_dialog_limit_message = 2131624179;
        public static final int hwpush_dialog_limit_ok = 2131624180;
        public static final int hwpush_dialog_limit_title = 2131624181;
        public static final int hwpush_forward = 2131624182;
        public static final int hwpush_goback = 2131624183;
        public static final int hwpush_loading_title = 2131624184;
        public static final int hwpush_msg_collect = 2131624185;
        public static final int hwpush_msg_favorites = 2131624186;
        public static final int hwpush_no_collection = 2131624187;
        public static final int hwpush_refresh = 2131624188;
        public static final int hwpush_request_provider_permission = 2131624189;
        public static final int hwpush_richmedia = 2131624190;
        public static final int hwpush_selectall = 2131624191;
        public static final int hwpush_unselectall = 2131624192;

        private string() {
        }
    }

    public static final class plurals {
        public static final int hwpush_delete_tip = 2131492864;

        private plurals() {
        }
    }

    public static final class layout {
        public static final int hwpush_buttons_layout = 2131361937;
        public static final int hwpush_collect_tip_dialog = 2131361938;
        public static final int hwpush_collection_item = 2131361939;
        public static final int hwpush_collection_listview = 2131361940;
        public static final int hwpush_icons_layout = 2131361941;
        public static final int hwpush_layout2 = 2131361942;
        public static final int hwpush_layout4 = 2131361943;
        public static final int hwpush_layout7 = 2131361944;
        public static final int hwpush_layout8 = 2131361945;
        public static final int hwpush_msg_show = 2131361946;

        private layout() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296265;

        private integer() {
        }
    }

    public static final class id {
        public static final int big_pic = 2131230812;
        public static final int hwpush_bottom_bar = 2131231034;
        public static final int hwpush_bottombar_backward_layout = 2131231035;
        public static final int hwpush_bottombar_collect_layout = 2131231036;
        public static final int hwpush_bottombar_delete_layout = 2131231037;
        public static final int hwpush_bottombar_forward_layout = 2131231038;
        public static final int hwpush_bottombar_refresh_layout = 2131231039;
        public static final int hwpush_bottombar_selectall_layout = 2131231040;
        public static final int hwpush_bt_back_img = 2131231041;
        public static final int hwpush_bt_back_txt = 2131231042;
        public static final int hwpush_bt_collect_img = 2131231043;
        public static final int hwpush_bt_collect_tip_img = 2131231044;
        public static final int hwpush_bt_collect_txt = 2131231045;
        public static final int hwpush_bt_delete = 2131231046;
        public static final int hwpush_bt_delete_img = 2131231047;
        public static final int hwpush_bt_delete_txt = 2131231048;
        public static final int hwpush_bt_forward_img = 2131231049;
        public static final int hwpush_bt_forward_txt = 2131231050;
        public static final int hwpush_bt_refresh_img = 2131231051;
        public static final int hwpush_bt_refresh_txt = 2131231052;
        public static final int hwpush_bt_selectall_img = 2131231053;
        public static final int hwpush_bt_selectall_txt = 2131231054;
        public static final int hwpush_collect_tip_layout = 2131231055;
        public static final int hwpush_collection_list = 2131231056;
        public static final int hwpush_delCheck = 2131231057;
        public static final int hwpush_favicon = 2131231058;
        public static final int hwpush_msg_show_view = 2131231059;
        public static final int hwpush_msg_title = 2131231060;
        public static final int hwpush_no_collection_icon = 2131231061;
        public static final int hwpush_no_collection_text = 2131231062;
        public static final int hwpush_no_collection_view = 2131231063;
        public static final int hwpush_progressbar = 2131231064;
        public static final int hwpush_selfshowmsg_content = 2131231065;
        public static final int hwpush_selfshowmsg_layout = 2131231066;
        public static final int hwpush_selfshowmsg_title = 2131231067;
        public static final int hwpush_title_bar_bottom_line = 2131231068;
        public static final int hwpush_titlebar = 2131231069;
        public static final int hwpush_txt_delitem = 2131231070;
        public static final int hwpush_txt_delnum = 2131231071;
        public static final int icon = 2131231076;
        public static final int line1 = 2131231165;
        public static final int line3 = 2131231166;
        public static final int linear_buttons = 2131231168;
        public static final int linear_icons = 2131231169;
        public static final int listview_layout = 2131231178;
        public static final int right_btn = 2131231390;
        public static final int small_btn = 2131231485;
        public static final int smallicon = 2131231486;
        public static final int status_bar_latest_event_content = 2131231504;
        public static final int text = 2131231523;
        public static final int title = 2131231553;

        private id() {
        }
    }

    public static final class drawable {
        public static final int hwpush_ab_bottom_emui = 2131165576;
        public static final int hwpush_background_emui = 2131165577;
        public static final int hwpush_btn_check_off_emui = 2131165578;
        public static final int hwpush_btn_check_off_pressed_emui = 2131165579;
        public static final int hwpush_btn_check_on_emui = 2131165580;
        public static final int hwpush_btn_check_on_pressed_emui = 2131165581;
        public static final int hwpush_ic_cancel = 2131165582;
        public static final int hwpush_ic_cancel_light = 2131165583;
        public static final int hwpush_ic_toolbar_advance = 2131165584;
        public static final int hwpush_ic_toolbar_back = 2131165585;
        public static final int hwpush_ic_toolbar_collect = 2131165586;
        public static final int hwpush_ic_toolbar_delete = 2131165587;
        public static final int hwpush_ic_toolbar_multiple = 2131165588;
        public static final int hwpush_ic_toolbar_multiple1 = 2131165589;
        public static final int hwpush_ic_toolbar_refresh = 2131165590;
        public static final int hwpush_list_activated_emui = 2131165591;
        public static final int hwpush_list_icon = 2131165592;
        public static final int hwpush_main_icon = 2131165593;
        public static final int hwpush_no_collection = 2131165594;
        public static final int hwpush_pic_ab_number = 2131165595;
        public static final int hwpush_pic_ab_number_light = 2131165596;
        public static final int hwpush_progress = 2131165597;
        public static final int ic_launcher = 2131165602;
        public static final int yy_bear_logo = 2131165813;

        private drawable() {
        }
    }

    public static final class color {
        public static final int hwpush_bgcolor = 2131034287;
        public static final int hwpush_black = 2131034288;
        public static final int hwpush_black_color = 2131034289;
        public static final int hwpush_bt_txt_nor = 2131034290;
        public static final int hwpush_select_color = 2131034291;
        public static final int hwpush_text_color_history_url = 2131034292;
        public static final int hwpush_text_color_snapshot_title = 2131034293;
        public static final int hwpush_white = 2131034294;

        private color() {
        }
    }
}

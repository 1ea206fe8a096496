package tv.athena.http;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int coordinatorLayoutStyle = 2130903211;
        public static final int font = 2130903268;
        public static final int fontProviderAuthority = 2130903270;
        public static final int fontProviderCerts = 2130903271;
        public static final int fontProviderFetchStrategy = 2130903272;
        public static final int fontProviderFetchTimeout = 2130903273;
        public static final int fontProviderPackage = 2130903274;
        public static final int fontProviderQuery = 2130903275;
        public static final int fontStyle = 2130903277;
        public static final int fontWeight = 2130903278;
        public static final int keylines = 2130903329;
        public static final int layout_anchor = 2130903332;
        public static final int layout_anchorGravity = 2130903333;
        public static final int layout_behavior = 2130903334;
        public static final int layout_dodgeInsetEdges = 2130903381;
        public static final int layout_insetEdge = 2130903391;
        public static final int layout_keyline = 2130903392;
        public static final int statusBarBackground = 2130903686;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {
        }

        public static final int btn_dis = 2131034176;
        public static final int btn_red_pre = 2131034177;
        public static final int btn_text_color = 2131034178;
        public static final int notification_action_color_filter = 2131034343;
        public static final int notification_icon_bg_color = 2131034344;
        public static final int notification_material_background_media_default_color = 2131034345;
        public static final int primary_text_default_material_dark = 2131034356;
        public static final int ripple_material_light = 2131034364;
        public static final int secondary_text_default_material_dark = 2131034368;
        public static final int secondary_text_default_material_light = 2131034369;
        public static final int tag_btn_normal2 = 2131034387;
        public static final int tag_btn_press2 = 2131034388;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131099762;
        public static final int compat_button_inset_vertical_material = 2131099763;
        public static final int compat_button_padding_horizontal_material = 2131099764;
        public static final int compat_button_padding_vertical_material = 2131099765;
        public static final int compat_control_corner_material = 2131099766;
        public static final int notification_action_icon_size = 2131099863;
        public static final int notification_action_text_size = 2131099864;
        public static final int notification_big_circle_margin = 2131099865;
        public static final int notification_content_margin_start = 2131099866;
        public static final int notification_large_icon_height = 2131099867;
        public static final int notification_large_icon_width = 2131099868;
        public static final int notification_main_column_padding_top = 2131099869;
        public static final int notification_media_narrow_margin = 2131099870;
        public static final int notification_right_icon_size = 2131099871;
        public static final int notification_right_side_padding_top = 2131099872;
        public static final int notification_small_icon_background_padding = 2131099873;
        public static final int notification_small_icon_size_as_large = 2131099874;
        public static final int notification_subtext_size = 2131099875;
        public static final int notification_top_pad = 2131099876;
        public static final int notification_top_pad_large_text = 2131099877;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_background = 2131165458;
        public static final int dialog_btn_color_cancel_lb_corner = 2131165460;
        public static final int dialog_btn_color_ok_rb_corner = 2131165461;
        public static final int dialog_loading_bg = 2131165462;
        public static final int notification_action_background = 2131165715;
        public static final int notification_bg = 2131165716;
        public static final int notification_bg_low = 2131165717;
        public static final int notification_bg_low_normal = 2131165718;
        public static final int notification_bg_low_pressed = 2131165719;
        public static final int notification_bg_normal = 2131165720;
        public static final int notification_bg_normal_pressed = 2131165721;
        public static final int notification_icon_background = 2131165722;
        public static final int notification_template_icon_bg = 2131165723;
        public static final int notification_template_icon_low_bg = 2131165724;
        public static final int notification_tile_bg = 2131165725;
        public static final int notify_panel_notification_icon_bg = 2131165726;
        public static final int toast_ico_failure = 2131165790;
        public static final int toast_ico_success = 2131165791;
        public static final int toast_style = 2131165792;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131230762;
        public static final int action_container = 2131230770;
        public static final int action_divider = 2131230772;
        public static final int action_image = 2131230773;
        public static final int action_text = 2131230779;
        public static final int actions = 2131230780;
        public static final int async = 2131230799;
        public static final int blocking = 2131230813;
        public static final int bottom = 2131230815;
        public static final int cancel_action = 2131230844;
        public static final int chronometer = 2131230878;
        public static final int end = 2131230970;
        public static final int end_padder = 2131230971;
        public static final int forever = 2131231010;
        public static final int icon = 2131231076;
        public static final int icon_group = 2131231077;
        public static final int info = 2131231097;
        public static final int italic = 2131231104;
        public static final int iv_icon = 2131231130;
        public static final int left = 2131231163;
        public static final int line1 = 2131231165;
        public static final int line3 = 2131231166;
        public static final int media_actions = 2131231257;
        public static final int none = 2131231295;
        public static final int normal = 2131231296;
        public static final int notification_background = 2131231297;
        public static final int notification_main_column = 2131231298;
        public static final int notification_main_column_container = 2131231299;
        public static final int right = 2131231389;
        public static final int right_icon = 2131231392;
        public static final int right_side = 2131231394;
        public static final int start = 2131231503;
        public static final int status_bar_latest_event_content = 2131231504;
        public static final int tag_transition_group = 2131231522;
        public static final int text = 2131231523;
        public static final int text2 = 2131231524;
        public static final int time = 2131231550;
        public static final int title = 2131231553;
        public static final int top = 2131231573;
        public static final int tv_content = 2131231596;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296268;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_icon_title_toast = 2131361976;
        public static final int notification_action = 2131362027;
        public static final int notification_action_tombstone = 2131362028;
        public static final int notification_media_action = 2131362029;
        public static final int notification_media_cancel_action = 2131362030;
        public static final int notification_template_big_media = 2131362031;
        public static final int notification_template_big_media_custom = 2131362032;
        public static final int notification_template_big_media_narrow = 2131362033;
        public static final int notification_template_big_media_narrow_custom = 2131362034;
        public static final int notification_template_custom_big = 2131362035;
        public static final int notification_template_icon_group = 2131362036;
        public static final int notification_template_lines_media = 2131362037;
        public static final int notification_template_media = 2131362038;
        public static final int notification_template_media_custom = 2131362039;
        public static final int notification_template_part_chronometer = 2131362040;
        public static final int notification_template_part_time = 2131362041;
        public static final int toast_image = 2131362056;
        public static final int toast_no_image = 2131362057;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131623973;
        public static final int cancel = 2131623992;
        public static final int network_error = 2131624313;
        public static final int ok = 2131624324;
        public static final int set_network = 2131624387;
        public static final int status_bar_notification_info_overflow = 2131624423;
        public static final int str_date_format = 2131624430;
        public static final int str_day_before_yesterday = 2131624431;
        public static final int str_short_date_format = 2131624465;
        public static final int str_short_time_format = 2131624466;
        public static final int str_time_format = 2131624467;
        public static final int str_today = 2131624468;
        public static final int str_yesterday = 2131624471;
    }

    public static final class style {
        private style() {
        }

        public static final int NetworkErrorDialogMsgText = 2131689668;
        public static final int TextAppearance_Compat_Notification = 2131689743;
        public static final int TextAppearance_Compat_Notification_Info = 2131689744;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689745;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689746;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689747;
        public static final int TextAppearance_Compat_Notification_Media = 2131689748;
        public static final int TextAppearance_Compat_Notification_Time = 2131689749;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689750;
        public static final int TextAppearance_Compat_Notification_Title = 2131689751;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689752;
        public static final int Widget_Compat_NotificationActionContainer = 2131689874;
        public static final int Widget_Compat_NotificationActionText = 2131689875;
        public static final int Widget_Support_CoordinatorLayout = 2131689887;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CoordinatorLayout = {2130903329, 2130903686};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903332, 2130903333, 2130903334, 2130903381, 2130903391, 2130903392};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] FontFamily = {2130903270, 2130903271, 2130903272, 2130903273, 2130903274, 2130903275};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903268, 2130903277, 2130903278};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}

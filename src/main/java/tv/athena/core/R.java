package tv.athena.core;

public final class R {

  private R() {
  }

  public static final class styleable {
    public static final int[] CoordinatorLayout = {
        R.attr.keylines, R.attr.statusBarBackground
    };
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] CoordinatorLayout_Layout = {
        0x010100b3,
        R.attr.layout_anchor,
        R.attr.layout_anchorGravity,
        R.attr.layout_behavior,
        R.attr.layout_dodgeInsetEdges,
        R.attr.layout_insetEdge,
        R.attr.layout_keyline
    };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int[] FontFamily = {
        R.attr.fontProviderAuthority,
        R.attr.fontProviderCerts,
        R.attr.fontProviderFetchStrategy,
        R.attr.fontProviderFetchTimeout,
        R.attr.fontProviderPackage,
        R.attr.fontProviderQuery
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
        0x01010532,
        0x01010533,
        0x0101053f,
        R.attr.font,
        R.attr.fontStyle,
        R.attr.fontWeight
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;

    private styleable() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f0f010f;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0f0110;
    public static final int TextAppearance_Compat_Notification_Info_Media =
        0x7f0f0111;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0112;
    public static final int TextAppearance_Compat_Notification_Line2_Media =
        0x7f0f0113;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0f0114;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0115;
    public static final int TextAppearance_Compat_Notification_Time_Media =
        0x7f0f0116;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0117;
    public static final int TextAppearance_Compat_Notification_Title_Media =
        0x7f0f0118;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0f0192;
    public static final int Widget_Compat_NotificationActionText = 0x7f0f0193;
    public static final int Widget_Support_CoordinatorLayout = 0x7f0f019f;

    private style() {
    }
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f0e01e7;

    private string() {
    }
  }

  public static final class layout {
    public static final int notification_action = 0x7f0a00eb;
    public static final int notification_action_tombstone = 0x7f0a00ec;
    public static final int notification_media_action = 0x7f0a00ed;
    public static final int notification_media_cancel_action = 0x7f0a00ee;
    public static final int notification_template_big_media = 0x7f0a00ef;
    public static final int notification_template_big_media_custom = 0x7f0a00f0;
    public static final int notification_template_big_media_narrow = 0x7f0a00f1;
    public static final int notification_template_big_media_narrow_custom = 0x7f0a00f2;
    public static final int notification_template_custom_big = 0x7f0a00f3;
    public static final int notification_template_icon_group = 0x7f0a00f4;
    public static final int notification_template_lines_media = 0x7f0a00f5;
    public static final int notification_template_media = 0x7f0a00f6;
    public static final int notification_template_media_custom = 0x7f0a00f7;
    public static final int notification_template_part_chronometer = 0x7f0a00f8;
    public static final int notification_template_part_time = 0x7f0a00f9;

    private layout() {
    }
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 0x7f090004;
    public static final int status_bar_notification_info_maxnum = 0x7f09000c;

    private integer() {
    }
  }

  public static final class id {
    public static final int action0 = 0x7f08002a;
    public static final int action_container = 0x7f080032;
    public static final int action_divider = 0x7f080034;
    public static final int action_image = 0x7f080035;
    public static final int action_text = 0x7f08003b;
    public static final int actions = 0x7f08003c;
    public static final int async = 0x7f08004f;
    public static final int blocking = 0x7f08005d;
    public static final int bottom = 0x7f08005f;
    public static final int cancel_action = 0x7f08007c;
    public static final int chronometer = 0x7f08009e;
    public static final int end = 0x7f0800fa;
    public static final int end_padder = 0x7f0800fb;
    public static final int forever = 0x7f080122;
    public static final int icon = 0x7f080164;
    public static final int icon_group = 0x7f080165;
    public static final int info = 0x7f080179;
    public static final int italic = 0x7f080180;
    public static final int left = 0x7f0801bb;
    public static final int line1 = 0x7f0801bd;
    public static final int line3 = 0x7f0801be;
    public static final int media_actions = 0x7f080219;
    public static final int none = 0x7f08023f;
    public static final int normal = 0x7f080240;
    public static final int notification_background = 0x7f080241;
    public static final int notification_main_column = 0x7f080242;
    public static final int notification_main_column_container = 0x7f080243;
    public static final int right = 0x7f08029d;
    public static final int right_icon = 0x7f0802a0;
    public static final int right_side = 0x7f0802a2;
    public static final int start = 0x7f08030f;
    public static final int status_bar_latest_event_content = 0x7f080310;
    public static final int tag_transition_group = 0x7f080322;
    public static final int text = 0x7f080323;
    public static final int text2 = 0x7f080324;
    public static final int time = 0x7f08033e;
    public static final int title = 0x7f080341;
    public static final int top = 0x7f080355;

    private id() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f070213;
    public static final int notification_bg = 0x7f070214;
    public static final int notification_bg_low = 0x7f070215;
    public static final int notification_bg_low_normal = 0x7f070216;
    public static final int notification_bg_low_pressed = 0x7f070217;
    public static final int notification_bg_normal = 0x7f070218;
    public static final int notification_bg_normal_pressed = 0x7f070219;
    public static final int notification_icon_background = 0x7f07021a;
    public static final int notification_template_icon_bg = 0x7f07021b;
    public static final int notification_template_icon_low_bg = 0x7f07021c;
    public static final int notification_tile_bg = 0x7f07021d;
    public static final int notify_panel_notification_icon_bg = 0x7f07021e;

    private drawable() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f060072;
    public static final int compat_button_inset_vertical_material = 0x7f060073;
    public static final int compat_button_padding_horizontal_material =
        0x7f060074;
    public static final int compat_button_padding_vertical_material = 0x7f060075;
    public static final int compat_control_corner_material = 0x7f060076;
    public static final int notification_action_icon_size = 0x7f0600d7;
    public static final int notification_action_text_size = 0x7f0600d8;
    public static final int notification_big_circle_margin = 0x7f0600d9;
    public static final int notification_content_margin_start = 0x7f0600da;
    public static final int notification_large_icon_height = 0x7f0600db;
    public static final int notification_large_icon_width = 0x7f0600dc;
    public static final int notification_main_column_padding_top = 0x7f0600dd;
    public static final int notification_media_narrow_margin = 0x7f0600de;
    public static final int notification_right_icon_size = 0x7f0600df;
    public static final int notification_right_side_padding_top = 0x7f0600e0;
    public static final int notification_small_icon_background_padding =
        0x7f0600e1;
    public static final int notification_small_icon_size_as_large = 0x7f0600e2;
    public static final int notification_subtext_size = 0x7f0600e3;
    public static final int notification_top_pad = 0x7f0600e4;
    public static final int notification_top_pad_large_text = 0x7f0600e5;

    private dimen() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f0500e7;
    public static final int notification_icon_bg_color = 0x7f0500e8;
    public static final int
        notification_material_background_media_default_color = 0x7f0500e9;
    public static final int primary_text_default_material_dark = 0x7f0500f4;
    public static final int ripple_material_light = 0x7f0500fc;
    public static final int secondary_text_default_material_dark = 0x7f050100;
    public static final int secondary_text_default_material_light = 0x7f050101;

    private color() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f040000;

    private bool() {
    }
  }

  public static final class attr {

    public static final int coordinatorLayoutStyle = 0x7f0300ab;
    public static final int font = 0x7f0300e4;
    public static final int fontProviderAuthority = 0x7f0300e6;
    public static final int fontProviderCerts = 0x7f0300e7;
    public static final int fontProviderFetchStrategy = 0x7f0300e8;
    public static final int fontProviderFetchTimeout = 0x7f0300e9;
    public static final int fontProviderPackage = 0x7f0300ea;
    public static final int fontProviderQuery = 0x7f0300eb;
    public static final int fontStyle = 0x7f0300ed;
    public static final int fontWeight = 0x7f0300ee;
    public static final int keylines = 0x7f030121;
    public static final int layout_anchor = 0x7f030124;
    public static final int layout_anchorGravity = 0x7f030125;
    public static final int layout_behavior = 0x7f030126;
    public static final int layout_dodgeInsetEdges = 0x7f030155;
    public static final int layout_insetEdge = 0x7f03015f;
    public static final int layout_keyline = 0x7f030160;
    public static final int statusBarBackground = 0x7f030286;

    private attr() {
    }
  }
}

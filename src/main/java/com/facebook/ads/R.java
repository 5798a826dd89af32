package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130837538;
        public static final int adSizes = 2130837539;
        public static final int adUnitId = 2130837540;
        public static final int fastScrollEnabled = 2130837634;
        public static final int fastScrollHorizontalThumbDrawable = 2130837635;
        public static final int fastScrollHorizontalTrackDrawable = 2130837636;
        public static final int fastScrollVerticalThumbDrawable = 2130837637;
        public static final int fastScrollVerticalTrackDrawable = 2130837638;
        public static final int font = 2130837639;
        public static final int fontProviderAuthority = 2130837641;
        public static final int fontProviderCerts = 2130837642;
        public static final int fontProviderFetchStrategy = 2130837643;
        public static final int fontProviderFetchTimeout = 2130837644;
        public static final int fontProviderPackage = 2130837645;
        public static final int fontProviderQuery = 2130837646;
        public static final int fontStyle = 2130837647;
        public static final int fontWeight = 2130837648;
        public static final int layoutManager = 2130837668;
        public static final int reverseLayout = 2130837770;
        public static final int spanCount = 2130837788;
        public static final int stackFromEnd = 2130837794;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968674;
        public static final int notification_icon_bg_color = 2130968675;
        public static final int notification_material_background_media_default_color = 2130968676;
        public static final int primary_text_default_material_dark = 2130968681;
        public static final int ripple_material_light = 2130968688;
        public static final int secondary_text_default_material_dark = 2130968689;
        public static final int secondary_text_default_material_light = 2130968690;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034189;
        public static final int compat_button_inset_vertical_material = 2131034190;
        public static final int compat_button_padding_horizontal_material = 2131034191;
        public static final int compat_button_padding_vertical_material = 2131034192;
        public static final int compat_control_corner_material = 2131034193;
        public static final int fastscroll_default_thickness = 2131034196;
        public static final int fastscroll_margin = 2131034197;
        public static final int fastscroll_minimum_range = 2131034198;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034209;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034210;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034211;
        public static final int notification_action_icon_size = 2131034216;
        public static final int notification_action_text_size = 2131034217;
        public static final int notification_big_circle_margin = 2131034218;
        public static final int notification_content_margin_start = 2131034219;
        public static final int notification_large_icon_height = 2131034220;
        public static final int notification_large_icon_width = 2131034221;
        public static final int notification_main_column_padding_top = 2131034222;
        public static final int notification_media_narrow_margin = 2131034223;
        public static final int notification_right_icon_size = 2131034224;
        public static final int notification_right_side_padding_top = 2131034225;
        public static final int notification_small_icon_background_padding = 2131034226;
        public static final int notification_small_icon_size_as_large = 2131034227;
        public static final int notification_subtext_size = 2131034228;
        public static final int notification_top_pad = 2131034229;
        public static final int notification_top_pad_large_text = 2131034230;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099831;
        public static final int notification_bg = 2131099832;
        public static final int notification_bg_low = 2131099833;
        public static final int notification_bg_low_normal = 2131099834;
        public static final int notification_bg_low_pressed = 2131099835;
        public static final int notification_bg_normal = 2131099836;
        public static final int notification_bg_normal_pressed = 2131099837;
        public static final int notification_icon_background = 2131099838;
        public static final int notification_template_icon_bg = 2131099839;
        public static final int notification_template_icon_low_bg = 2131099840;
        public static final int notification_tile_bg = 2131099841;
        public static final int notify_panel_notification_icon_bg = 2131099842;
    }

    public static final class id {
        public static final int action0 = 2131165191;
        public static final int action_container = 2131165199;
        public static final int action_divider = 2131165201;
        public static final int action_image = 2131165202;
        public static final int action_text = 2131165208;
        public static final int actions = 2131165209;
        public static final int async = 2131165217;
        public static final int blocking = 2131165221;
        public static final int cancel_action = 2131165232;
        public static final int center = 2131165233;
        public static final int chronometer = 2131165240;
        public static final int end_padder = 2131165259;
        public static final int forever = 2131165267;
        public static final int icon = 2131165277;
        public static final int icon_group = 2131165278;
        public static final int info = 2131165284;
        public static final int italic = 2131165286;
        public static final int item_touch_helper_previous_elevation = 2131165287;
        public static final int line1 = 2131165289;
        public static final int line3 = 2131165290;
        public static final int media_actions = 2131165296;
        public static final int none = 2131165310;
        public static final int normal = 2131165311;
        public static final int notification_background = 2131165312;
        public static final int notification_main_column = 2131165313;
        public static final int notification_main_column_container = 2131165314;
        public static final int progressBar = 2131165332;
        public static final int radio = 2131165335;
        public static final int right_icon = 2131165338;
        public static final int right_side = 2131165339;
        public static final int standard = 2131165377;
        public static final int status_bar_latest_event_content = 2131165379;
        public static final int text = 2131165384;
        public static final int text2 = 2131165385;
        public static final int time = 2131165388;
        public static final int title = 2131165389;
        public static final int wrap_content = 2131165404;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230725;
    }

    public static final class layout {
        public static final int notification_action = 2131296304;
        public static final int notification_action_tombstone = 2131296305;
        public static final int notification_media_action = 2131296306;
        public static final int notification_media_cancel_action = 2131296307;
        public static final int notification_template_big_media = 2131296308;
        public static final int notification_template_big_media_custom = 2131296309;
        public static final int notification_template_big_media_narrow = 2131296310;
        public static final int notification_template_big_media_narrow_custom = 2131296311;
        public static final int notification_template_custom_big = 2131296312;
        public static final int notification_template_icon_group = 2131296313;
        public static final int notification_template_lines_media = 2131296314;
        public static final int notification_template_media = 2131296315;
        public static final int notification_template_media_custom = 2131296316;
        public static final int notification_template_part_chronometer = 2131296317;
        public static final int notification_template_part_time = 2131296318;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131361836;
        public static final int s1 = 2131361874;
        public static final int s2 = 2131361875;
        public static final int s3 = 2131361876;
        public static final int s4 = 2131361877;
        public static final int s5 = 2131361878;
        public static final int s6 = 2131361879;
        public static final int status_bar_notification_info_overflow = 2131361883;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427559;
        public static final int TextAppearance_Compat_Notification_Info = 2131427560;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427561;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427562;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427563;
        public static final int TextAppearance_Compat_Notification_Media = 2131427564;
        public static final int TextAppearance_Compat_Notification_Time = 2131427565;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427566;
        public static final int TextAppearance_Compat_Notification_Title = 2131427567;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427568;
        public static final int Theme_IAPTheme = 2131427594;
        public static final int Widget_Compat_NotificationActionContainer = 2131427674;
        public static final int Widget_Compat_NotificationActionText = 2131427675;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130837538, 2130837539, 2130837540};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = new int[]{2130837641, 2130837642, 2130837643, 2130837644, 2130837645, 2130837646};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130837639, 2130837647, 2130837648};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130837634, 2130837635, 2130837636, 2130837637, 2130837638, 2130837668, 2130837770, 2130837788, 2130837794};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}

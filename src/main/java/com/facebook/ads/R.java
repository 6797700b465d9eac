package com.facebook.ads;

public final class R {

    public static final class attr {
        public static final int adSize = 2130968621;
        public static final int adSizes = 2130968622;
        public static final int adUnitId = 2130968623;
        public static final int buttonSize = 2130968665;
        public static final int circleCrop = 2130968679;
        public static final int colorScheme = 2130968696;
        public static final int imageAspectRatio = 2130968793;
        public static final int imageAspectRatioAdjust = 2130968794;
        public static final int layoutManager = 2130968810;
        public static final int reverseLayout = 2130968922;
        public static final int scopeUris = 2130968924;
        public static final int spanCount = 2130968948;
        public static final int stackFromEnd = 2130968954;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099735;
        public static final int common_google_signin_btn_text_dark_default = 2131099736;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099737;
        public static final int common_google_signin_btn_text_dark_focused = 2131099738;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099739;
        public static final int common_google_signin_btn_text_light = 2131099740;
        public static final int common_google_signin_btn_text_light_default = 2131099741;
        public static final int common_google_signin_btn_text_light_disabled = 2131099742;
        public static final int common_google_signin_btn_text_light_focused = 2131099743;
        public static final int common_google_signin_btn_text_light_pressed = 2131099744;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166138;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166139;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166140;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230847;
        public static final int common_google_signin_btn_icon_dark = 2131230848;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230849;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230850;
        public static final int common_google_signin_btn_icon_light = 2131230853;
        public static final int common_google_signin_btn_icon_light_focused = 2131230854;
        public static final int common_google_signin_btn_icon_light_normal = 2131230855;
        public static final int common_google_signin_btn_text_dark = 2131230857;
        public static final int common_google_signin_btn_text_dark_focused = 2131230858;
        public static final int common_google_signin_btn_text_dark_normal = 2131230859;
        public static final int common_google_signin_btn_text_light = 2131230862;
        public static final int common_google_signin_btn_text_light_focused = 2131230863;
        public static final int common_google_signin_btn_text_light_normal = 2131230864;
    }

    public static final class id {
        public static final int adjust_height = 2131296300;
        public static final int adjust_width = 2131296301;
        public static final int auto = 2131296306;
        public static final int button = 2131296326;
        public static final int center = 2131296334;
        public static final int crash_reporting_present = 2131296362;
        public static final int dark = 2131296368;
        public static final int icon_only = 2131296418;
        public static final int item_touch_helper_previous_elevation = 2131296428;
        public static final int light = 2131296462;
        public static final int none = 2131296493;
        public static final int normal = 2131296494;
        public static final int progressBar = 2131296515;
        public static final int radio = 2131296520;
        public static final int standard = 2131296565;
        public static final int text = 2131296575;
        public static final int text2 = 2131296576;
        public static final int wide = 2131296625;
        public static final int wrap_content = 2131296628;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361799;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623996;
        public static final int common_google_play_services_enable_text = 2131623997;
        public static final int common_google_play_services_enable_title = 2131623998;
        public static final int common_google_play_services_install_button = 2131623999;
        public static final int common_google_play_services_install_text = 2131624000;
        public static final int common_google_play_services_install_title = 2131624001;
        public static final int common_google_play_services_notification_ticker = 2131624003;
        public static final int common_google_play_services_unknown_issue = 2131624004;
        public static final int common_google_play_services_unsupported_text = 2131624005;
        public static final int common_google_play_services_update_button = 2131624006;
        public static final int common_google_play_services_update_text = 2131624007;
        public static final int common_google_play_services_update_title = 2131624008;
        public static final int common_google_play_services_updating_text = 2131624009;
        public static final int common_google_play_services_wear_update_text = 2131624010;
        public static final int common_open_on_phone = 2131624011;
        public static final int common_signin_button_text = 2131624012;
        public static final int common_signin_button_text_long = 2131624013;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689781;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {2130968621, 2130968622, 2130968623};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130968679, 2130968793, 2130968794};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968810, 2130968922, 2130968948, 2130968954};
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
        public static final int[] SignInButton = {2130968665, 2130968696, 2130968924};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}

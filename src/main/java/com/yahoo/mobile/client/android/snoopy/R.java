package com.yahoo.mobile.client.android.snoopy;

public final class R {
    public static final class attr {
        public static final int adSize = 0x7f01003f;
        public static final int adSizes = 0x7f010040;
        public static final int adUnitId = 0x7f010041;
        public static final int buttonSize = 0x7f010180;
        public static final int circleCrop = 0x7f010138;
        public static final int colorScheme = 0x7f010181;
        public static final int imageAspectRatio = 0x7f010137;
        public static final int imageAspectRatioAdjust = 0x7f010136;
        public static final int scopeUris = 0x7f010182;
    }
    public static final class bool {
        public static final int ENABLE_CIPHER=0x7f0d000b;
        public static final int FILE_LOGGING_ENABLED=0x7f0d000f;
    }
    public static final class color {
        public static final int almost_fully_transparent_background=0x7f0e0023;
        public static final int black=0x7f0e0028;
        public static final int blue=0x7f0e002a;
        public static final int common_google_signin_btn_text_dark=0x7f0e0185;
        public static final int common_google_signin_btn_text_dark_default=0x7f0e005f;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0e0060;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0e0061;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0e0062;
        public static final int common_google_signin_btn_text_light=0x7f0e0186;
        public static final int common_google_signin_btn_text_light_default=0x7f0e0063;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0e0064;
        public static final int common_google_signin_btn_text_light_focused=0x7f0e0065;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0e0066;
        public static final int gray=0x7f0e00eb;
        public static final int green=0x7f0e00ec;
        public static final int label_txt_blue=0x7f0e00ef;
        public static final int login_background_dark=0x7f0e00f2;
        public static final int login_footer_dark=0x7f0e00f3;
        public static final int nav_btn_color_selector=0x7f0e018e;
        public static final int nav_text_purple=0x7f0e0100;
        public static final int popup_background_gray=0x7f0e0104;
        public static final int red=0x7f0e010d;
        public static final int screen_background_black=0x7f0e0110;
        public static final int solid_blue=0x7f0e0118;
        public static final int solid_green=0x7f0e0119;
        public static final int solid_orange=0x7f0e011a;
        public static final int solid_red=0x7f0e011b;
        public static final int solid_white=0x7f0e011c;
        public static final int solid_yellow=0x7f0e011d;
        public static final int translucent_background=0x7f0e0125;
        public static final int transparent_background=0x7f0e0126;
        public static final int yahoo_purple=0x7f0e0159;
        public static final int yapps_purple_accent=0x7f0e016d;
        public static final int yellow=0x7f0e016e;
    }
    public static final class drawable {
        public static final int back_arrow=0x7f02006f;
        public static final int common_full_open_on_phone=0x7f020095;
        public static final int common_google_signin_btn_icon_dark=0x7f020096;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020097;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020098;
        public static final int common_google_signin_btn_icon_light=0x7f02009b;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02009c;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02009d;
        public static final int common_google_signin_btn_text_dark=0x7f02009f;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0200a0;
        public static final int common_google_signin_btn_text_dark_normal=0x7f0200a1;
        public static final int common_google_signin_btn_text_light=0x7f0200a4;
        public static final int common_google_signin_btn_text_light_focused=0x7f0200a5;
        public static final int common_google_signin_btn_text_light_normal=0x7f0200a6;
        public static final int nav_back=0x7f0200f4;
        public static final int nav_back_resource=0x7f0200f5;
        public static final int nav_btn=0x7f0200f6;
        public static final int nav_btn_cancel=0x7f0200f7;
        public static final int nav_btn_cancel_focus=0x7f0200f8;
        public static final int nav_btn_cancel_pressed=0x7f0200f9;
        public static final int nav_btn_cancel_selector=0x7f0200fa;
        public static final int nav_btn_focus=0x7f0200fb;
        public static final int nav_btn_pressed=0x7f0200fc;
        public static final int nav_btn_selector=0x7f0200fd;
    }
    public static final class layout {
        public static final int share_activity_header=0x7f04008e;
        public static final int share_activity_header_rightnav_only=0x7f04008f;
    }
    public static final class id {
        public static final int HeaderRoot=0x7f1001d0;
        public static final int adjust_height=0x7f100070;
        public static final int adjust_width=0x7f100071;
        public static final int auto=0x7f100054;
        public static final int dark=0x7f100088;
        public static final int headerImage=0x7f1001d7;
        public static final int headerImageLeft=0x7f1001d3;
        public static final int headerSubTitle=0x7f1001d6;
        public static final int headerTitle=0x7f1001d5;
        public static final int icon_only=0x7f100085;
        public static final int leftCancelButton=0x7f1001d2;
        public static final int leftNavButton=0x7f1001d1;
        public static final int light=0x7f100081;
        public static final int none=0x7f100042;
        public static final int normal=0x7f10003e;
        public static final int rightCancelButton=0x7f1001da;
        public static final int rightNavButton=0x7f1001d9;
        public static final int spinner=0x7f1001d8;
        public static final int standard=0x7f100086;
        public static final int titleSubtitle=0x7f1001d4;
        public static final int wide=0x7f100087;
    }
    public static final class integer {
        public static final int DEBUG_LEVEL=0x7f0c0002;
        public static final int LOG_FILE_MAX_SIZE=0x7f0c0003;
        public static final int google_play_services_version=0x7f0c000b;
    }
    public static final class string {
        public static final int BUILD_TYPE=0x7f090104;
        public static final int accept=0x7f090129;
        public static final int cancel=0x7f0900b3;
        public static final int common_google_play_services_enable_button=0x7f09002a;
        public static final int common_google_play_services_enable_text=0x7f09002b;
        public static final int common_google_play_services_enable_title=0x7f09002c;
        public static final int common_google_play_services_install_button=0x7f09002d;
        public static final int common_google_play_services_install_title=0x7f09002f;
        public static final int common_google_play_services_notification_ticker=0x7f090030;
        public static final int common_google_play_services_unknown_issue=0x7f090031;
        public static final int common_google_play_services_unsupported_text=0x7f090032;
        public static final int common_google_play_services_update_button=0x7f090033;
        public static final int common_google_play_services_update_text=0x7f090034;
        public static final int common_google_play_services_update_title=0x7f090035;
        public static final int common_google_play_services_updating_text=0x7f090036;
        public static final int common_google_play_services_wear_update_text=0x7f090037;
        public static final int common_open_on_phone=0x7f090038;
        public static final int common_signin_button_text=0x7f090039;
        public static final int common_signin_button_text_long=0x7f09003a;
        public static final int loading=0x7f0900b4;
    }
    public static final class styleable {
        public static final int[] AdsAttrs=new int[]{0x7f01003f, 0x7f010040, 0x7f010041};
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView=new int[]{0x7f010136, 0x7f010137, 0x7f010138};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] SignInButton=new int[]{0x7f010180, 0x7f010181, 0x7f010182};
        public static final int SignInButton_buttonSize=0;
        public static final int SignInButton_colorScheme=1;
        public static final int SignInButton_scopeUris=2;
    }
    public static final class style {
        public static final int HavHeaderTitleBaseStyle=0x7f0b011f;
        public static final int NavHeaderLeftTitleImageStyle=0x7f0b0133;
        public static final int NavHeaderTitleHighlightedStyle=0x7f0b0134;
        public static final int NavHeaderTitleImageStyle=0x7f0b0135;
        public static final int NavHeaderTitleStyle=0x7f0b0136;
        public static final int RightNavButtonStyle=0x7f0b0139;
        public static final int Theme_IAPTheme=0x7f0b019b;
    }
}

package com.yahoo.mobile.client.android.libs.yapps;

public final class R {
    public static final class drawable {
        public static final int back_arrow=0x7f02006f;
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
    public static final class id {
        public static final int HeaderRoot=0x7f1001d0;
        public static final int headerImage=0x7f1001d7;
        public static final int headerImageLeft=0x7f1001d3;
        public static final int headerSubTitle=0x7f1001d6;
        public static final int headerTitle=0x7f1001d5;
        public static final int leftCancelButton=0x7f1001d2;
        public static final int leftNavButton=0x7f1001d1;
        public static final int rightCancelButton=0x7f1001da;
        public static final int rightNavButton=0x7f1001d9;
        public static final int spinner=0x7f1001d8;
        public static final int titleSubtitle=0x7f1001d4;
    }
    public static final class string {
        public static final int BUILD_TYPE=0x7f090104;
        public static final int cancel=0x7f0900b3;
        public static final int loading=0x7f0900b4;
        public static final int yapps_cancel=0x7f0900dc;
        public static final int yapps_date_format_month_day=0x7f0900dd;
        public static final int yapps_date_format_month_day_year=0x7f0900de;
        public static final int yapps_date_time_format_long=0x7f0900df;
        public static final int yapps_date_time_format_long_24=0x7f0900e0;
        public static final int yapps_date_time_format_short=0x7f0900e1;
        public static final int yapps_date_time_format_short_24=0x7f0900e2;
        public static final int yapps_day_1=0x7f0900e3;
        public static final int yapps_day_n=0x7f0900e4;
        public static final int yapps_duration_format_hours=0x7f0900e5;
        public static final int yapps_duration_format_minutes=0x7f0900e6;
        public static final int yapps_duration_format_seconds=0x7f0900e7;
        public static final int yapps_edit=0x7f0900e8;
        public static final int yapps_hr_1=0x7f0900e9;
        public static final int yapps_hr_n=0x7f0900ea;
        public static final int yapps_loading=0x7f0900eb;
        public static final int yapps_min_1=0x7f0900ec;
        public static final int yapps_min_n=0x7f0900ed;
        public static final int yapps_month_1=0x7f0900ee;
        public static final int yapps_month_n=0x7f0900ef;
        public static final int yapps_sec_1=0x7f0900f0;
        public static final int yapps_sec_n=0x7f0900f1;
        public static final int yapps_short_time_format=0x7f0900f2;
        public static final int yapps_year_1=0x7f0900f3;
        public static final int yapps_year_n=0x7f0900f4;
    }
    public static final class bool {
        public static final int ENABLE_CIPHER=0x7f0d000b;
        public static final int FILE_LOGGING_ENABLED=0x7f0d000f;
    }
    public static final class color {
        public static final int almost_fully_transparent_background=0x7f0e0023;
        public static final int black=0x7f0e0028;
        public static final int blue=0x7f0e002a;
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
    public static final class integer {
        public static final int DEBUG_LEVEL=0x7f0c0002;
        public static final int LOG_FILE_MAX_SIZE=0x7f0c0003;
    }
    public static final class layout {
        public static final int share_activity_header=0x7f04008e;
        public static final int share_activity_header_rightnav_only=0x7f04008f;
    }
    public static final class style {
        public static final int HavHeaderTitleBaseStyle=0x7f0b011f;
        public static final int NavHeaderLeftTitleImageStyle=0x7f0b0133;
        public static final int NavHeaderTitleHighlightedStyle=0x7f0b0134;
        public static final int NavHeaderTitleImageStyle=0x7f0b0135;
        public static final int NavHeaderTitleStyle=0x7f0b0136;
        public static final int RightNavButtonStyle=0x7f0b0139;
    }
}

package com.rentarix.zxingbar_lib;

public final class R {
    public static final class dimen {
        public static final int width;

        static {
            width = 2131230720;
        }
    }

    public static final class drawable {
        public static final int ic_launcher;
        public static final int mm_title_back_btn = 2130838222;
        public static final int mm_title_back_focused = 2130838223;
        public static final int mm_title_back_normal = 2130838224;
        public static final int mm_title_back_pressed = 2130838225;
        public static final int mm_title_btn_focused = 2130838226;
        public static final int mm_title_btn_menu_normal = 2130838227;
        public static final int mm_title_btn_normal = 2130838228;
        public static final int mm_title_btn_pressed = 2130838229;
        public static final int mm_title_right_btn = 2130838230;
        public static final int mmtitle_bg_alpha = 2130838234;
        public static final int qrcode_scan_line;
        public static final int scan_capture_back = 2130838301;
        public static final int scan_ui_mycode = 2130838305;

        static {
            ic_launcher = 2130838149;
            qrcode_scan_line = 2130838280;
        }
    }

    public static final class id {
        public static final int button1;
        public static final int include1 = 2131427810;
        public static final int panel = 2131427395;
        public static final int preview_view;
        public static final int qrcode_bitmap;
        public static final int qrcode_input;
        public static final int qrcode_make;
        public static final int result;
        public static final int scan_ui_back;
        public static final int scan_ui_mycode;
        public static final int scan_ui_photo;
        public static final int scan_ui_title = 2131427812;
        public static final int viewfinder_view;

        static {
            button1 = 2131427393;
            preview_view = 2131427807;
            qrcode_bitmap = 2131427398;
            qrcode_input = 2131427396;
            qrcode_make = 2131427397;
            result = 2131427394;
            scan_ui_back = 2131427811;
            scan_ui_mycode = 2131427809;
            scan_ui_photo = 2131427813;
            viewfinder_view = 2131427808;
        }
    }

    public static final class layout {
        public static final int activity_main;
        public static final int scan_capture;
        public static final int scan_title = 2130903163;

        static {
            activity_main = 2130903049;
            scan_capture = 2130903162;
        }
    }

    public static final class raw {
        public static final int beep;

        static {
            beep = 2131099648;
        }
    }

    public static final class string {
        public static final int app_name = 2131296256;
        public static final int choose_picture;
        public static final int scan_text;

        static {
            choose_picture = 2131296258;
            scan_text = 2131296257;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
    }

    public static final class color {
        public static final int possible_result_points;
        public static final int result_view;
        public static final int viewfinder_mask;

        static {
            possible_result_points = 2131165186;
            result_view = 2131165184;
            viewfinder_mask = 2131165185;
        }
    }
}

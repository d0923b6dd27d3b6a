package com.prinezo.android;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ccbox_borderThickness = 2130968772;
        public static final int ccbox_circleBorderColor = 2130968773;
        public static final int ccbox_innerCircleColor = 2130968774;
        public static final int ccbox_innerCircleRadius = 2130968775;
        public static final int ccbox_outerCircleColor = 2130968776;
        public static final int ccbox_outerCircleRadius = 2130968777;
        public static final int ccbox_showOuterCircle = 2130968778;
        public static final int ccbox_text = 2130968779;
        public static final int ccbox_textColor = 2130968780;
        public static final int ccbox_textLeftPadding = 2130968781;
        public static final int ccbox_textSize = 2130968782;
        public static final int ccbox_tickColor = 2130968783;
        public static final int ccbox_tickThickness = 2130968784;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099711;
        public static final int cb_btn_bg_blue = 2131099732;
        public static final int colorAccent = 2131099734;
        public static final int colorPrimary = 2131099735;
        public static final int colorPrimaryDark = 2131099736;
        public static final int gray = 2131099802;
        public static final int green = 2131099805;
        public static final int purple_200 = 2131100315;
        public static final int purple_500 = 2131100316;
        public static final int purple_700 = 2131100317;
        public static final int red = 2131100318;
        public static final int teal_200 = 2131100338;
        public static final int teal_700 = 2131100339;
        public static final int white = 2131100346;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int banner_height = 2131165314;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int button_corner = 2131230983;
        public static final int button_corner_green = 2131230984;
        public static final int button_corner_red = 2131230985;
        public static final int button_corner_wihte = 2131230986;
        public static final int c1 = 2131230987;
        public static final int dashboard_header_background = 2131231011;
        public static final int dialog_main_acitivty_background = 2131231017;
        public static final int gif_loading_c = 2131231020;
        public static final int ic_baseline_login_24 = 2131231025;
        public static final int ic_launcher_background = 2131231029;
        public static final int ic_launcher_foreground = 2131231030;
        public static final int ic_no_internet = 2131231044;
        public static final int server_signal = 2131231121;
        public static final int signal_icon = 2131231122;
        public static final int switch_on = 2131231125;
    }

    public static final class font {
        private font() {
        }

        public static final int elham = 2131296256;
    }

    public static final class id {
        private id() {
        }

        public static final int ad_lottie_loading = 2131361893;
        public static final int ad_lottie_vpn_icon = 2131361894;
        public static final int ad_textview_connection_status = 2131361896;
        public static final int ad_textview_duration = 2131361897;
        public static final int adop_button_go_to_settings = 2131361902;
        public static final int adop_textview_skip = 2131361903;
        public static final int am_linearlayout_connection_byte_main = 2131361951;
        public static final int am_linearlayout_main = 2131361952;
        public static final int am_linearlayout_main_loading = 2131361953;
        public static final int am_linearlayout_main_view = 2131361954;
        public static final int am_lottie_main_loading = 2131361955;
        public static final int am_textview_download_main = 2131361956;
        public static final int am_textview_duration = 2131361957;
        public static final int am_textview_upload_main = 2131361958;
        public static final int button_next_main_activity = 2131362014;
        public static final int content_main = 2131362045;
        public static final int end_lin = 2131362107;
        public static final int imgWidgetAlbumArt = 2131362167;
        public static final int layout_root = 2131362183;
        public static final int lottie_power_off_animation = 2131362196;
        public static final int lottie_power_on_animation = 2131362197;
        public static final int lottie_power_on_loading = 2131362198;
        public static final int ma_button_refresh = 2131362199;
        public static final int ma_linearlayout_error = 2131362200;
        public static final int ma_recyclerview_main = 2131362201;
        public static final int mnc_button_disable = 2131362230;
        public static final int mnc_button_enable = 2131362231;
        public static final int mnc_textview_connection_status = 2131362232;
        public static final int notification_layout_root = 2131362286;
        public static final int power_action = 2131362311;
        public static final int progressBar = 2131362314;
        public static final int sa_splash_connecting = 2131362339;
        public static final int slmav_circelcheckbox_terms = 2131362377;
        public static final int slmav_imageview_country_icon = 2131362378;
        public static final int slmav_linearlayout_checkbox = 2131362379;
        public static final int slmav_linearlayout_server_country_icon = 2131362380;
        public static final int slmav_linearlayout_server_country_name = 2131362381;
        public static final int slmav_linearlayout_signal_icon = 2131362382;
        public static final int slmav_textview_country = 2131362383;
        public static final int textView_3 = 2131362439;
        public static final int textview_activity_policy_accepting_check = 2131362450;
        public static final int textview_connection_status = 2131362451;
        public static final int textview_main_status = 2131362452;
        public static final int timer = 2131362454;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_ads = 2131558428;
        public static final int activity_alert = 2131558429;
        public static final int activity_dialog_main = 2131558430;
        public static final int activity_draw_over_permission = 2131558431;
        public static final int activity_main = 2131558432;
        public static final int activity_splash = 2131558433;
        public static final int activity_terms = 2131558434;
        public static final int main_notification_content = 2131558481;
        public static final int sl_main_adapter_view = 2131558553;
        public static final int widget_big = 2131558556;
        public static final int widget_small = 2131558557;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher_logo = 2131755010;
        public static final int ic_launcher_logo_none = 2131755011;
        public static final int ic_launcher_logo_round = 2131755012;
        public static final int ic_launcher_notification_logo = 2131755013;
        public static final int ic_launcher_power_off = 2131755014;
        public static final int ic_launcher_power_off_adaptive_back = 2131755015;
        public static final int ic_launcher_power_off_adaptive_fore = 2131755016;
        public static final int ic_launcher_power_on = 2131755017;
        public static final int ic_launcher_power_on_adaptive_back = 2131755018;
        public static final int ic_launcher_power_on_adaptive_fore = 2131755019;
    }

    public static final class string {
        private string() {
        }

        public static final int ADMOB_APP_ID = 2131951616;
        public static final int adop_description = 2131951675;
        public static final int adop_last_step = 2131951676;
        public static final int ads_loading = 2131951677;
        public static final int app_name = 2131951740;
        public static final int cancel = 2131951785;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951816;
        public static final int connect = 2131951840;
        public static final int connected = 2131951842;
        public static final int connecting = 2131951843;
        public static final int connection_close_confirm = 2131951844;
        public static final int default_web_client_id = 2131951884;
        public static final int disable = 2131951895;
        public static final int disconnect = 2131951897;
        public static final int enable = 2131951911;
        public static final int gcm_defaultSenderId = 2131951971;
        public static final int go_to_settings = 2131951977;
        public static final int google_api_key = 2131951978;
        public static final int google_app_id = 2131951979;
        public static final int google_crash_reporting_api_key = 2131951980;
        public static final int google_storage_bucket = 2131951981;
        public static final int no = 2131952150;
        public static final int project_id = 2131952217;
        public static final int rate = 2131952235;
        public static final int rate_content = 2131952236;
        public static final int rate_title = 2131952237;
        public static final int rewarded_closed_alert = 2131952257;
        public static final int start = 2131952306;
        public static final int terms_des_2 = 2131952340;
        public static final int terms_description = 2131952341;
        public static final int yes = 2131952400;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 2132017192;
        public static final int AppThemeDialog = 2132017193;
        public static final int SplashTheme = 2132017563;
        public static final int ThemeWithCorners = 2132017890;
        public static final int Theme_Prinezo = 2132017681;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ccbox_CircleCheckbox = new int[]{2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784};
        public static final int ccbox_CircleCheckbox_ccbox_borderThickness = 0;
        public static final int ccbox_CircleCheckbox_ccbox_circleBorderColor = 1;
        public static final int ccbox_CircleCheckbox_ccbox_innerCircleColor = 2;
        public static final int ccbox_CircleCheckbox_ccbox_innerCircleRadius = 3;
        public static final int ccbox_CircleCheckbox_ccbox_outerCircleColor = 4;
        public static final int ccbox_CircleCheckbox_ccbox_outerCircleRadius = 5;
        public static final int ccbox_CircleCheckbox_ccbox_showOuterCircle = 6;
        public static final int ccbox_CircleCheckbox_ccbox_text = 7;
        public static final int ccbox_CircleCheckbox_ccbox_textColor = 8;
        public static final int ccbox_CircleCheckbox_ccbox_textLeftPadding = 9;
        public static final int ccbox_CircleCheckbox_ccbox_textSize = 10;
        public static final int ccbox_CircleCheckbox_ccbox_tickColor = 11;
        public static final int ccbox_CircleCheckbox_ccbox_tickThickness = 12;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2132148225;
        public static final int data_extraction_rules = 2132148226;
        public static final int remote_config_defaults = 2132148227;
    }
}

package cm.pass.sdk;

public final class R {

    public static final class anim {
        public static final int umcsdk_anim_loading = 2130772035;
    }

    public static final class dimen {
        public static final int umcsdk_btn_height = 2131165961;
        public static final int umcsdk_capaids_margin = 2131165962;
        public static final int umcsdk_dimen_eight = 2131165963;
        public static final int umcsdk_dimen_fifteen = 2131165964;
        public static final int umcsdk_dimen_ten = 2131165965;
        public static final int umcsdk_dimen_twenty = 2131165966;
        public static final int umcsdk_font_eighteen = 2131165967;
        public static final int umcsdk_font_eleven = 2131165968;
        public static final int umcsdk_font_fourteen = 2131165969;
        public static final int umcsdk_font_seventeen = 2131165970;
        public static final int umcsdk_font_sixteen = 2131165971;
        public static final int umcsdk_font_ten = 2131165972;
        public static final int umcsdk_font_thirteen = 2131165973;
        public static final int umcsdk_font_twenteen = 2131165974;
        public static final int umcsdk_loginbtn_left = 2131165975;
        public static final int umcsdk_loginbtn_margin = 2131165976;
        public static final int umcsdk_min_width = 2131165977;
        public static final int umcsdk_mobilelogo_margin = 2131165978;
        public static final int umcsdk_padding_account = 2131165979;
        public static final int umcsdk_padding_container = 2131165980;
        public static final int umcsdk_server_checkbox_size = 2131165981;
        public static final int umcsdk_server_clause_margin = 2131165982;
        public static final int umcsdk_smscode_login_margin = 2131165983;
        public static final int umcsdk_smscode_margin = 2131165984;
        public static final int umcsdk_title_height = 2131165985;
        public static final int umcsdk_version_margin = 2131165986;
    }

    public static final class drawable {
        public static final int dialog_loading = 2131231489;
        public static final int loading = 2131232148;
        public static final int umcsdk_check_image = 2131232707;
        public static final int umcsdk_exception_bg = 2131232708;
        public static final int umcsdk_exception_icon = 2131232709;
        public static final int umcsdk_get_smscode_btn_bg = 2131232710;
        public static final int umcsdk_load_complete_w = 2131232711;
        public static final int umcsdk_load_dot_white = 2131232712;
        public static final int umcsdk_login_btn_bg = 2131232713;
        public static final int umcsdk_login_btn_normal = 2131232714;
        public static final int umcsdk_login_btn_press = 2131232715;
        public static final int umcsdk_login_btn_unable = 2131232716;
        public static final int umcsdk_mobile_logo = 2131232717;
        public static final int umcsdk_return_bg = 2131232718;
        public static final int umcsdk_shape_input = 2131232719;
        public static final int umcsdk_sms_normal = 2131232720;
        public static final int umcsdk_sms_press = 2131232721;
        public static final int umcsdk_sms_unable = 2131232722;
        public static final int umcsdk_toast_bg = 2131232723;
        public static final int umcsdk_uncheck_image = 2131232724;
    }

    public static final class string {
        public static final int umcsdk_account_login = 2131824519;
        public static final int umcsdk_account_name = 2131824520;
        public static final int umcsdk_auto_login = 2131824521;
        public static final int umcsdk_auto_login_ing = 2131824522;
        public static final int umcsdk_capability = 2131824523;
        public static final int umcsdk_capaids_text = 2131824524;
        public static final int umcsdk_cmcc_wap = 2131824526;
        public static final int umcsdk_cmcc_wifi = 2131824527;
        public static final int umcsdk_get = 2131824528;
        public static final int umcsdk_get_sms_code = 2131824529;
        public static final int umcsdk_getphonenumber_timeout = 2131824530;
        public static final int umcsdk_getsmscode_failure = 2131824531;
        public static final int umcsdk_hint_passwd = 2131824532;
        public static final int umcsdk_hint_username = 2131824533;
        public static final int umcsdk_local_mobile = 2131824534;
        public static final int umcsdk_login = 2131824535;
        public static final int umcsdk_login_account_info_expire = 2131824536;
        public static final int umcsdk_login_failure = 2131824537;
        public static final int umcsdk_login_ing = 2131824538;
        public static final int umcsdk_login_limit = 2131824539;
        public static final int umcsdk_login_other_number = 2131824540;
        public static final int umcsdk_login_owner_number = 2131824541;
        public static final int umcsdk_login_success = 2131824542;
        public static final int umcsdk_network_error = 2131824543;
        public static final int umcsdk_oauth_version_name = 2131824544;
        public static final int umcsdk_openapi_error = 2131824545;
        public static final int umcsdk_other_wap = 2131824546;
        public static final int umcsdk_other_wifi = 2131824547;
        public static final int umcsdk_permission = 2131824548;
        public static final int umcsdk_permission_no = 2131824549;
        public static final int umcsdk_permission_ok = 2131824550;
        public static final int umcsdk_permission_tips = 2131824551;
        public static final int umcsdk_phonenumber_failure = 2131824552;
        public static final int umcsdk_pref_about = 2131824553;
        public static final int umcsdk_pref_item1 = 2131824554;
        public static final int umcsdk_pref_item2 = 2131824555;
        public static final int umcsdk_pref_value1 = 2131824556;
        public static final int umcsdk_pref_value2 = 2131824557;
        public static final int umcsdk_sms_login = 2131824558;
        public static final int umcsdk_smscode_error = 2131824559;
        public static final int umcsdk_smscode_wait_time = 2131824560;
        public static final int umcsdk_smslogin_failure = 2131824561;
        public static final int umcsdk_sure = 2131824562;
        public static final int umcsdk_switch_account = 2131824563;
        public static final int umcsdk_verify_identity = 2131824564;
        public static final int umcsdk_version_name = 2131824565;
    }
}

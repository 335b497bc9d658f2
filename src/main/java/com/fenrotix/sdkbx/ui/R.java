package com.fenrotix.sdkbx.ui;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int badgeBackgroundColor = 2130771968;
        public static final int badgeBorderColor = 2130771969;
        public static final int badgeBorderWidth = 2130771970;
        public static final int badgeBottom = 2130771971;
        public static final int badgeLeft = 2130771972;
        public static final int badgeNum = 2130771973;
        public static final int badgeNumColor = 2130771974;
        public static final int badgeNumPre = 2130771975;
        public static final int badgeNumSize = 2130771976;
        public static final int badgeRedSize = 2130771977;
        public static final int iconHeight = 2130771978;
        public static final int iconSize = 2130771979;
        public static final int iconSrc = 2130771980;
        public static final int iconWidth = 2130771981;
        public static final int showNum = 2130771982;
        public static final int text = 2130771983;
        public static final int textColor = 2130771984;
        public static final int textSize = 2130771985;

        private attr() {
        }
    }

    public static final class color {
        public static final int edit_text_color = 2130837507;
        public static final int edit_text_hint_color = 2130837508;
        public static final int zw_black = 2130837509;
        public static final int zw_main_color = 2130837510;
        public static final int zw_red = 2130837511;
        public static final int zw_transparent_bg = 2130837512;
        public static final int zw_white = 2130837513;

        private color() {
        }
    }

    public static final class drawable {
        public static final int floatview_closs = 2130968576;
        public static final int floatview_closs2 = 2130968577;
        public static final int floatview_icon_red = 2130968578;
        public static final int floatview_message = 2130968579;
        public static final int floatview_service = 2130968580;
        public static final int floatview_wechat = 2130968581;
        public static final int floatvivew_close3 = 2130968582;
        public static final int floatvivew_enter = 2130968583;
        public static final int game_arrow_down = 2130968584;
        public static final int game_unlock = 2130968585;
        public static final int icon_edittext = 2130968586;
        public static final int icon_float_guidance = 2130968587;
        public static final int icon_userinfo_bindphone = 2130968588;
        public static final int icon_userinfo_change_pwd = 2130968589;
        public static final int icon_userinfo_realname = 2130968590;
        public static final int logo = 2130968591;
        public static final int logo_accountlogin = 2130968592;
        public static final int logo_floaticon = 2130968593;
        public static final int logo_phonelogin = 2130968594;
        public static final int logo_register = 2130968595;
        public static final int pay_charge_alipay = 2130968596;
        public static final int pay_charge_selece = 2130968597;
        public static final int pay_charge_wallet = 2130968598;
        public static final int pay_charge_weixin = 2130968599;
        public static final int pay_charge_youbi = 2130968600;
        public static final int shape_corner_white = 2130968601;
        public static final int shape_half_bottom_corner = 2130968602;
        public static final int shape_half_right_corner = 2130968603;
        public static final int shape_half_top_corner = 2130968604;
        public static final int shape_half_top_corner_title = 2130968605;
        public static final int shape_progress_bar_bg = 2130968606;
        public static final int shape_toast_shape_corner_20 = 2130968607;
        public static final int style_btn_normal = 2130968608;
        public static final int style_edittext_normal = 2130968609;
        public static final int zw_float_view_account = 2130968610;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_confirm = 2131034112;
        public static final int btn_download = 2131034113;
        public static final int btn_get_code = 2131034114;
        public static final int bx_floatview_icon_red = 2131034115;
        public static final int cancel = 2131034116;
        public static final int count_down_remain_time = 2131034117;
        public static final int dialog_checkbox = 2131034118;
        public static final int dialog_download_message = 2131034119;
        public static final int dialog_layout_forget_pass = 2131034120;
        public static final int dialog_layout_forget_pass_txt = 2131034121;
        public static final int dialog_layout_login_acount = 2131034122;
        public static final int dialog_layout_login_acount_editacount = 2131034123;
        public static final int dialog_layout_login_acount_logo = 2131034124;
        public static final int dialog_layout_login_acount_phone = 2131034125;
        public static final int dialog_layout_login_acount_psd = 2131034126;
        public static final int dialog_layout_login_acount_submit = 2131034127;
        public static final int dialog_layout_relative = 2131034128;
        public static final int edit_idcard = 2131034129;
        public static final int edit_new_password = 2131034130;
        public static final int edit_new_password_confirm = 2131034131;
        public static final int edit_old_password = 2131034132;
        public static final int edit_trueName = 2131034133;
        public static final int et_code = 2131034134;
        public static final int et_phone = 2131034135;
        public static final int et_pwd = 2131034136;
        public static final int et_pwd_2 = 2131034137;
        public static final int float_btn_exit = 2131034138;
        public static final int float_close = 2131034139;
        public static final int float_icon_account = 2131034140;
        public static final int float_icon_account_red = 2131034141;
        public static final int float_icon_gongzhonghao = 2131034142;
        public static final int float_icon_gongzhonghao_red = 2131034143;
        public static final int float_icon_kefu = 2131034144;
        public static final int float_icon_message = 2131034145;
        public static final int float_icon_message_red = 2131034146;
        public static final int float_icon_userinfo_red = 2131034147;
        public static final int float_tv_gzh = 2131034148;
        public static final int floatview_switchAcount = 2131034149;
        public static final int floatview_title_account = 2131034150;
        public static final int floatview_title_uid = 2131034151;
        public static final int gongzhonghao_click_copy = 2131034152;
        public static final int gv_menu = 2131034153;
        public static final int imageView = 2131034154;
        public static final int install = 2131034155;
        public static final int iv_close = 2131034156;
        public static final int iv_icon = 2131034157;
        public static final int iv_logo = 2131034158;
        public static final int iv_pay_icon = 2131034159;
        public static final int iv_pay_selecet = 2131034160;
        public static final int iv_qrcode = 2131034161;
        public static final int iv_red = 2131034162;
        public static final int layout_account = 2131034163;
        public static final int layout_acount = 2131034164;
        public static final int layout_acount_txt = 2131034165;
        public static final int layout_passworld = 2131034166;
        public static final int layout_phone = 2131034167;
        public static final int layout_psd = 2131034168;
        public static final int layout_psd_text = 2131034169;
        public static final int layout_quicklogin = 2131034170;
        public static final int ll_gzh_name = 2131034171;
        public static final int ll_logo = 2131034172;
        public static final int ll_menu_1 = 2131034173;
        public static final int ll_menu_2 = 2131034174;
        public static final int ll_xieyi = 2131034175;
        public static final int ll_youbi = 2131034176;
        public static final int login_textview_phone = 2131034177;
        public static final int login_textview_privacy = 2131034178;
        public static final int login_textview_reg = 2131034179;
        public static final int login_textview_xieyi = 2131034180;
        public static final int lv_paylist = 2131034181;
        public static final int pay_charge_layout_youbi = 2131034182;
        public static final int pay_charge_price = 2131034183;
        public static final int pay_charge_productname = 2131034184;
        public static final int pay_submit = 2131034185;
        public static final int rl_float_window = 2131034186;
        public static final int rl_menu_account = 2131034187;
        public static final int rl_menu_gzh = 2131034188;
        public static final int rl_menu_message = 2131034189;
        public static final int rl_menu_service = 2131034190;
        public static final int split_line = 2131034191;
        public static final int split_line1 = 2131034192;
        public static final int submit = 2131034193;
        public static final int submit_code = 2131034194;
        public static final int title = 2131034195;
        public static final int toast_msg = 2131034196;
        public static final int tv_agree = 2131034197;
        public static final int tv_buy_youbi = 2131034198;
        public static final int tv_download_msg = 2131034199;
        public static final int tv_gzh_name = 2131034200;
        public static final int tv_icp = 2131034201;
        public static final int tv_menu_name = 2131034202;
        public static final int tv_message_no = 2131034203;
        public static final int tv_pay_balance = 2131034204;
        public static final int tv_pay_name = 2131034205;
        public static final int tv_realname_text = 2131034206;
        public static final int tv_recomend = 2131034207;
        public static final int tv_switch_account = 2131034208;
        public static final int tv_tips = 2131034209;
        public static final int tv_to_bindphone = 2131034210;
        public static final int tv_to_realname = 2131034211;
        public static final int tv_vip = 2131034212;
        public static final int tv_youbi_balance = 2131034213;
        public static final int userinfo_bind_phone = 2131034214;
        public static final int userinfo_bind_phone_tips = 2131034215;
        public static final int userinfo_change_password = 2131034216;
        public static final int userinfo_id_verify = 2131034217;
        public static final int userinfo_id_verify_code = 2131034218;
        public static final int userinfo_id_verify_name = 2131034219;
        public static final int userinfo_id_verify_tips = 2131034220;
        public static final int userinfo_new_password = 2131034221;
        public static final int userinfo_new_password_comfirm = 2131034222;
        public static final int userinfo_old_password = 2131034223;
        public static final int wallet_tips = 2131034224;
        public static final int zw_btn_binding = 2131034225;
        public static final int zw_btn_get_code = 2131034226;
        public static final int zw_cancel = 2131034227;
        public static final int zw_confirm = 2131034228;
        public static final int zw_et_phone_code = 2131034229;
        public static final int zw_et_phone_number = 2131034230;
        public static final int zw_exit_continue = 2131034231;
        public static final int zw_exit_copy_gzh = 2131034232;
        public static final int zw_exit_exit = 2131034233;
        public static final int zw_imgBtn_float_window = 2131034234;
        public static final int zw_iv_guidance = 2131034235;
        public static final int zw_iv_login_account_clear = 2131034236;
        public static final int zw_iv_login_more_account = 2131034237;
        public static final int zw_iv_login_pwd_clear = 2131034238;
        public static final int zw_lv_message = 2131034239;
        public static final int zw_message_date = 2131034240;
        public static final int zw_message_title = 2131034241;
        public static final int zw_rl_account = 2131034242;
        public static final int zw_rl_pwd = 2131034243;
        public static final int zw_tv_message_content = 2131034244;
        public static final int zw_tv_message_date = 2131034245;
        public static final int zw_tv_message_title = 2131034246;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_empty = 2131099648;
        public static final int dialog_check_timeout_tips = 2131099649;
        public static final int dialog_exit = 2131099650;
        public static final int dialog_fcm_tips = 2131099651;
        public static final int dialog_float_bind_phone = 2131099652;
        public static final int dialog_float_bind_phone_land = 2131099653;
        public static final int dialog_float_change_password = 2131099654;
        public static final int dialog_float_change_password_by_phone = 2131099655;
        public static final int dialog_float_change_password_by_phone_land = 2131099656;
        public static final int dialog_float_change_password_land = 2131099657;
        public static final int dialog_float_charge = 2131099658;
        public static final int dialog_float_charge_land = 2131099659;
        public static final int dialog_float_gongzhonghao = 2131099660;
        public static final int dialog_float_gongzhonghao_land = 2131099661;
        public static final int dialog_float_home = 2131099662;
        public static final int dialog_float_home_land = 2131099663;
        public static final int dialog_float_idverify = 2131099664;
        public static final int dialog_float_idverify_land = 2131099665;
        public static final int dialog_float_message = 2131099666;
        public static final int dialog_float_message_content = 2131099667;
        public static final int dialog_float_message_content_land = 2131099668;
        public static final int dialog_float_message_land = 2131099669;
        public static final int dialog_float_userinfo = 2131099670;
        public static final int dialog_float_userinfo_land = 2131099671;
        public static final int dialog_idverify_force = 2131099672;
        public static final int dialog_layout_login = 2131099673;
        public static final int dialog_layout_login_acount = 2131099674;
        public static final int dialog_layout_login_phone = 2131099675;
        public static final int dialog_layout_login_wechat = 2131099676;
        public static final int dialog_layout_reg_acount = 2131099677;
        public static final int dialog_layout_screenshot = 2131099678;
        public static final int dialog_switch_confirm = 2131099679;
        public static final int dialog_tips = 2131099680;
        public static final int dialog_tips_land = 2131099681;
        public static final int dialog_update = 2131099682;
        public static final int item_menu = 2131099683;
        public static final int item_message = 2131099684;
        public static final int item_pay = 2131099685;
        public static final int layout_progress_dialog = 2131099686;
        public static final int toast_layout = 2131099687;
        public static final int uc_server_float_window = 2131099688;
        public static final int updata_tips_dialog = 2131099689;
        public static final int windows_float_guidance = 2131099690;

        private layout() {
        }
    }

    public static final class string {
        public static final int KEFU_URL = 2131230720;
        public static final int WALLET_URL = 2131230721;
        public static final int app_name = 2131230722;
        public static final int gzh = 2131230723;
        public static final int id_verify_tips = 2131230724;

        private string() {
        }
    }

    public static final class style {
        public static final int zw_dialogFullScreen = 2131296256;
        public static final int zw_simple_dialog = 2131296257;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] BadgeView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985};
        public static final int BadgeView_badgeBackgroundColor = 0;
        public static final int BadgeView_badgeBorderColor = 1;
        public static final int BadgeView_badgeBorderWidth = 2;
        public static final int BadgeView_badgeBottom = 3;
        public static final int BadgeView_badgeLeft = 4;
        public static final int BadgeView_badgeNum = 5;
        public static final int BadgeView_badgeNumColor = 6;
        public static final int BadgeView_badgeNumPre = 7;
        public static final int BadgeView_badgeNumSize = 8;
        public static final int BadgeView_badgeRedSize = 9;
        public static final int BadgeView_iconHeight = 10;
        public static final int BadgeView_iconSize = 11;
        public static final int BadgeView_iconSrc = 12;
        public static final int BadgeView_iconWidth = 13;
        public static final int BadgeView_showNum = 14;
        public static final int BadgeView_text = 15;
        public static final int BadgeView_textColor = 16;
        public static final int BadgeView_textSize = 17;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2131427329;

        private xml() {
        }
    }
}

package com.talbevio.freeproxy;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int fade_in = 2130771996;

        public static int fade_out = 2130771997;

    }

    public static final class array {
        private array() {
        }

        public static int allowinsecures = 2130903040;

        public static int bypass_private_ip_address = 2130903041;

        public static int core_loglevel = 2130903042;

        public static int flows = 2130903043;

        public static int fragment_packets = 2130903044;

        public static int header_type_kcp_and_quic = 2130903045;

        public static int header_type_tcp = 2130903046;

        public static int language_select = 2130903047;

        public static int language_select_value = 2130903048;

        public static int mode_entries = 2130903049;

        public static int mode_type_grpc = 2130903050;

        public static int mode_value = 2130903051;

        public static int mux_xudp_quic_entries = 2130903052;

        public static int mux_xudp_quic_value = 2130903053;

        public static int networks = 2130903054;

        public static int outbound_tag = 2130903055;

        public static int preset_rulesets = 2130903056;

        public static int routing_domain_strategy = 2130903057;

        public static int securitys = 2130903058;

        public static int share_method = 2130903059;

        public static int share_sub_method = 2130903060;

        public static int ss_securitys = 2130903061;

        public static int streamsecurity_alpn = 2130903063;

        public static int streamsecurity_utls = 2130903064;

        public static int streamsecuritys = 2130903065;

        public static int streamsecurityxs = 2130903066;

        public static int ui_mode_night = 2130903067;

        public static int ui_mode_night_value = 2130903068;

        public static int vpn_bypass_lan = 2130903069;

        public static int vpn_bypass_lan_value = 2130903070;

        public static int xhttp_mode = 2130903071;

    }

    public static final class bool {
        private bool() {
        }

        public static int config_materialPreferenceIconSpaceReserved = 2131034114;

    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099681;

        public static int blue = 2131099682;

        public static int colorAccent = 2131099701;

        public static int colorConfigType = 2131099702;

        public static int colorPing = 2131099703;

        public static int colorPingRed = 2131099704;

        public static int colorPrimary = 2131099705;

        public static int colorPrimaryDark = 2131099706;

        public static int color_fab_active = 2131099707;

        public static int color_fab_inactive = 2131099708;

        public static int color_highlight_material = 2131099709;

        public static int color_secondary = 2131099710;

        public static int divider = 2131099764;

        public static int green = 2131099769;

        public static int green2 = 2131099770;

        public static int ic_banner_background = 2131099773;

        public static int ic_launcher_background = 2131099774;

        public static int orange = 2131100431;

        public static int radio_color = 2131100441;

        public static int red = 2131100442;

        public static int white = 2131100466;

    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131165265;

        public static int activity_vertical_margin = 2131165266;

        public static int bypass_list_header_height = 2131165270;

        public static int cardview_margin = 2131165274;

        public static int connection_test_height = 2131165283;

        public static int edit_height = 2131165335;

        public static int layout_margin_right_height = 2131165349;

        public static int layout_margin_spacing = 2131165350;

        public static int layout_margin_top_height = 2131165351;

        public static int nav_header_height = 2131165975;

        public static int nav_header_vertical_spacing = 2131165976;

        public static int padding = 2131165992;

        public static int padding_end = 2131165993;

        public static int padding_start = 2131165994;

        public static int png_height = 2131165995;

        public static int preference_category_padding_start = 2131165996;

        public static int qr_code_size = 2131166004;

        public static int server_height = 2131166005;

        public static int sub_height = 2131166006;

    }

    public static final class drawable {
        private drawable() {
        }

        public static int australia = 2131230843;

        public static int bg_bottom = 2131230846;

        public static int bg_card = 2131230847;

        public static int bg_explanations = 2131230848;

        public static int bg_link = 2131230849;

        public static int bg_radius_20 = 2131230850;

        public static int bg_radius_24 = 2131230851;

        public static int bg_radius_32 = 2131230852;

        public static int bg_round_8 = 2131230853;

        public static int bg_share = 2131230854;

        public static int bg_upload_download = 2131230855;

        public static int btn_retry = 2131230864;

        public static int canada = 2131230865;

        public static int finland = 2131230892;

        public static int france = 2131230893;

        public static int frown = 2131230894;

        public static int germany = 2131230895;

        public static int google_play = 2131230896;

        public static int ic_about_24dp = 2131230899;

        public static int ic_action_done = 2131230900;

        public static int ic_add_24dp = 2131230901;

        public static int ic_arrow2 = 2131230902;

        public static int ic_backup_24dp = 2131230905;

        public static int ic_cloud_download_24dp = 2131230914;

        public static int ic_copy = 2131230915;

        public static int ic_delete_24dp = 2131230916;

        public static int ic_description_24dp = 2131230917;

        public static int ic_direct = 2131230918;

        public static int ic_disconnect = 2131230919;

        public static int ic_disconnect2 = 2131230920;

        public static int ic_download = 2131230921;

        public static int ic_edit_24dp = 2131230922;

        public static int ic_fab_check = 2131230923;

        public static int ic_feedback_24dp = 2131230924;

        public static int ic_file_24dp = 2131230925;

        public static int ic_globe = 2131230926;

        public static int ic_image_24dp = 2131230927;

        public static int ic_info_circle = 2131230928;

        public static int ic_iran = 2131230929;

        public static int ic_lang = 2131230931;

        public static int ic_language = 2131230932;

        public static int ic_lock_24dp = 2131230933;

        public static int ic_logcat_24dp = 2131230934;

        public static int ic_menu = 2131230938;

        public static int ic_next = 2131230943;

        public static int ic_outline_filter_alt_24 = 2131230944;

        public static int ic_play_24dp = 2131230945;

        public static int ic_privacy_24dp = 2131230946;

        public static int ic_privacy_circle = 2131230947;

        public static int ic_promotion_24dp = 2131230948;

        public static int ic_qu_scan_24dp = 2131230949;

        public static int ic_qu_switch_24dp = 2131230950;

        public static int ic_refresh = 2131230951;

        public static int ic_restore_24dp = 2131230952;

        public static int ic_rotate = 2131230953;

        public static int ic_rounded_corner_active = 2131230954;

        public static int ic_rounded_corner_inactive = 2131230955;

        public static int ic_routing_24dp = 2131230956;

        public static int ic_save_24dp = 2131230957;

        public static int ic_scan_24dp = 2131230958;

        public static int ic_select_all_24dp = 2131230960;

        public static int ic_settings = 2131230961;

        public static int ic_settings_24dp = 2131230962;

        public static int ic_share = 2131230963;

        public static int ic_share2 = 2131230964;

        public static int ic_share_24dp = 2131230965;

        public static int ic_share_circle = 2131230966;

        public static int ic_shield = 2131230967;

        public static int ic_source_code_24dp = 2131230968;

        public static int ic_star = 2131230969;

        public static int ic_start_empty = 2131230970;

        public static int ic_start_fill = 2131230971;

        public static int ic_stat_direct = 2131230972;

        public static int ic_stat_name = 2131230973;

        public static int ic_stat_name_black = 2131230974;

        public static int ic_stat_proxy = 2131230975;

        public static int ic_stop_24dp = 2131230976;

        public static int ic_subscriptions_24dp = 2131230977;

        public static int ic_telegram = 2131230978;

        public static int ic_telegram_24dp = 2131230979;

        public static int ic_transparent = 2131230980;

        public static int ic_united_states = 2131230981;

        public static int ic_upload = 2131230982;

        public static int ic_vip = 2131230983;

        public static int ic_wifi = 2131230984;

        public static int img_connect = 2131230985;

        public static int img_qr_code = 2131230986;

        public static int ireland = 2131230988;

        public static int japan = 2131230989;

        public static int korea = 2131230990;

        public static int license_24px = 2131230991;

        public static int logo = 2131230992;

        public static int logo_3 = 2131230993;

        public static int logo_4 = 2131230994;

        public static int logo_white = 2131230995;

        public static int meh = 2131231017;

        public static int nav_header_bg = 2131231055;

        public static int rate_1 = 2131231073;

        public static int rate_2 = 2131231074;

        public static int rate_3 = 2131231075;

        public static int rate_4 = 2131231076;

        public static int rate_5 = 2131231077;

        public static int rating_bar = 2131231078;

        public static int smiling_face = 2131231079;

        public static int star = 2131231080;

        public static int sweden = 2131231081;

        public static int uk = 2131231085;

        public static int us = 2131231086;

        public static int version_bg = 2131231087;

    }

    public static final class font {
        private font() {
        }

        public static int iransans = 2131296256;

        public static int iransansx_bold = 2131296257;

        public static int iransansx_light = 2131296258;

        public static int iransansx_medium = 2131296259;

        public static int iransansx_regular = 2131296260;

        public static int montserrat_thin = 2131296261;

        public static int sf_pro_display = 2131296262;

        public static int sf_pro_display_black = 2131296263;

        public static int sf_pro_display_bold = 2131296264;

        public static int sf_pro_display_light = 2131296265;

        public static int sf_pro_display_medium = 2131296266;

        public static int sf_pro_display_regular = 2131296267;

    }

    public static final class id {
        private id() {
        }

        public static int about = 2131361810;

        public static int add_config = 2131361869;

        public static int add_file = 2131361870;

        public static int add_qrcode = 2131361871;

        public static int add_rule = 2131361872;

        public static int add_url = 2131361873;

        public static int asset_name = 2131361888;

        public static int asset_properties = 2131361889;

        public static int auto_update_check = 2131361895;

        public static int btnAgree = 2131361914;

        public static int btnBack = 2131361915;

        public static int btnCancel = 2131361916;

        public static int btnCopyGooglePlayLink = 2131361917;

        public static int btnDisconnect = 2131361918;

        public static int btnDownload = 2131361919;

        public static int btnIncreaseSpeed = 2131361920;

        public static int btnLanguage = 2131361921;

        public static int btnMenu = 2131361922;

        public static int btnReconnect = 2131361923;

        public static int btnRefresh = 2131361924;

        public static int btnRetry = 2131361925;

        public static int btnSettings = 2131361926;

        public static int btnSettings2 = 2131361927;

        public static int btnShare = 2131361928;

        public static int btnShareGooglePlayLink = 2131361929;

        public static int btnSkip = 2131361930;

        public static int btnSubmit = 2131361931;

        public static int btnSubmitRate = 2131361932;

        public static int btnSwitch = 2131361933;

        public static int cardView = 2131361938;

        public static int card_view = 2131361939;

        public static int check_box = 2131361949;

        public static int chk_enable = 2131361952;

        public static int chk_locked = 2131361953;

        public static int clear_all = 2131361956;

        public static int constraintLayout = 2131361968;

        public static int constraintLayout2 = 2131361969;

        public static int container_bypass_apps = 2131361971;

        public static int container_per_app_proxy = 2131361972;

        public static int copy_all = 2131361978;

        public static int del_all_config = 2131361992;

        public static int del_config = 2131361993;

        public static int del_duplicate_config = 2131361994;

        public static int del_invalid_config = 2131361995;

        public static int domainIp = 2131362011;

        public static int download_file = 2131362012;

        public static int drawerLayout = 2131362021;

        public static int drawer_layout = 2131362022;

        public static int editor = 2131362031;

        public static int edtExplanations = 2131362032;

        public static int et_address = 2131362040;

        public static int et_bandwidth_down = 2131362041;

        public static int et_bandwidth_up = 2131362042;

        public static int et_domain = 2131362043;

        public static int et_extra = 2131362044;

        public static int et_filter = 2131362045;

        public static int et_id = 2131362046;

        public static int et_ip = 2131362047;

        public static int et_keyword = 2131362048;

        public static int et_local_address = 2131362049;

        public static int et_local_mtu = 2131362050;

        public static int et_network = 2131362051;

        public static int et_next_profile = 2131362052;

        public static int et_obfs_password = 2131362053;

        public static int et_path = 2131362054;

        public static int et_pinsha256 = 2131362055;

        public static int et_port = 2131362056;

        public static int et_port_hop = 2131362057;

        public static int et_port_hop_interval = 2131362058;

        public static int et_pre_profile = 2131362059;

        public static int et_preshared_key = 2131362060;

        public static int et_protocol = 2131362061;

        public static int et_public_key = 2131362062;

        public static int et_remarks = 2131362063;

        public static int et_request_host = 2131362064;

        public static int et_reserved1 = 2131362065;

        public static int et_security = 2131362066;

        public static int et_short_id = 2131362067;

        public static int et_sni = 2131362068;

        public static int et_spider_x = 2131362069;

        public static int et_url = 2131362070;

        public static int export_all = 2131362074;

        public static int export_rulesets_to_clipboard = 2131362075;

        public static int fab = 2131362076;

        public static int fabProgressCircle = 2131362077;

        public static int fragmentContainer = 2131362094;

        public static int fragment_settings = 2131362096;

        public static int group = 2131362105;

        public static int group_id2 = 2131362107;

        public static int group_main = 2131362108;

        public static int group_new = 2131362109;

        public static int guideline = 2131362112;

        public static int guideline2 = 2131362113;

        public static int header_view = 2131362115;

        public static int icon = 2131362123;

        public static int imageView = 2131362131;

        public static int imageView15 = 2131362132;

        public static int imageView2 = 2131362133;

        public static int imageView3 = 2131362134;

        public static int imageView4 = 2131362135;

        public static int imageView5 = 2131362136;

        public static int image_switch = 2131362137;

        public static int imgBad = 2131362138;

        public static int imgBorder = 2131362139;

        public static int imgCountry = 2131362140;

        public static int imgMeh = 2131362141;

        public static int imgRate = 2131362142;

        public static int imgServer = 2131362143;

        public static int imgSmile = 2131362144;

        public static int imgStar = 2131362145;

        public static int imgStatus = 2131362146;

        public static int img_locked = 2131362147;

        public static int import_clipboard = 2131362149;

        public static int import_config_custom_clipboard = 2131362150;

        public static int import_config_custom_local = 2131362151;

        public static int import_config_custom_url = 2131362152;

        public static int import_config_custom_url_scan = 2131362153;

        public static int import_manually_http = 2131362154;

        public static int import_manually_hysteria2 = 2131362155;

        public static int import_manually_socks = 2131362156;

        public static int import_manually_ss = 2131362157;

        public static int import_manually_trojan = 2131362158;

        public static int import_manually_vless = 2131362159;

        public static int import_manually_vmess = 2131362160;

        public static int import_manually_wireguard = 2131362161;

        public static int import_predefined_rulesets = 2131362162;

        public static int import_qrcode = 2131362163;

        public static int import_rulesets_from_clipboard = 2131362164;

        public static int import_rulesets_from_qrcode = 2131362165;

        public static int info_container = 2131362169;

        public static int item_bg = 2131362174;

        public static int item_cardview = 2131362175;

        public static int iv_qcode = 2131362177;

        public static int lay_allow_insecure = 2131362181;

        public static int lay_public_key = 2131362182;

        public static int lay_short_id = 2131362183;

        public static int lay_sni = 2131362184;

        public static int lay_spider_x = 2131362185;

        public static int lay_stream_alpn = 2131362186;

        public static int lay_stream_fingerprint = 2131362187;

        public static int lay_stream_security = 2131362188;

        public static int layoutConnect = 2131362190;

        public static int layoutGetData = 2131362191;

        public static int layoutIncreaseSpeed = 2131362192;

        public static int layoutTimer = 2131362193;

        public static int layout_background = 2131362194;

        public static int layout_backup = 2131362195;

        public static int layout_edit = 2131362196;

        public static int layout_extra = 2131362197;

        public static int layout_feedback = 2131362198;

        public static int layout_indicator = 2131362199;

        public static int layout_oss_licenses = 2131362200;

        public static int layout_privacy_policy = 2131362201;

        public static int layout_remove = 2131362202;

        public static int layout_restore = 2131362203;

        public static int layout_share = 2131362204;

        public static int layout_soure_ccode = 2131362205;

        public static int layout_switch = 2131362206;

        public static int layout_test = 2131362207;

        public static int layout_tg_channel = 2131362208;

        public static int listview = 2131362218;

        public static int log_content = 2131362220;

        public static int logcat = 2131362221;

        public static int main_content = 2131362224;

        public static int name = 2131362284;

        public static int navView = 2131362285;

        public static int nav_view = 2131362286;

        public static int outboundTag = 2131362326;

        public static int package_name = 2131362330;

        public static int pb_waiting = 2131362340;

        public static int ping_all = 2131362344;

        public static int placeholder = 2131362345;

        public static int privacy_policy = 2131362353;

        public static int progressBar = 2131362354;

        public static int promotion = 2131362357;

        public static int radioButton = 2131362359;

        public static int rateBar = 2131362360;

        public static int real_ping_all = 2131362362;

        public static int recycler_view = 2131362364;

        public static int refreshLayout = 2131362365;

        public static int remarks = 2131362366;

        public static int routing_setting = 2131362374;

        public static int rvServers = 2131362379;

        public static int save_config = 2131362380;

        public static int scan_code = 2131362385;

        public static int search_view = 2131362401;

        public static int select_photo = 2131362406;

        public static int service_restart = 2131362409;

        public static int settings = 2131362410;

        public static int share = 2131362411;

        public static int sort_by_test_results = 2131362426;

        public static int sp_allow_insecure = 2131362428;

        public static int sp_domain_strategy = 2131362429;

        public static int sp_flow = 2131362430;

        public static int sp_header_type = 2131362431;

        public static int sp_header_type_title = 2131362432;

        public static int sp_network = 2131362433;

        public static int sp_outbound_tag = 2131362434;

        public static int sp_security = 2131362435;

        public static int sp_stream_alpn = 2131362436;

        public static int sp_stream_fingerprint = 2131362437;

        public static int sp_stream_security = 2131362438;

        public static int sp_subscriptionId = 2131362439;

        public static int stepContainer = 2131362462;

        public static int stepView = 2131362463;

        public static int sub_setting = 2131362466;

        public static int sub_update = 2131362467;

        public static int switch_bypass_apps = 2131362472;

        public static int switch_per_app_proxy = 2131362473;

        public static int switch_start_service = 2131362474;

        public static int tab_group = 2131362476;

        public static int terms_of_service = 2131362490;

        public static int textView = 2131362498;

        public static int textView10 = 2131362499;

        public static int textView11 = 2131362500;

        public static int textView12 = 2131362501;

        public static int textView13 = 2131362502;

        public static int textView15 = 2131362503;

        public static int textView18 = 2131362504;

        public static int textView19 = 2131362505;

        public static int textView2 = 2131362506;

        public static int textView3 = 2131362507;

        public static int textView4 = 2131362508;

        public static int textView41 = 2131362509;

        public static int textView5 = 2131362510;

        public static int textView6 = 2131362511;

        public static int textView7 = 2131362512;

        public static int textView8 = 2131362513;

        public static int textView9 = 2131362514;

        public static int toolbar = 2131362529;

        public static int tv_backup_summary = 2131362544;

        public static int tv_name = 2131362545;

        public static int tv_path = 2131362546;

        public static int tv_request_host = 2131362547;

        public static int tv_statistics = 2131362548;

        public static int tv_subscription = 2131362549;

        public static int tv_test_result = 2131362550;

        public static int tv_test_state = 2131362551;

        public static int tv_type = 2131362552;

        public static int tv_url = 2131362553;

        public static int tv_version = 2131362554;

        public static int txtAnimDescription = 2131362555;

        public static int txtAnimTitle = 2131362556;

        public static int txtBad = 2131362557;

        public static int txtConnecting = 2131362558;

        public static int txtContent = 2131362559;

        public static int txtCountry = 2131362560;

        public static int txtDesc = 2131362561;

        public static int txtDownloadSpeed = 2131362562;

        public static int txtExplanations = 2131362563;

        public static int txtFailedData = 2131362564;

        public static int txtGettingData = 2131362565;

        public static int txtIp = 2131362566;

        public static int txtLangAuto = 2131362567;

        public static int txtLangEn = 2131362568;

        public static int txtLangFa = 2131362569;

        public static int txtMeh = 2131362570;

        public static int txtName = 2131362571;

        public static int txtPing = 2131362572;

        public static int txtRules = 2131362573;

        public static int txtServer = 2131362574;

        public static int txtServers = 2131362575;

        public static int txtSmile = 2131362576;

        public static int txtStep = 2131362577;

        public static int txtTapToConnect = 2131362578;

        public static int txtTime = 2131362579;

        public static int txtTimer = 2131362580;

        public static int txtTitle = 2131362581;

        public static int txtUploadSpeed = 2131362582;

        public static int txtVersion = 2131362583;

        public static int txtWait = 2131362584;

        public static int user_asset_setting = 2131362590;

        public static int viewBottom = 2131362593;

    }

    public static final class layout {
        private layout() {
        }

        public static int activity_about = 2131558428;

        public static int activity_bypass_list = 2131558429;

        public static int activity_home = 2131558430;

        public static int activity_logcat = 2131558431;

        public static int activity_main = 2131558432;

        public static int activity_none = 2131558433;

        public static int activity_routing_edit = 2131558434;

        public static int activity_routing_setting = 2131558435;

        public static int activity_server_custom_config = 2131558436;

        public static int activity_server_hysteria2 = 2131558437;

        public static int activity_server_shadowsocks = 2131558438;

        public static int activity_server_socks = 2131558439;

        public static int activity_server_trojan = 2131558440;

        public static int activity_server_vless = 2131558441;

        public static int activity_server_vmess = 2131558442;

        public static int activity_server_wireguard = 2131558443;

        public static int activity_settings = 2131558444;

        public static int activity_splash = 2131558445;

        public static int activity_sub_edit = 2131558446;

        public static int activity_sub_setting = 2131558447;

        public static int activity_tasker = 2131558448;

        public static int activity_user_asset_url = 2131558449;

        public static int dialog_config_filter = 2131558469;

        public static int fragment_confirm = 2131558471;

        public static int fragment_connecting = 2131558472;

        public static int fragment_home = 2131558473;

        public static int fragment_language = 2131558474;

        public static int fragment_panel = 2131558475;

        public static int fragment_rate = 2131558476;

        public static int fragment_rules = 2131558477;

        public static int fragment_servers = 2131558478;

        public static int fragment_share = 2131558479;

        public static int fragment_update = 2131558480;

        public static int item_qrcode = 2131558484;

        public static int item_recycler_bypass_list = 2131558485;

        public static int item_recycler_footer = 2131558486;

        public static int item_recycler_logcat = 2131558487;

        public static int item_recycler_main = 2131558488;

        public static int item_recycler_routing_setting = 2131558489;

        public static int item_recycler_sub_setting = 2131558490;

        public static int item_recycler_user_asset = 2131558491;

        public static int item_server = 2131558492;

        public static int layout_address_port = 2131558493;

        public static int layout_progress = 2131558494;

        public static int layout_tls = 2131558495;

        public static int layout_tls_hysteria2 = 2131558496;

        public static int layout_transport = 2131558497;

        public static int nav_header = 2131558549;

        public static int nav_header_new = 2131558550;

        public static int preference_with_help_link = 2131558574;

        public static int widget_switch = 2131558579;

    }

    public static final class menu {
        private menu() {
        }

        public static int action_server = 2131689472;

        public static int action_sub_setting = 2131689473;

        public static int menu_asset = 2131689474;

        public static int menu_bypass_list = 2131689475;

        public static int menu_drawer = 2131689476;

        public static int menu_drawer_new = 2131689477;

        public static int menu_logcat = 2131689478;

        public static int menu_main = 2131689479;

        public static int menu_routing_setting = 2131689480;

        public static int menu_scanner = 2131689481;

    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_banner = 2131755008;

        public static int ic_banner_foreground = 2131755009;

        public static int ic_launcher = 2131755010;

        public static int ic_launcher_foreground = 2131755011;

        public static int ic_launcher_round = 2131755012;

    }

    public static final class raw {
        private raw() {
        }

        public static int licenses = 2131886081;

    }

    public static final class string {
        private string() {
        }

        public static int _0_0mb = 2131951616;

        public static int ad = 2131951644;

        public static int ad_is_loading = 2131951645;

        public static int app_disconnected = 2131951647;

        public static int app_is_ready_to_connect = 2131951648;

        public static int app_is_ready_to_connect_fa = 2131951649;

        public static int app_name = 2131951650;

        public static int app_tile_first_use = 2131951651;

        public static int app_tile_name = 2131951652;

        public static int app_widget_name = 2131951653;

        public static int are_you_sure_to_close_app = 2131951655;

        public static int are_you_sure_to_disconnect = 2131951656;

        public static int bad = 2131951657;

        public static int bypass_desc = 2131951664;

        public static int cancel = 2131951672;

        public static int check_net = 2131951676;

        public static int check_net_fa = 2131951677;

        public static int connected = 2131951697;

        public static int connecting = 2131951698;

        public static int connection_connected = 2131951699;

        public static int connection_not_connected = 2131951700;

        public static int connection_test_available = 2131951701;

        public static int connection_test_error = 2131951702;

        public static int connection_test_error_status_code = 2131951703;

        public static int connection_test_fail = 2131951704;

        public static int connection_test_pending = 2131951705;

        public static int connection_test_testing = 2131951706;

        public static int connection_test_testing_count = 2131951707;

        public static int copied = 2131951708;

        public static int data_not_received_nplease_try_again = 2131951711;

        public static int del_config_comfirm = 2131951712;

        public static int del_invalid_config_comfirm = 2131951713;

        public static int direct_link = 2131951714;

        public static int disconnect = 2131951715;

        public static int download = 2131951716;

        public static int download_from_google_play = 2131951717;

        public static int download_via = 2131951718;

        public static int fastest_server = 2131951728;

        public static int filter_config_all = 2131951730;

        public static int gcm_defaultSenderId = 2131951731;

        public static int get_from_telegram = 2131951732;

        public static int getting_data_nit_may_take_up_to_a_minute = 2131951733;

        public static int good = 2131951734;

        public static int google_api_key = 2131951735;

        public static int google_app_id = 2131951736;

        public static int google_crash_reporting_api_key = 2131951737;

        public static int google_storage_bucket = 2131951738;

        public static int i_agree = 2131951740;

        public static int import_subscription_failure = 2131951742;

        public static int import_subscription_success = 2131951743;

        public static int increase_speed = 2131951744;

        public static int ip = 2131951745;

        public static int logcat_clear = 2131951747;

        public static int logcat_copy = 2131951748;

        public static int meh = 2131951787;

        public static int menu_item_add_asset = 2131951788;

        public static int menu_item_add_config = 2131951789;

        public static int menu_item_add_file = 2131951790;

        public static int menu_item_add_url = 2131951791;

        public static int menu_item_del_config = 2131951792;

        public static int menu_item_download_file = 2131951793;

        public static int menu_item_export_proxy_app = 2131951794;

        public static int menu_item_import_config_clipboard = 2131951795;

        public static int menu_item_import_config_custom = 2131951796;

        public static int menu_item_import_config_custom_clipboard = 2131951797;

        public static int menu_item_import_config_custom_local = 2131951798;

        public static int menu_item_import_config_custom_url = 2131951799;

        public static int menu_item_import_config_custom_url_scan = 2131951800;

        public static int menu_item_import_config_manually_http = 2131951801;

        public static int menu_item_import_config_manually_hysteria2 = 2131951802;

        public static int menu_item_import_config_manually_socks = 2131951803;

        public static int menu_item_import_config_manually_ss = 2131951804;

        public static int menu_item_import_config_manually_trojan = 2131951805;

        public static int menu_item_import_config_manually_vless = 2131951806;

        public static int menu_item_import_config_manually_vmess = 2131951807;

        public static int menu_item_import_config_manually_wireguard = 2131951808;

        public static int menu_item_import_config_qrcode = 2131951809;

        public static int menu_item_import_proxy_app = 2131951810;

        public static int menu_item_save_config = 2131951811;

        public static int menu_item_scan_qrcode = 2131951812;

        public static int menu_item_search = 2131951813;

        public static int menu_item_select_all = 2131951814;

        public static int menu_item_select_proxy_app = 2131951815;

        public static int message = 2131951816;

        public static int migration_fail = 2131951817;

        public static int migration_success = 2131951818;

        public static int msg_dialog_progress = 2131951819;

        public static int msg_downloading_content = 2131951820;

        public static int msg_enter_keywords = 2131951821;

        public static int msg_file_not_found = 2131951822;

        public static int msg_remark_is_duplicate = 2131951823;

        public static int navigation_drawer_close = 2131951889;

        public static int navigation_drawer_open = 2131951890;

        public static int no = 2131951891;

        public static int notification_action_more = 2131951893;

        public static int notification_action_stop_v2ray = 2131951894;

        public static int ok = 2131951906;

        public static int our_only_source_of_income_is_advertisings = 2131951907;

        public static int please_do_not_close_the_app_while_it_is_connecting = 2131951913;

        public static int please_explain_your_issue_so_that_we_can_take_immediate_action_to_resolve_it = 2131951914;

        public static int please_grant_connection_permission_in_the_next_step_to_use_the_application = 2131951915;

        public static int please_tap_the_connect_button_again = 2131951916;

        public static int please_wait = 2131951917;

        public static int please_wait_and_don_t_leave_this_page = 2131951918;

        public static int project_id = 2131951920;

        public static int pull_down_to_refresh = 2131951921;

        public static int rate_us = 2131951922;

        public static int reconnect = 2131951923;

        public static int routing_settings_add_rule = 2131951924;

        public static int routing_settings_delete = 2131951925;

        public static int routing_settings_domain = 2131951926;

        public static int routing_settings_domain_strategy = 2131951927;

        public static int routing_settings_export_rulesets_to_clipboard = 2131951928;

        public static int routing_settings_import_predefined_rulesets = 2131951929;

        public static int routing_settings_import_rulesets_from_clipboard = 2131951930;

        public static int routing_settings_import_rulesets_from_qrcode = 2131951931;

        public static int routing_settings_import_rulesets_tip = 2131951932;

        public static int routing_settings_ip = 2131951933;

        public static int routing_settings_locked = 2131951934;

        public static int routing_settings_network = 2131951935;

        public static int routing_settings_network_tip = 2131951936;

        public static int routing_settings_outbound_tag = 2131951937;

        public static int routing_settings_port = 2131951938;

        public static int routing_settings_protocol = 2131951939;

        public static int routing_settings_protocol_tip = 2131951940;

        public static int routing_settings_rule_title = 2131951941;

        public static int routing_settings_save = 2131951942;

        public static int routing_settings_tips = 2131951943;

        public static int routing_settings_title = 2131951944;

        public static int rules_text = 2131951945;

        public static int secure_unlimited = 2131951957;

        public static int select_your_language = 2131951958;

        public static int send_app_to_friends = 2131951959;

        public static int sending_your_message = 2131951960;

        public static int sent_thank_you = 2131951961;

        public static int server_customize_config = 2131951962;

        public static int server_lab_address = 2131951963;

        public static int server_lab_address3 = 2131951964;

        public static int server_lab_allow_insecure = 2131951965;

        public static int server_lab_alterid = 2131951966;

        public static int server_lab_bandwidth_down = 2131951967;

        public static int server_lab_bandwidth_up = 2131951968;

        public static int server_lab_content = 2131951969;

        public static int server_lab_encryption = 2131951970;

        public static int server_lab_flow = 2131951971;

        public static int server_lab_head_type = 2131951972;

        public static int server_lab_id = 2131951973;

        public static int server_lab_id3 = 2131951974;

        public static int server_lab_id4 = 2131951975;

        public static int server_lab_local_address = 2131951976;

        public static int server_lab_local_mtu = 2131951977;

        public static int server_lab_mode_type = 2131951978;

        public static int server_lab_more_function = 2131951979;

        public static int server_lab_need_inbound = 2131951980;

        public static int server_lab_network = 2131951981;

        public static int server_lab_path = 2131951982;

        public static int server_lab_path_grpc = 2131951983;

        public static int server_lab_path_h2 = 2131951984;

        public static int server_lab_path_httpupgrade = 2131951985;

        public static int server_lab_path_kcp = 2131951986;

        public static int server_lab_path_quic = 2131951987;

        public static int server_lab_path_ws = 2131951988;

        public static int server_lab_path_xhttp = 2131951989;

        public static int server_lab_port = 2131951990;

        public static int server_lab_port3 = 2131951991;

        public static int server_lab_port_hop = 2131951992;

        public static int server_lab_port_hop_interval = 2131951993;

        public static int server_lab_preshared_key = 2131951994;

        public static int server_lab_public_key = 2131951995;

        public static int server_lab_remarks = 2131951996;

        public static int server_lab_request_host = 2131951997;

        public static int server_lab_request_host6 = 2131951998;

        public static int server_lab_request_host_grpc = 2131951999;

        public static int server_lab_request_host_h2 = 2131952000;

        public static int server_lab_request_host_http = 2131952001;

        public static int server_lab_request_host_httpupgrade = 2131952002;

        public static int server_lab_request_host_quic = 2131952003;

        public static int server_lab_request_host_ws = 2131952004;

        public static int server_lab_request_host_xhttp = 2131952005;

        public static int server_lab_reserved = 2131952006;

        public static int server_lab_secret_key = 2131952007;

        public static int server_lab_security = 2131952008;

        public static int server_lab_security3 = 2131952009;

        public static int server_lab_security4 = 2131952010;

        public static int server_lab_short_id = 2131952011;

        public static int server_lab_sni = 2131952012;

        public static int server_lab_spider_x = 2131952013;

        public static int server_lab_stream_alpn = 2131952014;

        public static int server_lab_stream_fingerprint = 2131952015;

        public static int server_lab_stream_pinsha256 = 2131952016;

        public static int server_lab_stream_security = 2131952017;

        public static int server_lab_xhttp_extra = 2131952018;

        public static int server_lab_xhttp_mode = 2131952019;

        public static int server_obfs_password = 2131952020;

        public static int servers_are_unavailable_please_try_again = 2131952021;

        public static int servers_are_unavailable_please_try_again_in_a_few_hours = 2131952022;

        public static int servers_are_unavailable_please_try_again_in_a_few_hours_fa = 2131952023;

        public static int servers_are_unavailable_please_try_again_in_a_few_minutes = 2131952024;

        public static int servers_are_unavailable_please_try_again_in_a_few_minutes_fa = 2131952025;

        public static int share = 2131952026;

        public static int share_app = 2131952027;

        public static int share_description = 2131952028;

        public static int skip = 2131952031;

        public static int step_1_info = 2131952033;

        public static int step_2_info = 2131952034;

        public static int step_3_info = 2131952035;

        public static int step_4_info = 2131952036;

        public static int sub_auto_update = 2131952037;

        public static int sub_setting_enable = 2131952038;

        public static int sub_setting_filter = 2131952039;

        public static int sub_setting_next_profile = 2131952040;

        public static int sub_setting_pre_profile = 2131952041;

        public static int sub_setting_pre_profile_tip = 2131952042;

        public static int sub_setting_remarks = 2131952043;

        public static int sub_setting_url = 2131952044;

        public static int submit = 2131952045;

        public static int summary_configuration_backup = 2131952047;

        public static int summary_pref_allow_insecure = 2131952048;

        public static int summary_pref_append_http_proxy = 2131952049;

        public static int summary_pref_auto_update_subscription = 2131952050;

        public static int summary_pref_confirm_remove = 2131952051;

        public static int summary_pref_delay_test_url = 2131952052;

        public static int summary_pref_dns_hosts = 2131952053;

        public static int summary_pref_domestic_dns = 2131952054;

        public static int summary_pref_fake_dns_enabled = 2131952055;

        public static int summary_pref_feedback = 2131952056;

        public static int summary_pref_is_booted = 2131952057;

        public static int summary_pref_local_dns_enabled = 2131952058;

        public static int summary_pref_local_dns_port = 2131952059;

        public static int summary_pref_mux_enabled = 2131952060;

        public static int summary_pref_per_app_proxy = 2131952061;

        public static int summary_pref_prefer_ipv6 = 2131952062;

        public static int summary_pref_promotion = 2131952063;

        public static int summary_pref_proxy_sharing_enabled = 2131952064;

        public static int summary_pref_remote_dns = 2131952065;

        public static int summary_pref_route_only_enabled = 2131952066;

        public static int summary_pref_sniffing_enabled = 2131952067;

        public static int summary_pref_socks_port = 2131952068;

        public static int summary_pref_speed_enabled = 2131952069;

        public static int summary_pref_start_scan_immediate = 2131952070;

        public static int summary_pref_tg_group = 2131952071;

        public static int switch_bypass_apps_mode = 2131952072;

        public static int switch_server = 2131952073;

        public static int switchh = 2131952074;

        public static int tap_to_connect = 2131952075;

        public static int tap_to_connect2_fa = 2131952076;

        public static int tap_to_connect_again = 2131952077;

        public static int tasker_setting_confirm = 2131952078;

        public static int tasker_start_service = 2131952079;

        public static int terms_of_service = 2131952080;

        public static int title_about = 2131952081;

        public static int title_advanced = 2131952082;

        public static int title_configuration_backup = 2131952083;

        public static int title_configuration_restore = 2131952084;

        public static int title_configuration_share = 2131952085;

        public static int title_core_loglevel = 2131952086;

        public static int title_del_all_config = 2131952087;

        public static int title_del_config_count = 2131952088;

        public static int title_del_duplicate_config = 2131952089;

        public static int title_del_duplicate_config_count = 2131952090;

        public static int title_del_invalid_config = 2131952091;

        public static int title_export_all = 2131952092;

        public static int title_export_config_count = 2131952093;

        public static int title_file_chooser = 2131952094;

        public static int title_filter_config = 2131952095;

        public static int title_fragment_settings = 2131952096;

        public static int title_import_config_count = 2131952097;

        public static int title_language = 2131952098;

        public static int title_logcat = 2131952099;

        public static int title_mode = 2131952100;

        public static int title_mode_help = 2131952101;

        public static int title_mux_settings = 2131952102;

        public static int title_oss_license = 2131952103;

        public static int title_ping_all_server = 2131952104;

        public static int title_pref_allow_insecure = 2131952105;

        public static int title_pref_append_http_proxy = 2131952106;

        public static int title_pref_auto_update_interval = 2131952107;

        public static int title_pref_auto_update_subscription = 2131952108;

        public static int title_pref_confirm_remove = 2131952109;

        public static int title_pref_delay_test_url = 2131952110;

        public static int title_pref_dns_hosts = 2131952111;

        public static int title_pref_domestic_dns = 2131952112;

        public static int title_pref_fake_dns_enabled = 2131952113;

        public static int title_pref_feedback = 2131952114;

        public static int title_pref_fragment_enabled = 2131952115;

        public static int title_pref_fragment_interval = 2131952116;

        public static int title_pref_fragment_length = 2131952117;

        public static int title_pref_fragment_packets = 2131952118;

        public static int title_pref_is_booted = 2131952119;

        public static int title_pref_local_dns_enabled = 2131952120;

        public static int title_pref_local_dns_port = 2131952121;

        public static int title_pref_mux_concurency = 2131952122;

        public static int title_pref_mux_enabled = 2131952123;

        public static int title_pref_mux_xudp_concurency = 2131952124;

        public static int title_pref_mux_xudp_quic = 2131952125;

        public static int title_pref_per_app_proxy = 2131952126;

        public static int title_pref_prefer_ipv6 = 2131952127;

        public static int title_pref_promotion = 2131952128;

        public static int title_pref_proxy_sharing_enabled = 2131952129;

        public static int title_pref_remote_dns = 2131952130;

        public static int title_pref_route_only_enabled = 2131952131;

        public static int title_pref_sniffing_enabled = 2131952132;

        public static int title_pref_socks_port = 2131952133;

        public static int title_pref_speed_enabled = 2131952134;

        public static int title_pref_start_scan_immediate = 2131952135;

        public static int title_pref_ui_mode_night = 2131952136;

        public static int title_pref_vpn_bypass_lan = 2131952137;

        public static int title_pref_vpn_dns = 2131952138;

        public static int title_privacy_policy = 2131952139;

        public static int title_real_ping_all_server = 2131952140;

        public static int title_server = 2131952141;

        public static int title_service_restart = 2131952142;

        public static int title_settings = 2131952143;

        public static int title_sort_by_test_results = 2131952144;

        public static int title_source_code = 2131952145;

        public static int title_sub_setting = 2131952146;

        public static int title_sub_update = 2131952147;

        public static int title_tg_channel = 2131952148;

        public static int title_ui_settings = 2131952149;

        public static int title_update_config_count = 2131952150;

        public static int title_url = 2131952151;

        public static int title_user_asset_add_url = 2131952152;

        public static int title_user_asset_setting = 2131952153;

        public static int title_vpn_settings = 2131952154;

        public static int to_provide_better_service_please_rate_us = 2131952155;

        public static int toast_action_not_allowed = 2131952156;

        public static int toast_asset_copy_failed = 2131952157;

        public static int toast_config_file_invalid = 2131952158;

        public static int toast_decoding_failed = 2131952159;

        public static int toast_failure = 2131952160;

        public static int toast_incorrect_protocol = 2131952161;

        public static int toast_insecure_url_protocol = 2131952162;

        public static int toast_invalid_url = 2131952163;

        public static int toast_malformed_josn = 2131952164;

        public static int toast_none_data = 2131952165;

        public static int toast_none_data_clipboard = 2131952166;

        public static int toast_permission_denied = 2131952167;

        public static int toast_permission_denied_notification = 2131952168;

        public static int toast_require_file_manager = 2131952169;

        public static int toast_services_failure = 2131952170;

        public static int toast_services_start = 2131952171;

        public static int toast_services_stop = 2131952172;

        public static int toast_services_success = 2131952173;

        public static int toast_success = 2131952174;

        public static int toast_tg_app_not_found = 2131952175;

        public static int toast_warning_pref_proxysharing_short = 2131952176;

        public static int try_again = 2131952177;

        public static int united_states = 2131952178;

        public static int upload = 2131952179;

        public static int version_ = 2131952182;

        public static int vpn_connection_request = 2131952183;

        public static int vpn_is_connecting = 2131952184;

        public static int vpn_permission_is_requrired_for_app = 2131952185;

        public static int website = 2131952187;

        public static int why_advertising = 2131952188;

        public static int yes = 2131952189;

        public static int your_explanations = 2131952190;

    }

    public static final class style {
        private style() {
        }

        public static int ActivityAnimation = 2132017152;

        public static int AppTheme = 2132017164;

        public static int AppThemeDayNight = 2132017167;

        public static int AppThemeDayNight_NoActionBar = 2132017168;

        public static int AppTheme_NoActionBar = 2132017165;

        public static int AppTheme_NoActionBar_Translucent = 2132017166;

        public static int BrandedSwitch = 2132017446;

        public static int CustomBottomSheet = 2132017450;

        public static int CustomBottomSheetDialog = 2132017451;

        public static int CustomShapeAppearanceBottomSheetDialog = 2132017452;

        public static int DialogAnimation = 2132017453;

        public static int FullScreenDialogTheme = 2132017454;

        public static int TabLayoutTextStyle = 2132017600;

    }

    public static final class xml {
        private xml() {
        }

        public static int app_widget_provider = 2132148224;

        public static int cache_paths = 2132148225;

        public static int network_security_config = 2132148227;

        public static int pref_settings = 2132148228;

        public static int shortcuts = 2132148229;

    }
}

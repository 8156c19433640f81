/*
 * Keeps a fixed table of 322 named int constants in the nested DrawableIds class, read from
 * elsewhere as AppResources.DrawableIds.name. The table has no state, behaviour or call order.
 * Every member is a public static final int set from a literal, so each is a compile-time constant
 * that Java copies into the code that uses it. The values rise strictly from the first line to the
 * last, from 2131165184 up to 2131165703, so no two names share a value.
 */
package com.elvotro.crazyidiom.float_ball;

/**
 * Declared final so it cannot be subclassed. It has no fields or methods of its own and only gives
 * DrawableIds its outer name. No constructor is written, so Java supplies a default one, but
 * nothing here needs an instance.
 */
public final class AppResources {

    /**
     * A static nested class, so its constants are reached without any instance of AppResources.
     * The lowest value, 2131165184, and the highest, 2131165703, span 520 possible values; 322 are
     * used and 198 are left as gaps. Giving a new entry a value already present would make two
     * names equal, and a switch over both would then fail to compile with a duplicate case label.
     */
    public static final class DrawableIds {

        /**
         * The first run is the 84 abc_ names from here through abc_vector_test, which take the
         * consecutive values 2131165184 to 2131165267 (2131165267 minus 2131165184 is 83). Because
         * these are compile-time constants, a changed value only reaches other classes once they
         * are compiled again; code built against the old number keeps it.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
        public static final int abc_action_bar_item_background_material = 2131165185;
        public static final int abc_btn_borderless_material = 2131165186;
        public static final int abc_btn_check_material = 2131165187;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
        public static final int abc_btn_colored_material = 2131165190;
        public static final int abc_btn_default_mtrl_shape = 2131165191;
        public static final int abc_btn_radio_material = 2131165192;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
        public static final int abc_cab_background_internal_bg = 2131165197;
        public static final int abc_cab_background_top_material = 2131165198;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
        public static final int abc_control_background_material = 2131165200;
        public static final int abc_dialog_material_background = 2131165201;
        public static final int abc_edit_text_material = 2131165202;
        public static final int abc_ic_ab_back_material = 2131165203;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
        public static final int abc_ic_clear_material = 2131165205;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
        public static final int abc_ic_go_search_api_material = 2131165207;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
        public static final int abc_ic_menu_overflow_material = 2131165210;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
        public static final int abc_ic_search_api_material = 2131165214;
        public static final int abc_ic_star_black_16dp = 2131165215;
        public static final int abc_ic_star_black_36dp = 2131165216;
        public static final int abc_ic_star_black_48dp = 2131165217;
        public static final int abc_ic_star_half_black_16dp = 2131165218;
        public static final int abc_ic_star_half_black_36dp = 2131165219;
        public static final int abc_ic_star_half_black_48dp = 2131165220;
        public static final int abc_ic_voice_search_api_material = 2131165221;
        public static final int abc_item_background_holo_dark = 2131165222;
        public static final int abc_item_background_holo_light = 2131165223;
        public static final int abc_list_divider_material = 2131165224;
        public static final int abc_list_divider_mtrl_alpha = 2131165225;
        public static final int abc_list_focused_holo = 2131165226;
        public static final int abc_list_longpressed_holo = 2131165227;
        public static final int abc_list_pressed_holo_dark = 2131165228;
        public static final int abc_list_pressed_holo_light = 2131165229;
        public static final int abc_list_selector_background_transition_holo_dark = 2131165230;
        public static final int abc_list_selector_background_transition_holo_light = 2131165231;
        public static final int abc_list_selector_disabled_holo_dark = 2131165232;
        public static final int abc_list_selector_disabled_holo_light = 2131165233;
        public static final int abc_list_selector_holo_dark = 2131165234;
        public static final int abc_list_selector_holo_light = 2131165235;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165236;
        public static final int abc_popup_background_mtrl_mult = 2131165237;
        public static final int abc_ratingbar_indicator_material = 2131165238;
        public static final int abc_ratingbar_material = 2131165239;
        public static final int abc_ratingbar_small_material = 2131165240;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165241;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165242;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165243;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165244;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165245;
        public static final int abc_seekbar_thumb_material = 2131165246;
        public static final int abc_seekbar_tick_mark_material = 2131165247;
        public static final int abc_seekbar_track_material = 2131165248;
        public static final int abc_spinner_mtrl_am_alpha = 2131165249;
        public static final int abc_spinner_textfield_background_material = 2131165250;
        public static final int abc_switch_thumb_material = 2131165251;
        public static final int abc_switch_track_mtrl_alpha = 2131165252;
        public static final int abc_tab_indicator_material = 2131165253;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165254;
        public static final int abc_text_cursor_material = 2131165255;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131165256;
        public static final int abc_text_select_handle_left_mtrl_light = 2131165257;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165258;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131165259;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131165260;
        public static final int abc_text_select_handle_right_mtrl_light = 2131165261;
        public static final int abc_textfield_activated_mtrl_alpha = 2131165262;
        public static final int abc_textfield_default_mtrl_alpha = 2131165263;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165264;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165265;
        public static final int abc_textfield_search_material = 2131165266;
        public static final int abc_vector_test = 2131165267;
        /**
         * The two ad_ entries continue the run at 2131165268 and 2131165269. The next entry jumps
         * to 2131165273, so 2131165270 to 2131165272 belong to no name in this class.
         */
        public static final int ad_circle_progress_bar = 2131165268;
        public static final int ad_hint = 2131165269;
        /**
         * The 13 answer_game_ names form one consecutive block, 2131165273 through 2131165285, and
         * back_bg takes the next value, 2131165286.
         */
        public static final int answer_game_back_bg = 2131165273;
        public static final int answer_game_combo_label = 2131165274;
        public static final int answer_game_combo_progress = 2131165275;
        public static final int answer_game_home = 2131165276;
        public static final int answer_game_option_bg_correct = 2131165277;
        public static final int answer_game_option_bg_error = 2131165278;
        public static final int answer_game_option_bg_normal = 2131165279;
        public static final int answer_game_option_bg_selected = 2131165280;
        public static final int answer_game_question_bg = 2131165281;
        public static final int answer_game_redpg_icon = 2131165282;
        public static final int answer_game_redpg_ok = 2131165283;
        public static final int answer_game_revive_btn = 2131165284;
        public static final int answer_game_revive_top = 2131165285;
        public static final int back_bg = 2131165286;
        /**
         * From here the bg_ names are sparse. bg_answer_word at 2131165290 follows back_bg at
         * 2131165286 with three values skipped, and many later steps in this group also skip
         * values, as the step from 2131165296 to 2131165299 does.
         */
        public static final int bg_answer_word = 2131165290;
        public static final int bg_brown_side_white_bg = 2131165292;
        public static final int bg_btn_cash_out_yellow = 2131165293;
        public static final int bg_btn_green = 2131165294;
        public static final int bg_btn_orange = 2131165295;
        public static final int bg_btn_orange_with_yellow = 2131165296;
        public static final int bg_center_selector = 2131165299;
        public static final int bg_clear_part_round = 2131165300;
        public static final int bg_common_red_bag_title = 2131165302;
        public static final int bg_game_selected = 2131165306;
        public static final int bg_game_unselected = 2131165309;
        public static final int bg_halo = 2131165311;
        public static final int bg_highest_label = 2131165313;
        /**
         * The bg_idiom_ triples are listed center, left, right because the names run in
         * alphabetical order, not by position. Each triple still takes three consecutive values:
         * correct at 2131165316 to 2131165318, error at 2131165319 to 2131165321.
         */
        public static final int bg_idiom_correct_center = 2131165316;
        public static final int bg_idiom_correct_left = 2131165317;
        public static final int bg_idiom_correct_right = 2131165318;
        public static final int bg_idiom_error_center = 2131165319;
        public static final int bg_idiom_error_left = 2131165320;
        public static final int bg_idiom_error_right = 2131165321;
        /**
         * guess_error and guess_success sit at 2131165322 and 2131165326, and the selected triple
         * resumes at 2131165330, leaving 2131165323 to 2131165325 and 2131165327 to 2131165329
         * unnamed here.
         */
        public static final int bg_idiom_guess_error = 2131165322;
        public static final int bg_idiom_guess_success = 2131165326;
        public static final int bg_idiom_selected_center = 2131165330;
        public static final int bg_idiom_selected_left = 2131165331;
        public static final int bg_idiom_selected_right = 2131165332;
        public static final int bg_idiom_unhint = 2131165333;
        /**
         * The unselected triple, 2131165334 to 2131165336, directly follows bg_idiom_unhint at
         * 2131165333, so these four names form one unbroken run.
         */
        public static final int bg_idiom_unselected_center = 2131165334;
        public static final int bg_idiom_unselected_left = 2131165335;
        public static final int bg_idiom_unselected_right = 2131165336;
        public static final int bg_large_withdrawal_progress = 2131165340;
        public static final int bg_left_selector = 2131165341;
        public static final int bg_lower_part_round = 2131165343;
        public static final int bg_mixture_hint = 2131165347;
        public static final int bg_not_withdrawal_withdrawal_progress2 = 2131165352;
        public static final int bg_pb_view_withdrawal_progress = 2131165355;
        public static final int bg_pb_view_withdrawal_progress2 = 2131165356;
        public static final int bg_pop_up_award_h286 = 2131165360;
        public static final int bg_pop_up_right_none = 2131165361;
        public static final int bg_red_bag_money_tips = 2131165364;
        public static final int bg_red_bag_progress_bar = 2131165365;
        public static final int bg_red_package_charge_page = 2131165366;
        public static final int bg_refresh = 2131165367;
        public static final int bg_right_selector = 2131165369;
        public static final int bg_rule_balck = 2131165370;
        public static final int bg_short_withdrawal_divider_line = 2131165372;
        public static final int bg_short_withdrawal_info = 2131165373;
        public static final int bg_short_withdrawal_receive_remit = 2131165374;
        public static final int bg_sign_yellow_nomal = 2131165375;
        public static final int bg_state_correct = 2131165376;
        public static final int bg_state_error = 2131165377;
        public static final int bg_upper_part_round = 2131165385;
        public static final int bg_wechat_notice = 2131165388;
        public static final int bg_white_orange = 2131165390;
        public static final int bg_withdrawal_progress2 = 2131165393;
        public static final int bg_withdrawal_tips = 2131165396;
        public static final int bg_withdrawal_withdrawal_progress2 = 2131165397;
        public static final int bg_word_fixed = 2131165402;
        /**
         * The btn_ group starts at 2131165404, after bg_word_fixed at 2131165402. The
         * withdrawal_common and withdrawal_tip names sort before yellow, so btn_rule_redbag
         * through btn_yellow_w236 hold the four consecutive values 2131165412 to 2131165415.
         */
        public static final int btn_cash_with_character = 2131165404;
        public static final int btn_cash_yellow = 2131165405;
        public static final int btn_orange_w154 = 2131165408;
        public static final int btn_receive_redbag_bg = 2131165411;
        public static final int btn_rule_redbag = 2131165412;
        public static final int btn_withdrawal_common_withdrawal_dialog = 2131165413;
        public static final int btn_withdrawal_tip = 2131165414;
        public static final int btn_yellow_w236 = 2131165415;
        public static final int chip_tip_pop_bg = 2131165420;
        public static final int close = 2131165421;
        public static final int combo_label = 2131165423;
        public static final int common_font_color_selector_2 = 2131165424;
        public static final int common_icon15 = 2131165425;
        public static final int common_icon29 = 2131165426;
        /**
         * The common_list_row1 entries run without a gap from 2131165427 to 2131165436. The base
         * name comes first, then frame_b, frame_t and frame_tb, each followed by its normal and
         * pressed forms, for ten values in all.
         */
        public static final int common_list_row1 = 2131165427;
        public static final int common_list_row1_frame_b = 2131165428;
        public static final int common_list_row1_frame_b_normal = 2131165429;
        public static final int common_list_row1_frame_b_pressed = 2131165430;
        public static final int common_list_row1_frame_t = 2131165431;
        public static final int common_list_row1_frame_t_normal = 2131165432;
        public static final int common_list_row1_frame_t_pressed = 2131165433;
        public static final int common_list_row1_frame_tb = 2131165434;
        public static final int common_list_row1_frame_tb_normal = 2131165435;
        public static final int common_list_row1_frame_tb_pressed = 2131165436;
        public static final int common_loading_progressbar_c = 2131165437;
        public static final int common_success_game_bg = 2131165438;
        public static final int consent_button_bg = 2131165440;
        public static final int cpb_background = 2131165441;
        public static final int cws_click_bg = 2131165442;
        /**
         * download_ad_btn2 comes before download_ad_btn_blue because the character 2 sorts before
         * the underscore. Their values, 2131165445 and 2131165446, follow the same order.
         */
        public static final int download_ad_btn = 2131165444;
        public static final int download_ad_btn2 = 2131165445;
        public static final int download_ad_btn_blue = 2131165446;
        public static final int download_ad_clear_btn = 2131165447;
        public static final int game_ad_bg = 2131165449;
        /**
         * The 28 gdt_ic_ names hold the consecutive values 2131165450 to 2131165477 without a
         * break, and guess_back_bg continues the run at 2131165478.
         */
        public static final int gdt_ic_back = 2131165450;
        public static final int gdt_ic_browse = 2131165451;
        public static final int gdt_ic_download = 2131165452;
        public static final int gdt_ic_enter_fullscreen = 2131165453;
        public static final int gdt_ic_exit_fullscreen = 2131165454;
        public static final int gdt_ic_express_back_to_port = 2131165455;
        public static final int gdt_ic_express_close = 2131165456;
        public static final int gdt_ic_express_enter_fullscreen = 2131165457;
        public static final int gdt_ic_express_pause = 2131165458;
        public static final int gdt_ic_express_play = 2131165459;
        public static final int gdt_ic_express_volume_off = 2131165460;
        public static final int gdt_ic_express_volume_on = 2131165461;
        public static final int gdt_ic_gesture_arrow_down = 2131165462;
        public static final int gdt_ic_gesture_arrow_right = 2131165463;
        public static final int gdt_ic_gesture_hand = 2131165464;
        public static final int gdt_ic_native_back = 2131165465;
        public static final int gdt_ic_native_download = 2131165466;
        public static final int gdt_ic_native_volume_off = 2131165467;
        public static final int gdt_ic_native_volume_on = 2131165468;
        public static final int gdt_ic_pause = 2131165469;
        public static final int gdt_ic_play = 2131165470;
        public static final int gdt_ic_progress_thumb_normal = 2131165471;
        public static final int gdt_ic_replay = 2131165472;
        public static final int gdt_ic_seekbar_background = 2131165473;
        public static final int gdt_ic_seekbar_progress = 2131165474;
        public static final int gdt_ic_video_detail_close = 2131165475;
        public static final int gdt_ic_volume_off = 2131165476;
        public static final int gdt_ic_volume_on = 2131165477;
        public static final int guess_back_bg = 2131165478;
        /**
         * After guess_back_bg the sequence jumps by five to 2131165483 for hint_img, so the four
         * values in between have no name here.
         */
        public static final int hint_img = 2131165483;
        public static final int hint_img_bg = 2131165484;
        public static final int home_default_avatar_orange = 2131165493;
        public static final int home_icon_lightning = 2131165498;
        public static final int home_pic_head = 2131165510;
        public static final int home_text_bg = 2131165514;
        public static final int home_with_drawal_bg = 2131165516;
        /**
         * The ic_ names come before the icon_ names because the underscore after ic sorts before
         * the letter o. ic_app to ic_game_home take the five consecutive values 2131165517 to
         * 2131165521, and the next value jumps to 2131165527.
         */
        public static final int ic_app = 2131165517;
        public static final int ic_chip_tip = 2131165518;
        public static final int ic_float_ball = 2131165519;
        public static final int ic_game_back = 2131165520;
        public static final int ic_game_home = 2131165521;
        public static final int ic_noti = 2131165527;
        public static final int ic_play_circle_outline_black_48dp = 2131165528;
        public static final int ic_speed_withdraw = 2131165529;
        public static final int ic_title_back = 2131165534;
        public static final int icon_active_progress = 2131165535;
        public static final int icon_active_progress_with_bg = 2131165536;
        public static final int icon_back = 2131165539;
        public static final int icon_back_black = 2131165540;
        public static final int icon_back_green = 2131165541;
        public static final int icon_cash = 2131165543;
        public static final int icon_close_circle = 2131165545;
        public static final int icon_close_common_withdrawal_dialog = 2131165546;
        public static final int icon_close_gray = 2131165548;
        public static final int icon_close_new_user_withdrawal_red_packet = 2131165550;
        public static final int icon_close_short_withdrawal = 2131165551;
        public static final int icon_coin_small = 2131165553;
        public static final int icon_money = 2131165561;
        public static final int icon_red_package = 2131165565;
        public static final int icon_red_packet_with_wx = 2131165568;
        public static final int icon_red_packet_withdrawal = 2131165569;
        public static final int icon_redbag = 2131165570;
        public static final int icon_settings_game_title = 2131165574;
        public static final int icon_wechat_common_withdrawal = 2131165581;
        public static final int icon_wechat_logo_notice_dialog = 2131165582;
        public static final int icon_wechat_logo_small = 2131165583;
        public static final int icon_wechat_withdrawal_progress2 = 2131165587;
        public static final int img_shadow = 2131165590;
        public static final int label_addition_red = 2131165591;
        public static final int label_addition_yellow = 2131165592;
        public static final int label_recommend = 2131165593;
        /**
         * laber_ad, spelled as it stands, sorts after the three label_ names and takes 2131165594,
         * one above label_recommend.
         */
        public static final int laber_ad = 2131165594;
        public static final int mixture_game_bg = 2131165601;
        public static final int mixture_game_icon_back = 2131165602;
        public static final int mixture_icon_ad = 2131165603;
        public static final int mixture_icon_again = 2131165604;
        public static final int mixture_icon_answer = 2131165605;
        public static final int mixture_icon_red_bag = 2131165606;
        public static final int mixture_icon_tip = 2131165607;
        public static final int new_user_gift_pack_entrance = 2131165608;
        /**
         * The twelve notification_ and notify_ names run consecutively from 2131165609 to
         * 2131165620.
         */
        public static final int notification_action_background = 2131165609;
        public static final int notification_bg = 2131165610;
        public static final int notification_bg_low = 2131165611;
        public static final int notification_bg_low_normal = 2131165612;
        public static final int notification_bg_low_pressed = 2131165613;
        public static final int notification_bg_normal = 2131165614;
        public static final int notification_bg_normal_pressed = 2131165615;
        public static final int notification_icon_background = 2131165616;
        public static final int notification_template_icon_bg = 2131165617;
        public static final int notification_template_icon_low_bg = 2131165618;
        public static final int notification_tile_bg = 2131165619;
        public static final int notify_panel_notification_icon_bg = 2131165620;
        public static final int option_gone = 2131165622;
        public static final int pic_short_withdrawal_success = 2131165624;
        public static final int radiobutton_bg = 2131165630;
        public static final int realign_bg = 2131165631;
        public static final int red_package_tip_pop_bg = 2131165633;
        public static final int red_packet = 2131165634;
        public static final int red_progress_bar = 2131165635;
        public static final int redbag_double = 2131165636;
        public static final int reload_and_hint_red_bg = 2131165637;
        /**
         * shape_ad_border_bg at 2131165651 follows reload_and_hint_red_bg at 2131165637, leaving
         * 13 unnamed values. This is the widest step between neighbouring lines in the table.
         */
        public static final int shape_ad_border_bg = 2131165651;
        public static final int shape_bg_red_pag = 2131165652;
        public static final int shape_yellow_rec_corner_bg = 2131165659;
        public static final int shape_yellow_rec_corner_center_bg = 2131165660;
        public static final int strength_add = 2131165662;
        public static final int strength_bg = 2131165663;
        public static final int strength_flash1 = 2131165664;
        public static final int toast_bg = 2131165667;
        public static final int tooltip_frame_dark = 2131165668;
        public static final int tooltip_frame_light = 2131165669;
        /**
         * The seven tt_appdownloader_ names and the eleven ttdownloader_ names together fill the
         * unbroken range 2131165671 to 2131165688, eighteen values. The tt_ names come first
         * because the underscore sorts before d.
         */
        public static final int tt_appdownloader_action_bg = 2131165671;
        public static final int tt_appdownloader_action_new_bg = 2131165672;
        public static final int tt_appdownloader_ad_detail_download_progress = 2131165673;
        public static final int tt_appdownloader_detail_download_success_bg = 2131165674;
        public static final int tt_appdownloader_download_progress_bar_horizontal = 2131165675;
        public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131165676;
        public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131165677;
        public static final int ttdownloader_bg_appinfo_btn = 2131165678;
        public static final int ttdownloader_bg_appinfo_dialog = 2131165679;
        public static final int ttdownloader_bg_button_blue_corner = 2131165680;
        public static final int ttdownloader_bg_kllk_btn1 = 2131165681;
        public static final int ttdownloader_bg_kllk_btn2 = 2131165682;
        public static final int ttdownloader_bg_transparent = 2131165683;
        public static final int ttdownloader_bg_white_corner = 2131165684;
        public static final int ttdownloader_dash_line = 2131165685;
        public static final int ttdownloader_icon_back_arrow = 2131165686;
        public static final int ttdownloader_icon_download = 2131165687;
        public static final int ttdownloader_icon_yes = 2131165688;
        /**
         * wheel_bg, wheel_val and white_round_rec close the table with 2131165701 to 2131165703,
         * the highest values here. The last ttdownloader_ entry sits at 2131165688, so 2131165689
         * to 2131165700 are unnamed.
         */
        public static final int wheel_bg = 2131165701;
        public static final int wheel_val = 2131165702;
        public static final int white_round_rec = 2131165703;
    }
}

package com.example.bravegames;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int blink_animation = 2130837516;

    public static int border_glow = 2130837517;

    public static int border_pulse = 2130837518;

    public static int border_rotate = 2130837519;

    public static int live_indicator_blink = 2130837541;

    public static int loading_text_animation = 2130837542;

    public static int play_button_pulse = 2130837554;

    public static int pulse_animation = 2130837555;

    public static int rotate_60_seconds = 2130837556;

    public static int rotate_animation = 2130837557;

    public static int rotate_border_60s = 2130837558;

    public static int rotate_refresh = 2130837559;

    public static int slide_in_left = 2130837560;

    public static int slide_in_right = 2130837561;

    public static int slide_out_left = 2130837562;

    public static int slide_out_right = 2130837563;

    public static int text_fade_in_out = 2130837564;
  }

  public static final class color {
    private color() {}

    public static int app_bg = 2131099677;

    public static int black = 2131099683;

    public static int bottom_nav_color = 2131099684;

    public static int bottom_nav_selected = 2131099685;

    public static int bottom_nav_unselected = 2131099686;

    public static int card_bg = 2131099697;

    public static int card_bg_darkish_gold = 2131099698;

    public static int dark_gold = 2131099703;

    public static int drawer_bg = 2131099746;

    public static int drawer_header_bg = 2131099747;

    public static int error_red = 2131099750;

    public static int golden_bg = 2131099753;

    public static int golden_dark = 2131099754;

    public static int light_gold = 2131099757;

    public static int primary_gold = 2131100587;

    public static int secondary_blue = 2131100596;

    public static int success_green = 2131100601;

    public static int text_secondary = 2131100608;

    public static int toolbar_accent = 2131100609;

    public static int toolbar_bg = 2131100610;

    public static int warning_orange = 2131100613;

    public static int white = 2131100614;
  }

  public static final class drawable {
    private drawable() {}

    public static int add_money_button_bg = 2131230839;

    public static int balance_border_bg = 2131230842;

    public static int bid_history_card_bg = 2131230843;

    public static int border_loading_ring = 2131230844;

    public static int button_card_bg = 2131230853;

    public static int button_card_bg_animated = 2131230854;

    public static int button_card_bg_animated_border = 2131230855;

    public static int card_button_bg = 2131230856;

    public static int chartlm = 2131230857;

    public static int circular_progress_border = 2131230858;

    public static int game_bg_gradient_1 = 2131230866;

    public static int game_bg_gradient_10 = 2131230867;

    public static int game_bg_gradient_2 = 2131230868;

    public static int game_bg_gradient_3 = 2131230869;

    public static int game_bg_gradient_4 = 2131230870;

    public static int game_bg_gradient_5 = 2131230871;

    public static int game_bg_gradient_6 = 2131230872;

    public static int game_bg_gradient_7 = 2131230873;

    public static int game_bg_gradient_8 = 2131230874;

    public static int game_bg_gradient_9 = 2131230875;

    public static int gradient_header = 2131230876;

    public static int gradient_result_card = 2131230877;

    public static int gradient_result_card_bordered = 2131230878;

    public static int ic_add_circle = 2131230879;

    public static int ic_add_circle_small = 2131230880;

    public static int ic_arrow_down_square = 2131230882;

    public static int ic_back_arrow = 2131230883;

    public static int ic_bid_history = 2131230884;

    public static int ic_broadcast = 2131230885;

    public static int ic_chart = 2131230892;

    public static int ic_fingerprint = 2131230897;

    public static int ic_help = 2131230898;

    public static int ic_history = 2131230899;

    public static int ic_home = 2131230900;

    public static int ic_launcher_background = 2131230902;

    public static int ic_menu = 2131230906;

    public static int ic_menu_gold = 2131230907;

    public static int ic_person_video = 2131230913;

    public static int ic_play = 2131230914;

    public static int ic_star = 2131230916;

    public static int ic_telegram = 2131230917;

    public static int ic_trophy = 2131230918;

    public static int ic_wallet = 2131230919;

    public static int ic_wallet_money = 2131230920;

    public static int ic_whatsapp = 2131230921;

    public static int ic_win_history = 2131230922;

    public static int ic_withdraw = 2131230923;

    public static int ic_withdraw_arrow = 2131230924;

    public static int ic_withdrawal_money = 2131230925;

    public static int live_indicator = 2131230926;

    public static int multicolor_rotating_line = 2131230986;

    public static int play_button_bg = 2131231001;

    public static int play_button_border = 2131231002;

    public static int quick_select_button_bg = 2131231003;

    public static int rotating_border_gradient = 2131231004;

    public static int rotating_border_line = 2131231005;

    public static int status_approved_bg = 2131231006;

    public static int status_bg = 2131231007;

    public static int status_pending_bg = 2131231008;

    public static int status_rejected_bg = 2131231009;

    public static int thin_rotating_border_line = 2131231011;

    public static int upload_button_bg = 2131231014;

    public static int winner_gradient = 2131231015;
  }

  public static final class id {
    private id() {}

    public static int bottom_bar = 2131296357;

    public static int bottom_navigation = 2131296358;

    public static int btn_add_money = 2131296363;

    public static int btn_add_money_confirm = 2131296364;

    public static int btn_add_money_wallet = 2131296365;

    public static int btn_add_pana = 2131296366;

    public static int btn_amount_1000 = 2131296367;

    public static int btn_amount_10000 = 2131296368;

    public static int btn_amount_2000 = 2131296369;

    public static int btn_amount_500 = 2131296370;

    public static int btn_amount_5000 = 2131296371;

    public static int btn_back = 2131296372;

    public static int btn_bet_close = 2131296373;

    public static int btn_bet_open = 2131296374;

    public static int btn_card_close = 2131296375;

    public static int btn_card_open = 2131296376;

    public static int btn_change_password = 2131296377;

    public static int btn_chart = 2131296378;

    public static int btn_close_dialog = 2131296379;

    public static int btn_deduct_money = 2131296380;

    public static int btn_forgot_password = 2131296381;

    public static int btn_help_link = 2131296382;

    public static int btn_login = 2131296383;

    public static int btn_menu = 2131296384;

    public static int btn_place_bid = 2131296385;

    public static int btn_play = 2131296386;

    public static int btn_refresh_games = 2131296387;

    public static int btn_signup = 2131296388;

    public static int btn_starline = 2131296389;

    public static int btn_submit_bid = 2131296390;

    public static int btn_top_winners = 2131296391;

    public static int btn_transfer_to_main = 2131296392;

    public static int btn_update_app = 2131296393;

    public static int btn_upload_qr = 2131296394;

    public static int btn_upload_screenshot = 2131296395;

    public static int btn_view_bid_history = 2131296396;

    public static int btn_withdraw_money = 2131296397;

    public static int btn_withdraw_wallet = 2131296398;

    public static int btn_withdrawal = 2131296399;

    public static int card_telegram = 2131296404;

    public static int card_whatsapp = 2131296405;

    public static int closed_game_kalyan = 2131296423;

    public static int closed_game_kalyan_night = 2131296424;

    public static int closed_game_karnataka_gold = 2131296425;

    public static int closed_game_main_bazar = 2131296426;

    public static int closed_game_milan_day = 2131296427;

    public static int closed_game_milan_night = 2131296428;

    public static int closed_game_rajdhani_day = 2131296429;

    public static int closed_game_rajdhani_night = 2131296430;

    public static int closed_game_sridevi = 2131296431;

    public static int closed_game_time_bazar = 2131296432;

    public static int closed_games_header = 2131296433;

    public static int cv_bid_detail = 2131296452;

    public static int cv_pana = 2131296453;

    public static int cv_single_ank = 2131296454;

    public static int cv_time_slot = 2131296455;

    public static int drawer_layout = 2131296484;

    public static int et_amount = 2131296501;

    public static int et_bid_amount = 2131296502;

    public static int et_close_pana = 2131296503;

    public static int et_confirm_password = 2131296504;

    public static int et_mobile = 2131296505;

    public static int et_name = 2131296506;

    public static int et_new_password = 2131296507;

    public static int et_old_password = 2131296508;

    public static int et_open_pana = 2131296509;

    public static int et_pana_amount = 2131296510;

    public static int et_pana_input = 2131296511;

    public static int et_password = 2131296512;

    public static int et_phone = 2131296513;

    public static int et_phone_number = 2131296514;

    public static int et_referral_code = 2131296515;

    public static int et_single_digit_amount = 2131296516;

    public static int et_transfer_amount = 2131296517;

    public static int et_withdraw_amount = 2131296518;

    public static int fragment_container = 2131296540;

    public static int game_kalyan = 2131296544;

    public static int game_kalyan_night = 2131296545;

    public static int game_karnataka_gold = 2131296546;

    public static int game_main_bazar = 2131296547;

    public static int game_milan_day = 2131296548;

    public static int game_milan_night = 2131296549;

    public static int game_rajdhani_day = 2131296550;

    public static int game_rajdhani_night = 2131296551;

    public static int game_sridevi = 2131296552;

    public static int game_time_bazar = 2131296553;

    public static int grid_ank = 2131296560;

    public static int grid_pana_categories = 2131296561;

    public static int grid_pana_numbers = 2131296562;

    public static int grid_single_ank = 2131296563;

    public static int grid_single_digits = 2131296564;

    public static int header = 2131296568;

    public static int header_layout = 2131296569;

    public static int home_linear_layout = 2131296576;

    public static int home_scroll_view = 2131296577;

    public static int ic_refresh = 2131296581;

    public static int img_fingerprint = 2131296588;

    public static int iv_cashback_banner = 2131296597;

    public static int iv_profile = 2131296598;

    public static int iv_qr_code = 2131296599;

    public static int layout_betting_options = 2131296604;

    public static int layout_buttons = 2131296605;

    public static int layout_jodis = 2131296606;

    public static int layout_numbers = 2131296607;

    public static int layout_open = 2131296608;

    public static int layout_panas = 2131296609;

    public static int live_indicator_dot = 2131296618;

    public static int live_indicator_text = 2131296619;

    public static int ll_pana_section = 2131296620;

    public static int ll_phone_number_container = 2131296621;

    public static int ll_qr_code_container = 2131296622;

    public static int ll_single_ank_section = 2131296623;

    public static int ll_single_digit_section = 2131296624;

    public static int main = 2131296626;

    public static int main_content = 2131296627;

    public static int nav_bid_history = 2131296686;

    public static int nav_biometric_settings = 2131296687;

    public static int nav_change_password = 2131296688;

    public static int nav_game_rates = 2131296689;

    public static int nav_help = 2131296690;

    public static int nav_help_support = 2131296691;

    public static int nav_home = 2131296692;

    public static int nav_how_to_play = 2131296693;

    public static int nav_logout = 2131296694;

    public static int nav_rate_app = 2131296695;

    public static int nav_share = 2131296696;

    public static int nav_view = 2131296697;

    public static int nav_wallet = 2131296698;

    public static int nav_withdraw = 2131296699;

    public static int play_border = 2131296756;

    public static int play_border_10am = 2131296757;

    public static int play_border_10pm = 2131296758;

    public static int play_border_11am = 2131296759;

    public static int play_border_12pm = 2131296760;

    public static int play_border_1pm = 2131296761;

    public static int play_border_2pm = 2131296762;

    public static int play_border_3pm = 2131296763;

    public static int play_border_4pm = 2131296764;

    public static int play_border_5pm = 2131296765;

    public static int play_border_6pm = 2131296766;

    public static int play_border_7pm = 2131296767;

    public static int play_border_8pm = 2131296768;

    public static int play_border_9pm = 2131296769;

    public static int play_border_kalyan = 2131296770;

    public static int play_border_kalyan_night = 2131296771;

    public static int play_border_karnataka_gold = 2131296772;

    public static int play_border_main_bazar = 2131296773;

    public static int play_border_milan_day = 2131296774;

    public static int play_border_milan_night = 2131296775;

    public static int play_border_rajdhani_day = 2131296776;

    public static int play_border_rajdhani_night = 2131296777;

    public static int play_border_sridevi = 2131296778;

    public static int play_border_time_bazar = 2131296779;

    public static int progress_bar = 2131296783;

    public static int rb_phone_payment = 2131296788;

    public static int rb_qr_payment = 2131296789;

    public static int recycler_payment_history = 2131296791;

    public static int recycler_top_winners = 2131296792;

    public static int recycler_withdraw_history = 2131296793;

    public static int results_section = 2131296795;

    public static int rg_payment_method = 2131296798;

    public static int rv_bid_history = 2131296805;

    public static int rv_pana_categories = 2131296806;

    public static int rv_pana_numbers = 2131296807;

    public static int rv_results = 2131296808;

    public static int rv_starline_games = 2131296809;

    public static int rv_time_slots = 2131296810;

    public static int scroll_times_milan_day = 2131296820;

    public static int scroll_view_kalyan = 2131296821;

    public static int swipe_refresh_layout = 2131296875;

    public static int toolbar = 2131296911;

    public static int tv_amount = 2131296927;

    public static int tv_auth_message = 2131296928;

    public static int tv_available_balance = 2131296929;

    public static int tv_balance = 2131296930;

    public static int tv_bet_type = 2131296931;

    public static int tv_betting_description = 2131296932;

    public static int tv_betting_status = 2131296933;

    public static int tv_betting_status_kalyan = 2131296934;

    public static int tv_betting_status_kalyan_night = 2131296935;

    public static int tv_betting_status_karnataka_gold = 2131296936;

    public static int tv_betting_status_main_bazar = 2131296937;

    public static int tv_betting_status_milan_day = 2131296938;

    public static int tv_betting_status_milan_night = 2131296939;

    public static int tv_betting_status_rajdhani_day = 2131296940;

    public static int tv_betting_status_rajdhani_night = 2131296941;

    public static int tv_betting_status_sridevi = 2131296942;

    public static int tv_betting_status_time_bazar = 2131296943;

    public static int tv_betting_title = 2131296944;

    public static int tv_bid_amount = 2131296945;

    public static int tv_bid_count = 2131296946;

    public static int tv_bid_created_at = 2131296947;

    public static int tv_bid_date = 2131296948;

    public static int tv_bid_game_name = 2131296949;

    public static int tv_bid_number = 2131296950;

    public static int tv_bid_session = 2131296951;

    public static int tv_bid_type = 2131296952;

    public static int tv_card_icon = 2131296953;

    public static int tv_card_subtitle = 2131296954;

    public static int tv_card_title = 2131296955;

    public static int tv_chart_text = 2131296956;

    public static int tv_close_bid_time_kalyan = 2131296957;

    public static int tv_close_bid_time_kalyan_night = 2131296958;

    public static int tv_close_bid_time_karnataka_gold = 2131296959;

    public static int tv_close_bid_time_main_bazar = 2131296960;

    public static int tv_close_bid_time_milan_day = 2131296961;

    public static int tv_close_bid_time_milan_night = 2131296962;

    public static int tv_close_bid_time_rajdhani_day = 2131296963;

    public static int tv_close_bid_time_rajdhani_night = 2131296964;

    public static int tv_close_bid_time_sridevi = 2131296965;

    public static int tv_close_bid_time_time_bazar = 2131296966;

    public static int tv_close_result = 2131296967;

    public static int tv_close_time = 2131296968;

    public static int tv_close_time_kalyan = 2131296969;

    public static int tv_close_time_kalyan_night = 2131296970;

    public static int tv_close_time_karnataka_gold = 2131296971;

    public static int tv_close_time_main_bazar = 2131296972;

    public static int tv_close_time_milan_day = 2131296973;

    public static int tv_close_time_milan_night = 2131296974;

    public static int tv_close_time_rajdhani_day = 2131296975;

    public static int tv_close_time_rajdhani_night = 2131296976;

    public static int tv_close_time_sridevi = 2131296977;

    public static int tv_close_time_time_bazar = 2131296978;

    public static int tv_countdown = 2131296979;

    public static int tv_current_withdrawal = 2131296980;

    public static int tv_customer_name = 2131296981;

    public static int tv_date = 2131296982;

    public static int tv_dialog_title = 2131296983;

    public static int tv_empty_state = 2131296984;

    public static int tv_game_info = 2131296985;

    public static int tv_game_name = 2131296986;

    public static int tv_game_result = 2131296987;

    public static int tv_game_time = 2131296988;

    public static int tv_game_title = 2131296989;

    public static int tv_game_type = 2131296990;

    public static int tv_help_message = 2131296991;

    public static int tv_help_title = 2131296992;

    public static int tv_instructions = 2131296993;

    public static int tv_loading = 2131296994;

    public static int tv_login = 2131296995;

    public static int tv_mobile_number = 2131296996;

    public static int tv_no_bids = 2131296997;

    public static int tv_no_payments = 2131296998;

    public static int tv_no_withdrawals = 2131296999;

    public static int tv_number = 2131297000;

    public static int tv_open_bid_time_kalyan = 2131297001;

    public static int tv_open_bid_time_kalyan_night = 2131297002;

    public static int tv_open_bid_time_karnataka_gold = 2131297003;

    public static int tv_open_bid_time_main_bazar = 2131297004;

    public static int tv_open_bid_time_milan_day = 2131297005;

    public static int tv_open_bid_time_milan_night = 2131297006;

    public static int tv_open_bid_time_rajdhani_day = 2131297007;

    public static int tv_open_bid_time_rajdhani_night = 2131297008;

    public static int tv_open_bid_time_sridevi = 2131297009;

    public static int tv_open_bid_time_time_bazar = 2131297010;

    public static int tv_open_result = 2131297011;

    public static int tv_open_time = 2131297012;

    public static int tv_open_time_kalyan = 2131297013;

    public static int tv_open_time_kalyan_night = 2131297014;

    public static int tv_open_time_karnataka_gold = 2131297015;

    public static int tv_open_time_main_bazar = 2131297016;

    public static int tv_open_time_milan_day = 2131297017;

    public static int tv_open_time_milan_night = 2131297018;

    public static int tv_open_time_rajdhani_day = 2131297019;

    public static int tv_open_time_rajdhani_night = 2131297020;

    public static int tv_open_time_sridevi = 2131297021;

    public static int tv_open_time_time_bazar = 2131297022;

    public static int tv_pana = 2131297023;

    public static int tv_pana_category = 2131297024;

    public static int tv_pana_number = 2131297025;

    public static int tv_pana_numbers_title = 2131297026;

    public static int tv_pana_tab = 2131297027;

    public static int tv_pana_type = 2131297028;

    public static int tv_payment_amount = 2131297029;

    public static int tv_payment_date = 2131297030;

    public static int tv_payment_method = 2131297031;

    public static int tv_payment_remarks = 2131297032;

    public static int tv_payment_status = 2131297033;

    public static int tv_qr_status = 2131297034;

    public static int tv_rank = 2131297035;

    public static int tv_result = 2131297036;

    public static int tv_result_kalyan = 2131297037;

    public static int tv_result_kalyan_night = 2131297038;

    public static int tv_result_karnataka_gold = 2131297039;

    public static int tv_result_main_bazar = 2131297040;

    public static int tv_result_milan_day = 2131297041;

    public static int tv_result_milan_night = 2131297042;

    public static int tv_result_rajdhani_day = 2131297043;

    public static int tv_result_rajdhani_night = 2131297044;

    public static int tv_result_sridevi = 2131297045;

    public static int tv_result_time_bazar = 2131297046;

    public static int tv_screenshot_status = 2131297047;

    public static int tv_selected_combinations = 2131297048;

    public static int tv_selected_time = 2131297049;

    public static int tv_signup = 2131297050;

    public static int tv_single_digit_tab = 2131297051;

    public static int tv_starline_text = 2131297052;

    public static int tv_status = 2131297053;

    public static int tv_time = 2131297054;

    public static int tv_title = 2131297055;

    public static int tv_top_winners_text = 2131297056;

    public static int tv_total_amount = 2131297057;

    public static int tv_transaction_id = 2131297058;

    public static int tv_win_amount = 2131297059;

    public static int tv_winner_name = 2131297060;

    public static int tv_withdraw_amount = 2131297061;

    public static int tv_withdraw_date = 2131297062;

    public static int tv_withdraw_method = 2131297063;

    public static int tv_withdraw_status = 2131297064;

    public static int tv_withdrawal_balance = 2131297065;

    public static int tv_withdrawal_balance_wallet = 2131297066;

    public static int webview = 2131297083;
  }

  public static final class layout {
    private layout() {}

    public static int activity_biometric_auth = 2131492892;

    public static int activity_help = 2131492893;

    public static int activity_login = 2131492894;

    public static int activity_main = 2131492895;

    public static int activity_signup = 2131492896;

    public static int activity_starline_betting = 2131492897;

    public static int activity_starline_bid_history = 2131492898;

    public static int activity_webview = 2131492899;

    public static int dialog_manage_balance = 2131492916;

    public static int dialog_starline_betting = 2131492917;

    public static int dialog_transfer_amount = 2131492918;

    public static int fragment_add_money = 2131492920;

    public static int fragment_betting_dialog = 2131492921;

    public static int fragment_bid_history = 2131492922;

    public static int fragment_change_password = 2131492923;

    public static int fragment_full_sangam_betting = 2131492924;

    public static int fragment_game_rates = 2131492925;

    public static int fragment_half_sangam_betting = 2131492926;

    public static int fragment_help = 2131492927;

    public static int fragment_home = 2131492928;

    public static int fragment_how_to_play = 2131492929;

    public static int fragment_jodi_betting = 2131492930;

    public static int fragment_pana_betting = 2131492931;

    public static int fragment_single_ank_betting = 2131492932;

    public static int fragment_starline = 2131492933;

    public static int fragment_top_winners = 2131492934;

    public static int fragment_wallet = 2131492935;

    public static int fragment_withdraw = 2131492936;

    public static int game_kalyan = 2131492937;

    public static int game_kalyan_night = 2131492938;

    public static int game_karnataka_gold = 2131492939;

    public static int game_main_bazar = 2131492940;

    public static int game_milan_day = 2131492941;

    public static int game_milan_night = 2131492942;

    public static int game_rajdhani_day = 2131492943;

    public static int game_rajdhani_night = 2131492944;

    public static int game_sridevi = 2131492945;

    public static int game_time_bazar = 2131492946;

    public static int item_ank_with_amount = 2131492949;

    public static int item_betting_card = 2131492950;

    public static int item_betting_option = 2131492951;

    public static int item_bid_card = 2131492952;

    public static int item_bid_history = 2131492953;

    public static int item_game = 2131492954;

    public static int item_game_card = 2131492955;

    public static int item_help_link = 2131492956;

    public static int item_number_with_amount = 2131492957;

    public static int item_pana_category = 2131492958;

    public static int item_pana_number = 2131492959;

    public static int item_pana_with_amount = 2131492960;

    public static int item_payment_card = 2131492961;

    public static int item_payment_history = 2131492962;

    public static int item_result = 2131492963;

    public static int item_starline_bid_detail = 2131492964;

    public static int item_starline_game = 2131492965;

    public static int item_time_slot = 2131492966;

    public static int item_winner_card = 2131492967;

    public static int item_withdraw_card = 2131492968;

    public static int nav_header = 2131493022;

    public static int starline_game_10am = 2131493032;

    public static int starline_game_10pm = 2131493033;

    public static int starline_game_11am = 2131493034;

    public static int starline_game_12pm = 2131493035;

    public static int starline_game_1pm = 2131493036;

    public static int starline_game_2pm = 2131493037;

    public static int starline_game_3pm = 2131493038;

    public static int starline_game_4pm = 2131493039;

    public static int starline_game_5pm = 2131493040;

    public static int starline_game_6pm = 2131493041;

    public static int starline_game_7pm = 2131493042;

    public static int starline_game_8pm = 2131493043;

    public static int starline_game_9pm = 2131493044;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_navigation_menu = 2131623936;

    public static int drawer_menu = 2131623937;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int account = 2131820571;

    public static int app_name = 2131820573;

    public static int change_password = 2131820587;

    public static int close_drawer = 2131820592;

    public static int game_rates = 2131820607;

    public static int how_to_play = 2131820612;

    public static int logout = 2131820615;

    public static int nav_bid_history = 2131820721;

    public static int nav_help_support = 2131820722;

    public static int nav_home = 2131820723;

    public static int nav_wallet = 2131820726;

    public static int nav_withdraw = 2131820727;

    public static int open_drawer = 2131820728;

    public static int profile_icon = 2131820734;

    public static int rate_app = 2131820735;

    public static int share_with_friends = 2131820740;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_BraveGames = 2131886168;

    public static int FullScreenDialogTheme = 2131886374;

    public static int Theme_BraveGames = 2131886695;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017153;

    public static int network_security_config = 2132017158;
  }
}

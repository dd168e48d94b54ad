/*
 * Maps 729 names to int constants that other code reads by name; nothing here is computed, called
 * or changed at run time. The values fill 2131165184 to 2131165912 with no gap and no repeat:
 * 2131165912 minus 2131165184 plus one is 729, the same as the field count. Apart from a few
 * entries noted below, the values rise one by one in the names' character order, which puts every
 * name that starts with a capital ahead of the lowercase ones. Each field is a static final int
 * set from a literal, so Java treats it as a constant variable and copies the number into each
 * class that reads it when that class is compiled.
 */
package com.zenranex.shucheng;

/**
 * Declared final, so no subclass can add or hide names. No constructor is written, so Java
 * supplies a public no-argument one, but every member is static and an instance would hold
 * nothing. Because readers get the numbers inlined at compile time rather than fetched, a changed
 * value here reaches a reader only once that reader is recompiled; until then it keeps the old
 * number. Since all 729 values differ, any of them can serve as a case label in one switch without
 * a duplicate-label compile error.
 */
public final class R$string
{
	/**
	 * The run of names that start with a capital begins here at 2131165197, one above 2131165196,
	 * the highest of the low abc_ values further down. It then climbs by exactly one per field
	 * through Yuan_of_this at 2131165427, so any two capital-led neighbours here differ by 1.
	 */
	public final static int ADD_QQ_TEAM_KEY= 2131165197;
	/**
	 * The A_ names come after ADD_QQ_TEAM_KEY because the character code of 'D' (68) is lower than
	 * that of '_' (95). Activity_does_not_exist (2131165203) follows the whole A_ group for the
	 * same reason, since 'c' (99) is above '_'.
	 */
	public final static int A_few_flowers= 2131165198;
	public final static int A_list_of_end= 2131165199;
	public final static int A_new_message= 2131165200;
	public final static int A_novel= 2131165201;
	public final static int A_novel_that_can_be_played= 2131165202;
	public final static int Activity_does_not_exist= 2131165203;
	public final static int Add_bookcase= 2131165204;
	public final static int After_completing_this= 2131165205;
	public final static int After_logging_in_share_your_exclusive_link= 2131165206;
	public final static int Already_collected= 2131165207;
	public final static int An_unknown_state= 2131165208;
	public final static int An_updated_version= 2131165209;
	public final static int And_you_have_N_sheets_for_crossing_tickets= 2131165210;
	/**
	 * Applicable_to_all_works (2131165211) and Applicable_to_all_works1 (2131165212) are two
	 * separate constants that differ only in the trailing digit. Writing one where the other was
	 * meant still compiles and silently yields the neighbouring number.
	 */
	public final static int Applicable_to_all_works= 2131165211;
	public final static int Applicable_to_all_works1= 2131165212;
	public final static int Are_you_sure_you_want_to_start_over= 2131165213;
	public final static int As_the_author= 2131165214;
	public final static int Best_selling_VIP= 2131165215;
	public final static int Body_text= 2131165216;
	/**
	 * BookPublish_1 and BookPublish_2 are 2131165217 and 2131165218, and BookState_1 to
	 * BookState_3 are 2131165219 to 2131165221. Adding a zero-based index to the _1 entry reaches
	 * the later ones here, but only because no other name sorts between them. choice1 further down
	 * shows where that arithmetic stops working.
	 */
	public final static int BookPublish_1= 2131165217;
	public final static int BookPublish_2= 2131165218;
	public final static int BookState_1= 2131165219;
	public final static int BookState_2= 2131165220;
	public final static int BookState_3= 2131165221;
	/**
	 * Book_deletion_failed (2131165222) comes after BookState_3 because 'S' (83) is below '_'
	 * (95). Bookshelf_failure (2131165225) comes after the Book_ names because '_' is below 's'.
	 */
	public final static int Book_deletion_failed= 2131165222;
	public final static int Book_parsing_error= 2131165223;
	public final static int Book_thumb_up_failed= 2131165224;
	public final static int Bookshelf_failure= 2131165225;
	public final static int Buy_success= 2131165226;
	/**
	 * The ten C2M_Req_ names take the consecutive block 2131165227 to 2131165236.
	 * C2M_Req_Book_RecordPathV3 precedes C2M_Req_Book_RecordVersion because 'P' is below 'V'. The
	 * whole block sits ahead of Cancel_the_failure because '2' (50) is below 'a' (97).
	 */
	public final static int C2M_Req_Book_RecordPathV3= 2131165227;
	public final static int C2M_Req_Book_RecordVersion= 2131165228;
	public final static int C2M_Req_Book_RestartV3= 2131165229;
	public final static int C2M_Req_Book_UploadRecordPathV3= 2131165230;
	public final static int C2M_Req_BuyBook= 2131165231;
	public final static int C2M_Req_GetBook= 2131165232;
	public final static int C2M_Req_GetBookChapter= 2131165233;
	public final static int C2M_Req_GetBookDetail= 2131165234;
	public final static int C2M_Req_GetBookPriceInfo= 2131165235;
	public final static int C2M_Req_RewardFlower= 2131165236;
	public final static int Cancel_the_failure= 2131165237;
	public final static int Cancel_the_success= 2131165238;
	public final static int Cash_withdrawal= 2131165239;
	public final static int Chapter_viii_title= 2131165240;
	public final static int China= 2131165241;
	public final static int Circle_of_friends= 2131165242;
	public final static int Clear_game_record= 2131165243;
	public final static int Collect_history= 2131165244;
	/**
	 * Confirm (2131165245) and the lowercase confirm further down (2131165531) differ only in the
	 * case of the first letter. Java names are case-sensitive, so both exist, 286 apart, and a
	 * slip in case compiles but picks the other number.
	 */
	public final static int Confirm= 2131165245;
	public final static int Confirm_payment= 2131165246;
	public final static int Confirm_the_payment_result= 2131165247;
	public final static int Consumption_of_success= 2131165248;
	public final static int Consumption_record= 2131165249;
	public final static int Continue_reading= 2131165250;
	public final static int Cross_parameter_error= 2131165251;
	public final static int Current_network_exception= 2131165252;
	public final static int Current_version_number= 2131165253;
	public final static int DREAM= 2131165254;
	public final static int Delete_books= 2131165255;
	public final static int Determine_exit_current_account= 2131165256;
	public final static int Direct_login= 2131165257;
	public final static int Do_your_best_in_the_next_big_book= 2131165258;
	/**
	 * DownloadProgress (2131165259) and Download_progress (2131165261) are distinct names two
	 * apart. Download_failed (2131165260) falls between them because 'P' (80) is below '_' (95),
	 * which is below 'p' (112).
	 */
	public final static int DownloadProgress= 2131165259;
	public final static int Download_failed= 2131165260;
	public final static int Download_progress= 2131165261;
	public final static int Download_the_update= 2131165262;
	/**
	 * The nine EC_ names occupy 2131165263 to 2131165271. They are ordered EC_REG, then EC_REQ,
	 * then EC_RES by their fifth and sixth letters. Within EC_RESP_VERIFYCODE_ the suffixes run
	 * COUNT, EXIST, FAILED, OK, REGISTER, RESETPASSWD.
	 */
	public final static int EC_REGISTER_OK= 2131165263;
	public final static int EC_REQUEST_BUYBOOK_ACTIVITY_FAILED= 2131165264;
	public final static int EC_RESP_VERIFYCODE_COUNT_LIMIT= 2131165265;
	public final static int EC_RESP_VERIFYCODE_EXIST= 2131165266;
	public final static int EC_RESP_VERIFYCODE_FAILED= 2131165267;
	public final static int EC_RESP_VERIFYCODE_OK= 2131165268;
	public final static int EC_RESP_VERIFYCODE_REGISTER_ACCOUNT_EXISTS= 2131165269;
	public final static int EC_RESP_VERIFYCODE_RESETPASSWD_ACCOUNT_NOT_EXISTS= 2131165270;
	public final static int EC_SHARE_REWARD_COUNT_FAILED= 2131165271;
	public final static int Edit_the_letter= 2131165272;
	public final static int Enjoy_the_experience= 2131165273;
	public final static int Error_verification_code= 2131165274;
	public final static int Essay_topic= 2131165275;
	public final static int Every_time_I_send_flowers_to_the_game= 2131165276;
	public final static int Everyone_out= 2131165277;
	public final static int Experience_fiction_game_dual_features= 2131165278;
	public final static int Failed_to_obtain_activity_information= 2131165279;
	public final static int Failed_to_obtain_order_information= 2131165280;
	public final static int Failure_to_open_book= 2131165281;
	public final static int Flowers_in_stock= 2131165282;
	public final static int Follow_up_action_will_inform_you= 2131165283;
	/**
	 * Free_charge (2131165284), Free_of_charge (2131165285) and Free_of_charge1 (2131165286) are
	 * three adjacent constants. The lowercase free_of_charge is a fourth, at 2131165610, which is
	 * 325 above its capitalised twin.
	 */
	public final static int Free_charge= 2131165284;
	public final static int Free_of_charge= 2131165285;
	public final static int Free_of_charge1= 2131165286;
	public final static int Go_to_prepaid_phone= 2131165287;
	public final static int Gold_COINS= 2131165288;
	public final static int Got_it= 2131165289;
	public final static int Has_been_in_the_bookcase= 2131165290;
	public final static int Has_been_praised= 2131165291;
	public final static int Have_a_taste= 2131165292;
	/**
	 * IS_OPEN_CHUANYUE_TICKETS and its 2 and 3 variants are 2131165293 to 2131165295. They sort
	 * ahead of I_also_need_to_make_big_book_games because 'S' (83) is below '_' (95).
	 */
	public final static int IS_OPEN_CHUANYUE_TICKETS= 2131165293;
	public final static int IS_OPEN_CHUANYUE_TICKETS2= 2131165294;
	public final static int IS_OPEN_CHUANYUE_TICKETS3= 2131165295;
	public final static int I_also_need_to_make_big_book_games= 2131165296;
	public final static int I_have_a_contact_for_you= 2131165297;
	public final static int I_want_button_tv= 2131165298;
	public final static int In_the_download= 2131165299;
	public final static int In_the_load= 2131165300;
	public final static int Input_phone_number_format_is_not_correct= 2131165301;
	public final static int Insufficient_memory_space= 2131165302;
	public final static int Interactive_fiction_game_pioneer= 2131165303;
	/**
	 * IsOnline_1 to IsOnline_3 are 2131165304 to 2131165306. Is_downloading (2131165307) and
	 * Isdownloading (2131165308) follow as two names that differ only by one underscore, so
	 * choosing between them changes the number by 1.
	 */
	public final static int IsOnline_1= 2131165304;
	public final static int IsOnline_2= 2131165305;
	public final static int IsOnline_3= 2131165306;
	public final static int Is_downloading= 2131165307;
	public final static int Isdownloading= 2131165308;
	/**
	 * LOGIN_TYPE_WEIXIN_MAX and LOGIN_TYPE_XIAOMI (2131165309 and 2131165310) are unrelated in
	 * value to the lowercase login (2131165645). Matching names by letters alone across cases does
	 * not find the same constant.
	 */
	public final static int LOGIN_TYPE_WEIXIN_MAX= 2131165309;
	public final static int LOGIN_TYPE_XIAOMI= 2131165310;
	public final static int Later_to_say_again= 2131165311;
	public final static int Limit_free= 2131165312;
	public final static int List_of_flowers= 2131165313;
	public final static int List_of_heat= 2131165314;
	public final static int List_of_serial= 2131165315;
	public final static int Log_in= 2131165316;
	public final static int Login_successful= 2131165317;
	/**
	 * The eleven MI_ names take 2131165318 to 2131165328 in one block. The three
	 * MI_XIAOMI_GAMECENTER_ERROR_ entries close it because 'X' is the highest first letter after
	 * MI_ here.
	 */
	public final static int MI_APPID_SINGLE= 2131165318;
	public final static int MI_APPKEY_SINGLE= 2131165319;
	public final static int MI_LOGIN_ERROR= 2131165320;
	public final static int MI_LOGIN_OK= 2131165321;
	public final static int MI_PAYMENT_CANCEL= 2131165322;
	public final static int MI_PAYMENT_EXECUTED= 2131165323;
	public final static int MI_PAYMENT_FAILURE= 2131165324;
	public final static int MI_PAYMENT_OK= 2131165325;
	public final static int MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED= 2131165326;
	public final static int MI_XIAOMI_GAMECENTER_ERROR_CANCEL= 2131165327;
	public final static int MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL= 2131165328;
	public final static int Method_of_payment= 2131165329;
	public final static int Mobile_phones= 2131165330;
	public final static int More_games= 2131165331;
	public final static int More_wonderful_works= 2131165332;
	public final static int More_works= 2131165333;
	/**
	 * My_income (2131165337) and the lowercase my_income (2131165678) are separate constants 341
	 * apart; my_income_revenue (2131165679) sits directly after the lowercase one.
	 */
	public final static int My_collection= 2131165334;
	public final static int My_crossing_ticket= 2131165335;
	public final static int My_flowers= 2131165336;
	public final static int My_income= 2131165337;
	public final static int My_steamed_bun= 2131165338;
	public final static int My_work= 2131165339;
	/**
	 * These two names differ only by a trailing 's', and their values 2131165340 and 2131165341
	 * differ by 1. The shorter name sorts first because a prefix always sorts before a longer name
	 * that extends it.
	 */
	public final static int Now_share_this_book_to_your_friend= 2131165340;
	public final static int Now_share_this_book_to_your_friends= 2131165341;
	public final static int Number_of_flowers= 2131165342;
	public final static int Order_details= 2131165343;
	public final static int Other_wonderful_works_can_be_read_during_the_period= 2131165344;
	public final static int Paid_work= 2131165345;
	public final static int Parse_error= 2131165346;
	public final static int Payoff= 2131165347;
	public final static int Personal_data= 2131165348;
	public final static int Please_check_the_network_connection_and_try_again= 2131165349;
	public final static int Please_contact_customer_service= 2131165350;
	public final static int Please_enter_the_correct_amount_of_reward= 2131165351;
	public final static int Please_enter_the_correct_number= 2131165352;
	public final static int Please_enter_your_password= 2131165353;
	public final static int Please_enter_your_phone_number= 2131165354;
	public final static int Please_install_WeChat_first= 2131165355;
	public final static int Please_purchase_if_you_have_insufficient_balance= 2131165356;
	public final static int Please_reselect= 2131165357;
	public final static int Please_select_the_section_to_purchase= 2131165358;
	/**
	 * Please_try_again_later (2131165359) and Please_try_again_later1 (2131165360) are adjacent
	 * and otherwise identical in name. Reissue_verification_code and Reissue_verification_code1
	 * below follow the same pattern at 2131165370 and 2131165371.
	 */
	public final static int Please_try_again_later= 2131165359;
	public final static int Please_try_again_later1= 2131165360;
	public final static int Please_upgrade_to_the_latest_version= 2131165361;
	public final static int Please_wait_for_a_while= 2131165362;
	public final static int Poking_me_error_tv= 2131165363;
	public final static int Purchase_quantity= 2131165364;
	public final static int REFRESH_BUY_TICKETS_TO_REFRESH= 2131165365;
	public final static int Read_local_records= 2131165366;
	public final static int Read_more= 2131165367;
	public final static int Read_the_tip= 2131165368;
	public final static int Registration_can_be_obtained= 2131165369;
	public final static int Reissue_verification_code= 2131165370;
	public final static int Reissue_verification_code1= 2131165371;
	/**
	 * SINGLE_BOOK_ID (2131165372) and the lowercase single_book_id (2131165799) are different
	 * constants, 427 apart. The single_book_ group lower down has several other near-matches of
	 * this name.
	 */
	public final static int SINGLE_BOOK_ID= 2131165372;
	public final static int STAY= 2131165373;
	public final static int Search_history= 2131165374;
	public final static int Select_from_the_phone_photo_library= 2131165375;
	public final static int Sign_in_the_big_book_next_door= 2131165376;
	public final static int Start_all_over_again= 2131165377;
	public final static int Start_the_next_big_book_game_making_trip= 2131165378;
	public final static int Subscribe_every_words= 2131165379;
	public final static int Subscribe_explain= 2131165380;
	public final static int Subscribe_to= 2131165381;
	public final static int Subscribe_to_buy= 2131165382;
	public final static int Synchronous_cloud_shelf= 2131165383;
	public final static int Taking_pictures= 2131165384;
	public final static int The_big_book_next_door_is_an_honor= 2131165385;
	public final static int The_book_price= 2131165386;
	public final static int The_editors_recommend= 2131165387;
	public final static int The_game_list= 2131165388;
	public final static int The_latest_upload= 2131165389;
	public final static int The_new_message= 2131165390;
	/**
	 * The digits in these two names are part of the identifiers only. Nothing here stores or
	 * checks a length of 20 or 6; each field just holds its own number, 2131165391 and 2131165392.
	 */
	public final static int The_password_length_shall_not_be_higher_than_20_digits= 2131165391;
	public final static int The_password_length_should_not_be_less_than_6_digits= 2131165392;
	public final static int The_plot_can_continue_to_develop= 2131165393;
	public final static int The_popularity_of_the_work_has_soared= 2131165394;
	public final static int The_remainder_of_the_book= 2131165395;
	public final static int The_ticket_number= 2131165396;
	public final static int The_uninstalled_version_does_not_support= 2131165397;
	public final static int The_url_is_wrong= 2131165398;
	public final static int The_withdrawal_of_subsidiary= 2131165399;
	public final static int They_re_still_watching= 2131165400;
	public final static int This_book_is_for_paid_work= 2131165401;
	public final static int Thousands_of_words= 2131165402;
	public final static int Through_failure= 2131165403;
	/**
	 * Through_the_ticket (2131165404), Through_the_tickets (2131165405) and Through_ticket
	 * (2131165406) are three near-identical names. With the lowercase through_the_ticket
	 * (2131165829), the same letters map to four different numbers depending on case, plurals and
	 * word breaks.
	 */
	public final static int Through_the_ticket= 2131165404;
	public final static int Through_the_tickets= 2131165405;
	public final static int Through_ticket= 2131165406;
	public final static int Through_ticket_balance= 2131165407;
	public final static int Through_ticket_purchase= 2131165408;
	public final static int Tiny_said= 2131165409;
	public final static int To_be_continued= 2131165410;
	/**
	 * To_log_in (2131165411), To_login (2131165412) and Tologin (2131165413) differ only in
	 * underscores. They are ordered by '_' (95) being below 'l' (108).
	 */
	public final static int To_log_in= 2131165411;
	public final static int To_login= 2131165412;
	public final static int Tologin= 2131165413;
	public final static int Top_up_amount= 2131165414;
	public final static int Trigger_special_events= 2131165415;
	public final static int Unlock_all= 2131165416;
	public final static int Update_now= 2131165417;
	public final static int Update_the_content= 2131165418;
	public final static int Update_the_size= 2131165419;
	public final static int Update_time= 2131165420;
	public final static int User_service_agreement= 2131165421;
	public final static int Version_update= 2131165422;
	public final static int Warm_tips= 2131165423;
	public final static int Withdrawal_in_total= 2131165424;
	public final static int You_can_read_big_books_after_recharge= 2131165425;
	public final static int You_can_wait_for_updates_or_travel_to_other_branches= 2131165426;
	/**
	 * Yuan_of_this closes the capital-led run at 2131165427. The lowercase run resumes at
	 * about_arrow_tv with 2131165428, while the abc_ names listed between them take numbers from
	 * outside both runs.
	 */
	public final static int Yuan_of_this= 2131165427;
	/**
	 * The abc_ group breaks the rule that position and value rise together. Thirteen of its names
	 * hold 2131165184 to 2131165196, the lowest values in the class, even though they are listed
	 * after the capital-led run. The other four (the two _format names, abc_search_hint and
	 * abc_toolbar_collapse_description) hold 2131165907 to 2131165910. Both subsets are still in
	 * name order within themselves.
	 */
	public final static int abc_action_bar_home_description= 2131165184;
	/**
	 * 2131165907 is exactly one above the last listed field, zypay_tex_fee_header_dlg_name at
	 * 2131165906. The high abc_ values therefore continue from the end of the lowercase run rather
	 * than from their neighbours here.
	 */
	public final static int abc_action_bar_home_description_format= 2131165907;
	public final static int abc_action_bar_home_subtitle_description_format= 2131165908;
	public final static int abc_action_bar_up_description= 2131165185;
	public final static int abc_action_menu_overflow_description= 2131165186;
	public final static int abc_action_mode_done= 2131165187;
	public final static int abc_activity_chooser_view_see_all= 2131165188;
	public final static int abc_activitychooserview_choose_application= 2131165189;
	public final static int abc_search_hint= 2131165909;
	public final static int abc_searchview_description_clear= 2131165190;
	public final static int abc_searchview_description_query= 2131165191;
	public final static int abc_searchview_description_search= 2131165192;
	public final static int abc_searchview_description_submit= 2131165193;
	public final static int abc_searchview_description_voice= 2131165194;
	public final static int abc_shareactionprovider_share_with= 2131165195;
	public final static int abc_shareactionprovider_share_with_application= 2131165196;
	public final static int abc_toolbar_collapse_description= 2131165910;
	/**
	 * This starts the lowercase run, which climbs one per field from 2131165428 to 2131165906
	 * except where noted. For example, about_arrow_tv 2131165428 is followed by account_balance
	 * 2131165429 and account_dangerous_warn 2131165430.
	 */
	public final static int about_arrow_tv= 2131165428;
	public final static int account_balance= 2131165429;
	public final static int account_dangerous_warn= 2131165430;
	public final static int add_qq_team_arrow_tv= 2131165431;
	public final static int add_qq_team_tv= 2131165432;
	public final static int admire_the_authors= 2131165433;
	public final static int alipay= 2131165434;
	public final static int all= 2131165435;
	public final static int all_income_tv= 2131165436;
	public final static int app_name= 2131165437;
	/**
	 * appbar_scrolling_view_behavior holds 2131165911, the second highest value, although its
	 * neighbours are app_name (2131165437) and assets_yue_ll (2131165438). Those two therefore
	 * differ by 1 even though a field sits between them.
	 */
	public final static int appbar_scrolling_view_behavior= 2131165911;
	public final static int assets_yue_ll= 2131165438;
	/**
	 * auther_name (2131165439) and author_name (2131165440) differ by one letter and by 1 in
	 * value. Both exist side by side, so the compiler will not catch one typed for the other.
	 */
	public final static int auther_name= 2131165439;
	public final static int author_name= 2131165440;
	public final static int author_tv= 2131165441;
	/**
	 * auto_read_speed1_tv to auto_read_speed5_tv run 2131165442 to 2131165446. For this set, speed
	 * k equals auto_read_speed1_tv plus k minus 1, which gives 2131165444 for k = 3. automaticity
	 * (2131165448) follows auto_read_tv because '_' is below 'm'.
	 */
	public final static int auto_read_speed1_tv= 2131165442;
	public final static int auto_read_speed2_tv= 2131165443;
	public final static int auto_read_speed3_tv= 2131165444;
	public final static int auto_read_speed4_tv= 2131165445;
	public final static int auto_read_speed5_tv= 2131165446;
	public final static int auto_read_tv= 2131165447;
	public final static int automaticity= 2131165448;
	public final static int back_iv= 2131165449;
	/**
	 * balance (2131165450), balance1 (2131165451) and balance_coin_tv (2131165452) are distinct.
	 * coin/coin1 and consume/consume1 further down repeat this shape of a bare name and the same
	 * name with a 1 appended.
	 */
	public final static int balance= 2131165450;
	public final static int balance1= 2131165451;
	public final static int balance_coin_tv= 2131165452;
	public final static int band_first_line_tv= 2131165453;
	public final static int begin= 2131165454;
	public final static int bind_phone_number= 2131165455;
	public final static int bookInfo_paranormal= 2131165456;
	public final static int bookInfo_tv= 2131165457;
	public final static int bookName= 2131165458;
	/**
	 * bookReview_0 (2131165459) and bookReview_2 (2131165460) are adjacent because no bookReview_1
	 * is declared. bookReview_0 plus 1 therefore equals bookReview_2, and bookReview_0 plus 2
	 * equals bookReview_3 (2131165461), not an entry named _2.
	 */
	public final static int bookReview_0= 2131165459;
	public final static int bookReview_2= 2131165460;
	public final static int bookReview_3= 2131165461;
	public final static int book_id_error= 2131165462;
	public final static int book_info_tv= 2131165463;
	public final static int book_is_for_paid_work= 2131165464;
	public final static int book_price= 2131165465;
	public final static int bookshelves_title= 2131165466;
	public final static int borhtday_error= 2131165467;
	public final static int boutique= 2131165468;
	public final static int btn_buy= 2131165469;
	public final static int btn_buy_subscribe_to= 2131165470;
	public final static int btn_dashang= 2131165471;
	public final static int btn_ok= 2131165472;
	public final static int btn_unlock= 2131165473;
	public final static int button_history= 2131165474;
	public final static int button_name= 2131165475;
	public final static int button_tv= 2131165476;
	public final static int buy= 2131165477;
	public final static int buy_coin_tips= 2131165478;
	public final static int buy_coin_tv= 2131165479;
	public final static int buy_flower= 2131165480;
	public final static int buy_flower_tips= 2131165481;
	public final static int buy_flower_tv= 2131165482;
	public final static int buy_flowers= 2131165483;
	public final static int buy_sth_by_coins= 2131165484;
	public final static int buy_ticket= 2131165485;
	public final static int buy_ticket_tips= 2131165486;
	public final static int buy_ticket_tv= 2131165487;
	public final static int buy_tv= 2131165488;
	public final static int buycoin_tv= 2131165489;
	public final static int cancel= 2131165490;
	public final static int caretakers= 2131165491;
	public final static int category= 2131165492;
	/**
	 * category_1 and category_2 (2131165493 and 2131165494) sit between category and
	 * category_state. Stepping from category_2 by one more reaches category_state, not a third
	 * numbered entry.
	 */
	public final static int category_1= 2131165493;
	public final static int category_2= 2131165494;
	public final static int category_state= 2131165495;
	public final static int change_user_info_unsuccess= 2131165496;
	public final static int chapter= 2131165497;
	public final static int chapter_control= 2131165498;
	public final static int chapters= 2131165499;
	public final static int chengwei_author_arrow_tv= 2131165500;
	/**
	 * choice1 is 2131165501, but the next value, 2131165502, belongs to choice11, and choice2 is
	 * 2131165503. Names are ordered character by character, so "11" sorts before "2". Reaching
	 * choice k by adding k minus 1 to choice1 is correct only for k = 1.
	 */
	public final static int choice1= 2131165501;
	public final static int choice11= 2131165502;
	public final static int choice2= 2131165503;
	/**
	 * choice2_choice (2131165504) falls between choice2 and choice3, another reason these numbered
	 * names are not a dense sequence. choice3 to choice9 do run 2131165505 to 2131165511 without a
	 * break.
	 */
	public final static int choice2_choice= 2131165504;
	public final static int choice3= 2131165505;
	public final static int choice4= 2131165506;
	public final static int choice5= 2131165507;
	public final static int choice6= 2131165508;
	public final static int choice7= 2131165509;
	public final static int choice8= 2131165510;
	public final static int choice9= 2131165511;
	public final static int chongnzhi_qq= 2131165512;
	public final static int chongnzhi_tips= 2131165513;
	public final static int chongzhifanli= 2131165514;
	public final static int clean_arrow_tv= 2131165515;
	public final static int clean_my_message= 2131165516;
	public final static int clean_search_history= 2131165517;
	public final static int coin= 2131165518;
	public final static int coin1= 2131165519;
	public final static int coin_tv= 2131165520;
	public final static int collect= 2131165521;
	public final static int collect_tv= 2131165522;
	public final static int comment_detail= 2131165523;
	public final static int comment_fail_try_again= 2131165524;
	public final static int comment_success= 2131165525;
	public final static int comment_unsuccess_gag= 2131165526;
	/**
	 * commentaries (2131165527) comes after the comment_ names because '_' (95) is below 'a' (97).
	 * comments_section (2131165528) follows because 'a' is below 's'.
	 */
	public final static int commentaries= 2131165527;
	public final static int comments_section= 2131165528;
	public final static int complete= 2131165529;
	public final static int complete_next= 2131165530;
	public final static int confirm= 2131165531;
	public final static int confirm_cross_title= 2131165532;
	public final static int confirm_pwd= 2131165533;
	public final static int consume= 2131165534;
	public final static int consume1= 2131165535;
	public final static int consume_Gold= 2131165536;
	public final static int content= 2131165537;
	public final static int context= 2131165538;
	public final static int context_title= 2131165539;
	/**
	 * continueRead (2131165540) precedes continue_choice12 (2131165541) because the capital 'R'
	 * (82) is below '_' (95). Mixed-case names therefore interleave with underscored ones by
	 * character code, not by reading order.
	 */
	public final static int continueRead= 2131165540;
	public final static int continue_choice12= 2131165541;
	public final static int continue_str= 2131165542;
	public final static int control= 2131165543;
	public final static int copy_url= 2131165544;
	public final static int count_text= 2131165545;
	public final static int ctv_view= 2131165546;
	/**
	 * Fourteen cube_ptr_ names run 2131165547 to 2131165560, followed by five
	 * cube_views_load_more_ names at 2131165561 to 2131165565. Within them, cube_ptr_pull_down
	 * (2131165552) precedes cube_ptr_pull_down_to_refresh (2131165553) because a prefix sorts
	 * before its extension.
	 */
	public final static int cube_ptr_hours_ago= 2131165547;
	public final static int cube_ptr_last_update= 2131165548;
	public final static int cube_ptr_load_complete= 2131165549;
	public final static int cube_ptr_loading= 2131165550;
	public final static int cube_ptr_minutes_ago= 2131165551;
	public final static int cube_ptr_pull_down= 2131165552;
	public final static int cube_ptr_pull_down_to_refresh= 2131165553;
	public final static int cube_ptr_pull_up= 2131165554;
	public final static int cube_ptr_pull_up_to_load= 2131165555;
	public final static int cube_ptr_refresh_complete= 2131165556;
	public final static int cube_ptr_refreshing= 2131165557;
	public final static int cube_ptr_release_to_load= 2131165558;
	public final static int cube_ptr_release_to_refresh= 2131165559;
	public final static int cube_ptr_seconds_ago= 2131165560;
	public final static int cube_views_load_more_click_to_load_more= 2131165561;
	public final static int cube_views_load_more_error= 2131165562;
	public final static int cube_views_load_more_loaded_empty= 2131165563;
	public final static int cube_views_load_more_loaded_no_more= 2131165564;
	public final static int cube_views_load_more_loading= 2131165565;
	public final static int cumulative_gain= 2131165566;
	public final static int current_can_send= 2131165567;
	public final static int danwei= 2131165568;
	public final static int dashang_tv= 2131165569;
	public final static int desc_tv= 2131165570;
	public final static int destruction_tv= 2131165571;
	public final static int detail= 2131165572;
	public final static int determine= 2131165573;
	public final static int discount= 2131165574;
	public final static int do_not_repeat_the_click= 2131165575;
	public final static int editText1= 2131165576;
	public final static int elect= 2131165577;
	public final static int empty_content= 2131165578;
	public final static int enchashment_notes= 2131165579;
	public final static int end= 2131165580;
	public final static int end_content= 2131165581;
	public final static int enjoy_the_record= 2131165582;
	public final static int enter_nick_name= 2131165583;
	public final static int error_tips= 2131165584;
	public final static int error_tips_Load_failed= 2131165585;
	public final static int error_tips_fail= 2131165586;
	public final static int error_tv= 2131165587;
	public final static int error_tv_try= 2131165588;
	public final static int exit_app= 2131165589;
	public final static int explain_tv= 2131165590;
	public final static int fail= 2131165591;
	public final static int fenxiang_tv= 2131165592;
	public final static int filecount_textview= 2131165593;
	public final static int filename_textview= 2131165594;
	public final static int first_line_tv= 2131165595;
	public final static int flower= 2131165596;
	public final static int flower_coin_tv= 2131165597;
	public final static int flower_input= 2131165598;
	public final static int flower_input_et= 2131165599;
	public final static int flower_input_search= 2131165600;
	public final static int flowers= 2131165601;
	public final static int flowers_yue_ll= 2131165602;
	public final static int fold= 2131165603;
	public final static int folder_text= 2131165604;
	public final static int font_count= 2131165605;
	public final static int for_better_reading_experience= 2131165606;
	public final static int forget_pwd= 2131165607;
	public final static int free_money= 2131165608;
	public final static int free_money_gold= 2131165609;
	public final static int free_of_charge= 2131165610;
	public final static int friend= 2131165611;
	public final static int game= 2131165612;
	public final static int get= 2131165613;
	public final static int getResVersion= 2131165614;
	public final static int getWXAppSupportAPI= 2131165615;
	public final static int get_share_and_give_away_money= 2131165616;
	public final static int getting_user_information_errors= 2131165617;
	public final static int goWeiXinBindingPhone= 2131165618;
	/**
	 * gold (2131165619) and Gold_COINS (2131165288) share no value and are 331 apart. As with the
	 * other case pairs, each name is independent.
	 */
	public final static int gold= 2131165619;
	public final static int goumai_tv= 2131165620;
	public final static int group_text= 2131165621;
	public final static int have= 2131165622;
	public final static int have_already_collected= 2131165623;
	public final static int history= 2131165624;
	public final static int immediately_buy_flower_tv= 2131165625;
	public final static int immediately_login_tv= 2131165626;
	public final static int in_this_chapter_to_cope_with= 2131165627;
	public final static int input_phone= 2131165628;
	public final static int input_pwd= 2131165629;
	public final static int input_yanzhengma= 2131165630;
	public final static int inputting_phone= 2131165631;
	public final static int inputting_pwd= 2131165632;
	public final static int introduction= 2131165633;
	public final static int introduction_str= 2131165634;
	/**
	 * isDisplayLoading (2131165635) and isWXAppInstalled (2131165636) sort after introduction_str
	 * because 'n' is below 's', and between themselves because 'D' is below 'W'.
	 */
	public final static int isDisplayLoading= 2131165635;
	public final static int isWXAppInstalled= 2131165636;
	public final static int join_collect_tv= 2131165637;
	public final static int json_data_err= 2131165638;
	public final static int kind_tv= 2131165639;
	public final static int left_tv= 2131165640;
	public final static int libary_str= 2131165641;
	public final static int load_fail= 2131165642;
	public final static int load_fail_return_select= 2131165643;
	public final static int loading_tv= 2131165644;
	public final static int login= 2131165645;
	/**
	 * dorritec_text holds 2131165646, between login (2131165645) and login_button (2131165647).
	 * This is the one lowercase entry whose value does not follow its name's position. Finding a
	 * neighbour by name order near here gives the wrong number.
	 */
	public final static int dorritec_text= 2131165646;
	public final static int login_button= 2131165647;
	public final static int login_in= 2131165648;
	public final static int login_tv= 2131165649;
	public final static int login_type_err= 2131165650;
	public final static int login_unsuccess= 2131165651;
	public final static int logout= 2131165652;
	public final static int logout_debug= 2131165653;
	/**
	 * mSVProgressHUD (2131165654) sorts before main_bookshelves because capital 'S' (83) is below
	 * 'a' (97).
	 */
	public final static int mSVProgressHUD= 2131165654;
	public final static int main_bookshelves= 2131165655;
	public final static int main_my= 2131165656;
	public final static int main_ranking= 2131165657;
	public final static int main_recommend= 2131165658;
	public final static int make_myself_work= 2131165659;
	public final static int mantou_yue_ll= 2131165660;
	public final static int memory_card_does_not_exist= 2131165661;
	public final static int message_state= 2131165662;
	public final static int message_time= 2131165663;
	public final static int messageinfo= 2131165664;
	public final static int messagename= 2131165665;
	public final static int messagename_After_completing= 2131165666;
	public final static int mic_tv= 2131165667;
	public final static int mine= 2131165668;
	public final static int mode_tv= 2131165669;
	public final static int money_tv= 2131165670;
	public final static int more= 2131165671;
	public final static int more_game_arrow_tv= 2131165672;
	public final static int more_works_tv= 2131165673;
	public final static int msg_title= 2131165674;
	public final static int mulu_tv= 2131165675;
	public final static int my_coin= 2131165676;
	public final static int my_flower= 2131165677;
	public final static int my_income= 2131165678;
	public final static int my_income_revenue= 2131165679;
	public final static int my_message= 2131165680;
	public final static int my_message_hint_wonderful_life= 2131165681;
	public final static int my_money= 2131165682;
	public final static int my_money_recharge= 2131165683;
	public final static int my_name= 2131165684;
	public final static int my_ticket= 2131165685;
	public final static int my_works= 2131165686;
	public final static int network_err_login_unsuccess= 2131165687;
	public final static int next= 2131165688;
	public final static int next_buy= 2131165689;
	public final static int next_login= 2131165690;
	public final static int next_uncle= 2131165691;
	public final static int nickname= 2131165692;
	public final static int nickname_btn= 2131165693;
	public final static int nickname_empty= 2131165694;
	public final static int no_content= 2131165695;
	public final static int no_enchashment_notes= 2131165696;
	public final static int no_further_hints= 2131165697;
	public final static int no_income_notes= 2131165698;
	public final static int no_new_consumption_notes= 2131165699;
	public final static int no_recharge_notes= 2131165700;
	public final static int no_work= 2131165701;
	public final static int nonetwork= 2131165702;
	public final static int not_enough_monery= 2131165703;
	public final static int notify_tv= 2131165704;
	public final static int obtain_free_money= 2131165705;
	public final static int obtain_warn_tv= 2131165706;
	public final static int oops_error_tips= 2131165707;
	public final static int origin_price= 2131165708;
	/**
	 * other_dorritec_text (2131165709) is in normal order, after origin_price (2131165708) and
	 * before paizhao (2131165710). It is not placed next to dorritec_text.
	 */
	public final static int other_dorritec_text= 2131165709;
	public final static int paizhao= 2131165710;
	public final static int parsing_user_data_errors= 2131165711;
	public final static int particulars= 2131165712;
	public final static int perfecting= 2131165713;
	public final static int phone= 2131165714;
	public final static int phone2= 2131165715;
	public final static int popularity_values_ll= 2131165716;
	public final static int popularity_values_price= 2131165717;
	public final static int preview= 2131165718;
	public final static int price= 2131165719;
	public final static int price_tv= 2131165720;
	public final static int producer= 2131165721;
	public final static int profile= 2131165722;
	public final static int profile_title= 2131165723;
	public final static int pull_down= 2131165724;
	public final static int purchasing= 2131165725;
	public final static int purchasing_ticket= 2131165726;
	public final static int pwd= 2131165727;
	public final static int quhao_rl= 2131165728;
	public final static int read= 2131165729;
	public final static int read_Know= 2131165730;
	public final static int read_data_err= 2131165731;
	public final static int read_font_tv= 2131165732;
	public final static int read_progress_different_from_server= 2131165733;
	public final static int read_speed_tv= 2131165734;
	public final static int read_start= 2131165735;
	public final static int read_tv= 2131165736;
	public final static int receive= 2131165737;
	public final static int rechage_not_enough_money= 2131165738;
	public final static int recharge= 2131165739;
	public final static int recharge_fail= 2131165740;
	public final static int recharge_money_tv= 2131165741;
	public final static int recharge_notes= 2131165742;
	public final static int recharge_success= 2131165743;
	public final static int recommend_title= 2131165744;
	public final static int record_book_fail= 2131165745;
	public final static int refresh_btn= 2131165746;
	public final static int regist_unsuccess= 2131165747;
	public final static int register= 2131165748;
	public final static int register_tv= 2131165749;
	public final static int registration= 2131165750;
	public final static int reply_et= 2131165751;
	public final static int request_book_err= 2131165752;
	public final static int request_catalog_err= 2131165753;
	public final static int request_cover_err= 2131165754;
	public final static int request_server_list_err= 2131165755;
	public final static int request_user_info_err= 2131165756;
	public final static int reset_passwork= 2131165757;
	public final static int retry_error_tv= 2131165758;
	public final static int retry_upload_notify= 2131165759;
	public final static int retuen_home_btn= 2131165760;
	public final static int return_button= 2131165761;
	public final static int right_posted= 2131165762;
	public final static int right_tv= 2131165763;
	public final static int search_center_tv= 2131165764;
	public final static int search_result= 2131165765;
	public final static int search_tv= 2131165766;
	public final static int search_value= 2131165767;
	public final static int second_line= 2131165768;
	public final static int second_line_tv= 2131165769;
	public final static int selected= 2131165770;
	public final static int send= 2131165771;
	public final static int send_btn= 2131165772;
	public final static int send_yanzhengma_tv= 2131165773;
	public final static int serial= 2131165774;
	public final static int setting= 2131165775;
	public final static int setting_arrow_tv= 2131165776;
	public final static int setting_head= 2131165777;
	public final static int setting_state_tv= 2131165778;
	public final static int sever_err_order_empty= 2131165779;
	public final static int shapeLoadingDialog= 2131165780;
	public final static int share_book_desc= 2131165781;
	public final static int share_book_to_friend= 2131165782;
	public final static int share_context= 2131165783;
	public final static int share_context_friend= 2131165784;
	public final static int share_context_friend_book= 2131165785;
	public final static int share_prompt= 2131165786;
	public final static int share_prompt1= 2131165787;
	public final static int share_root_view= 2131165788;
	public final static int share_to_friends= 2131165789;
	public final static int share_to_timeline= 2131165790;
	public final static int sharing_notify_tv= 2131165791;
	public final static int showLoginErrorTips= 2131165792;
	/**
	 * The fourteen single_book_ names take 2131165793 to 2131165806, and
	 * single_sharepreference_name follows at 2131165807. single_book_id (2131165799) lies between
	 * single_book_ekey and single_book_id_inner, while the capitalised SINGLE_BOOK_ID above is
	 * unrelated in value.
	 */
	public final static int single_book_author_account= 2131165793;
	public final static int single_book_author_name= 2131165794;
	public final static int single_book_author_zhu= 2131165795;
	public final static int single_book_chapter= 2131165796;
	public final static int single_book_eid= 2131165797;
	public final static int single_book_ekey= 2131165798;
	public final static int single_book_id= 2131165799;
	public final static int single_book_id_inner= 2131165800;
	public final static int single_book_id_outer= 2131165801;
	public final static int single_book_name= 2131165802;
	public final static int single_book_name_display= 2131165803;
	public final static int single_book_share_desc= 2131165804;
	public final static int single_book_summary= 2131165805;
	public final static int single_book_type= 2131165806;
	public final static int single_sharepreference_name= 2131165807;
	public final static int skip= 2131165808;
	public final static int sorry_read_point_err_retry= 2131165809;
	public final static int sound_new_tv= 2131165810;
	public final static int south_sent_messagename= 2131165811;
	public final static int space= 2131165812;
	public final static int start_read_tv= 2131165813;
	/**
	 * status_0 to status_2 are 2131165814 to 2131165816, so status_0 plus an index from 0 to 2
	 * reaches each of them.
	 */
	public final static int status_0= 2131165814;
	public final static int status_1= 2131165815;
	public final static int status_2= 2131165816;
	/**
	 * This holds 2131165912, the highest value in the class, though it sits between status_2
	 * (2131165816) and steamed_bread_currency (2131165817). Those two neighbours still differ by
	 * exactly 1.
	 */
	public final static int status_bar_notification_info_overflow= 2131165912;
	public final static int steamed_bread_currency= 2131165817;
	public final static int stop_auto_read_tv= 2131165818;
	public final static int subdivision= 2131165819;
	public final static int subject= 2131165820;
	public final static int subscribe_font= 2131165821;
	public final static int subscribed= 2131165822;
	public final static int success_hint= 2131165823;
	public final static int success_hint_info= 2131165824;
	public final static int syn_read_progress= 2131165825;
	public final static int ten_thousands_word= 2131165826;
	public final static int the= 2131165827;
	public final static int third_data_synchronization= 2131165828;
	/**
	 * through_the_ticket (2131165829) is the lowercase twin of Through_the_ticket (2131165404).
	 * throughcard1 and throughcard2 follow at 2131165830 and 2131165831 because '_' is below 'c'.
	 */
	public final static int through_the_ticket= 2131165829;
	public final static int throughcard1= 2131165830;
	public final static int throughcard2= 2131165831;
	public final static int ticket_coin_tv= 2131165832;
	public final static int ticket_down_tv= 2131165833;
	public final static int ticket_input_et= 2131165834;
	public final static int ticket_num_tv= 2131165835;
	public final static int ticket_number= 2131165836;
	public final static int time= 2131165837;
	public final static int time_travel= 2131165838;
	public final static int time_tv= 2131165839;
	public final static int tips_tv= 2131165840;
	public final static int title= 2131165841;
	public final static int title_all= 2131165842;
	public final static int title_profile= 2131165843;
	public final static int title_recommend= 2131165844;
	public final static int title_tv= 2131165845;
	public final static int to_complete_next= 2131165846;
	public final static int top_up= 2131165847;
	public final static int total_money= 2131165848;
	public final static int total_text= 2131165849;
	public final static int tv_empty_message= 2131165850;
	public final static int uncle= 2131165851;
	public final static int unlock_all_vip_chapter= 2131165852;
	public final static int unread_chapter= 2131165853;
	public final static int updata_success_hint= 2131165854;
	public final static int update_nickname_success= 2131165855;
	public final static int upload_cover_err= 2131165856;
	public final static int url_erorr= 2131165857;
	public final static int user_agreement= 2131165858;
	public final static int user_info= 2131165859;
	public final static int user_location= 2131165860;
	public final static int user_server= 2131165861;
	/**
	 * ver_tv (2131165862) precedes version_arrow_tv (2131165863) because '_' (95) is below 's'
	 * (115). wo_zuopin (2131165869) precedes word (2131165870) for the same reason.
	 */
	public final static int ver_tv= 2131165862;
	public final static int version_arrow_tv= 2131165863;
	public final static int volume= 2131165864;
	public final static int warn_str= 2131165865;
	public final static int warn_tv= 2131165866;
	public final static int website_error= 2131165867;
	public final static int website_tv= 2131165868;
	public final static int wo_zuopin= 2131165869;
	public final static int word= 2131165870;
	public final static int writings= 2131165871;
	public final static int xiangce= 2131165872;
	public final static int xiangqing_tv= 2131165873;
	public final static int xiaomi_login_text_rl= 2131165874;
	public final static int xieyi_tv= 2131165875;
	/**
	 * The seven xlistview_ names run 2131165876 to 2131165882: three footer entries, then four
	 * header entries, each in name order.
	 */
	public final static int xlistview_footer_hint_normal= 2131165876;
	public final static int xlistview_footer_hint_ready= 2131165877;
	public final static int xlistview_footer_hint_textview= 2131165878;
	public final static int xlistview_header_hint_loading= 2131165879;
	public final static int xlistview_header_hint_normal= 2131165880;
	public final static int xlistview_header_hint_ready= 2131165881;
	public final static int xlistview_header_last_time= 2131165882;
	/**
	 * yanzhengma (2131165883) and yanzhengma_tv (2131165884) are adjacent because the bare name is
	 * a prefix of the longer one.
	 */
	public final static int yanzhengma= 2131165883;
	public final static int yanzhengma_tv= 2131165884;
	public final static int yuan= 2131165885;
	public final static int yue_ll= 2131165886;
	public final static int yunxiangce= 2131165887;
	public final static int zhang= 2131165888;
	public final static int zhideyongyou= 2131165889;
	public final static int zhifubao_support= 2131165890;
	public final static int zhixian_info= 2131165891;
	/**
	 * The thirteen zygame_ names run 2131165892 to 2131165904. zygame_login_phone_num_dlg_icode_
	 * (2131165900) precedes zygame_login_phone_num_dlg_icode_text (2131165901) as a prefix of it.
	 */
	public final static int zygame_btn_exit_exit= 2131165892;
	public final static int zygame_btn_exit_join= 2131165893;
	public final static int zygame_btn_login_with_ireader= 2131165894;
	public final static int zygame_btn_login_with_phone_num= 2131165895;
	public final static int zygame_btn_login_with_sms= 2131165896;
	public final static int zygame_btn_login_with_tourist= 2131165897;
	public final static int zygame_login_phone_num_dlg_btn_get_icode= 2131165898;
	public final static int zygame_login_phone_num_dlg_btn_login= 2131165899;
	public final static int zygame_login_phone_num_dlg_icode_= 2131165900;
	public final static int zygame_login_phone_num_dlg_icode_text= 2131165901;
	public final static int zygame_login_phone_num_dlg_phone_num_text= 2131165902;
	public final static int zygame_login_phone_num_dlg_toast= 2131165903;
	public final static int zygame_login_selector_toast= 2131165904;
	/**
	 * The two zypay_ entries end the lowercase run at 2131165905 and 2131165906. The next number
	 * up, 2131165907, is held by abc_action_bar_home_description_format near the top.
	 */
	public final static int zypay_tex_fee_header_dlg_middle= 2131165905;
	public final static int zypay_tex_fee_header_dlg_name= 2131165906;
}

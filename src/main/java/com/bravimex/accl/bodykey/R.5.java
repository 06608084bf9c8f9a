package com.bravimex.accl.bodykey;

// This file shows part of the class R. It holds the nested resource-ID classes for strings,
// styles and styleables, with their constant values.
public final class R {

    public static final class string {
        public static final int settingsMemberInputAuthNumberTitle = 0x7f0a0247;
        public static final int settingsMemberInputNewPhoneNumber = 0x7f0a0245;
        public static final int settingsMemberInputOldAndNewPassword = 0x7f0a024a;
        public static final int settingsMemberMale = 0x7f0a0252;
        public static final int settingsMemberNewPassword = 0x7f0a024c;
        public static final int settingsMemberNewPhone = 0x7f0a024f;
        public static final int settingsMemberOldPassword = 0x7f0a024b;
        public static final int settingsMemberReinputNewPassword = 0x7f0a024d;
        public static final int settingsMemberSendAuthNumber = 0x7f0a0250;
        public static final int settingsMemberSignOutAlert = 0x7f0a027b;
        public static final int settingsMemberSignOutComplete = 0x7f0a027d;
        public static final int settingsMemberSignOutConfirmAlert = 0x7f0a027c;
        public static final int settingsMemberWrongRePassword = 0x7f0a0241;
        public static final int settingsMemberWrongRePasswordTemp = 0x7f0a0242;
        public static final int settingsNewFormatDatetimes = 0x7f0a022e;
        public static final int settingsPersonalInfo = 0x7f0a01ca;
        public static final int settingsPersonalInfoContent = 0x7f0a01cb;
        public static final int settingsPhotoDateFormat = 0x7f0a0236;
        public static final int settingsPhotoManage = 0x7f0a0237;
        public static final int settingsRankMent = 0x7f0a01c8;
        public static final int settingsRankNoneData = 0x7f0a01c9;
        public static final int settingsRankingCloseAll = 0x7f0a0261;
        public static final int settingsRankingFriendUsingInBody = 0x7f0a0257;
        public static final int settingsRankingInBodyScore = 0x7f0a01cf;
        public static final int settingsRankingInBodyScoreOpen = 0x7f0a0258;
        public static final int settingsRankingInBodyScoreOpenMent = 0x7f0a0259;
        public static final int settingsRankingInBodyScoreShow = 0x7f0a025b;
        public static final int settingsRankingNewFriend = 0x7f0a0256;
        public static final int settingsRankingNoFriend = 0x7f0a0255;
        public static final int settingsRankingOpenAll = 0x7f0a0260;
        public static final int settingsRankingOpenMent2 = 0x7f0a025a;
        public static final int settingsRankingRealFriend = 0x7f0a025f;
        public static final int settingsRankingWalking = 0x7f0a01d0;
        public static final int settingsRankingWalkingOpen = 0x7f0a025c;
        public static final int settingsRankingWalkingOpenMent = 0x7f0a025d;
        public static final int settingsRankingWalkingShow = 0x7f0a025e;
        public static final int settingsRecallAuth = 0x7f0a023a;
        public static final int settingsSaveMent = 0x7f0a01c7;
        public static final int settingsSetGoal = 0x7f0a0223;
        public static final int settingsSetGoalContent = 0x7f0a01cc;
        public static final int settingsSetGoalContentNetworkWrong = 0x7f0a040c;
        public static final int settingsSetGoalContentSteps = 0x7f0a01cd;
        public static final int settingsSetGoalContentWithOutFood = 0x7f0a01ce;
        public static final int settingsSetting = 0x7f0a01c6;
        public static final int settingsTitleMent = 0x7f0a022b;
        public static final int settingsUnit = 0x7f0a01e6;
        public static final int settingsUnitCm = 0x7f0a01eb;
        public static final int settingsUnitEnergy = 0x7f0a01ea;
        public static final int settingsUnitHeight = 0x7f0a01e8;
        public static final int settingsUnitInch = 0x7f0a01ec;
        public static final int settingsUnitKcal = 0x7f0a01ef;
        public static final int settingsUnitKg = 0x7f0a01ed;
        public static final int settingsUnitKj = 0x7f0a01f0;
        public static final int settingsUnitLb = 0x7f0a01ee;
        public static final int settingsUnitMainMent = 0x7f0a01e7;
        public static final int settingsUnitWeight = 0x7f0a01e9;
        public static final int settingsVersion = 0x7f0a01d8;
        public static final int settingsWalkLevel30 = 0x7f0a0229;
        public static final int settingsWeek30Mins = 0x7f0a0226;
        public static final int settingsWeekStandard = 0x7f0a0224;
        public static final int settingsWeekStandardUnit = 0x7f0a0225;
        public static final int settingsWeight = 0x7f0a022f;
        public static final int settings_goal_week = 0x7f0a00da;
        public static final int settinsAlarmCounselMent = 0x7f0a02c9;
        public static final int settinsAlarmInBodyBand = 0x7f0a02cc;
        public static final int settinsAlarmInLab = 0x7f0a02ca;
        public static final int settinsAlarmInLabMent = 0x7f0a02cb;
        public static final int settinsAlarmInLabTime = 0x7f0a02cd;
        public static final int settinsChangeInBodyBandSet = 0x7f0a02c8;
        public static final int settinsInBodyBand = 0x7f0a02ad;
        public static final int settinsInBodyBandAlarm = 0x7f0a02bb;
        public static final int settinsInBodyBandAlarmMent = 0x7f0a02bc;
        public static final int settinsInBodyBandAlarmTime = 0x7f0a02bd;
        public static final int settinsInBodyBandCall = 0x7f0a02be;
        public static final int settinsInBodyBandCallInSettingsActivity = 0x7f0a03ce;
        public static final int settinsInBodyBandCallMent = 0x7f0a02bf;
        public static final int settinsInBodyBandGoal = 0x7f0a02b6;
        public static final int settinsInBodyBandGoalInSettingsActivity = 0x7f0a03cd;
        public static final int settinsInBodyBandGoalMent = 0x7f0a02b7;
        public static final int settinsInBodyBandGoalWalkConfirm = 0x7f0a02ba;
        public static final int settinsInBodyBandGoalWalkCount = 0x7f0a02b8;
        public static final int settinsInBodyBandGoalWalkUnit = 0x7f0a02b9;
        public static final int settinsInBodyBandSMS = 0x7f0a02c1;
        public static final int settinsInBodyBandScreen = 0x7f0a02c2;
        public static final int settinsInBodyBandScreenMent = 0x7f0a02c4;
        public static final int settinsInBodyBandScreenSet = 0x7f0a02c3;
        public static final int settinsInBodyBandScreenSimpleMode = 0x7f0a02c5;
        public static final int settinsInBodyBandWalk = 0x7f0a02ae;
        public static final int settinsInBodyBandWalkConfirm = 0x7f0a02b0;
        public static final int settinsInBodyBandWalkEnd = 0x7f0a02b3;
        public static final int settinsInBodyBandWalkInterval = 0x7f0a02b4;
        public static final int settinsInBodyBandWalkIntervalUnit = 0x7f0a02b5;
        public static final int settinsInBodyBandWalkMent = 0x7f0a02af;
        public static final int settinsInBodyBandWalkStart = 0x7f0a02b2;
        public static final int settinsInBodyBandWalkUse = 0x7f0a02b1;
        public static final int settinsInBodyBandWalkUseInSettingsInBodyBandWalkActivity = 0x7f0a03cc;
        public static final int settinsOff = 0x7f0a02c7;
        public static final int settinsOn = 0x7f0a02c6;

        public static final int sleep=0x7f0a0296;
        public static final int sleepAvgRatioMonth=0x7f0a03e8;
        public static final int sleepAvgRatioWeek=0x7f0a03e9;
        public static final int sleepDate=0x7f0a02a3;
        public static final int sleepDescription=0x7f0a0297;
        public static final int sleepDetail=0x7f0a02a7;
        public static final int sleepDetailAwake=0x7f0a02a9;
        public static final int sleepDetailDeleteMessage=0x7f0a02ac;
        public static final int sleepDetailNoData=0x7f0a02ab;
        public static final int sleepDetailNonSleep=0x7f0a02aa;
        public static final int sleepDetailSleep=0x7f0a02a8;
        public static final int sleepHour_s=0x7f0a02a1;
        public static final int sleepHours=0x7f0a029f;
        public static final int sleepHoursDetail=0x7f0a03e6;
        public static final int sleepMin_s=0x7f0a02a2;
        public static final int sleepMins=0x7f0a02a0;
        public static final int sleepMinsDetail=0x7f0a03e7;
        public static final int sleepPopupMonth=0x7f0a003f;
        public static final int sleepPopupWeek=0x7f0a003e;
        public static final int sleepUnit=0x7f0a02a6;
        
	    public static final int share_individual_1 = 0x7f0a03fb;
	    public static final int share_individual_2_10 = 0x7f0a03fc;
	    public static final int share_individual_11_100 = 0x7f0a03fd;
	    public static final int share_individual_101_1000 = 0x7f0a03fe;
	    public static final int share_individual_others = 0x7f0a03ff;
	    public static final int share_group_weekly_1 = 0x7f0a0400;
	    public static final int share_group_weekly_2_10 = 0x7f0a0401;
	    public static final int share_group_weekly_11_30 = 0x7f0a0402;
	    public static final int share_group_weekly_31_300 = 0x7f0a0403;
	    public static final int share_group_weekly_others = 0x7f0a0404;
	    public static final int share_group_monthly_1 = 0x7f0a0405;
	    public static final int share_group_monthly_2_10 = 0x7f0a0406;
	    public static final int share_group_monthly_11_30 = 0x7f0a0407;
	    public static final int share_group_monthly_31_300 = 0x7f0a0408;
	    public static final int share_group_monthly_others = 0x7f0a0409;
        public static final int shareto = 0x7f0a040b;
        public static final int sing_dialog_ment = 0x7f0a040a;
	    
	    public static final int share_assessment_1_title = 0x7f0a03f1;
	    public static final int share_assessment_1_synopsis = 0x7f0a03f2;
	    public static final int share_assessment_2_title = 0x7f0a03f3;
	    public static final int share_assessment_2_synopsis = 0x7f0a03f4;
	    public static final int share_assessment_3_title = 0x7f0a03f5;
	    public static final int share_assessment_3_synopsis = 0x7f0a03f6;
	    public static final int share_assessment_4_title = 0x7f0a03f7;
	    public static final int share_assessment_4_synopsis = 0x7f0a03f8;
	    public static final int share_assessment_5_title = 0x7f0a03f9;
	    public static final int share_assessment_5_synopsis = 0x7f0a03fa;
	    
	    public static final int sleep_main = 0x7f0a003d;
	    
	    public static final int sports_main_target_step_week = 0x7f0a03e1;
        
        public static final int sleep_success_goal = 0x7f0a03e3;
        public static final int sleep_desc_1=0x7f0a0298;
        public static final int sleep_desc_2=0x7f0a0299;
        public static final int sleep_desc_3=0x7f0a029a;
        public static final int sleepDeepSleep=0x7f0a029b;
        public static final int sleepShallowSleep=0x7f0a029c;
        public static final int sleepAwake=0x7f0a029d;
        public static final int sleepTotal=0x7f0a029e;
        public static final int sleepAvgTime=0x7f0a02a4;
        public static final int sleepAvgRatio=0x7f0a02a5;
        
        public static final int sports_intensity_low = 0x7f0a004d;

	    public static final int sports_intensity_mid = 0x7f0a004e;

	    public static final int sports_intensity_high = 0x7f0a004f;
        
        public static final int sports_main_target_step=0x7f0a0036;
        public static final int sports_run=0x7f0a0061;
        public static final int sports_add=0x7f0a0063;
        public static final int sports_max=0x7f0a0064;
        public static final int sports_load_history=0x7f0a0066;
        public static final int sports_month_week=0x7f0a003a;
        public static final int sports_month=0x7f0a0039;
        public static final int sports_distance=0x7f0a0059;
        public static final int sports_search=0x7f0a0058;
        public static final int sports_lastupdate_none=0x7f0a0052;
        public static final int sports_kcal=0x7f0a005c;
        public static final int sports_count=0x7f0a005b;
        public static final int sports_new_exercise=0x7f0a005e;
        public static final int sports_no_walk=0x7f0a004a;
        public static final int sports_lastinfo_fail=0x7f0a005d;
        public static final int sports_set=0x7f0a0050;
        public static final int sports_lastupdate=0x7f0a0051;
        public static final int sports_lastupdate_beforemin=0x7f0a0055;
        public static final int sports_lastupdate_beforehour=0x7f0a0056;
        public static final int sports_lastupdate_beforeday=0x7f0a0054;
        public static final int sports_intensity=0x7f0a004c;
        
        public static final int sports_walk=0x7f0a0060;
        public static final int sports_new_exercise_reg_fail=0x7f0a005f;
        public static final int sports_day=0x7f0a0042;
        public static final int sports_weight=0x7f0a005a;
        public static final int sports_alert_delete=0x7f0a0057;
        public static final int sports_search_noresult=0x7f0a0062;
        public static final int sports_lastupdate_beforemonth=0x7f0a0053;
        public static final int sports_success_goal=0x7f0a0065;
        public static final int sports_walk_call_fail=0x7f0a004b;
        public static final int sports_total=0x7f0a0035;
        public static final int sports_hour=0x7f0a0037;
        public static final int sports_year=0x7f0a0038;

        public static final int starttest = 0x7f0a0117;
        public static final int steps = 0x7f0a015f;
        public static final int sun = 0x7f0a0196;
        public static final int sunday = 0x7f0a019f;
        public static final int survey_quit_message = 0x7f0a03b4;
        public static final int survey_quit_message_back = 0x7f0a03b6;
        public static final int survey_quit_message_yes = 0x7f0a03b5;
        public static final int survey_save_message = 0x7f0a03b7;
        public static final int survey_save_ok = 0x7f0a03b8;
        public static final int survey_title = 0x7f0a03b3;
        public static final int survey_update_cancel = 0x7f0a03bb;
        public static final int survey_update_message = 0x7f0a03b9;
        public static final int survey_update_success_message = 0x7f0a03bc;
        public static final int survey_update_yes = 0x7f0a03ba;
        public static final int targetWeight = 0x7f0a0222;
        public static final int testmsg = 0x7f0a011b;
        public static final int thu = 0x7f0a0193;
        public static final int thursday = 0x7f0a019c;
        public static final int title_connected_to = 0x7f0a00e1;
        public static final int title_connecting = 0x7f0a00e0;
        public static final int title_not_connected = 0x7f0a00e2;
        public static final int title_other_devices = 0x7f0a00f5;
        public static final int title_paired_devices = 0x7f0a00f4;
        public static final int today = 0x7f0a018f;
        public static final int topmenu_before = 0x7f0a0004;
        public static final int topmenu_title_setting = 0x7f0a0003;
        public static final int tue = 0x7f0a0191;
        public static final int tuesday = 0x7f0a019a;
        public static final int upgradewarning = 0x7f0a0131;
        public static final int upgreade_ment = 0x7f0a03c6;
        public static final int wed = 0x7f0a0192;
        public static final int wednesday = 0x7f0a019b;
        public static final int yes = 0x7f0a010a;
    }
    
    public static final class style {
        public static final int AppBaseTheme=0x7f080056;
        public static final int AppTheme=0x7f080057;
        public static final int MyDialog = 0x7f080058;
        public static final int NoTitleDialog = 0x7f080059;
        public static final int aDescriptionBody = 0x7f08005d;
        public static final int aDescriptionHead = 0x7f08005c;
        public static final int aDescriptionRow = 0x7f08005b;
        public static final int a_resource_item = 0x7f080042;
        public static final int bodykey_a_center_circle_btn_outer = 0x7f08004d;
        public static final int bodykey_a_square_btn_desc_txt = 0x7f08004c;
        public static final int bodykey_a_square_btn_img = 0x7f08004a;
        public static final int bodykey_a_square_btn_outer = 0x7f080049;
        public static final int bodykey_a_square_btn_value_txt = 0x7f08004b;
        public static final int bodykey_a_square_row = 0x7f080048;
        public static final int bodykey_a_square_table = 0x7f080047;
        public static final int bodykey_h_line = 0x7f080044;
        public static final int bodykey_home_bottom_bar = 0x7f08004e;
        public static final int bodykey_home_bottom_inner_text = 0x7f08004f;
        public static final int bodykey_main_bar_btn_outer = 0x7f080045;
        public static final int bodykey_main_bar_period_common = 0x7f080046;
        public static final int bodykey_sea_a_advice_list = 0x7f080011;
        public static final int bodykey_sea_assessment_a_direction_btn = 0x7f080025;
        public static final int bodykey_sea_assessment_a_direction_btn_outer = 0x7f080024;
        public static final int bodykey_sea_assessment_access_a_row = 0x7f080018;
        public static final int bodykey_sea_assessment_access_a_row_title = 0x7f080019;
        public static final int bodykey_sea_assessment_access_a_row_value = 0x7f08001a;
        public static final int bodykey_sea_assessment_access_h_line = 0x7f080012;
        public static final int bodykey_sea_assessment_access_inner_scroll = 0x7f080017;
        public static final int bodykey_sea_assessment_access_scroll = 0x7f080016;
        public static final int bodykey_sea_assessment_answer_area = 0x7f080022;
        public static final int bodykey_sea_assessment_answer_area_outer = 0x7f080021;
        public static final int bodykey_sea_assessment_direction_btns_outer = 0x7f080023;
        public static final int bodykey_sea_assessment_go_next_btn = 0x7f08001e;
        public static final int bodykey_sea_assessment_help_image = 0x7f080014;
        public static final int bodykey_sea_assessment_help_outer = 0x7f080013;
        public static final int bodykey_sea_assessment_help_text = 0x7f080015;
        public static final int bodykey_sea_assessment_main_category_description = 0x7f080028;
        public static final int bodykey_sea_assessment_main_category_status_detail = 0x7f08002c;
        public static final int bodykey_sea_assessment_main_category_status_detail_inner = 0x7f08002d;
        public static final int bodykey_sea_assessment_main_category_status_detail_text = 0x7f08002e;
        public static final int bodykey_sea_assessment_main_category_status_outer = 0x7f080029;
        public static final int bodykey_sea_assessment_main_category_status_simple = 0x7f08002a;
        public static final int bodykey_sea_assessment_main_category_stauts_simple_text = 0x7f08002b;
        public static final int bodykey_sea_assessment_main_category_title = 0x7f080027;
        public static final int bodykey_sea_assessment_main_description = 0x7f080026;
        public static final int bodykey_sea_assessment_start_new_a_row = 0x7f08001b;
        public static final int bodykey_sea_assessment_start_new_description = 0x7f08001d;
        public static final int bodykey_sea_assessment_start_new_title = 0x7f08001c;
        public static final int bodykey_sea_assessment_status_line_outer = 0x7f08001f;
        public static final int bodykey_sea_assessment_status_line_text = 0x7f080020;
        public static final int bodykey_sea_body_main_select_bar = 0x7f080007;
        public static final int bodykey_sea_body_main_selector = 0x7f080009;
        public static final int bodykey_sea_body_main_selector_bg = 0x7f080008;
        public static final int bodykey_sea_body_main_selector_text = 0x7f08000b;
        public static final int bodykey_sea_body_main_selector_text_outer = 0x7f08000a;
        public static final int bodykey_sea_food_a_meal_kcal = 0x7f080055;
        public static final int bodykey_sea_food_a_meal_left = 0x7f080051;
        public static final int bodykey_sea_food_a_meal_names = 0x7f080054;
        public static final int bodykey_sea_food_a_meal_outer = 0x7f080050;
        public static final int bodykey_sea_food_a_meal_right = 0x7f080052;
        public static final int bodykey_sea_food_a_meal_title = 0x7f080053;
        public static final int bodykey_sea_foot_layout = 0x7f08000d;
        public static final int bodykey_sea_foot_layout_element = 0x7f08000e;
        public static final int bodykey_sea_foot_layout_element_image = 0x7f08000f;
        public static final int bodykey_sea_foot_layout_element_text = 0x7f080010;
        public static final int bodykey_sea_foot_layout_outer = 0x7f08000c;
        public static final int bodykey_sea_h_line = 0x7f080002;
        public static final int bodykey_sea_head_left = 0x7f080004;
        public static final int bodykey_sea_head_outer = 0x7f080003;
        public static final int bodykey_sea_head_right = 0x7f080006;
        public static final int bodykey_sea_head_text = 0x7f080005;
        public static final int bodykey_sea_v_line = 0x7f080000;
        public static final int bodykey_sea_v_line_image = 0x7f080001;
        public static final int bodykey_v_line = 0x7f080043;
        public static final int challenge_a_common_column = 0x7f080037;
        public static final int challenge_a_common_column_outer = 0x7f080036;
        public static final int challenge_columns_row_outer = 0x7f080035;
        public static final int challenge_main_row_cell = 0x7f080030;
        public static final int challenge_main_row_cell_head = 0x7f080032;
        public static final int challenge_main_row_cell_head_outer = 0x7f080031;
        public static final int challenge_main_row_outer = 0x7f08002f;
        public static final int challenge_main_row_right_arrow = 0x7f080034;
        public static final int challenge_main_row_right_arrow_outer = 0x7f080033;
        public static final int create_group_a_description_row = 0x7f080038;
        public static final int create_group_a_description_text = 0x7f080039;
        public static final int create_group_a_value_row = 0x7f08003a;
        public static final int create_group_a_value_row_inner = 0x7f08003b;
        public static final int create_group_item_name = 0x7f08003d;
        public static final int create_group_item_name_outer = 0x7f08003c;
        public static final int create_group_item_value = 0x7f08003f;
        public static final int create_group_item_value_edit_text = 0x7f080040;
        public static final int create_group_item_value_outer = 0x7f08003e;
        public static final int create_group_item_value_text_view = 0x7f080041;
        public static final int home1IconsArea = 0x7f08005f;
        public static final int purchaseGuide = 0x7f08005a;
        public static final int share_dialog = 0x7f08005e;

    }
    
    public static final class styleable {
    	
    	public static final int ItemPicker_incrementSrc = 0;
        public static final int ItemPicker_decrementSrc = 1;
        public static final int ItemPicker_incrementBackground = 2;
        public static final int ItemPicker_decrementBackground = 3;
        public static final int ItemPicker_editTextBackground = 4;
        public static final int ItemPicker_start = 5;
        public static final int ItemPicker_end = 6;
        public static final int ItemPicker_current = 7;
        public static final int ItemPicker_speed = 8;
        public static final int ItemPicker_displayedValue = 9;
        public static final int ItemPicker_unit = 10;
        public static final int ItemPicker_step = 11;
       
        public static final int ItemDistancePicker_incrementSrc = 0;
        public static final int ItemDistancePicker_decrementSrc = 1;
        public static final int ItemDistancePicker_incrementBackground = 2;
        public static final int ItemDistancePicker_decrementBackground = 3;
        public static final int ItemDistancePicker_editTextBackground = 4;
        public static final int ItemDistancePicker_speed = 5;
        public static final int ItemDistancePicker_displayedValue = 6;
        public static final int ItemDistancePicker_unit = 7;
        public static final int ItemDistancePicker_sValue = 8;
        public static final int ItemDistancePicker_eValue = 9;
        public static final int ItemDistancePicker_cValue = 10;
    	
    	public static final int[] ItemPicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b
        };
    	
    	public static final int[] ItemDistancePicker = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000c, 0x7f01000d, 0x7f01000e
        };
    }
}

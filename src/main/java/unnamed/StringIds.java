/*
 * Declares named int constants, each bound to a hexadecimal literal whose upper half is always
 * 0x7f11, so only the low 16 bits tell them apart. Nothing runs and nothing changes: the class has
 * no methods and every field is public, static and final. Literal values run upward from
 * 0x7f110000 in the character-code order of the field names: digits sort before uppercase letters,
 * uppercase before the underscore, and the underscore before lowercase letters. One field at the
 * end takes its value from R.string.home_selected_count instead of a literal, so it stands outside
 * that numbered sequence.
 */
package unnamed;

/**
 * type string ids.
 *
 */
public final class StringIds {
    /**
     * Lowest literal in the class: 0x7f110000 is 2131820544 in decimal, which helps when a log
     * prints ids in base ten. Every later literal is this base plus a small offset, so the highest
     * one further down, 0x7f1103b9, is 2131820544 + 953 = 2131821497. All values fit in a positive
     * int, below 0x7fffffff, so no sign flip occurs when they are compared or printed. Because
     * each field is a static final int with a literal initializer, it is a compile-time constant,
     * and Java copies the number into any class that reads it when that class is compiled.
     */
    public static final int CS_go_settings = 0x7f110000;

    /**
     * Gets 0x7f110001 because the names share "CS_" and then compare 'g' against 'n'. 'g' sorts
     * first, so CS_go_settings takes the lower value. Anyone who changes a literal here has to
     * recompile the classes that use it, because they hold their own inlined copy of the old
     * number.
     */
    public static final int CS_network_connect_error = 0x7f110001;

    /**
     * Comes after the two CS_ fields even though both names start with 'C'. The second characters
     * are 'S' (0x53) and 'l' (0x6C), and the uppercase code is lower, so CS_ takes 0x7f110000 to
     * 0x7f110001 and this pair starts at 0x7f110002.
     */
    public static final int CloudSetting_root_go_on = 0x7f110002;

    public static final int CloudSetting_root_not_use = 0x7f110003;

    public static final int CloudSetting_take_picture = 0x7f110004;

    /**
     * The all-uppercase ERROR_MESSAGE_ names begin at 0x7f110005. 'E' sorts after 'C', which puts
     * them after the CloudSetting_ pair. Every name starting with an uppercase letter is still
     * ordered ahead of every lowercase-led name further down.
     */
    public static final int ERROR_MESSAGE_AUTHENTICATION_REQUIRED = 0x7f110005;

    public static final int ERROR_MESSAGE_CLOUD_EMPTY = 0x7f110006;

    public static final int ERROR_MESSAGE_CREDIT_GRACE = 0x7f110007;

    public static final int ERROR_MESSAGE_EMPTY = 0x7f110008;

    public static final int ERROR_MESSAGE_INCORRECT_PARAMETER = 0x7f110009;

    public static final int ERROR_MESSAGE_INTERNAL_ERROR = 0x7f11000a;

    public static final int ERROR_MESSAGE_INVOKE_FAIL = 0x7f11000b;

    /**
     * Compare this name with the two MAX fields below: here the letters after ERROR_MESSAGE_ are
     * "IS", and 'I' sorts before 'L' and 'M'. That is why this field holds 0x7f11000c, ahead of
     * LANGUAGE_SUPPORTED at 0x7f11000d.
     */
    public static final int ERROR_MESSAGE_IS_MAX_LENGTH = 0x7f11000c;

    public static final int ERROR_MESSAGE_LANGUAGE_SUPPORTED = 0x7f11000d;

    /**
     * MAXIMUM gets 0x7f11000e and MAX_LENGTH gets 0x7f11000f. After the shared "MAX", one name
     * continues with 'I' (0x49) and the other with '_' (0x5F), and the letter is the lower code.
     * The underscore therefore pushes the shorter-looking name later, not earlier.
     */
    public static final int ERROR_MESSAGE_MAXIMUM = 0x7f11000e;

    public static final int ERROR_MESSAGE_MAX_LENGTH = 0x7f11000f;

    public static final int ERROR_MESSAGE_PARAMETER = 0x7f110010;

    /**
     * A name that is a plain prefix of others sorts first. QUOTA_UP ends where QUOTA_UPGRADE and
     * QUOTA_UP_ON continue, so it takes the lowest of the three values, 0x7f110011.
     */
    public static final int ERROR_MESSAGE_QUOTA_UP = 0x7f110011;

    /**
     * QUOTA_UPGRADE gets 0x7f110012 and QUOTA_UP_ON gets 0x7f110013. After "UP" the next
     * characters are 'G' (0x47) and '_' (0x5F), and the uppercase letter wins. This is the same
     * rule that split MAXIMUM from MAX_LENGTH above.
     */
    public static final int ERROR_MESSAGE_QUOTA_UPGRADE = 0x7f110012;

    public static final int ERROR_MESSAGE_QUOTA_UP_ON = 0x7f110013;

    /**
     * SUBSCRIBE_FIRST at 0x7f110014 and TRANSLATED_REACHED at 0x7f110015 close the uppercase
     * block. 'S' sorts before 'T', and no later uppercase-led name follows them.
     */
    public static final int ERROR_MESSAGE_SUBSCRIBE_FIRST = 0x7f110014;

    public static final int ERROR_MESSAGE_TRANSLATED_REACHED = 0x7f110015;

    /**
     * First name that starts with a lowercase letter, at offset 0x16 (22 decimal). Lowercase 'a'
     * (0x61) sorts above every uppercase letter, so all 22 values before it belong to
     * uppercase-led names.
     */
    public static final int abc_action_bar_home_description = 0x7f110016;

    public static final int abc_action_bar_up_description = 0x7f110017;

    public static final int abc_action_menu_overflow_description = 0x7f110018;

    public static final int abc_action_mode_done = 0x7f110019;

    /**
     * The two chooser names split on '_' (0x5F) against 'c' (0x63). activity_chooser_view_see_all
     * takes 0x7f11001a, one below activitychooserview_choose_application at 0x7f11001b, even
     * though both read the same without the underscore.
     */
    public static final int abc_activity_chooser_view_see_all = 0x7f11001a;

    public static final int abc_activitychooserview_choose_application = 0x7f11001b;

    /**
     * capital_off and capital_on share "capital_o" and then compare 'f' with 'n'. That gives off
     * 0x7f11001c and on 0x7f11001d, which is the reverse of the order a reader might expect.
     */
    public static final int abc_capital_off = 0x7f11001c;

    public static final int abc_capital_on = 0x7f11001d;

    /**
     * The nine menu shortcut labels run alt, ctrl, delete, enter, function, meta, shift, space,
     * sym, from 0x7f11001e to 0x7f110026. They sit in letter order of the word after "abc_menu_",
     * which is the only part of these names that differs.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f11001e;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f11001f;

    public static final int abc_menu_delete_shortcut_label = 0x7f110020;

    public static final int abc_menu_enter_shortcut_label = 0x7f110021;

    public static final int abc_menu_function_shortcut_label = 0x7f110022;

    public static final int abc_menu_meta_shortcut_label = 0x7f110023;

    public static final int abc_menu_shift_shortcut_label = 0x7f110024;

    public static final int abc_menu_space_shortcut_label = 0x7f110025;

    public static final int abc_menu_sym_shortcut_label = 0x7f110026;

    /**
     * "abc_prepend" follows "abc_menu" because 'p' sorts after 'm'. The search-hint and searchview
     * names after it follow 'p' < 's' in the same way.
     */
    public static final int abc_prepend_shortcut_label = 0x7f110027;

    public static final int abc_search_hint = 0x7f110028;

    public static final int abc_searchview_description_clear = 0x7f110029;

    public static final int abc_searchview_description_query = 0x7f11002a;

    public static final int abc_searchview_description_search = 0x7f11002b;

    public static final int abc_searchview_description_submit = 0x7f11002c;

    public static final int abc_searchview_description_voice = 0x7f11002d;

    /**
     * The two share-with names differ only in the "_application" suffix. The shorter name is a
     * prefix of the longer, so it takes 0x7f11002e and the longer one takes 0x7f11002f.
     */
    public static final int abc_shareactionprovider_share_with = 0x7f11002e;

    public static final int abc_shareactionprovider_share_with_application = 0x7f11002f;

    /**
     * Last abc_ value, 0x7f110030. The next name starts "ag", and 'b' sorts before 'g', which
     * closes the abc_ run here.
     */
    public static final int abc_toolbar_collapse_description = 0x7f110030;

    /**
     * Gets 0x7f110031 and precedes every agc_ field. The names share "ag" and then compare '_'
     * (0x5F) with 'c' (0x63), so the underscore sorts first.
     */
    public static final int ag_sdk_cbg_root = 0x7f110031;

    /**
     * The agc_ fields are kept and ordered only as the literal strings shown; they have no other
     * meaning in this class. Their suffixes compare character by character, and digits (0x30 to
     * 0x39) sort below uppercase letters (0x41 to 0x5A). So a suffix starting with '0' takes the
     * first slot, 0x7f110032, ahead of suffixes beginning '1', '2' and so on.
     */
    public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f110032;

    public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f110033;

    public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f110034;

    public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f110035;

    /**
     * Order inside this block is decided at the first character that differs. The two names just
     * above both start "1" and then compare 'D' with 'F', so the '1D' one gets 0x7f110034 and the
     * '1F' one gets 0x7f110035. This field starts with '2' and comes next at 0x7f110036.
     */
    public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f110036;

    public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f110037;

    public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f110038;

    public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f110039;

    public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f11003a;

    public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f11003b;

    public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f11003c;

    public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f11003d;

    public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f11003e;

    public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f11003f;

    public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f110040;

    public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f110041;

    public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f110042;

    public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f110043;

    public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f110044;

    public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f110045;

    public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f110046;

    public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f110047;

    public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f110048;

    public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f110049;

    public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f11004a;

    /**
     * The last agc_ suffix that starts with a digit, at 0x7f11004b. The next field starts with
     * 'B', and '9' (0x39) sorts below 'B' (0x42), so the change from digit-led to letter-led
     * suffixes happens between these two lines.
     */
    public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f11004b;

    /**
     * First agc_ suffix that starts with a letter, at 0x7f11004c. Everything from here to the end
     * of the block is ordered among letters and digits in the same way as before.
     */
    public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f11004c;

    public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f11004d;

    public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f11004e;

    public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f11004f;

    public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f110050;

    public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f110051;

    public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f110052;

    public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f110053;

    public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f110054;

    public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f110055;

    /**
     * Highest agc_ value, 0x7f110056. app_name follows at 0x7f110057 because "ag" sorts before
     * "ap".
     */
    public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f110056;

    public static final int app_name = 0x7f110057;

    public static final int appbar_scrolling_view_behavior = 0x7f110058;

    public static final int auth_tip_email_operates = 0x7f110059;

    public static final int bottom_sheet_behavior = 0x7f11005a;

    public static final int cattle = 0x7f11005b;

    /**
     * The three character_counter_ names run content_description, overflowed_content_description
     * and pattern, at 0x7f11005c, 0x7f11005d and 0x7f11005e. They compare on 'c', 'o' and 'p'
     * right after "character_counter_".
     */
    public static final int character_counter_content_description = 0x7f11005c;

    public static final int character_counter_overflowed_content_description = 0x7f11005d;

    public static final int character_counter_pattern = 0x7f11005e;

    /**
     * "check" comes after "character" because the third letters are 'e' and 'a'. That puts this
     * field one above the character_counter_ run, at 0x7f11005f.
     */
    public static final int check_failure_and_retry = 0x7f11005f;

    public static final int chicken = 0x7f110060;

    /**
     * Gets 0x7f110061, one above chicken at 0x7f110060. The names share "chi" and then compare 'c'
     * with 'n'.
     */
    public static final int china_lunar_frist_day_of_mouth = 0x7f110061;

    /**
     * The chinese_ names start at 0x7f110062, right after the single china_ field. "china" and
     * "chine" differ only at 'a' against 'e'.
     */
    public static final int chinese_chu = 0x7f110062;

    public static final int chinese_month = 0x7f110063;

    /**
     * The names ending in "1" each come straight after the name they extend. chinese_month is
     * 0x7f110063 and chinese_month1 is 0x7f110064, and the same goes for thirty and thirty1,
     * twenty and twenty1, and year and year1.
     */
    public static final int chinese_month1 = 0x7f110064;

    public static final int chinese_thirty = 0x7f110065;

    public static final int chinese_thirty1 = 0x7f110066;

    public static final int chinese_twenty = 0x7f110067;

    public static final int chinese_twenty1 = 0x7f110068;

    public static final int chinese_year = 0x7f110069;

    public static final int chinese_year1 = 0x7f11006a;

    /**
     * chip_text gets 0x7f11006b, after chinese_year1 at 0x7f11006a. "chin" and "chip" compare 'n'
     * with 'p'.
     */
    public static final int chip_text = 0x7f11006b;

    public static final int clear_text_end_icon_content_description = 0x7f11006c;

    public static final int common_huawei_services_unknown_issue = 0x7f11006d;

    public static final int copy_toast_msg = 0x7f11006e;

    public static final int day_view = 0x7f11006f;

    public static final int dialog_button_done_new = 0x7f110070;

    public static final int discard_label = 0x7f110071;

    /**
     * dog gets 0x7f110072 and the dongyue pair follows at 0x7f110073. "dog" and "don" compare 'g'
     * with 'n', and dongyue1 comes next because it only adds a trailing "1".
     */
    public static final int dog = 0x7f110072;

    public static final int dongyue = 0x7f110073;

    public static final int dongyue1 = 0x7f110074;

    public static final int dragon = 0x7f110075;

    /**
     * eight at 0x7f110076 follows dragon at 0x7f110075. Single-word names here mix freely with
     * longer prefixed names, because only the characters decide the order.
     */
    public static final int eight = 0x7f110076;

    public static final int emui_text_font_family_medium = 0x7f110077;

    public static final int emui_text_font_family_regular = 0x7f110078;

    /**
     * Follows the two font-family fields above. The second letter 'r' sorts after 'm', so
     * error_icon_content_description takes 0x7f110079 and
     * exposed_dropdown_menu_content_description comes next, since 'r' sorts before 'x'.
     */
    public static final int error_icon_content_description = 0x7f110079;

    public static final int exposed_dropdown_menu_content_description = 0x7f11007a;

    /**
     * fab_transformation_scrim_behavior gets 0x7f11007b and the sheet variant gets 0x7f11007c.
     * Both come before the fallback_ menu items because "fab" and "fal" compare 'b' with 'l'.
     */
    public static final int fab_transformation_scrim_behavior = 0x7f11007b;

    public static final int fab_transformation_sheet_behavior = 0x7f11007c;

    public static final int fallback_menu_item_copy_link = 0x7f11007d;

    public static final int fallback_menu_item_open_in_browser = 0x7f11007e;

    public static final int fallback_menu_item_share_link = 0x7f11007f;

    /**
     * faq_nomore_data gets 0x7f110080, just ahead of faq_sdk_category_activity_title at
     * 0x7f110081. After "faq_", 'n' sorts before 's'.
     */
    public static final int faq_nomore_data = 0x7f110080;

    public static final int faq_sdk_category_activity_title = 0x7f110081;

    /**
     * Inside the faq_sdk_common_ group the suffix decides order: cancel, load_data_error...,
     * loading, network_setting, no, server_disconnected, server_disconnected_toast, set_network,
     * yes. "load_" sorts before "loadi" because '_' is below 'i'.
     */
    public static final int faq_sdk_common_cancel = 0x7f110082;

    public static final int faq_sdk_common_load_data_error_text_try_again_toast = 0x7f110083;

    public static final int faq_sdk_common_loading = 0x7f110084;

    public static final int faq_sdk_common_network_setting = 0x7f110085;

    public static final int faq_sdk_common_no = 0x7f110086;

    /**
     * server_disconnected at 0x7f110087 comes before server_disconnected_toast at 0x7f110088
     * because it is a prefix of the longer name. set_network at 0x7f110089 follows them, since
     * "ser" sorts before "set".
     */
    public static final int faq_sdk_common_server_disconnected = 0x7f110087;

    public static final int faq_sdk_common_server_disconnected_toast = 0x7f110088;

    public static final int faq_sdk_common_set_network = 0x7f110089;

    public static final int faq_sdk_common_yes = 0x7f11008a;

    public static final int faq_sdk_contact_btn = 0x7f11008b;

    public static final int faq_sdk_contact_label = 0x7f11008c;

    public static final int faq_sdk_data_empty_label = 0x7f11008d;

    public static final int faq_sdk_data_error_text = 0x7f11008e;

    public static final int faq_sdk_data_error_toast = 0x7f11008f;

    public static final int faq_sdk_dislike_btn = 0x7f110090;

    /**
     * feed_back and feed_back_introduce_label come before feedback because "feed_" sorts below
     * "feedb". The no_contact variant sits right after the introduce label, which its name
     * extends.
     */
    public static final int faq_sdk_feed_back = 0x7f110091;

    public static final int faq_sdk_feed_back_introduce_label = 0x7f110092;

    public static final int faq_sdk_feed_back_introduce_label_no_contact = 0x7f110093;

    public static final int faq_sdk_feedback = 0x7f110094;

    public static final int faq_sdk_feedback_back = 0x7f110095;

    public static final int faq_sdk_fill_dialog_ok = 0x7f110096;

    public static final int faq_sdk_goto_feedback = 0x7f110097;

    public static final int faq_sdk_hint_search_key = 0x7f110098;

    public static final int faq_sdk_hint_search_main_key = 0x7f110099;

    public static final int faq_sdk_hot_issues = 0x7f11009a;

    public static final int faq_sdk_init_failed = 0x7f11009b;

    public static final int faq_sdk_item_error = 0x7f11009c;

    public static final int faq_sdk_like_btn = 0x7f11009d;

    public static final int faq_sdk_load_data_empty_search = 0x7f11009e;

    public static final int faq_sdk_manual_detail_share = 0x7f11009f;

    public static final int faq_sdk_menu_feedback = 0x7f1100a0;

    public static final int faq_sdk_menu_online_service = 0x7f1100a1;

    public static final int faq_sdk_more = 0x7f1100a2;

    public static final int faq_sdk_no_feedback_module = 0x7f1100a3;

    public static final int faq_sdk_no_network_toast = 0x7f1100a4;

    public static final int faq_sdk_problem_other = 0x7f1100a5;

    public static final int faq_sdk_problem_solve_text = 0x7f1100a6;

    public static final int faq_sdk_problem_type = 0x7f1100a7;

    public static final int faq_sdk_question = 0x7f1100a8;

    public static final int faq_sdk_related_faqs = 0x7f1100a9;

    public static final int faq_sdk_search_clean_up = 0x7f1100aa;

    public static final int faq_sdk_search_clear = 0x7f1100ab;

    public static final int faq_sdk_search_hint = 0x7f1100ac;

    public static final int faq_sdk_search_history_title = 0x7f1100ad;

    public static final int faq_sdk_search_hot_title = 0x7f1100ae;

    public static final int faq_sdk_search_input_nothing_toast = 0x7f1100af;

    public static final int faq_sdk_search_input_word_limits = 0x7f1100b0;

    public static final int faq_sdk_search_title = 0x7f1100b1;

    public static final int faq_sdk_service_help_prepare = 0x7f1100b2;

    public static final int faq_sdk_shareto = 0x7f1100b3;

    public static final int faq_sdk_sina_weibo = 0x7f1100b4;

    public static final int faq_sdk_sina_weibo_environment_error = 0x7f1100b5;

    public static final int faq_sdk_sina_weibo_uninstall = 0x7f1100b6;

    public static final int faq_sdk_upload_log = 0x7f1100b7;

    public static final int faq_sdk_wx_friend = 0x7f1100b8;

    public static final int faq_sdk_wx_timeline = 0x7f1100b9;

    public static final int faq_sdk_wx_uninstall = 0x7f1100ba;

    /**
     * Gets 0x7f1100bb, ahead of every feedback_sdk_ field. "feedbacc" and "feedback" differ at 'c'
     * against 'k', so this name sorts first. It must not be confused with
     * feedback_sdk_submit_successs further down, which has a different value.
     */
    public static final int feedbacck_sdk_submit_success = 0x7f1100bb;

    public static final int feedback_sdk_already_known = 0x7f1100bc;

    public static final int feedback_sdk_appupdate3_continue = 0x7f1100bd;

    public static final int feedback_sdk_back = 0x7f1100be;

    public static final int feedback_sdk_bad = 0x7f1100bf;

    public static final int feedback_sdk_channel = 0x7f1100c0;

    /**
     * feedback_sdk_commit_successs gets 0x7f1100c1. It is ordered after "channel" and before
     * "common_" only by its letters: "ch" < "co", and "comm" shares its start with "common_" but
     * 'i' sorts before 'o'.
     */
    public static final int feedback_sdk_commit_successs = 0x7f1100c1;

    public static final int feedback_sdk_common_cancel = 0x7f1100c2;

    public static final int feedback_sdk_common_commite = 0x7f1100c3;

    public static final int feedback_sdk_common_conform = 0x7f1100c4;

    public static final int feedback_sdk_common_in_submission = 0x7f1100c5;

    public static final int feedback_sdk_common_loading = 0x7f1100c6;

    public static final int feedback_sdk_common_network_setting = 0x7f1100c7;

    /**
     * The feedback_sdk_common_ suffixes run cancel, commite, conform, in_submission, loading,
     * network_setting, no, over, server_disconnected_toast, set_network, solved, unsolved, yes.
     * Each follows the first differing letter.
     */
    public static final int feedback_sdk_common_no = 0x7f1100c8;

    public static final int feedback_sdk_common_over = 0x7f1100c9;

    public static final int feedback_sdk_common_server_disconnected_toast = 0x7f1100ca;

    public static final int feedback_sdk_common_set_network = 0x7f1100cb;

    public static final int feedback_sdk_common_solved = 0x7f1100cc;

    public static final int feedback_sdk_common_unsolved = 0x7f1100cd;

    public static final int feedback_sdk_common_yes = 0x7f1100ce;

    public static final int feedback_sdk_contact_fill_city = 0x7f1100cf;

    public static final int feedback_sdk_dealwith = 0x7f1100d0;

    public static final int feedback_sdk_delete = 0x7f1100d1;

    public static final int feedback_sdk_des_suggest = 0x7f1100d2;

    public static final int feedback_sdk_desc = 0x7f1100d3;

    public static final int feedback_sdk_desc_numb = 0x7f1100d4;

    /**
     * download_flow at 0x7f1100d5 comes before download_flow_zh at 0x7f1100d6 because it is a
     * prefix of the longer name. The upload_flow and upload_flow_zh pair further down follows the
     * same rule.
     */
    public static final int feedback_sdk_download_flow = 0x7f1100d5;

    public static final int feedback_sdk_download_flow_zh = 0x7f1100d6;

    public static final int feedback_sdk_empty_text = 0x7f1100d7;

    public static final int feedback_sdk_error_file_type = 0x7f1100d8;

    public static final int feedback_sdk_error_no_video_activity = 0x7f1100d9;

    public static final int feedback_sdk_error_type_conflict = 0x7f1100da;

    public static final int feedback_sdk_feedback_desc_hint = 0x7f1100db;

    public static final int feedback_sdk_feedback_failed = 0x7f1100dc;

    public static final int feedback_sdk_good = 0x7f1100dd;

    public static final int feedback_sdk_image_type_error_tip = 0x7f1100de;

    public static final int feedback_sdk_inconsistent = 0x7f1100df;

    /**
     * init_failed at 0x7f1100e0 is followed by lapsed and longtime. "la" < "lo", and "init" sorts
     * below both because 'i' is below 'l'.
     */
    public static final int feedback_sdk_init_failed = 0x7f1100e0;

    public static final int feedback_sdk_lapsed = 0x7f1100e1;

    public static final int feedback_sdk_longtime = 0x7f1100e2;

    public static final int feedback_sdk_my_permission_reason_storage = 0x7f1100e3;

    public static final int feedback_sdk_no_feedback_module = 0x7f1100e4;

    public static final int feedback_sdk_no_network = 0x7f1100e5;

    public static final int feedback_sdk_no_network_toast = 0x7f1100e6;

    public static final int feedback_sdk_nomore_data = 0x7f1100e7;

    public static final int feedback_sdk_number = 0x7f1100e8;

    public static final int feedback_sdk_open = 0x7f1100e9;

    public static final int feedback_sdk_problem_choose_question_type = 0x7f1100ea;

    public static final int feedback_sdk_problem_contact_type = 0x7f1100eb;

    public static final int feedback_sdk_problem_input_number = 0x7f1100ec;

    public static final int feedback_sdk_problem_phone_email = 0x7f1100ed;

    public static final int feedback_sdk_problem_please_check_phone_email_formatted = 0x7f1100ee;

    public static final int feedback_sdk_problem_question_info = 0x7f1100ef;

    public static final int feedback_sdk_problem_question_info_advice = 0x7f1100f0;

    public static final int feedback_sdk_problem_suggestion = 0x7f1100f1;

    public static final int feedback_sdk_problem_type = 0x7f1100f2;

    public static final int feedback_sdk_product_suggest = 0x7f1100f3;

    public static final int feedback_sdk_question = 0x7f1100f4;

    public static final int feedback_sdk_question_continue_btn = 0x7f1100f5;

    /**
     * question_detail_title at 0x7f1100f6 comes before question_details_evalua_no at 0x7f1100f7.
     * The names share "question_detail" and then compare '_' with 's'.
     */
    public static final int feedback_sdk_question_detail_title = 0x7f1100f6;

    public static final int feedback_sdk_question_details_evalua_no = 0x7f1100f7;

    public static final int feedback_sdk_question_details_evalua_yes = 0x7f1100f8;

    public static final int feedback_sdk_question_details_state_no = 0x7f1100f9;

    public static final int feedback_sdk_question_history_title = 0x7f1100fa;

    public static final int feedback_sdk_question_replied_no = 0x7f1100fb;

    public static final int feedback_sdk_question_replied_ok = 0x7f1100fc;

    public static final int feedback_sdk_question_state_no = 0x7f1100fd;

    public static final int feedback_sdk_question_state_yes = 0x7f1100fe;

    public static final int feedback_sdk_service_help_prepare = 0x7f1100ff;

    public static final int feedback_sdk_submit = 0x7f110100;

    /**
     * submit gets 0x7f110100, then submit_repeated and submit_successs. Each later name extends
     * the shorter one and then compares 'r' with 's'.
     */
    public static final int feedback_sdk_submit_repeated = 0x7f110101;

    public static final int feedback_sdk_submit_successs = 0x7f110102;

    public static final int feedback_sdk_tips_continue_edit = 0x7f110103;

    public static final int feedback_sdk_tips_continue_to_submit = 0x7f110104;

    public static final int feedback_sdk_tips_msg = 0x7f110105;

    public static final int feedback_sdk_tips_save_edit = 0x7f110106;

    /**
     * The upload_waiting_or_exit tip at 0x7f110107 is a prefix of the "_new" variant at
     * 0x7f110108, so it takes the lower value.
     */
    public static final int feedback_sdk_tips_upload_waiting_or_exit = 0x7f110107;

    public static final int feedback_sdk_tips_upload_waiting_or_exit_new = 0x7f110108;

    public static final int feedback_sdk_toast = 0x7f110109;

    public static final int feedback_sdk_try = 0x7f11010a;

    public static final int feedback_sdk_updata = 0x7f11010b;

    /**
     * The upload_ names sort by their next word: count_remind, flow, flow_tips, flow_zh,
     * image_remind, log_hint, log_tip, media_remind, video_count_remind, video_remind. flow_tips
     * comes before flow_zh because 't' sorts before 'z'.
     */
    public static final int feedback_sdk_upload_count_remind = 0x7f11010c;

    public static final int feedback_sdk_upload_flow = 0x7f11010d;

    public static final int feedback_sdk_upload_flow_tips = 0x7f11010e;

    public static final int feedback_sdk_upload_flow_zh = 0x7f11010f;

    public static final int feedback_sdk_upload_image_remind = 0x7f110110;

    public static final int feedback_sdk_upload_log_hint = 0x7f110111;

    public static final int feedback_sdk_upload_log_tip = 0x7f110112;

    public static final int feedback_sdk_upload_media_remind = 0x7f110113;

    public static final int feedback_sdk_upload_video_count_remind = 0x7f110114;

    public static final int feedback_sdk_upload_video_remind = 0x7f110115;

    public static final int feedback_sdk_uploadfile_des = 0x7f110116;

    public static final int feedback_sdk_uploadfile_des_title = 0x7f110117;

    public static final int feedback_sdk_uploadfile_dialog = 0x7f110118;

    public static final int feedback_sdk_uploadfile_title = 0x7f110119;

    /**
     * The zipcompress names end the feedback block at 0x7f11011e. zipcompress_again and
     * zipcompress_btn come first because '_' sorts below 'f', 'i' and 's'. Then zipcompressfailed,
     * zipcompressing and zipcompresssuccess follow in letter order.
     */
    public static final int feedback_sdk_zipcompress_again = 0x7f11011a;

    public static final int feedback_sdk_zipcompress_btn = 0x7f11011b;

    public static final int feedback_sdk_zipcompressfailed = 0x7f11011c;

    public static final int feedback_sdk_zipcompressing = 0x7f11011d;

    public static final int feedback_sdk_zipcompresssuccess = 0x7f11011e;

    /**
     * five at 0x7f11011f comes before four at 0x7f110120 because 'i' sorts before 'o'. This is
     * character order, not the order of the numbers the words name.
     */
    public static final int five = 0x7f11011f;

    public static final int four = 0x7f110120;

    /**
     * The gan_ run goes bing, ding, gen, gui, ji, jia, ren, wu, xin, yi, from 0x7f110121 to
     * 0x7f11012a. It is plain letter order of the suffix.
     */
    public static final int gan_bing = 0x7f110121;

    public static final int gan_ding = 0x7f110122;

    public static final int gan_gen = 0x7f110123;

    public static final int gan_gui = 0x7f110124;

    public static final int gan_ji = 0x7f110125;

    /**
     * gan_jia at 0x7f110126 follows gan_ji at 0x7f110125. The shorter name is its prefix, so it
     * comes first.
     */
    public static final int gan_jia = 0x7f110126;

    public static final int gan_ren = 0x7f110127;

    public static final int gan_wu = 0x7f110128;

    public static final int gan_xin = 0x7f110129;

    public static final int gan_yi = 0x7f11012a;

    /**
     * Takes 0x7f11012b, the first value after the gan_ run, because "gan" sorts before "hid". The
     * three size fields that follow end in b, k and m, and take 0x7f11012c to 0x7f11012e in that
     * letter order.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f11012b;

    public static final int hmail_value_size_b = 0x7f11012c;

    public static final int hmail_value_size_k = 0x7f11012d;

    public static final int hmail_value_size_m = 0x7f11012e;

    public static final int hms_apk_not_installed_hints = 0x7f11012f;

    public static final int hms_bindfaildlg_message = 0x7f110130;

    public static final int hms_bindfaildlg_title = 0x7f110131;

    public static final int hms_confirm = 0x7f110132;

    public static final int hms_is_spoof = 0x7f110133;

    public static final int hms_push_channel = 0x7f110134;

    public static final int hms_push_google = 0x7f110135;

    public static final int hms_push_vmall = 0x7f110136;

    public static final int hms_spoof_hints = 0x7f110137;

    /**
     * horse at 0x7f110138 comes right after the block that starts with "hm", because 'o' sorts
     * after 'm'. The block that follows it starts with "hw" and so comes after "ho".
     */
    public static final int horse = 0x7f110138;

    public static final int hwadvancednumberpicker_increment_scroll_action = 0x7f110139;

    public static final int hwadvancednumberpicker_increment_scroll_mode = 0x7f11013a;

    public static final int hwedittext_count_msg = 0x7f11013b;

    public static final int hwedittext_font_family = 0x7f11013c;

    public static final int hwid_huawei_login_button_text = 0x7f11013d;

    public static final int hwid_risk_recheck_ensure_email_address_title = 0x7f11013e;

    public static final int hwid_string_camera_permission_description_640 = 0x7f11013f;

    public static final int hwid_string_choose_from_gallery = 0x7f110140;

    public static final int hwid_string_not_support_split = 0x7f110141;

    public static final int hwid_string_permission_camera = 0x7f110142;

    public static final int hwid_string_permission_ok_640 = 0x7f110143;

    public static final int hwid_string_permission_storage = 0x7f110144;

    public static final int hwid_string_permission_tip_640 = 0x7f110145;

    public static final int hwid_string_permission_use_appeal = 0x7f110146;

    public static final int hwid_string_petal_mail_name_dialog_tips_520 = 0x7f110147;

    public static final int hwid_string_petal_mail_name_pre_520 = 0x7f110148;

    public static final int hwid_string_pic_permission_and_520 = 0x7f110149;

    public static final int hwid_string_pic_permission_show_520 = 0x7f11014a;

    public static final int hwid_string_storage_permission_description_640 = 0x7f11014b;

    /**
     * The six numberpicker change names end in the digits 1 to 6 and take 0x7f11014c to 0x7f110151
     * in that order. Single digits sort like numbers, but that stops being true once a suffix
     * reaches two digits, as the protocol names further down show.
     */
    public static final int hwnumberpicker_change1 = 0x7f11014c;

    public static final int hwnumberpicker_change2 = 0x7f11014d;

    public static final int hwnumberpicker_change3 = 0x7f11014e;

    public static final int hwnumberpicker_change4 = 0x7f11014f;

    public static final int hwnumberpicker_change5 = 0x7f110150;

    public static final int hwnumberpicker_change6 = 0x7f110151;

    /**
     * capital_off at 0x7f110152 comes before capital_on at 0x7f110153, repeating the 'f' < 'n'
     * comparison seen in the abc_ block.
     */
    public static final int hwswitch_capital_off = 0x7f110152;

    public static final int hwswitch_capital_on = 0x7f110153;

    public static final int icon_content_description = 0x7f110154;

    public static final int item_view_role_description = 0x7f110155;

    /**
     * The jian_ names run in letter order of their suffix from jian_cattle at 0x7f110156 to
     * jian_two at 0x7f11016b. Number words and animal words are mixed together because only the
     * letters are compared.
     */
    public static final int jian_cattle = 0x7f110156;

    public static final int jian_chicken = 0x7f110157;

    public static final int jian_dog = 0x7f110158;

    public static final int jian_dragon = 0x7f110159;

    public static final int jian_eight = 0x7f11015a;

    public static final int jian_five = 0x7f11015b;

    public static final int jian_four = 0x7f11015c;

    public static final int jian_horse = 0x7f11015d;

    public static final int jian_monkey = 0x7f11015e;

    public static final int jian_mouse = 0x7f11015f;

    public static final int jian_nine = 0x7f110160;

    public static final int jian_one = 0x7f110161;

    public static final int jian_pig = 0x7f110162;

    public static final int jian_rabbit = 0x7f110163;

    public static final int jian_seven = 0x7f110164;

    public static final int jian_sheep = 0x7f110165;

    public static final int jian_six = 0x7f110166;

    public static final int jian_snake = 0x7f110167;

    public static final int jian_ten = 0x7f110168;

    public static final int jian_three = 0x7f110169;

    public static final int jian_tiger = 0x7f11016a;

    public static final int jian_two = 0x7f11016b;

    /**
     * jian_zhi_ starts at 0x7f11016c, after jian_two. After "jian_", 'z' sorts after 't', so every
     * jian_zhi_ name falls after every other jian_ name.
     */
    public static final int jian_zhi_chen = 0x7f11016c;

    public static final int jian_zhi_chu = 0x7f11016d;

    public static final int jian_zhi_hai = 0x7f11016e;

    public static final int jian_zhi_mao = 0x7f11016f;

    public static final int jian_zhi_shen = 0x7f110170;

    public static final int jian_zhi_si = 0x7f110171;

    public static final int jian_zhi_wei = 0x7f110172;

    public static final int jian_zhi_wu = 0x7f110173;

    public static final int jian_zhi_xu = 0x7f110174;

    public static final int jian_zhi_yin = 0x7f110175;

    public static final int jian_zhi_you = 0x7f110176;

    public static final int jian_zhi_zi = 0x7f110177;

    /**
     * k3_config gets 0x7f110178, one above jian_zhi_zi at 0x7f110177. 'j' sorts before 'k'. The
     * digit in "k3" puts it ahead of any name starting "ka" to "kz", though none appears here.
     */
    public static final int k3_config = 0x7f110178;

    /**
     * la_yue and la_yue1 take 0x7f110179 and 0x7f11017a, ahead of layue and layue1 at 0x7f11017b
     * and 0x7f11017c. After "la", '_' (0x5F) sorts below 'y' (0x79).
     */
    public static final int la_yue = 0x7f110179;

    public static final int la_yue1 = 0x7f11017a;

    public static final int layue = 0x7f11017b;

    public static final int layue1 = 0x7f11017c;

    /**
     * The nine library_android_database_sqlcipher_ names take 0x7f11017d to 0x7f110185 in the
     * letter order of their last word. This includes author coming before authorWebsite, because a
     * prefix sorts first.
     */
    public static final int library_android_database_sqlcipher_author = 0x7f11017d;

    public static final int library_android_database_sqlcipher_authorWebsite = 0x7f11017e;

    public static final int library_android_database_sqlcipher_isOpenSource = 0x7f11017f;

    public static final int library_android_database_sqlcipher_libraryDescription = 0x7f110180;

    public static final int library_android_database_sqlcipher_libraryName = 0x7f110181;

    public static final int library_android_database_sqlcipher_libraryVersion = 0x7f110182;

    public static final int library_android_database_sqlcipher_libraryWebsite = 0x7f110183;

    public static final int library_android_database_sqlcipher_licenseLink = 0x7f110184;

    public static final int library_android_database_sqlcipher_repositoryLink = 0x7f110185;

    /**
     * load_ext_img_desc, prompt, prompt_new, prompt_new_third and title take 0x7f110186 to
     * 0x7f11018a. Each "_new" form follows the name it extends, and "title" sorts last because 't'
     * is above 'p'.
     */
    public static final int load_ext_img_desc = 0x7f110186;

    public static final int load_ext_img_prompt = 0x7f110187;

    public static final int load_ext_img_prompt_new = 0x7f110188;

    public static final int load_ext_img_prompt_new_third = 0x7f110189;

    public static final int load_ext_img_title = 0x7f11018a;

    /**
     * lunar_calendar at 0x7f11018b and lunar_month at 0x7f11018c both come before lunarcalendar at
     * 0x7f11018d. '_' sorts below 'c', so the underscore forms come first.
     */
    public static final int lunar_calendar = 0x7f11018b;

    public static final int lunar_month = 0x7f11018c;

    public static final int lunarcalendar = 0x7f11018d;

    /**
     * The mail_ block starts at 0x7f11018e and runs to mail_yesterday at 0x7f110245. Inside it,
     * order follows the words after "mail_" character by character. For example
     * mail_not_set_signatures at 0x7f1101e7 precedes mail_notice at 0x7f1101e8, because "not_" and
     * "noti" compare '_' with 'i'.
     */
    public static final int mail_about_collect_personal_info_list = 0x7f11018e;

    public static final int mail_about_custom_service_number = 0x7f11018f;

    public static final int mail_about_version = 0x7f110190;

    public static final int mail_account_invalid = 0x7f110191;

    public static final int mail_addressee_remind = 0x7f110192;

    public static final int mail_agreement_dialog_agree_and_continue = 0x7f110193;

    public static final int mail_agreement_dialog_exit_btn = 0x7f110194;

    public static final int mail_agreement_dialog_log_out_current_account = 0x7f110195;

    public static final int mail_agreement_dialog_negative_btn = 0x7f110196;

    public static final int mail_agreement_dialog_positive_btn = 0x7f110197;

    public static final int mail_always_allow = 0x7f110198;

    public static final int mail_attachment_exist_security_risk_str = 0x7f110199;

    public static final int mail_birthday_30_days = 0x7f11019a;

    public static final int mail_birthday_not_set_child = 0x7f11019b;

    public static final int mail_blocklist = 0x7f11019c;

    /**
     * mail_blocklist at 0x7f11019c comes before mail_blocklist_empty and the other blocklist_
     * names, because it is their common prefix. After "mail_", "bi" sorts before "bl", so the
     * birthday names come ahead of it.
     */
    public static final int mail_blocklist_empty = 0x7f11019d;

    public static final int mail_blocklist_get_failed = 0x7f11019e;

    public static final int mail_blocklist_remove_button = 0x7f11019f;

    public static final int mail_blocklist_remove_failed = 0x7f1101a0;

    public static final int mail_blocklist_remove_notification = 0x7f1101a1;

    public static final int mail_blocklist_remove_success = 0x7f1101a2;

    public static final int mail_blocklist_remove_titile = 0x7f1101a3;

    public static final int mail_cancel_refuse_accept = 0x7f1101a4;

    public static final int mail_cancel_refuse_dialog = 0x7f1101a5;

    public static final int mail_cancel_refuse_fail = 0x7f1101a6;

    public static final int mail_cancel_refuse_success = 0x7f1101a7;

    public static final int mail_cancel_spam_mail_failure_toast = 0x7f1101a8;

    public static final int mail_cancel_spam_mail_success_toast = 0x7f1101a9;

    public static final int mail_cancel_star_fail = 0x7f1101aa;

    /**
     * mail_cannot_login at 0x7f1101ab follows the mail_cancel_ names because "canc" and "cann"
     * compare 'c' with 'n'. mail_children_account comes next because "ca" sorts before "ch".
     */
    public static final int mail_cannot_login = 0x7f1101ab;

    public static final int mail_children_account = 0x7f1101ac;

    public static final int mail_children_account_dialog_message = 0x7f1101ad;

    public static final int mail_clean_mail_dialog_msg = 0x7f1101ae;

    public static final int mail_clean_mail_dialog_positive_btn = 0x7f1101af;

    public static final int mail_clean_spam_mail_title = 0x7f1101b0;

    public static final int mail_clean_trash_mail_title = 0x7f1101b1;

    public static final int mail_collecting_service_information = 0x7f1101b2;

    public static final int mail_common_known = 0x7f1101b3;

    public static final int mail_contacts = 0x7f1101b4;

    public static final int mail_deleted_over_30_days_tips = 0x7f1101b5;

    public static final int mail_different_account_tips_str = 0x7f1101b6;

    public static final int mail_download_and_check_tips = 0x7f1101b7;

    public static final int mail_download_att_failure_dialog_msg = 0x7f1101b8;

    public static final int mail_download_att_failure_dialog_title = 0x7f1101b9;

    public static final int mail_download_att_failure_no_free_space = 0x7f1101ba;

    public static final int mail_enter_your_signatures = 0x7f1101bb;

    public static final int mail_experience_upgrade = 0x7f1101bc;

    public static final int mail_forbid = 0x7f1101bd;

    public static final int mail_general = 0x7f1101be;

    public static final int mail_guide_enter_email = 0x7f1101bf;

    /**
     * The quotation names run 1_1, 1_2, 2_1, 2_2, 3_1, 3_2 at 0x7f1101c0 to 0x7f1101c5. With
     * single digits on both sides of the underscore, character order matches numeric order here.
     */
    public static final int mail_guide_quotations_for_1_1 = 0x7f1101c0;

    public static final int mail_guide_quotations_for_1_2 = 0x7f1101c1;

    public static final int mail_guide_quotations_for_2_1 = 0x7f1101c2;

    public static final int mail_guide_quotations_for_2_2 = 0x7f1101c3;

    public static final int mail_guide_quotations_for_3_1 = 0x7f1101c4;

    public static final int mail_guide_quotations_for_3_2 = 0x7f1101c5;

    public static final int mail_guide_skip = 0x7f1101c6;

    public static final int mail_has_removed = 0x7f1101c7;

    public static final int mail_help_experience_upgrade = 0x7f1101c8;

    public static final int mail_hint_archive_fail = 0x7f1101c9;

    public static final int mail_hint_cancel_archive = 0x7f1101ca;

    public static final int mail_hint_cancel_archive_fail = 0x7f1101cb;

    public static final int mail_hint_cancel_spam = 0x7f1101cc;

    public static final int mail_hint_cancel_spam_fail = 0x7f1101cd;

    public static final int mail_hint_delete_completely = 0x7f1101ce;

    public static final int mail_hint_delete_completely_fail = 0x7f1101cf;

    public static final int mail_hint_delete_fail = 0x7f1101d0;

    public static final int mail_hint_failed_connect_mail_server = 0x7f1101d1;

    public static final int mail_hint_failed_connect_server = 0x7f1101d2;

    public static final int mail_hint_network_disconnected = 0x7f1101d3;

    public static final int mail_hint_spam_fail = 0x7f1101d4;

    public static final int mail_inbox_experienxe = 0x7f1101d5;

    public static final int mail_inbox_frozenmail = 0x7f1101d6;

    public static final int mail_inbox_frozenmail_new = 0x7f1101d7;

    public static final int mail_inbox_mailspace = 0x7f1101d8;

    public static final int mail_is_refreshing = 0x7f1101d9;

    /**
     * mail_last_updated_time at 0x7f1101da comes before the mail_loading_ names, since 'a' sorts
     * before 'o'. mail_login_expire follows them because "loa" sorts before "log".
     */
    public static final int mail_last_updated_time = 0x7f1101da;

    public static final int mail_loading_dialog = 0x7f1101db;

    public static final int mail_loading_failed_retry = 0x7f1101dc;

    public static final int mail_loading_loaded_all = 0x7f1101dd;

    public static final int mail_login_expire = 0x7f1101de;

    public static final int mail_mailbox_folder = 0x7f1101df;

    public static final int mail_menu_select_all_title = 0x7f1101e0;

    public static final int mail_menu_select_copy_title = 0x7f1101e1;

    public static final int mail_menu_select_cut_title = 0x7f1101e2;

    public static final int mail_menu_select_paste_title = 0x7f1101e3;

    public static final int mail_menu_select_translate_title = 0x7f1101e4;

    public static final int mail_mobile_contacts = 0x7f1101e5;

    public static final int mail_no_contacts = 0x7f1101e6;

    public static final int mail_not_set_signatures = 0x7f1101e7;

    public static final int mail_notice = 0x7f1101e8;

    public static final int mail_notice_agreement = 0x7f1101e9;

    public static final int mail_on_message = 0x7f1101ea;

    public static final int mail_other_files = 0x7f1101eb;

    public static final int mail_petal_mail_remind = 0x7f1101ec;

    public static final int mail_petal_mail_remind_content = 0x7f1101ed;

    public static final int mail_press_again_exit = 0x7f1101ee;

    public static final int mail_privacy = 0x7f1101ef;

    public static final int mail_prompt = 0x7f1101f0;

    public static final int mail_protocol_next = 0x7f1101f1;

    public static final int mail_read_fail = 0x7f1101f2;

    public static final int mail_recipient_reach_max_tips = 0x7f1101f3;

    public static final int mail_recipient_reach_max_title = 0x7f1101f4;

    public static final int mail_recover_mail_pop_tips = 0x7f1101f5;

    public static final int mail_recover_trash_mail_failure_toast = 0x7f1101f6;

    public static final int mail_recover_trash_mail_success_toast = 0x7f1101f7;

    /**
     * mail_refuse_accept at 0x7f1101f8 comes before mail_refuse_add_blockList_success_move_fail at
     * 0x7f1101f9, because "acc" and "add" compare 'c' with 'd'. The uppercase 'L' in blockList
     * plays no part, since the two names already differ earlier.
     */
    public static final int mail_refuse_accept = 0x7f1101f8;

    public static final int mail_refuse_add_blockList_success_move_fail = 0x7f1101f9;

    public static final int mail_refuse_dialog = 0x7f1101fa;

    public static final int mail_refuse_fail = 0x7f1101fb;

    public static final int mail_refuse_over_limit = 0x7f1101fc;

    public static final int mail_refuse_success = 0x7f1101fd;

    public static final int mail_root_tips_str = 0x7f1101fe;

    public static final int mail_search_contacts = 0x7f1101ff;

    public static final int mail_select_contacts = 0x7f110200;

    /**
     * The mail_service_ names come after mail_select_contacts because "sel" sorts before "ser".
     * They run about_agreement_tips, agreement_change_details, agreement_permissions_str,
     * dialog_title, notice_agreement, one field whose suffix starts "petal_", then user_agreement.
     */
    public static final int mail_service_about_agreement_tips = 0x7f110201;

    public static final int mail_service_agreement_change_details = 0x7f110202;

    public static final int mail_service_agreement_permissions_str = 0x7f110203;

    public static final int mail_service_dialog_title = 0x7f110204;

    public static final int mail_service_notice_agreement = 0x7f110205;

    public static final int mail_service_petal_user_terms = 0x7f110206;

    public static final int mail_service_user_agreement = 0x7f110207;

    /**
     * Here declaration order and value order part ways. This field holds 0x7f110209, but the field
     * on the next line holds 0x7f110208. The values still follow name order: after
     * "mail_service_user_", 'n' sorts before 't'. Code or tooling that reads neighbouring lines to
     * guess a value would get this pair wrong, so check the literal itself.
     */
    public static final int mail_service_user_terms = 0x7f110209;

    /**
     * Holds 0x7f110208, one below the field above it, and sits between mail_service_user_agreement
     * at 0x7f110207 and mail_set_birthday at 0x7f11020a. Together, the two fields fill 0x7f110208
     * and 0x7f110209 exactly once, so the pair adds no duplicate and leaves no gap.
     */
    public static final int mail_service_user_not_agree_tips = 0x7f110208;

    public static final int mail_set_birthday = 0x7f11020a;

    public static final int mail_set_birthday_dialog_title = 0x7f11020b;

    public static final int mail_set_now = 0x7f11020c;

    public static final int mail_set_spam_mail_success_toast = 0x7f11020d;

    /**
     * mail_seted_signatures at 0x7f11020e falls between mail_set_spam_mail_success_toast at
     * 0x7f11020d and mail_setting_check_version at 0x7f11020f. "set_" sorts below "sete", and
     * "sete" sorts below "sett".
     */
    public static final int mail_seted_signatures = 0x7f11020e;

    public static final int mail_setting_check_version = 0x7f11020f;

    public static final int mail_setting_help_service = 0x7f110210;

    public static final int mail_setting_is_latest = 0x7f110211;

    public static final int mail_setting_mailsetting = 0x7f110212;

    public static final int mail_setting_newmail_remind = 0x7f110213;

    public static final int mail_setting_receive_new_mail_remind = 0x7f110214;

    public static final int mail_setting_stop_mail_service = 0x7f110215;

    public static final int mail_setting_suggestion_service = 0x7f110216;

    /**
     * mail_setup_failed at 0x7f110217 comes after all mail_setting_ names. "sett" and "setu"
     * compare 't' with 'u'.
     */
    public static final int mail_setup_failed = 0x7f110217;

    public static final int mail_show_message_detail = 0x7f110218;

    public static final int mail_show_message_detail_remind = 0x7f110219;

    public static final int mail_signatures = 0x7f11021a;

    public static final int mail_signatures_length_beyond_limit = 0x7f11021b;

    public static final int mail_signatures_length_beyond_limit_new = 0x7f11021c;

    public static final int mail_spam_over_30_days_tips = 0x7f11021d;

    public static final int mail_star_fail = 0x7f11021e;

    public static final int mail_translate_copy_translations = 0x7f11021f;

    public static final int mail_unread_fail = 0x7f110220;

    public static final int mail_unselected = 0x7f110221;

    public static final int mail_unselected_email = 0x7f110222;

    /**
     * The mail_update_ names run agreement, agreement_approve_content_tips,
     * agreement_approve_content_tips_for_china, agreement_for_china, agreement_tips_again,
     * notice_agreement, two_agreement_approve_content_tips, user_agreement, user_terms. "approve"
     * sorts before "for", and "for" before "tips".
     */
    public static final int mail_update_agreement = 0x7f110223;

    public static final int mail_update_agreement_approve_content_tips = 0x7f110224;

    public static final int mail_update_agreement_approve_content_tips_for_china = 0x7f110225;

    public static final int mail_update_agreement_for_china = 0x7f110226;

    public static final int mail_update_agreement_tips_again = 0x7f110227;

    public static final int mail_update_notice_agreement = 0x7f110228;

    public static final int mail_update_two_agreement_approve_content_tips = 0x7f110229;

    public static final int mail_update_user_agreement = 0x7f11022a;

    public static final int mail_update_user_terms = 0x7f11022b;

    public static final int mail_user_agreement = 0x7f11022c;

    public static final int mail_welcome_protocol_for_eu_1_1 = 0x7f11022d;

    /**
     * Suffix 1_10 takes 0x7f11022e, directly after 1_1 at 0x7f11022d and well before 1_2. The
     * characters after "1_" are compared one at a time: "1" is a prefix of "10", and '1' sorts
     * below '2'. So numeric order does not hold once two-digit suffixes appear.
     */
    public static final int mail_welcome_protocol_for_eu_1_10 = 0x7f11022e;

    public static final int mail_welcome_protocol_for_eu_1_11 = 0x7f11022f;

    public static final int mail_welcome_protocol_for_eu_1_12 = 0x7f110230;

    public static final int mail_welcome_protocol_for_eu_1_13 = 0x7f110231;

    /**
     * Suffix 1_2 only gets 0x7f110232, after 1_10 through 1_13 have used 0x7f11022e to 0x7f110231.
     * 1_3 to 1_9 follow at 0x7f110233 to 0x7f110239, and then 2_1 starts at 0x7f11023a.
     */
    public static final int mail_welcome_protocol_for_eu_1_2 = 0x7f110232;

    public static final int mail_welcome_protocol_for_eu_1_3 = 0x7f110233;

    public static final int mail_welcome_protocol_for_eu_1_4 = 0x7f110234;

    public static final int mail_welcome_protocol_for_eu_1_5 = 0x7f110235;

    public static final int mail_welcome_protocol_for_eu_1_6 = 0x7f110236;

    public static final int mail_welcome_protocol_for_eu_1_7 = 0x7f110237;

    public static final int mail_welcome_protocol_for_eu_1_8 = 0x7f110238;

    public static final int mail_welcome_protocol_for_eu_1_9 = 0x7f110239;

    public static final int mail_welcome_protocol_for_eu_2_1 = 0x7f11023a;

    public static final int mail_welcome_protocol_for_eu_2_2 = 0x7f11023b;

    public static final int mail_welcome_protocol_for_eu_2_3 = 0x7f11023c;

    public static final int mail_welcome_protocol_for_eu_2_4 = 0x7f11023d;

    public static final int mail_welcome_protocol_for_eu_2_5 = 0x7f11023e;

    public static final int mail_welcome_protocol_for_eu_2_6 = 0x7f11023f;

    /**
     * mail_welcome_to_use at 0x7f110240 follows the protocol_for_eu names because 'p' sorts below
     * 't'. The user_protocol names come after it, because 't' sorts below 'u'.
     */
    public static final int mail_welcome_to_use = 0x7f110240;

    /**
     * The user_protocol_for_ names run asian, china, china_01, cn at 0x7f110241 to 0x7f110244.
     * "china" is a prefix of "china_01", and "ch" sorts below "cn".
     */
    public static final int mail_welcome_user_protocol_for_asian = 0x7f110241;

    public static final int mail_welcome_user_protocol_for_china = 0x7f110242;

    public static final int mail_welcome_user_protocol_for_china_01 = 0x7f110243;

    public static final int mail_welcome_user_protocol_for_cn = 0x7f110244;

    /**
     * Highest value in the mail_ block, 0x7f110245. material_slider_range_end follows at
     * 0x7f110246 because "mai" sorts below "mat".
     */
    public static final int mail_yesterday = 0x7f110245;

    /**
     * range_end at 0x7f110246 comes before range_start at 0x7f110247, by 'e' < 's'. That happens
     * to match the order of the words, but only the letters decide it.
     */
    public static final int material_slider_range_end = 0x7f110246;

    public static final int material_slider_range_start = 0x7f110247;

    /**
     * monkey at 0x7f110248 and mouse at 0x7f110249 sit between the material_ pair and the mtrl_
     * run. "ma" < "mo" < "mt", and inside the pair 'n' sorts before 'u'.
     */
    public static final int monkey = 0x7f110248;

    public static final int mouse = 0x7f110249;

    public static final int mtrl_badge_numberless_content_description = 0x7f11024a;

    public static final int mtrl_chip_close_icon_content_description = 0x7f11024b;

    /**
     * The two exceed_max_badge_number names split after "number_": content_description at
     * 0x7f11024c comes before suffix at 0x7f11024d, because 'c' sorts before 's'.
     */
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f11024c;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f11024d;

    /**
     * The mtrl_picker_ run starts with the two a11y names at 0x7f11024e and 0x7f11024f. 'a' is the
     * lowest letter after "mtrl_picker_", and their next_month and prev_month suffixes compare 'n'
     * with 'p'.
     */
    public static final int mtrl_picker_a11y_next_month = 0x7f11024e;

    public static final int mtrl_picker_a11y_prev_month = 0x7f11024f;

    public static final int mtrl_picker_announce_current_selection = 0x7f110250;

    public static final int mtrl_picker_cancel = 0x7f110251;

    public static final int mtrl_picker_confirm = 0x7f110252;

    public static final int mtrl_picker_date_header_selected = 0x7f110253;

    public static final int mtrl_picker_date_header_title = 0x7f110254;

    public static final int mtrl_picker_date_header_unselected = 0x7f110255;

    public static final int mtrl_picker_day_of_week_column_header = 0x7f110256;

    /**
     * invalid_format at 0x7f110257 is followed by invalid_format_example at 0x7f110258 and
     * invalid_format_use at 0x7f110259. The bare name is their prefix, and then 'e' sorts before
     * 'u'. invalid_range follows at 0x7f11025a, because "f" sorts before "r".
     */
    public static final int mtrl_picker_invalid_format = 0x7f110257;

    public static final int mtrl_picker_invalid_format_example = 0x7f110258;

    public static final int mtrl_picker_invalid_format_use = 0x7f110259;

    public static final int mtrl_picker_invalid_range = 0x7f11025a;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f11025b;

    public static final int mtrl_picker_out_of_range = 0x7f11025c;

    /**
     * The range_header_ names run only_end_selected, only_start_selected, selected, title,
     * unselected, from 0x7f11025d to 0x7f110261. "o" < "s" < "t" < "u".
     */
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f11025d;

    public static final int mtrl_picker_range_header_only_start_selected = 0x7f11025e;

    public static final int mtrl_picker_range_header_selected = 0x7f11025f;

    public static final int mtrl_picker_range_header_title = 0x7f110260;

    public static final int mtrl_picker_range_header_unselected = 0x7f110261;

    public static final int mtrl_picker_save = 0x7f110262;

    public static final int mtrl_picker_text_input_date_hint = 0x7f110263;

    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110264;

    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110265;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f110266;

    public static final int mtrl_picker_text_input_month_abbr = 0x7f110267;

    public static final int mtrl_picker_text_input_year_abbr = 0x7f110268;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110269;

    public static final int mtrl_picker_toggle_to_day_selection = 0x7f11026a;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f11026b;

    public static final int mtrl_picker_toggle_to_year_selection = 0x7f11026c;

    /**
     * The multi_account_ names start at 0x7f11026d, after the last mtrl_ value at 0x7f11026c. "mt"
     * and "mu" compare 't' with 'u'.
     */
    public static final int multi_account_apply_for_unfreezing = 0x7f11026d;

    public static final int multi_account_delete_account_dialog_tips_content = 0x7f11026e;

    public static final int multi_account_deleted_from_device = 0x7f11026f;

    public static final int multi_account_deleting = 0x7f110270;

    public static final int multi_account_frozen = 0x7f110271;

    public static final int multi_account_frozen_top_tip = 0x7f110272;

    public static final int multi_account_handling_later = 0x7f110273;

    public static final int multi_account_login_invalidation = 0x7f110274;

    public static final int multi_account_login_invalidation_tips = 0x7f110275;

    public static final int multi_account_re_enable_petal_mail = 0x7f110276;

    public static final int multi_account_re_enable_petal_mail_tips = 0x7f110277;

    public static final int multi_account_recheck = 0x7f110278;

    public static final int multi_account_removed_tip_content = 0x7f110279;

    public static final int multi_account_username_already_exists_tip = 0x7f11027a;

    /**
     * The two networkkit_ fields at 0x7f11027b and 0x7f11027c come before new_message at
     * 0x7f11027d, because "netw" and "new_" compare 't' with 'w'. Their own order is 'd' before
     * 'h'.
     */
    public static final int networkkit_dnkeeper_domain = 0x7f11027b;

    public static final int networkkit_httpdns_domain = 0x7f11027c;

    public static final int new_message = 0x7f11027d;

    /**
     * nine at 0x7f11027e and one at 0x7f11027f follow new_message. Number words are placed by
     * spelling, not by the number they name.
     */
    public static final int nine = 0x7f11027e;

    public static final int one = 0x7f11027f;

    /**
     * password_toggle_content_description at 0x7f110280 comes before the four path_password_
     * names, because "pas" sorts below "pat". Among those four, eye comes before strike_through,
     * and the two eye_mask_ forms follow the bare eye name.
     */
    public static final int password_toggle_content_description = 0x7f110280;

    public static final int path_password_eye = 0x7f110281;

    public static final int path_password_eye_mask_strike_through = 0x7f110282;

    public static final int path_password_eye_mask_visible = 0x7f110283;

    public static final int path_password_strike_through = 0x7f110284;

    /**
     * permission_application at 0x7f110285 comes before the long run that follows, because "per"
     * sorts below "pet".
     */
    public static final int permission_application = 0x7f110285;

    public static final int petal_mail_about_activity_title = 0x7f110286;

    public static final int petal_mail_about_code_license = 0x7f110287;

    public static final int petal_mail_about_copyright = 0x7f110288;

    public static final int petal_mail_about_copyright_now = 0x7f110289;

    public static final int petal_mail_account_already_add = 0x7f11028a;

    public static final int petal_mail_account_setting_activity_account = 0x7f11028b;

    public static final int petal_mail_account_setting_activity_address = 0x7f11028c;

    public static final int petal_mail_account_setting_activity_all = 0x7f11028d;

    public static final int petal_mail_account_setting_activity_block_img = 0x7f11028e;

    public static final int petal_mail_account_setting_activity_email = 0x7f11028f;

    public static final int petal_mail_account_setting_activity_hand = 0x7f110290;

    public static final int petal_mail_account_setting_activity_hourly = 0x7f110291;

    public static final int petal_mail_account_setting_activity_refresh_count = 0x7f110292;

    public static final int petal_mail_account_setting_activity_refresh_frequency = 0x7f110293;

    public static final int petal_mail_account_setting_activity_server_setting = 0x7f110294;

    public static final int petal_mail_account_upper_limit_remind = 0x7f110295;

    public static final int petal_mail_add_account_activity_title = 0x7f110296;

    public static final int petal_mail_add_failed = 0x7f110297;

    public static final int petal_mail_add_other_account = 0x7f110298;

    public static final int petal_mail_add_platform_mail_title = 0x7f110299;

    public static final int petal_mail_add_qq_mail_title = 0x7f11029a;

    public static final int petal_mail_address_already_exist = 0x7f11029b;

    public static final int petal_mail_address_exist_recommend_tip = 0x7f11029c;

    public static final int petal_mail_agreement_introduction = 0x7f11029d;

    public static final int petal_mail_app_name = 0x7f11029e;

    public static final int petal_mail_attachment_detail_hide = 0x7f11029f;

    public static final int petal_mail_attachment_detail_show = 0x7f1102a0;

    public static final int petal_mail_authorization_code_or_standalone_password = 0x7f1102a1;

    public static final int petal_mail_authorization_code_or_standalone_password_other = 0x7f1102a2;

    public static final int petal_mail_camera_use_purpose = 0x7f1102a3;

    public static final int petal_mail_common_loading = 0x7f1102a4;

    public static final int petal_mail_common_unable_get_data = 0x7f1102a5;

    public static final int petal_mail_compose_reply_all_message = 0x7f1102a6;

    public static final int petal_mail_compose_reply_message = 0x7f1102a7;

    public static final int petal_mail_compose_transpond_message = 0x7f1102a8;

    public static final int petal_mail_continue = 0x7f1102a9;

    public static final int petal_mail_copied_to_clipboard = 0x7f1102aa;

    public static final int petal_mail_copy_to_bcc = 0x7f1102ab;

    public static final int petal_mail_deleting_draft_progress_tips = 0x7f1102ac;

    /**
     * Shows an uppercase letter in the middle of a name. This field holds 0x7f1102ad, and the
     * field ending detail_bcc_sender holds 0x7f1102ae. After "detail_", 'R' (0x52) sorts below 'b'
     * (0x62), so the capitalised suffix comes first.
     */
    public static final int petal_mail_detail_Recipient = 0x7f1102ad;

    public static final int petal_mail_detail_bcc_sender = 0x7f1102ae;

    public static final int petal_mail_detail_cancel_spam_title = 0x7f1102af;

    public static final int petal_mail_detail_cc_by = 0x7f1102b0;

    public static final int petal_mail_detail_delete_completely_content = 0x7f1102b1;

    public static final int petal_mail_detail_delete_completely_title = 0x7f1102b2;

    public static final int petal_mail_detail_delete_message_fail = 0x7f1102b3;

    public static final int petal_mail_detail_donot_prompt_again = 0x7f1102b4;

    public static final int petal_mail_detail_download = 0x7f1102b5;

    public static final int petal_mail_detail_more = 0x7f1102b6;

    public static final int petal_mail_detail_reply_all_with_attachment = 0x7f1102b7;

    public static final int petal_mail_detail_reply_with_attachment = 0x7f1102b8;

    public static final int petal_mail_detail_sent_date = 0x7f1102b9;

    public static final int petal_mail_detail_set_spam_content = 0x7f1102ba;

    public static final int petal_mail_detail_set_spam_content_with_block_list = 0x7f1102bb;

    public static final int petal_mail_detail_view = 0x7f1102bc;

    /**
     * Follows detail_view at 0x7f1102bc with 0x7f1102bd. "detai" and "detal" compare 'i' with 'l',
     * so this name comes after every detail_ name.
     */
    public static final int petal_mail_detal_mark_as_spam = 0x7f1102bd;

    public static final int petal_mail_dialog_abandon = 0x7f1102be;

    public static final int petal_mail_dialog_button_stop = 0x7f1102bf;

    public static final int petal_mail_dialog_cancel = 0x7f1102c0;

    public static final int petal_mail_dialog_check_app_upgrade_fail = 0x7f1102c1;

    public static final int petal_mail_dialog_confirm = 0x7f1102c2;

    public static final int petal_mail_dialog_delete = 0x7f1102c3;

    public static final int petal_mail_dialog_deleting_message_tips = 0x7f1102c4;

    public static final int petal_mail_dialog_download_att_msg = 0x7f1102c5;

    public static final int petal_mail_dialog_download_att_title = 0x7f1102c6;

    public static final int petal_mail_dialog_download_success = 0x7f1102c7;

    public static final int petal_mail_dialog_enable = 0x7f1102c8;

    public static final int petal_mail_dialog_logging = 0x7f1102c9;

    public static final int petal_mail_dialog_network_error = 0x7f1102ca;

    public static final int petal_mail_dialog_network_setting = 0x7f1102cb;

    public static final int petal_mail_dialog_permission = 0x7f1102cc;

    public static final int petal_mail_dialog_permission_address_book = 0x7f1102cd;

    public static final int petal_mail_dialog_permission_goset = 0x7f1102ce;

    public static final int petal_mail_dialog_permission_phone = 0x7f1102cf;

    public static final int petal_mail_dialog_permission_storage = 0x7f1102d0;

    public static final int petal_mail_dialog_processing_tips = 0x7f1102d1;

    public static final int petal_mail_dialog_save = 0x7f1102d2;

    public static final int petal_mail_dialog_save_to_local = 0x7f1102d3;

    public static final int petal_mail_dialog_stopmail_content = 0x7f1102d4;

    public static final int petal_mail_drafts = 0x7f1102d5;

    public static final int petal_mail_e_mail_address = 0x7f1102d6;

    public static final int petal_mail_gmail = 0x7f1102d7;

    public static final int petal_mail_home_added_star = 0x7f1102d8;

    public static final int petal_mail_home_added_star_unread = 0x7f1102d9;

    public static final int petal_mail_home_archive = 0x7f1102da;

    public static final int petal_mail_home_archived = 0x7f1102db;

    public static final int petal_mail_home_archived_success = 0x7f1102dc;

    public static final int petal_mail_home_archived_unread = 0x7f1102dd;

    public static final int petal_mail_home_bodyless = 0x7f1102de;

    public static final int petal_mail_home_box_full = 0x7f1102df;

    public static final int petal_mail_home_cancel_archive = 0x7f1102e0;

    public static final int petal_mail_home_deleted = 0x7f1102e1;

    public static final int petal_mail_home_detail_deleted = 0x7f1102e2;

    public static final int petal_mail_home_draft_box = 0x7f1102e3;

    public static final int petal_mail_home_draft_box_unread = 0x7f1102e4;

    public static final int petal_mail_home_get_message_status_fail = 0x7f1102e5;

    public static final int petal_mail_home_inbox = 0x7f1102e6;

    public static final int petal_mail_home_inbox_unread = 0x7f1102e7;

    public static final int petal_mail_home_mark_read = 0x7f1102e8;

    public static final int petal_mail_home_mark_unread = 0x7f1102e9;

    public static final int petal_mail_home_no_recipients = 0x7f1102ea;

    public static final int petal_mail_home_no_star = 0x7f1102eb;

    public static final int petal_mail_home_plus_star = 0x7f1102ec;

    public static final int petal_mail_home_read = 0x7f1102ed;

    public static final int petal_mail_home_restart_fail = 0x7f1102ee;

    public static final int petal_mail_home_sent = 0x7f1102ef;

    public static final int petal_mail_home_spam = 0x7f1102f0;

    public static final int petal_mail_home_spam_unread = 0x7f1102f1;

    public static final int petal_mail_home_subjectless = 0x7f1102f2;

    public static final int petal_mail_home_unread = 0x7f1102f3;

    public static final int petal_mail_how_to_obtain_authorization_code = 0x7f1102f4;

    public static final int petal_mail_imap_server = 0x7f1102f5;

    public static final int petal_mail_mail_from = 0x7f1102f6;

    public static final int petal_mail_me = 0x7f1102f7;

    public static final int petal_mail_message = 0x7f1102f8;

    public static final int petal_mail_message_all = 0x7f1102f9;

    public static final int petal_mail_move_to = 0x7f1102fa;

    public static final int petal_mail_move_to_fail = 0x7f1102fb;

    public static final int petal_mail_move_to_success = 0x7f1102fc;

    public static final int petal_mail_network_exception_try_again = 0x7f1102fd;

    public static final int petal_mail_no_birthday = 0x7f1102fe;

    public static final int petal_mail_no_birthday_description = 0x7f1102ff;

    public static final int petal_mail_no_match_message = 0x7f110300;

    public static final int petal_mail_no_translate_content = 0x7f110301;

    public static final int petal_mail_not_support_add = 0x7f110302;

    public static final int petal_mail_one_step_login = 0x7f110303;

    public static final int petal_mail_open_description = 0x7f110304;

    public static final int petal_mail_open_file_failed = 0x7f110305;

    public static final int petal_mail_operation_failure_toast = 0x7f110306;

    public static final int petal_mail_others_mail = 0x7f110307;

    public static final int petal_mail_outgoing_settings = 0x7f110308;

    public static final int petal_mail_outlook = 0x7f110309;

    public static final int petal_mail_password = 0x7f11030a;

    public static final int petal_mail_platform_mail = 0x7f11030b;

    public static final int petal_mail_please_install_browser = 0x7f11030c;

    public static final int petal_mail_port = 0x7f11030d;

    public static final int petal_mail_receiving_settings = 0x7f11030e;

    public static final int petal_mail_recepient_copy = 0x7f11030f;

    public static final int petal_mail_recipient_edit = 0x7f110310;

    public static final int petal_mail_recipients_cc_bcc_str = 0x7f110311;

    public static final int petal_mail_reedit = 0x7f110312;

    public static final int petal_mail_replace_success = 0x7f110313;

    public static final int petal_mail_reply_send_time_str = 0x7f110314;

    public static final int petal_mail_rest = 0x7f110315;

    public static final int petal_mail_revoke = 0x7f110316;

    public static final int petal_mail_revoke_failed = 0x7f110317;

    public static final int petal_mail_save_draft_tips = 0x7f110318;

    public static final int petal_mail_save_failure_no_network = 0x7f110319;

    public static final int petal_mail_save_failure_out_memory = 0x7f11031a;

    public static final int petal_mail_save_failure_try_again_later = 0x7f11031b;

    public static final int petal_mail_saved_to = 0x7f11031c;

    public static final int petal_mail_saving_draft_progress_tips = 0x7f11031d;

    public static final int petal_mail_saving_draft_success_tips = 0x7f11031e;

    /**
     * search_Recipient at 0x7f11031f comes before search_message at 0x7f110320 and search_sender
     * at 0x7f110321. Uppercase 'R' sorts below both lowercase letters, the same effect as with the
     * detail_ names above.
     */
    public static final int petal_mail_search_Recipient = 0x7f11031f;

    public static final int petal_mail_search_message = 0x7f110320;

    public static final int petal_mail_search_sender = 0x7f110321;

    public static final int petal_mail_security_type = 0x7f110322;

    public static final int petal_mail_security_type_none = 0x7f110323;

    public static final int petal_mail_security_type_receive_all_certificates = 0x7f110324;

    public static final int petal_mail_send_btn_str = 0x7f110325;

    public static final int petal_mail_send_failed_tips = 0x7f110326;

    public static final int petal_mail_send_nosubject_tips = 0x7f110327;

    public static final int petal_mail_send_nosubject_title = 0x7f110328;

    public static final int petal_mail_send_success_tips = 0x7f110329;

    public static final int petal_mail_send_to = 0x7f11032a;

    public static final int petal_mail_sending_tips = 0x7f11032b;

    public static final int petal_mail_server_exception_try_again = 0x7f11032c;

    public static final int petal_mail_server_settings = 0x7f11032d;

    public static final int petal_mail_server_verification_failure_reason = 0x7f11032e;

    /**
     * The second place where declaration order and value order differ. This field holds 0x7f110330
     * and the next line holds 0x7f11032f. After the shared prefix ending "_set", the names
     * continue with 't' and '_', and '_' (0x5F) sorts lower. So the next field takes the lower
     * value although it is declared later.
     */
    public static final int petal_mail_setting_activity_title = 0x7f110330;

    /**
     * Holds 0x7f11032f, filling the slot between server_verification_failure_reason at 0x7f11032e
     * and the field above at 0x7f110330. The following smtp_server field continues at 0x7f110331,
     * so the sequence still has no gap or repeat around this pair.
     */
    public static final int petal_mail_set_address_name = 0x7f11032f;

    public static final int petal_mail_smtp_server = 0x7f110331;

    public static final int petal_mail_soft = 0x7f110332;

    public static final int petal_mail_storage_permission_purpose = 0x7f110333;

    public static final int petal_mail_storage_use_purpose = 0x7f110334;

    public static final int petal_mail_third_login_get_code_help_title = 0x7f110335;

    public static final int petal_mail_this_language_not_supported_to_translate = 0x7f110336;

    public static final int petal_mail_translate_declares_content = 0x7f110337;

    public static final int petal_mail_translate_declares_title = 0x7f110338;

    public static final int petal_mail_translate_failed = 0x7f110339;

    public static final int petal_mail_translate_frist_europe_message = 0x7f11033a;

    public static final int petal_mail_translate_frist_not_europe_message = 0x7f11033b;

    /**
     * The translate_language_ names run arabic, english, french, german, italian, japanese,
     * korean, portuguese, russian, simplified_chinese, spanish, traditional_chinese, from
     * 0x7f11033c to 0x7f110347. simplified comes before spanish because 'i' sorts below 'p'.
     */
    public static final int petal_mail_translate_language_arabic = 0x7f11033c;

    public static final int petal_mail_translate_language_english = 0x7f11033d;

    public static final int petal_mail_translate_language_french = 0x7f11033e;

    public static final int petal_mail_translate_language_german = 0x7f11033f;

    public static final int petal_mail_translate_language_italian = 0x7f110340;

    public static final int petal_mail_translate_language_japanese = 0x7f110341;

    public static final int petal_mail_translate_language_korean = 0x7f110342;

    public static final int petal_mail_translate_language_portuguese = 0x7f110343;

    public static final int petal_mail_translate_language_russian = 0x7f110344;

    public static final int petal_mail_translate_language_simplified_chinese = 0x7f110345;

    public static final int petal_mail_translate_language_spanish = 0x7f110346;

    public static final int petal_mail_translate_language_traditional_chinese = 0x7f110347;

    public static final int petal_mail_translate_mail = 0x7f110348;

    public static final int petal_mail_translate_progress_hint = 0x7f110349;

    public static final int petal_mail_translate_replace_failed_try_again = 0x7f11034a;

    public static final int petal_mail_translate_replace_original_text = 0x7f11034b;

    public static final int petal_mail_translate_sentence_by_sentence_comparison = 0x7f11034c;

    public static final int petal_mail_translate_show_original_text = 0x7f11034d;

    public static final int petal_mail_translate_show_translation = 0x7f11034e;

    public static final int petal_mail_translate_tips = 0x7f11034f;

    public static final int petal_mail_translating_with_ellipsis = 0x7f110350;

    /**
     * The translation_ names follow all the translate_ and translating_ names. After "translat",
     * 'e' sorts below 'i', so translate_, translating_ and translation_ come in that order.
     */
    public static final int petal_mail_translation_content_too_long_please_reselect = 0x7f110351;

    public static final int petal_mail_translation_failed_check_network_try_again = 0x7f110352;

    public static final int petal_mail_translation_failed_try_again_later = 0x7f110353;

    public static final int petal_mail_user_name = 0x7f110354;

    public static final int petal_mail_verification_failed = 0x7f110355;

    public static final int petal_mail_verifying_server_settings = 0x7f110356;

    public static final int petal_mail_write_address_error = 0x7f110357;

    public static final int petal_mail_write_addressor = 0x7f110358;

    public static final int petal_mail_write_attachment = 0x7f110359;

    public static final int petal_mail_write_attachment_add_failed = 0x7f11035a;

    public static final int petal_mail_write_attachment_illegal_failed = 0x7f11035b;

    public static final int petal_mail_write_attachment_partial_illegal_failed = 0x7f11035c;

    public static final int petal_mail_write_attachment_quantity_over_limit_failed = 0x7f11035d;

    public static final int petal_mail_write_body = 0x7f11035e;

    public static final int petal_mail_write_copy_to = 0x7f11035f;

    public static final int petal_mail_write_create_message = 0x7f110360;

    public static final int petal_mail_write_recipients = 0x7f110361;

    public static final int petal_mail_write_reply_body_mark = 0x7f110362;

    public static final int petal_mail_write_reply_subject_prefix = 0x7f110363;

    public static final int petal_mail_write_select_sender = 0x7f110364;

    public static final int petal_mail_write_theme = 0x7f110365;

    public static final int petal_mail_write_transpond_body_mark = 0x7f110366;

    public static final int petal_mail_write_transpond_subject_prefix = 0x7f110367;

    /**
     * pig at 0x7f110368 follows the long block above because "pe" sorts below "pi". push_cat_body
     * and push_cat_head come next and compare 'b' with 'h'.
     */
    public static final int pig = 0x7f110368;

    public static final int push_cat_body = 0x7f110369;

    public static final int push_cat_head = 0x7f11036a;

    public static final int rabbit = 0x7f11036b;

    public static final int register_petal_email_name_tip = 0x7f11036c;

    /**
     * run, run1, run_yue and run_yue1 take 0x7f11036d to 0x7f110370. The bare name is a prefix of
     * the rest, and '1' (0x31) sorts below '_' (0x5F), so run1 comes before run_yue.
     */
    public static final int run = 0x7f11036d;

    public static final int run1 = 0x7f11036e;

    public static final int run_yue = 0x7f11036f;

    public static final int run_yue1 = 0x7f110370;

    public static final int search_menu_title = 0x7f110371;

    /**
     * set_mail_name_unavailable_tip at 0x7f110372 comes before the other set_ names, because 'm'
     * sorts below 'p'. search_menu_title comes before it at 0x7f110371, because "sea" sorts below
     * "set".
     */
    public static final int set_mail_name_unavailable_tip = 0x7f110372;

    public static final int set_petal_mail_address = 0x7f110373;

    public static final int set_petal_mail_address_end_error = 0x7f110374;

    public static final int set_petal_mail_address_format_error = 0x7f110375;

    public static final int set_petal_mail_address_length_error = 0x7f110376;

    public static final int set_petal_mail_address_multi_illegal_char_error = 0x7f110377;

    public static final int set_petal_mail_address_start_error = 0x7f110378;

    public static final int set_petalmail_remind_tip = 0x7f110379;

    /**
     * setting_account_manager at 0x7f11037a comes after every set_ name, ending at 0x7f110379.
     * "set_" and "sett" compare '_' with 't'. This is the same comparison that splits the pair
     * declared out of value order above.
     */
    public static final int setting_account_manager = 0x7f11037a;

    public static final int setting_account_set = 0x7f11037b;

    public static final int setting_account_top_remind = 0x7f11037c;

    public static final int setting_account_top_remind_checking_server = 0x7f11037d;

    public static final int setting_account_top_remind_login_again = 0x7f11037e;

    public static final int setting_add_mail = 0x7f11037f;

    public static final int setting_as_default_account = 0x7f110380;

    public static final int setting_default_account = 0x7f110381;

    public static final int setting_delete_account = 0x7f110382;

    public static final int setting_load_external_img = 0x7f110383;

    public static final int setting_use_nickname = 0x7f110384;

    /**
     * seven, sheep, six and snake take 0x7f110385 to 0x7f110388. "se" < "sh" < "si" < "sn", so
     * number words and animal words mix together.
     */
    public static final int seven = 0x7f110385;

    public static final int sheep = 0x7f110386;

    public static final int six = 0x7f110387;

    public static final int snake = 0x7f110388;

    /**
     * spec_ip_0, spec_ip_1 and spec_ip_2 take 0x7f110389 to 0x7f11038b in digit order. Single
     * trailing digits sort the same as their numeric values.
     */
    public static final int spec_ip_0 = 0x7f110389;

    public static final int spec_ip_1 = 0x7f11038a;

    public static final int spec_ip_2 = 0x7f11038b;

    public static final int status_bar_notification_info_overflow = 0x7f11038c;

    public static final int storage_permission_purpose = 0x7f11038d;

    /**
     * tag_failed_please_try_again at 0x7f11038e comes before ten, three, tiger and two, at
     * 0x7f11038f to 0x7f110392. 'a' is the lowest second letter among them, and then "te" < "th" <
     * "ti" < "tw".
     */
    public static final int tag_failed_please_try_again = 0x7f11038e;

    public static final int ten = 0x7f11038f;

    public static final int three = 0x7f110390;

    public static final int tiger = 0x7f110391;

    public static final int two = 0x7f110392;

    /**
     * The upsdk_ names take 0x7f110393 to 0x7f1103a8. Inside the run, app_download_info_new comes
     * before app_download_installing, because "info" and "inst" compare 'f' with 's'.
     */
    public static final int upsdk_app_download_info_new = 0x7f110393;

    public static final int upsdk_app_download_installing = 0x7f110394;

    public static final int upsdk_app_size = 0x7f110395;

    public static final int upsdk_app_version = 0x7f110396;

    public static final int upsdk_appstore_install = 0x7f110397;

    public static final int upsdk_cancel = 0x7f110398;

    public static final int upsdk_checking_update_prompt = 0x7f110399;

    public static final int upsdk_choice_update = 0x7f11039a;

    public static final int upsdk_detail = 0x7f11039b;

    public static final int upsdk_getting_message_fail_prompt_toast = 0x7f11039c;

    public static final int upsdk_mobile_dld_warn = 0x7f11039d;

    public static final int upsdk_no_available_network_prompt_toast = 0x7f11039e;

    public static final int upsdk_ota_app_name = 0x7f11039f;

    public static final int upsdk_ota_cancel = 0x7f1103a0;

    public static final int upsdk_ota_force_cancel_new = 0x7f1103a1;

    public static final int upsdk_ota_notify_updatebtn = 0x7f1103a2;

    public static final int upsdk_ota_title = 0x7f1103a3;

    public static final int upsdk_storage_utils = 0x7f1103a4;

    public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f1103a5;

    public static final int upsdk_third_app_dl_install_failed = 0x7f1103a6;

    public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f1103a7;

    public static final int upsdk_update_check_no_new_version = 0x7f1103a8;

    /**
     * week_sunday at 0x7f1103a9 is the only name starting with 'w'. It sits between the last
     * upsdk_ value and year_view.
     */
    public static final int week_sunday = 0x7f1103a9;

    /**
     * year_view at 0x7f1103aa comes before year_view_title at 0x7f1103ab, because it is a prefix
     * of the longer name.
     */
    public static final int year_view = 0x7f1103aa;

    public static final int year_view_title = 0x7f1103ab;

    /**
     * zero at 0x7f1103ac is followed by zhengyue at 0x7f1103ad, because 'e' sorts below 'h'.
     * zhengyue comes before the zhi_ names, because "zhe" sorts below "zhi".
     */
    public static final int zero = 0x7f1103ac;

    public static final int zhengyue = 0x7f1103ad;

    /**
     * The zhi_ names run chen, chu, hai, mao, shen, si, wei, wu, xu, yin, you, zi, from 0x7f1103ae
     * to 0x7f1103b9. They use the same suffix order as the jian_zhi_ run further up.
     */
    public static final int zhi_chen = 0x7f1103ae;

    public static final int zhi_chu = 0x7f1103af;

    public static final int zhi_hai = 0x7f1103b0;

    public static final int zhi_mao = 0x7f1103b1;

    public static final int zhi_shen = 0x7f1103b2;

    public static final int zhi_si = 0x7f1103b3;

    public static final int zhi_wei = 0x7f1103b4;

    public static final int zhi_wu = 0x7f1103b5;

    public static final int zhi_xu = 0x7f1103b6;

    public static final int zhi_yin = 0x7f1103b7;

    public static final int zhi_you = 0x7f1103b8;

    /**
     * Highest literal in the class, 0x7f1103b9, or 2131821497 in decimal. A new literal must not
     * reuse any value already here, or two names would share one id; nothing in this class detects
     * such a clash. The field declared after this one takes its value from elsewhere, so it is not
     * bound by this range.
     */
    public static final int zhi_zi = 0x7f1103b9;

    /**
     * Added with the home screen's own layout: no number was pinned for it, so it comes from R.
     */
    public static final int home_selected_count = R.string.home_selected_count;
}

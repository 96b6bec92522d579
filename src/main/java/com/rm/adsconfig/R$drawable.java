/*
 * Maps drawable names to fixed int IDs that code can pass to Android resource calls in place of
 * file names. Every member is a public static final int and there are no methods, so the class
 * holds no state beyond these numbers. All fields but empty_drawable get their value from a
 * literal initializer. empty_drawable is a blank final filled in by the static block at the end,
 * which runs once when the class is first initialized.
 */
package com.rm.adsconfig;

/**
 * Declared final and holding only static members, so it acts purely as a namespace for constants,
 * with nothing to extend or override.
 */
public final class R$drawable {

    /**
     * A static final int with a literal initializer is a compile-time constant, so Java copies its
     * number into every class that reads it. If a value here changes, callers keep the old number
     * until they are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230848;

    public static final int abc_action_bar_item_background_material = 2131230849;

    public static final int abc_btn_borderless_material = 2131230850;

    public static final int abc_btn_check_material = 2131230851;

    public static final int abc_btn_check_material_anim = 2131230852;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230853;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230854;

    public static final int abc_btn_colored_material = 2131230855;

    public static final int abc_btn_default_mtrl_shape = 2131230856;

    public static final int abc_btn_radio_material = 2131230857;

    public static final int abc_btn_radio_material_anim = 2131230858;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230859;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230860;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230861;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230862;

    public static final int abc_cab_background_internal_bg = 2131230863;

    public static final int abc_cab_background_top_material = 2131230864;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230865;

    public static final int abc_control_background_material = 2131230866;

    public static final int abc_dialog_material_background = 2131230867;

    public static final int abc_edit_text_material = 2131230868;

    public static final int abc_ic_ab_back_material = 2131230869;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230870;

    public static final int abc_ic_clear_material = 2131230871;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230872;

    public static final int abc_ic_go_search_api_material = 2131230873;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230874;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230875;

    public static final int abc_ic_menu_overflow_material = 2131230876;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230877;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230878;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230879;

    public static final int abc_ic_search_api_material = 2131230880;

    public static final int abc_ic_voice_search_api_material = 2131230881;

    public static final int abc_item_background_holo_dark = 2131230882;

    public static final int abc_item_background_holo_light = 2131230883;

    public static final int abc_list_divider_material = 2131230884;

    public static final int abc_list_divider_mtrl_alpha = 2131230885;

    public static final int abc_list_focused_holo = 2131230886;

    public static final int abc_list_longpressed_holo = 2131230887;

    public static final int abc_list_pressed_holo_dark = 2131230888;

    public static final int abc_list_pressed_holo_light = 2131230889;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230890;

    public static final int abc_list_selector_background_transition_holo_light = 2131230891;

    public static final int abc_list_selector_disabled_holo_dark = 2131230892;

    public static final int abc_list_selector_disabled_holo_light = 2131230893;

    public static final int abc_list_selector_holo_dark = 2131230894;

    public static final int abc_list_selector_holo_light = 2131230895;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230896;

    public static final int abc_popup_background_mtrl_mult = 2131230897;

    public static final int abc_ratingbar_indicator_material = 2131230898;

    public static final int abc_ratingbar_material = 2131230899;

    public static final int abc_ratingbar_small_material = 2131230900;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230901;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230902;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230903;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230904;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230905;

    public static final int abc_seekbar_thumb_material = 2131230906;

    public static final int abc_seekbar_tick_mark_material = 2131230907;

    public static final int abc_seekbar_track_material = 2131230908;

    public static final int abc_spinner_mtrl_am_alpha = 2131230909;

    /**
     * The value jumps from 2131230910 to 2131230913 here. IDs are not dense, so a neighbour's ID
     * cannot be reached by adding one.
     */
    public static final int abc_spinner_textfield_background_material = 2131230910;

    public static final int abc_switch_thumb_material = 2131230913;

    public static final int abc_switch_track_mtrl_alpha = 2131230914;

    public static final int abc_tab_indicator_material = 2131230915;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230916;

    public static final int abc_text_cursor_material = 2131230917;

    /**
     * Another gap, from 2131230917 to 2131230921. Code that stepped through IDs by incrementing
     * would land on numbers that no field here names.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230921;

    public static final int abc_textfield_default_mtrl_alpha = 2131230922;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230923;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230924;

    public static final int abc_textfield_search_material = 2131230925;

    public static final int abc_vector_test = 2131230926;

    public static final int admob_close_button_black_circle_white_cross = 2131230927;

    public static final int admob_close_button_white_circle_black_cross = 2131230928;

    public static final int avd_hide_password = 2131230938;

    /**
     * avd_hide_password is 2131230938 and this one is 2131230940. Names that read as a pair need
     * not have consecutive IDs.
     */
    public static final int avd_show_password = 2131230940;

    /**
     * Each name in this run with a numeric suffix (_18, _20, _24, _36, _48) holds its own distinct
     * ID. No value is worked out from the suffix, so each one must be referenced by its own field.
     */
    public static final int baseline_update_24 = 2131230974;

    public static final int baseline_update_black_18 = 2131230975;

    public static final int baseline_update_black_20 = 2131230976;

    public static final int baseline_update_black_24 = 2131230977;

    public static final int baseline_update_black_36 = 2131230978;

    public static final int baseline_update_black_48 = 2131230979;

    public static final int baseline_upgrade_20 = 2131230980;

    public static final int baseline_upgrade_24 = 2131230981;

    public static final int baseline_upgrade_black_18 = 2131230982;

    public static final int baseline_upgrade_black_20 = 2131230983;

    public static final int baseline_upgrade_black_24 = 2131230984;

    public static final int baseline_upgrade_black_36 = 2131230985;

    public static final int baseline_upgrade_black_48 = 2131230986;

    /**
     * The value jumps from 2131230986 to 2131231142 here. Spacing is uneven throughout, and the
     * only pattern the numbers keep is that they rise as the names go alphabetically, so no two
     * fields share an ID.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231142;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231143;

    public static final int btn_checkbox_unchecked_mtrl = 2131231144;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231145;

    public static final int btn_radio_off_mtrl = 2131231151;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231152;

    public static final int btn_radio_on_mtrl = 2131231153;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231154;

    public static final int common_full_open_on_phone = 2131231196;

    /**
     * The _focused, _normal and _normal_background names that follow each hold a separate ID. A
     * caller wanting one of them must use that exact field, because none is computed from this
     * base name.
     */
    public static final int common_google_signin_btn_icon_dark = 2131231197;

    public static final int common_google_signin_btn_icon_dark_focused = 2131231198;

    public static final int common_google_signin_btn_icon_dark_normal = 2131231199;

    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231200;

    public static final int common_google_signin_btn_icon_disabled = 2131231201;

    public static final int common_google_signin_btn_icon_light = 2131231202;

    public static final int common_google_signin_btn_icon_light_focused = 2131231203;

    public static final int common_google_signin_btn_icon_light_normal = 2131231204;

    public static final int common_google_signin_btn_icon_light_normal_background = 2131231205;

    public static final int common_google_signin_btn_text_dark = 2131231206;

    public static final int common_google_signin_btn_text_dark_focused = 2131231207;

    public static final int common_google_signin_btn_text_dark_normal = 2131231208;

    public static final int common_google_signin_btn_text_dark_normal_background = 2131231209;

    public static final int common_google_signin_btn_text_disabled = 2131231210;

    public static final int common_google_signin_btn_text_light = 2131231211;

    public static final int common_google_signin_btn_text_light_focused = 2131231212;

    public static final int common_google_signin_btn_text_light_normal = 2131231213;

    public static final int common_google_signin_btn_text_light_normal_background = 2131231214;

    public static final int design_fab_background = 2131231225;

    public static final int design_ic_visibility = 2131231226;

    public static final int design_ic_visibility_off = 2131231227;

    public static final int design_password_eye = 2131231228;

    public static final int design_snackbar_background = 2131231229;

    /**
     * A blank final, so Java's definite-assignment rule requires the static block below to give it
     * exactly one value before class initialization completes. It is not a constant expression, so
     * unlike the other fields it cannot be used as a switch case label.
     */
    public static final int empty_drawable;

    /**
     * Its value is higher than the one the static block gives empty_drawable and lower than every
     * later field. The rising order of IDs therefore holds across the blank final as well.
     */
    public static final int googleg_disabled_color_18 = 2131231331;

    public static final int googleg_standard_color_18 = 2131231332;

    public static final int ic_clock_black_24dp = 2131231414;

    public static final int ic_keyboard_black_24dp = 2131231533;

    public static final int ic_mtrl_checked_circle = 2131231565;

    public static final int ic_mtrl_chip_checked_black = 2131231566;

    public static final int ic_mtrl_chip_checked_circle = 2131231567;

    public static final int ic_mtrl_chip_close_circle = 2131231568;

    public static final int material_cursor_drawable = 2131231795;

    public static final int material_ic_calendar_black_24dp = 2131231796;

    public static final int material_ic_clear_black_24dp = 2131231797;

    public static final int material_ic_edit_black_24dp = 2131231798;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231799;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231800;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231801;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231802;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231803;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231804;

    public static final int mtrl_dialog_background = 2131231863;

    public static final int mtrl_dropdown_arrow = 2131231864;

    public static final int mtrl_ic_arrow_drop_down = 2131231865;

    public static final int mtrl_ic_arrow_drop_up = 2131231866;

    public static final int mtrl_ic_cancel = 2131231867;

    public static final int mtrl_ic_error = 2131231871;

    public static final int mtrl_popupmenu_background = 2131231874;

    public static final int mtrl_tabs_default_indicator = 2131231888;

    public static final int navigation_empty_icon = 2131231889;

    public static final int notification_action_background = 2131231890;

    public static final int notification_bg = 2131231891;

    /**
     * This name and its _normal and _pressed forms take three consecutive IDs (2131231892 to
     * 2131231894). Each is still a separate field and must be referenced on its own.
     */
    public static final int notification_bg_low = 2131231892;

    public static final int notification_bg_low_normal = 2131231893;

    public static final int notification_bg_low_pressed = 2131231894;

    public static final int notification_bg_normal = 2131231895;

    public static final int notification_bg_normal_pressed = 2131231896;

    public static final int notification_icon_background = 2131231897;

    public static final int notification_template_icon_bg = 2131231898;

    public static final int notification_template_icon_low_bg = 2131231899;

    public static final int notification_tile_bg = 2131231900;

    public static final int notify_panel_notification_icon_bg = 2131231901;

    public static final int tooltip_frame_dark = 2131231986;

    /**
     * The highest ID in the class. The static block after it is the only code in the class that is
     * not a declaration.
     */
    public static final int tooltip_frame_light = 2131231987;

    // Assigned at class initialization so the value is not inlined as a compile-time constant.
    static {
        // Runs once during class initialization, so any read of empty_drawable from another class
        // sees this value. 2131231240 falls between design_snackbar_background (2131231229) and
        // googleg_disabled_color_18 (2131231331), matching the alphabetical ordering of the other
        // IDs.
        empty_drawable = 2131231240;
    }
}

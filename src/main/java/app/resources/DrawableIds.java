/*
 * Holds named int identifiers for drawable images, one public constant per name, so other code can
 * refer to a drawable by name instead of a bare number. Some fields get their value in the
 * declaration. The rest are blank finals filled in by the static initializer at the bottom, which
 * runs once when the class is first initialized. Across the file the values are all distinct and
 * rise in declaration order, whichever of the two places assigns them.
 */
package app.resources;

/**
 * Only static members are declared, so the class acts as a namespace for the identifiers, and
 * nothing in it changes after the static initializer finishes.
 */
public final class DrawableIds {
    /**
     * Blank final whose value, 2131230727, is set in the static block, so it is not a compile-time
     * constant. Callers read the field at run time, which forces this class to initialize first,
     * and it cannot be used as a switch case label.
     */
    static public final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized in place with a literal, so it is a compile-time constant that the compiler
     * copies into every class that reads it. Changing the number here means recompiling those
     * classes, or they keep the old value.
     */
    static public final int abc_action_bar_item_background_material = 2131230728;
    static public final int abc_btn_borderless_material;
    static public final int abc_btn_check_material;
    static public final int abc_btn_check_material_anim;
    /**
     * The two numbered entries of this pair hold consecutive values, 2131230732 and 2131230733, as
     * do the other numbered pairs below.
     */
    static public final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    static public final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    static public final int abc_btn_colored_material;
    static public final int abc_btn_default_mtrl_shape;
    static public final int abc_btn_radio_material;
    static public final int abc_btn_radio_material_anim;
    static public final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    static public final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    static public final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    static public final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    /**
     * The three cab entries are blank finals that take 2131230742 through 2131230744 in the static
     * block. They fill the gap between 2131230741 above and 2131230745 below.
     */
    static public final int abc_cab_background_internal_bg;
    static public final int abc_cab_background_top_material;
    static public final int abc_cab_background_top_mtrl_alpha;
    static public final int abc_control_background_material = 2131230745;
    static public final int abc_dialog_material_background;
    static public final int abc_edit_text_material;
    static public final int abc_ic_ab_back_material;
    static public final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    static public final int abc_ic_clear_material = 2131230750;
    static public final int abc_ic_commit_search_api_mtrl_alpha;
    static public final int abc_ic_go_search_api_material = 2131230752;
    static public final int abc_ic_menu_copy_mtrl_am_alpha;
    static public final int abc_ic_menu_cut_mtrl_alpha;
    static public final int abc_ic_menu_overflow_material = 2131230755;
    static public final int abc_ic_menu_paste_mtrl_am_alpha;
    static public final int abc_ic_menu_selectall_mtrl_alpha;
    static public final int abc_ic_menu_share_mtrl_alpha;
    static public final int abc_ic_search_api_material = 2131230759;
    static public final int abc_ic_star_black_16dp = 2131230760;
    static public final int abc_ic_star_black_36dp = 2131230761;
    static public final int abc_ic_star_black_48dp = 2131230762;
    static public final int abc_ic_star_half_black_16dp = 2131230763;
    static public final int abc_ic_star_half_black_36dp = 2131230764;
    static public final int abc_ic_star_half_black_48dp = 2131230765;
    static public final int abc_ic_voice_search_api_material = 2131230766;
    static public final int abc_item_background_holo_dark = 2131230767;
    static public final int abc_item_background_holo_light = 2131230768;
    static public final int abc_list_divider_material = 2131230769;
    /**
     * Sits between abc_list_divider_material (2131230769) and abc_list_focused_holo (2131230771).
     * Its value, 2131230770, comes from the static block and keeps the sequence unbroken.
     */
    static public final int abc_list_divider_mtrl_alpha;
    static public final int abc_list_focused_holo = 2131230771;
    static public final int abc_list_longpressed_holo = 2131230772;
    static public final int abc_list_pressed_holo_dark = 2131230773;
    static public final int abc_list_pressed_holo_light = 2131230774;
    static public final int abc_list_selector_background_transition_holo_dark = 2131230775;
    static public final int abc_list_selector_background_transition_holo_light = 2131230776;
    static public final int abc_list_selector_disabled_holo_dark = 2131230777;
    static public final int abc_list_selector_disabled_holo_light = 2131230778;
    static public final int abc_list_selector_holo_dark = 2131230779;
    static public final int abc_list_selector_holo_light = 2131230780;
    static public final int abc_menu_hardkey_panel_mtrl_mult;
    static public final int abc_popup_background_mtrl_mult;
    static public final int abc_ratingbar_indicator_material;
    static public final int abc_ratingbar_material;
    static public final int abc_ratingbar_small_material;
    static public final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    static public final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    static public final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    static public final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    static public final int abc_scrubber_track_mtrl_alpha = 2131230790;
    static public final int abc_seekbar_thumb_material;
    static public final int abc_seekbar_tick_mark_material;
    static public final int abc_seekbar_track_material;
    static public final int abc_spinner_mtrl_am_alpha;
    static public final int abc_spinner_textfield_background_material;
    static public final int abc_switch_thumb_material;
    static public final int abc_switch_track_mtrl_alpha;
    static public final int abc_tab_indicator_material;
    static public final int abc_tab_indicator_mtrl_alpha = 2131230799;
    static public final int abc_text_cursor_material;
    static public final int abc_text_select_handle_left_mtrl_dark;
    static public final int abc_text_select_handle_left_mtrl_light;
    static public final int abc_text_select_handle_middle_mtrl_dark;
    static public final int abc_text_select_handle_middle_mtrl_light;
    static public final int abc_text_select_handle_right_mtrl_dark;
    static public final int abc_text_select_handle_right_mtrl_light;
    static public final int abc_textfield_activated_mtrl_alpha;
    static public final int abc_textfield_default_mtrl_alpha;
    static public final int abc_textfield_search_activated_mtrl_alpha;
    static public final int abc_textfield_search_default_mtrl_alpha;
    static public final int abc_textfield_search_material;
    /**
     * Last of the abc entries. The next value, 2131230837, is 25 higher, so the numbers are not
     * contiguous from one name group to the next.
     */
    static public final int abc_vector_test = 2131230812;
    static public final int btn_checkbox_checked_mtrl = 2131230837;
    static public final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230838;
    static public final int btn_checkbox_unchecked_mtrl = 2131230839;
    static public final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230840;
    static public final int btn_radio_off_mtrl = 2131230853;
    static public final int btn_radio_off_to_on_mtrl_animation = 2131230854;
    static public final int btn_radio_on_mtrl = 2131230855;
    static public final int btn_radio_on_to_off_mtrl_animation = 2131230856;
    /**
     * The notification values run from 2131231103 to 2131231114 with no gaps, one per field in
     * declaration order.
     */
    static public final int notification_action_background = 2131231103;
    static public final int notification_bg = 2131231104;
    static public final int notification_bg_low = 2131231105;
    static public final int notification_bg_low_normal = 2131231106;
    static public final int notification_bg_low_pressed = 2131231107;
    static public final int notification_bg_normal = 2131231108;
    static public final int notification_bg_normal_pressed = 2131231109;
    static public final int notification_icon_background = 2131231110;
    static public final int notification_template_icon_bg = 2131231111;
    static public final int notification_template_icon_low_bg = 2131231112;
    static public final int notification_tile_bg = 2131231113;
    static public final int notify_panel_notification_icon_bg = 2131231114;
    /**
     * These two fields, 2131231197 and 2131231198, have the largest values in the class.
     */
    static public final int tooltip_frame_dark = 2131231197;
    static public final int tooltip_frame_light = 2131231198;

    static {
        // Assigns each blank final declared above exactly once. The compiler rejects the class if
        // any is left unassigned or assigned twice, so a new blank-final field needs its own line
        // here. Order within the block does not change any value, but it follows declaration
        // order.
        abc_ab_share_pack_mtrl_alpha = 2131230727;
        abc_btn_borderless_material = 2131230729;
        abc_btn_check_material = 2131230730;
        abc_btn_check_material_anim = 2131230731;
        abc_btn_colored_material = 2131230734;
        abc_btn_default_mtrl_shape = 2131230735;
        abc_btn_radio_material = 2131230736;
        abc_btn_radio_material_anim = 2131230737;
        abc_cab_background_internal_bg = 2131230742;
        abc_cab_background_top_material = 2131230743;
        abc_cab_background_top_mtrl_alpha = 2131230744;
        abc_dialog_material_background = 2131230746;
        abc_edit_text_material = 2131230747;
        abc_ic_ab_back_material = 2131230748;
        abc_ic_commit_search_api_mtrl_alpha = 2131230751;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
        abc_ic_menu_cut_mtrl_alpha = 2131230754;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
        abc_ic_menu_selectall_mtrl_alpha = 2131230757;
        abc_ic_menu_share_mtrl_alpha = 2131230758;
        abc_list_divider_mtrl_alpha = 2131230770;
        abc_menu_hardkey_panel_mtrl_mult = 2131230781;
        abc_popup_background_mtrl_mult = 2131230782;
        abc_ratingbar_indicator_material = 2131230783;
        abc_ratingbar_material = 2131230784;
        abc_ratingbar_small_material = 2131230785;
        abc_seekbar_thumb_material = 2131230791;
        abc_seekbar_tick_mark_material = 2131230792;
        abc_seekbar_track_material = 2131230793;
        abc_spinner_mtrl_am_alpha = 2131230794;
        abc_spinner_textfield_background_material = 2131230795;
        abc_switch_thumb_material = 2131230796;
        abc_switch_track_mtrl_alpha = 2131230797;
        abc_tab_indicator_material = 2131230798;
        abc_text_cursor_material = 2131230800;
        abc_text_select_handle_left_mtrl_dark = 2131230801;
        abc_text_select_handle_left_mtrl_light = 2131230802;
        abc_text_select_handle_middle_mtrl_dark = 2131230803;
        abc_text_select_handle_middle_mtrl_light = 2131230804;
        abc_text_select_handle_right_mtrl_dark = 2131230805;
        abc_text_select_handle_right_mtrl_light = 2131230806;
        abc_textfield_activated_mtrl_alpha = 2131230807;
        abc_textfield_default_mtrl_alpha = 2131230808;
        abc_textfield_search_activated_mtrl_alpha = 2131230809;
        abc_textfield_search_default_mtrl_alpha = 2131230810;
        // Last assignment; once the block completes, class initialization ends and every field
        // holds its final value.
        abc_textfield_search_material = 2131230811;
    }
}

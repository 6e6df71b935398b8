/*
 * Holds named int identifiers for layout resources, using the same scheme as the drawable
 * identifiers: some constants are set in their declarations and the rest are blank finals assigned
 * in the static initializer. The values are distinct and increase in declaration order, from
 * 2131492864 to 2131493119.
 */
package app.resources;

public final class LayoutIds {
    /**
     * Blank final set to 2131492864 in the static block. Reading it from another class goes
     * through the field and triggers this class's initialization.
     */
    static public final int abc_action_bar_title_item;
    /**
     * Literal constant, copied into reading classes at compile time, so changing it requires
     * recompiling them.
     */
    static public final int abc_action_bar_up_container = 2131492865;
    static public final int abc_action_menu_item_layout;
    static public final int abc_action_menu_layout;
    static public final int abc_action_mode_bar = 2131492868;
    static public final int abc_action_mode_close_item_material;
    static public final int abc_activity_chooser_view = 2131492870;
    static public final int abc_activity_chooser_view_list_item = 2131492871;
    static public final int abc_alert_dialog_button_bar_material = 2131492872;
    static public final int abc_alert_dialog_material = 2131492873;
    static public final int abc_alert_dialog_title_material = 2131492874;
    static public final int abc_cascading_menu_item_layout;
    static public final int abc_dialog_title_material;
    static public final int abc_expanded_menu_layout;
    static public final int abc_list_menu_item_checkbox;
    static public final int abc_list_menu_item_icon;
    static public final int abc_list_menu_item_layout;
    static public final int abc_list_menu_item_radio;
    static public final int abc_popup_menu_header_item_layout;
    static public final int abc_popup_menu_item_layout;
    static public final int abc_screen_content_include = 2131492884;
    static public final int abc_screen_simple;
    static public final int abc_screen_simple_overlay_action_mode;
    static public final int abc_screen_toolbar;
    static public final int abc_search_dropdown_item_icons_2line;
    static public final int abc_search_view;
    static public final int abc_select_dialog_material = 2131492890;
    static public final int abc_tooltip;
    /**
     * After abc_tooltip (2131492891) the values jump to 2131492975, so this group is not packed
     * next to the abc entries.
     */
    static public final int custom_dialog = 2131492975;
    static public final int notification_action = 2131493093;
    static public final int notification_action_tombstone = 2131493094;
    static public final int notification_template_custom_big = 2131493101;
    static public final int notification_template_icon_group = 2131493102;
    static public final int notification_template_part_chronometer = 2131493106;
    static public final int notification_template_part_time = 2131493107;
    static public final int select_dialog_item_material = 2131493113;
    static public final int select_dialog_multichoice_material = 2131493114;
    static public final int select_dialog_singlechoice_material = 2131493115;
    /**
     * Last field, assigned 2131493119 in the static block, the largest value in the class.
     */
    static public final int support_simple_spinner_dropdown_item;

    static {
        // Each blank final above gets exactly one assignment here; a field added without one fails
        // to compile.
        abc_action_bar_title_item = 2131492864;
        abc_action_menu_item_layout = 2131492866;
        abc_action_menu_layout = 2131492867;
        abc_action_mode_close_item_material = 2131492869;
        abc_cascading_menu_item_layout = 2131492875;
        abc_dialog_title_material = 2131492876;
        abc_expanded_menu_layout = 2131492877;
        abc_list_menu_item_checkbox = 2131492878;
        abc_list_menu_item_icon = 2131492879;
        abc_list_menu_item_layout = 2131492880;
        abc_list_menu_item_radio = 2131492881;
        abc_popup_menu_header_item_layout = 2131492882;
        abc_popup_menu_item_layout = 2131492883;
        abc_screen_simple = 2131492885;
        abc_screen_simple_overlay_action_mode = 2131492886;
        abc_screen_toolbar = 2131492887;
        abc_search_dropdown_item_icons_2line = 2131492888;
        abc_search_view = 2131492889;
        abc_tooltip = 2131492891;
        support_simple_spinner_dropdown_item = 2131493119;
    }
}

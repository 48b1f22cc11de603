/*
 * Holds string resource ids from R.string in public static, non-final int fields, set once when
 * the class is initialized, so other code can pass them wherever a string id is expected. The
 * numbered fields run from string27 to string37 first and then from string1 to string26, so a
 * number is not a position; the named fields at the end match their resource names.
 */
package ir.velvania.mresalat;

public abstract class StringRes {
    /**
     * string27 to string37 map to diabetes strings about battery optimization, check overrides,
     * section titles and do-not-disturb.
     */
    public static int string27 = R.string.diabetes_battery_description;
    public static int string28 = R.string.diabetes_battery_optimized_already;
    public static int string29 = R.string.diabetes_battery_optimized_manage_in_system;

    public static int string30 = R.string.diabetes_check_override_message;
    public static int string31 = R.string.diabetes_check_override_title;
    public static int string32 = R.string.diabetes_input_section_title;
    public static int string33 = R.string.diabetes_insulin_doses_title;
    public static int string34 = R.string.diabetes_meals_title;
    public static int string35 = R.string.diabetes_respect_dnd_description;
    public static int string36 = R.string.diabetes_respect_dnd_title;
    public static int string37 = R.string.diabetes_temporary_block_subtitle;
    /**
     * From here the numbers restart at string1 and follow declaration order up to string26.
     */
    public static int string1 = R.string.cd_channel_menu_long_press_tip;

    public static int string2 = R.string.cd_message_long_press_tip;

    public static int string3 = R.string.cd_private_menu_long_press_tip;

    public static int string4 = R.string.challenges;

    public static int string5 = R.string.content_description_home_button;

    public static int string6 = R.string.cvv_hint;

    public static int string7 = R.string.cvv_invalid_error;

    public static int string8 = R.string.cvv_label;

    public static int string9 = R.string.cvv_required_error;

    public static int string10 = R.string.date;

    public static int string11 = R.string.date_dot;

    public static int string12 = R.string.date_picker_title;

    public static int string13 = R.string.deposit_code;

    public static int string14 = R.string.des_btn_edit_saved_meal;

    public static int string15 = R.string.des_edt_input_saved_meal;

    /**
     * string16 to string19 map to the four numbered diabetes section titles, in the same order.
     */
    public static int string16 = R.string.diabetes_1_title_input_section;

    public static int string17 = R.string.diabetes_2_title_meal;

    public static int string18 = R.string.diabetes_3_title_insulin_dose;

    public static int string19 = R.string.diabetes_4_title_saved_input;

    public static int string20 = R.string.diabetes_add_custom_unit_hint;

    public static int string21 = R.string.diabetes_add_custom_unit_title;

    public static int string22 = R.string.diabetes_add_meal_hint;

    public static int string23 = R.string.diabetes_add_meal_title;

    public static int string24 = R.string.diabetes_battery_ignore_button;

    public static int string25 = R.string.diabetes_battery_message;

    public static int string26 = R.string.diabetes_battery_optimization_title;

    /**
     * Named fields: each is called after the string resource it holds.
     */
    public static int forwardStoryError = R.string.forwardStoryError;

    public static int groupInviteUserTitle = R.string.groupInviteUserTitle;

    public static int menuClearChat = R.string.menuClearChat;

    public static int menuGroupRequest = R.string.menuGroupRequest;

    public static int menuLoadMore = R.string.menuLoadMore;

    public static int menuSendHashtag = R.string.menuSendHashtag;
}

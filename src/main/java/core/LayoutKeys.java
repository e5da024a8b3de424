/*
 * Builds a fixed lookup table from layout tag keys, such as "layout/activity_login_0", to the
 * matching R.layout resource ids, filled once in the static initializer when the class is first
 * initialized. Most entries are added two at a time through IntentFlags.putPair, whose arguments
 * are a first id, the map, that id's key, then a second id and its key; the rest are direct put
 * calls. The class is abstract and holds only static state, so it is never instantiated and
 * callers read layoutKeys directly.
 */
package core;

import util.IntentFlags;

import com.alvatix.isay.R;

import java.util.HashMap;

/* Maps layout tag keys to layout resource ids. */
public abstract class LayoutKeys {

    /**
     * Initial capacity 63 equals the number of keys named in the static block: 58 across the 29
     * putPair calls and 5 in direct put calls. Keys follow the pattern folder/layout-name_0, where
     * folder is the resource directory the layout comes from.
     */
    public static final HashMap<String, Integer> layoutKeys = new HashMap<>(63);

    static {
        // Argument order matters: the map sits second, after the first id, and each key string
        // follows the id it belongs to, so swapping positions would bind a key to the wrong
        // layout.
        IntentFlags.putPair(R.layout.activity_confirm_email, layoutKeys, "layout/activity_confirm_email_0",
                R.layout.activity_delete_profile, "layout/activity_delete_profile_0");
        IntentFlags.putPair(R.layout.activity_disconnect_net_id, layoutKeys, "layout/activity_disconnect_net_id_0",
                R.layout.activity_disconnect_net_id_set_password, "layout/activity_disconnect_net_id_set_password_0");
        IntentFlags.putPair(R.layout.activity_edit_profile, layoutKeys, "layout/activity_edit_profile_0",
                R.layout.activity_handle_deep_link, "layout/activity_handle_deep_link_0");
        IntentFlags.putPair(R.layout.activity_invite_friends, layoutKeys, "layout/activity_invite_friends_0",
                R.layout.activity_invite_with_link, "layout/activity_invite_with_link_0");
        IntentFlags.putPair(R.layout.activity_invite_with_link_and_email_form, layoutKeys,
                "layout/activity_invite_with_link_and_email_form_0", R.layout.activity_login,
                "layout/activity_login_0");
        IntentFlags.putPair(R.layout.activity_main, layoutKeys, "layout/activity_main_0", R.layout.activity_my_points,
                "layout/activity_my_points_0");
        IntentFlags.putPair(R.layout.activity_net_id_auth, layoutKeys, "layout/activity_net_id_auth_0",
                R.layout.activity_onboarding, "layout/activity_onboarding_0");
        IntentFlags.putPair(R.layout.activity_open_push, layoutKeys, "layout/activity_open_push_0",
                R.layout.activity_password_reset_code, "layout/activity_password_reset_code_0");
        IntentFlags.putPair(R.layout.activity_product_detail, layoutKeys, "layout/activity_product_detail_0",
                R.layout.activity_profile, "layout/activity_profile_0");
        IntentFlags.putPair(R.layout.activity_registration_country_selection, layoutKeys,
                "layout/activity_registration_country_selection_0", R.layout.activity_resend_confirmation_email,
                "layout/activity_resend_confirmation_email_0");
        IntentFlags.putPair(R.layout.activity_reset_password, layoutKeys, "layout/activity_reset_password_0",
                R.layout.activity_rewards, "layout/activity_rewards_0");
        IntentFlags.putPair(R.layout.activity_signup, layoutKeys, "layout/activity_signup_0", R.layout.activity_splash,
                "layout/activity_splash_0");
        // The survey layout is registered under two keys, the default layout folder and the
        // landscape layout-land folder, so a lookup with either tag yields the same id; boxing it
        // once lets both puts share one Integer.
        Integer surveyLayoutId = R.layout.activity_survey;
        layoutKeys.put("layout/activity_survey_0", surveyLayoutId);
        layoutKeys.put("layout-land/activity_survey_0", surveyLayoutId);
        // These two update layouts are single entries, added with plain put rather than in a pair.
        layoutKeys.put("layout/activity_update_0", R.layout.activity_update);
        layoutKeys.put("layout/activity_update_password_0", R.layout.activity_update_password);
        // From here the entries move from activity layouts to drawer, fragment and item layouts,
        // still added in pairs.
        IntentFlags.putPair(R.layout.drawer_item_header, layoutKeys, "layout/drawer_item_header_0",
                R.layout.fragment_home, "layout/fragment_home_0");
        IntentFlags.putPair(R.layout.fragment_profile, layoutKeys, "layout/fragment_profile_0",
                R.layout.fragment_redeem, "layout/fragment_redeem_0");
        IntentFlags.putPair(R.layout.fragment_survey_overview, layoutKeys, "layout/fragment_survey_overview_0",
                R.layout.fragment_transactions, "layout/fragment_transactions_0");
        IntentFlags.putPair(R.layout.fragment_web_view, layoutKeys, "layout/fragment_web_view_0",
                R.layout.item_audiolistening, "layout/item_audiolistening_0");
        IntentFlags.putPair(R.layout.item_chip, layoutKeys, "layout/item_chip_0", R.layout.item_delete_account,
                "layout/item_delete_account_0");
        IntentFlags.putPair(R.layout.item_dynamic, layoutKeys, "layout/item_dynamic_0",
                R.layout.item_external_survey_invite, "layout/item_external_survey_invite_0");
        IntentFlags.putPair(R.layout.item_matrix_dynamic, layoutKeys, "layout/item_matrix_dynamic_0",
                R.layout.item_matrix_question, "layout/item_matrix_question_0");
        IntentFlags.putPair(R.layout.item_oferwall_invite, layoutKeys, "layout/item_oferwall_invite_0",
                R.layout.item_on_the_road, "layout/item_on_the_road_0");
        IntentFlags.putPair(R.layout.item_onboarding, layoutKeys, "layout/item_onboarding_0",
                R.layout.item_panelist_satisfaction, "layout/item_panelist_satisfaction_0");
        IntentFlags.putPair(R.layout.item_product, layoutKeys, "layout/item_product_0", R.layout.item_product_list,
                "layout/item_product_list_0");
        IntentFlags.putPair(R.layout.item_profile, layoutKeys, "layout/item_profile_0",
                R.layout.item_profile_survey_invite, "layout/item_profile_survey_invite_0");
        IntentFlags.putPair(R.layout.item_section_header, layoutKeys, "layout/item_section_header_0",
                R.layout.item_section_header_logo, "layout/item_section_header_logo_0");
        IntentFlags.putPair(R.layout.item_survey_html, layoutKeys, "layout/item_survey_html_0",
                R.layout.item_survey_question, "layout/item_survey_question_0");
        IntentFlags.putPair(R.layout.item_survey_question_check, layoutKeys, "layout/item_survey_question_check_0",
                R.layout.item_survey_question_date, "layout/item_survey_question_date_0");
        IntentFlags.putPair(R.layout.item_survey_question_dropdown, layoutKeys,
                "layout/item_survey_question_dropdown_0", R.layout.item_survey_question_number,
                "layout/item_survey_question_number_0");
        IntentFlags.putPair(R.layout.item_survey_question_password, layoutKeys,
                "layout/item_survey_question_password_0", R.layout.item_survey_question_radio,
                "layout/item_survey_question_radio_0");
        // item_text is paired with the last survey question layout, so pairs follow alphabetical
        // list order rather than layout kind.
        IntentFlags.putPair(R.layout.item_survey_question_text, layoutKeys, "layout/item_survey_question_text_0",
                R.layout.item_text, "layout/item_text_0");
        // item_transaction is the last key and has no partner, so it too is added with a direct
        // put.
        layoutKeys.put("layout/item_transaction_0", R.layout.item_transaction);
    }
}

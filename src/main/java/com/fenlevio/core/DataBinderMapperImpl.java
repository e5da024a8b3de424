/*
 * Turns an inflated layout root into its typed data binding. getDataBinder maps the platform
 * layout resource id through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 62, picks a
 * block of fifty and then a case, checks the root view's tag against the expected layout path, and
 * returns a new binding object for that layout. The static block fills the lookup table once at
 * class load, and the methods only read it or LayoutKeys. getLayoutId goes the other way, from a
 * layout name to an id. Layouts missing from the table give null from getDataBinder rather than an
 * error.
 */
package com.fenlevio.core;

import util.IntentFlags;

import android.util.SparseIntArray;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ArrowItemBinding;
import app.ui.binding.ArrowTitleItemBinding;
import app.ui.binding.ChangePasswordBinding;
import app.ui.binding.ChangePasswordBinding2;
import app.ui.binding.CodeVerifyBinding;
import app.ui.binding.DisconnectNetIdBinding;
import app.ui.binding.EmptyLayoutBinding;
import app.ui.binding.EmptyStateBinding;
import app.ui.binding.EmptyStateBinding2;
import app.ui.binding.EmptyViewBinding;
import app.ui.binding.IconItemBinding;
import app.ui.binding.ImageTextBinding;
import app.ui.binding.InviteBinding;
import app.ui.binding.InviteBindingImpl;
import app.ui.binding.InviteFragmentBinding;
import app.ui.binding.ItemCardBinding;
import app.ui.binding.ItemStatusBinding;
import app.ui.binding.LoadingListBinding;
import app.ui.binding.LoadingListBinding2;
import app.ui.binding.LoadingViewBinding;
import app.ui.binding.LoginBinding;
import app.ui.binding.LogoItemBinding;
import app.ui.binding.MultiLayoutBinding;
import app.ui.binding.OnboardingBinding;
import app.ui.binding.OnboardingBindingImpl;
import app.ui.binding.PanelSelectionBinding;
import app.ui.binding.PasswordFormBinding;
import app.ui.binding.PasswordRecoveryBinding;
import app.ui.binding.PointsItemBinding2;
import app.ui.binding.PointsSurveyBinding;
import app.ui.binding.ProductCardBinding;
import app.ui.binding.ProductItemBinding;
import app.ui.binding.ProductListBinding;
import app.ui.binding.ProfileHeaderBinding;
import app.ui.binding.ProgressBinding;
import app.ui.binding.ProgressListBinding;
import app.ui.binding.ProgressRecyclerBinding;
import app.ui.binding.QuestionItemBinding;
import app.ui.binding.RelativeItemBinding;
import app.ui.binding.RelativeRowBinding;
import app.ui.binding.ResendEmailBinding;
import app.ui.binding.RewardDetailBinding;
import app.ui.binding.SurveyBinding;
import app.ui.binding.SurveyItemBinding;
import app.ui.binding.SurveyNavigationBinding;
import app.ui.binding.SurveyToggleBinding;
import app.ui.binding.TextInputBinding;
import app.ui.binding.UpdateBindingImpl;
import app.ui.binding.UpdateDialogBinding;
import app.ui.binding.WebScreenBinding;
import app.ui.binding.YesNoBinding;

import core.LayoutKeys;

import com.alvatix.isay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the androidx DataBinderMapper, whose overridden methods make up the whole contract. It
 * has no instance fields, so one instance can serve any number of lookups.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Resolves a single root view to its binding. Two failures are thrown rather than returned: a
     * mapped layout whose root has no tag gives RuntimeException, and a tag naming a different
     * layout path gives IllegalArgumentException. The component argument is not read on any path
     * in this method.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key it does not hold. So a layout id that the static
        // block never put, for example a layout from another module, comes back as 0, skips every
        // branch below and reaches the final return null.
        int localizedLayoutId = (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId));
        // Only positive local numbers, 1 to 62, belong to this mapper; 0 means the layout is not
        // mapped here.
        if(localizedLayoutId > 0) {
            // The tag is read from the root view only. The cases below expect it to hold a path
            // such as layout/activity_login_0, and that path is the only thing used to tell which
            // resource variant was inflated.
            java.lang.Object tag = view.getTag();
            if(tag == null) {
                // A mapped layout without a tag cannot be matched to any variant, so this is a
                // hard error rather than a null result.
                throw new java.lang.RuntimeException("view must have a tag");
            }
            // Layout ids are dispatched in blocks of 50.
            switch((localizedLayoutId - 1) / 50) {
                // Block 0 holds local numbers 1 to 50: (1-1)/50 and (50-1)/50 both give 0. For
                // example, LAYOUT_ITEMSECTIONHEADER at 50 lands here, while 51 gives 50/50 = 1 and
                // goes to the next block.
                case 0: {
                    // Every case in this inner switch either returns a binding or throws, so no
                    // mapped number leaves it and runs into the next block.
                    switch(localizedLayoutId) {
                        // Each case follows one pattern: compare the tag with the expected path,
                        // then either build the binding or throw with the received tag in the
                        // message. Calling equals on the string literal means a tag that is not a
                        // String, or a different path, simply fails the match.
                        case  LAYOUT_ACTIVITYCONFIRMEMAIL: {
                            if("layout/activity_confirm_email_0".equals(tag)) {
                                return new RelativeItemBinding(view);
                            }
                            // The message is built by IntentFlags.concat from the actual tag and
                            // this fixed text, so a log shows which tag really arrived.
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_confirm_email is invalid. Received: "));
                        }
                        // Binding class names do not follow layout names. To find which binding a
                        // layout gets, read this switch, not the class name. For example,
                        // activity_delete_profile gets RelativeRowBinding, and
                        // activity_confirm_email gets the separate RelativeItemBinding.
                        case  LAYOUT_ACTIVITYDELETEPROFILE: {
                            if("layout/activity_delete_profile_0".equals(tag)) {
                                return new RelativeRowBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_delete_profile is invalid. Received: "));
                        }
                        // The disconnect screen and its set-password follow-up are two layouts
                        // with two unrelated binding classes.
                        case  LAYOUT_ACTIVITYDISCONNECTNETID: {
                            if("layout/activity_disconnect_net_id_0".equals(tag)) {
                                return new DisconnectNetIdBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_disconnect_net_id is invalid. Received: "));
                        }
                        // The set-password layout and activity_update_password use two distinct
                        // classes, ChangePasswordBinding and ChangePasswordBinding2, so a change
                        // to one leaves the other unaffected.
                        case  LAYOUT_ACTIVITYDISCONNECTNETIDSETPASSWORD: {
                            if("layout/activity_disconnect_net_id_set_password_0".equals(tag)) {
                                return new ChangePasswordBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_disconnect_net_id_set_password is invalid. Received: "));
                        }
                        // activity_edit_profile and activity_open_push get EmptyStateBinding and
                        // EmptyStateBinding2, which are separate types here.
                        case  LAYOUT_ACTIVITYEDITPROFILE: {
                            if("layout/activity_edit_profile_0".equals(tag)) {
                                return new EmptyStateBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_edit_profile is invalid. Received: "));
                        }
                        // Each layout in this block accepts only its plain layout/ tag; only
                        // activity_survey further down also accepts a second variant.
                        case  LAYOUT_ACTIVITYHANDLEDEEPLINK: {
                            if("layout/activity_handle_deep_link_0".equals(tag)) {
                                return new ProgressBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_handle_deep_link is invalid. Received: "));
                        }
                        // The three invite layouts map to three different classes:
                        // InviteFragmentBinding, InviteBinding and InviteBindingImpl. A caller
                        // casting the result must use the class for the layout it inflated.
                        case  LAYOUT_ACTIVITYINVITEFRIENDS: {
                            if("layout/activity_invite_friends_0".equals(tag)) {
                                return new InviteFragmentBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_invite_friends is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYINVITEWITHLINK: {
                            if("layout/activity_invite_with_link_0".equals(tag)) {
                                return new InviteBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_invite_with_link is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYINVITEWITHLINKANDEMAILFORM: {
                            if("layout/activity_invite_with_link_and_email_form_0".equals(tag)) {
                                return new InviteBindingImpl(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_invite_with_link_and_email_form is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYLOGIN: {
                            if("layout/activity_login_0".equals(tag)) {
                                return new LoginBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_login is invalid. Received: "));
                        }
                        // activity_main yields UpdateDialogBinding, and a caller casting the
                        // result must use that class. activity_update below gets a different
                        // class, UpdateBindingImpl.
                        case  LAYOUT_ACTIVITYMAIN: {
                            if("layout/activity_main_0".equals(tag)) {
                                return new UpdateDialogBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_main is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYMYPOINTS: {
                            if("layout/activity_my_points_0".equals(tag)) {
                                return new EmptyViewBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_my_points is invalid. Received: "));
                        }
                        // activity_net_id_auth yields LoadingViewBinding, built from the root view
                        // alone like most cases here.
                        case  LAYOUT_ACTIVITYNETIDAUTH: {
                            if("layout/activity_net_id_auth_0".equals(tag)) {
                                return new LoadingViewBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_net_id_auth is invalid. Received: "));
                        }
                        // activity_onboarding gets OnboardingBindingImpl, while item_onboarding
                        // further down gets OnboardingBinding; in this method the two are separate
                        // types.
                        case  LAYOUT_ACTIVITYONBOARDING: {
                            if("layout/activity_onboarding_0".equals(tag)) {
                                return new OnboardingBindingImpl(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_onboarding is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYOPENPUSH: {
                            if("layout/activity_open_push_0".equals(tag)) {
                                return new EmptyStateBinding2(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_open_push is invalid. Received: "));
                        }
                        // The reset-code layout gets CodeVerifyBinding, and
                        // activity_reset_password gets PasswordRecoveryBinding; the reset flow's
                        // layouts share no binding class.
                        case  LAYOUT_ACTIVITYPASSWORDRESETCODE: {
                            if("layout/activity_password_reset_code_0".equals(tag)) {
                                return new CodeVerifyBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_password_reset_code is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYPRODUCTDETAIL: {
                            if("layout/activity_product_detail_0".equals(tag)) {
                                return new RewardDetailBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_product_detail is invalid. Received: "));
                        }
                        // activity_profile gets ProgressRecyclerBinding, while fragment_profile
                        // gets LoadingListBinding; the profile activity and profile fragment share
                        // no class.
                        case  LAYOUT_ACTIVITYPROFILE: {
                            if("layout/activity_profile_0".equals(tag)) {
                                return new ProgressRecyclerBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_profile is invalid. Received: "));
                        }
                        // The country-selection layout yields PanelSelectionBinding.
                        case  LAYOUT_ACTIVITYREGISTRATIONCOUNTRYSELECTION: {
                            if("layout/activity_registration_country_selection_0".equals(tag)) {
                                return new PanelSelectionBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_registration_country_selection is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYRESENDCONFIRMATIONEMAIL: {
                            if("layout/activity_resend_confirmation_email_0".equals(tag)) {
                                return new ResendEmailBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_resend_confirmation_email is invalid. Received: "));
                        }
                        // activity_rewards below yields IconItemBinding, and
                        // activity_product_detail above yields RewardDetailBinding.
                        case  LAYOUT_ACTIVITYRESETPASSWORD: {
                            if("layout/activity_reset_password_0".equals(tag)) {
                                return new PasswordRecoveryBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_reset_password is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYREWARDS: {
                            if("layout/activity_rewards_0".equals(tag)) {
                                return new IconItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_rewards is invalid. Received: "));
                        }
                        // Unlike most cases, this binding is assembled inline from the mapped view
                        // array rather than by a constructor that takes the root view.
                        case  LAYOUT_ACTIVITYSIGNUP: {
                            if("layout/activity_signup_0".equals(tag)) {
                                // ViewDataBinding.mapBindings walks the view tree under the root
                                // and fills an array of the given size with tagged views. With
                                // size 1, only the root at index 0 is collected.
                                java.lang.Object[] bindings = ItemStatusBinding.mapBindings(null, view, 1, null, null);
                                // The binding gets a null component and the same count of 1 as the
                                // array just mapped.
                                ItemStatusBinding binding = new ItemStatusBinding(null, view, 1);
                                // All dirty bits are set first. The locked write below replaces
                                // this value before requestRebind runs.
                                binding.dirtyFlags = -1L;
                                ((RelativeLayout) bindings[0]).setTag(null);
                                // setRootTag records the binding on the root view, so later
                                // lookups for this view find this binding instead of building
                                // another.
                                binding.setRootTag(view);
                                // The flags are written while holding the lock on the binding
                                // object itself, so the write is visible to code that reads them
                                // under the same lock.
                                synchronized (binding) {
                                    binding.dirtyFlags = 2L;
                                }
                                // requestRebind schedules the pending bind instead of running it
                                // now, so the caller receives the binding before its first bind
                                // pass.
                                binding.requestRebind();
                                return binding;
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_signup is invalid. Received: "));
                        }
                        // activity_splash yields LogoItemBinding.
                        case  LAYOUT_ACTIVITYSPLASH: {
                            if("layout/activity_splash_0".equals(tag)) {
                                return new LogoItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_splash is invalid. Received: "));
                        }
                        // activity_survey is the only layout with a second accepted tag. The
                        // layout-land copy, used in landscape, gets SurveyNavigationBinding, and
                        // the default copy gets SurveyBinding. Any other path, such as a
                        // layout-sw600dp one, is rejected with the exception below.
                        case  LAYOUT_ACTIVITYSURVEY: {
                            if("layout/activity_survey_0".equals(tag)) {
                                return new SurveyBinding(view);
                            }
                            if("layout-land/activity_survey_0".equals(tag)) {
                                return new SurveyNavigationBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_survey is invalid. Received: "));
                        }
                        // activity_update gets UpdateBindingImpl, a different class from the
                        // UpdateDialogBinding returned for activity_main.
                        case  LAYOUT_ACTIVITYUPDATE: {
                            if("layout/activity_update_0".equals(tag)) {
                                return new UpdateBindingImpl(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_update is invalid. Received: "));
                        }
                        case  LAYOUT_ACTIVITYUPDATEPASSWORD: {
                            if("layout/activity_update_password_0".equals(tag)) {
                                return new ChangePasswordBinding2(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for activity_update_password is invalid. Received: "));
                        }
                        // drawer_item_header yields ProfileHeaderBinding.
                        case  LAYOUT_DRAWERITEMHEADER: {
                            if("layout/drawer_item_header_0".equals(tag)) {
                                return new ProfileHeaderBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for drawer_item_header is invalid. Received: "));
                        }
                        // fragment_home uses ProgressListBinding, while fragment_profile and
                        // fragment_survey_overview use LoadingListBinding and LoadingListBinding2,
                        // two separate classes.
                        case  LAYOUT_FRAGMENTHOME: {
                            if("layout/fragment_home_0".equals(tag)) {
                                return new ProgressListBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_home is invalid. Received: "));
                        }
                        case  LAYOUT_FRAGMENTPROFILE: {
                            if("layout/fragment_profile_0".equals(tag)) {
                                return new LoadingListBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_profile is invalid. Received: "));
                        }
                        case  LAYOUT_FRAGMENTREDEEM: {
                            if("layout/fragment_redeem_0".equals(tag)) {
                                return new ProductListBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_redeem is invalid. Received: "));
                        }
                        case  LAYOUT_FRAGMENTSURVEYOVERVIEW: {
                            if("layout/fragment_survey_overview_0".equals(tag)) {
                                return new LoadingListBinding2(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_survey_overview is invalid. Received: "));
                        }
                        // fragment_transactions uses PointsItemBinding2, while item_transaction in
                        // block 1 uses QuestionItemBinding with index 2, so the two transaction
                        // layouts share no class.
                        case  LAYOUT_FRAGMENTTRANSACTIONS: {
                            if("layout/fragment_transactions_0".equals(tag)) {
                                return new PointsItemBinding2(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_transactions is invalid. Received: "));
                        }
                        // Like activity_signup, this binding is built inline, but it maps three
                        // views and passes two of them into the constructor.
                        case  LAYOUT_FRAGMENTWEBVIEW: {
                            if("layout/fragment_web_view_0".equals(tag)) {
                                // Size 3: index 0 is the root RelativeLayout, 1 the WebView and 2
                                // the ProgressBar, as the casts expect. A layout whose tagged
                                // views had other types would throw ClassCastException here.
                                java.lang.Object[] bindings = WebScreenBinding.mapBindings(null, view, 3, null, null);
                                ProgressBar progressBar = (ProgressBar) bindings[2];
                                WebView webView = (WebView) bindings[1];
                                // The constructor takes the two child views; the root comes from
                                // view.
                                WebScreenBinding binding = new WebScreenBinding(view, progressBar, webView);
                                // All bits are set until the locked write below replaces them.
                                binding.dirtyFlags = -1L;
                                ((RelativeLayout) bindings[0]).setTag(null);
                                // The tags on both children are cleared after mapping, as on the
                                // root, so none of these views keeps the tag that mapBindings
                                // read.
                                binding.progressBar.setTag(null);
                                binding.webView.setTag(null);
                                binding.setRootTag(view);
                                synchronized (binding) {
                                    // Each inline case writes its own reset value: 2L in the
                                    // one-view cases and 8L here and for the image header in block
                                    // 1.
                                    binding.dirtyFlags = 8L;
                                }
                                binding.requestRebind();
                                return binding;
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for fragment_web_view is invalid. Received: "));
                        }
                        // From here on, several layouts share one binding class and differ only in
                        // the int passed with the view. SurveyToggleBinding takes 0 here and 1 for
                        // item_on_the_road.
                        case  LAYOUT_ITEMAUDIOLISTENING: {
                            if("layout/item_audiolistening_0".equals(tag)) {
                                return new SurveyToggleBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_audiolistening is invalid. Received: "));
                        }
                        // MultiLayoutBinding serves five layouts: item_chip 0, item_dynamic 1,
                        // item_matrix_dynamic 2, item_matrix_question 3, and item_survey_html 4 in
                        // block 1. In this method the index is all that tells these instances
                        // apart.
                        case  LAYOUT_ITEMCHIP: {
                            if("layout/item_chip_0".equals(tag)) {
                                return new MultiLayoutBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_chip is invalid. Received: "));
                        }
                        // item_delete_account gets ArrowItemBinding, and item_profile gets the
                        // separate ArrowTitleItemBinding.
                        case  LAYOUT_ITEMDELETEACCOUNT: {
                            if("layout/item_delete_account_0".equals(tag)) {
                                return new ArrowItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_delete_account is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMDYNAMIC: {
                            if("layout/item_dynamic_0".equals(tag)) {
                                return new MultiLayoutBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_dynamic is invalid. Received: "));
                        }
                        // PointsSurveyBinding takes 0 for the external survey invite and 1 for
                        // item_oferwall_invite.
                        case  LAYOUT_ITEMEXTERNALSURVEYINVITE: {
                            if("layout/item_external_survey_invite_0".equals(tag)) {
                                return new PointsSurveyBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_external_survey_invite is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMMATRIXDYNAMIC: {
                            if("layout/item_matrix_dynamic_0".equals(tag)) {
                                return new MultiLayoutBinding(view, 2);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_matrix_dynamic is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMMATRIXQUESTION: {
                            if("layout/item_matrix_question_0".equals(tag)) {
                                return new MultiLayoutBinding(view, 3);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_matrix_question is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMOFERWALLINVITE: {
                            if("layout/item_oferwall_invite_0".equals(tag)) {
                                return new PointsSurveyBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_oferwall_invite is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMONTHEROAD: {
                            if("layout/item_on_the_road_0".equals(tag)) {
                                return new SurveyToggleBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_on_the_road is invalid. Received: "));
                        }
                        // item_onboarding gets OnboardingBinding, not the OnboardingBindingImpl
                        // used by activity_onboarding.
                        case  LAYOUT_ITEMONBOARDING: {
                            if("layout/item_onboarding_0".equals(tag)) {
                                return new OnboardingBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_onboarding is invalid. Received: "));
                        }
                        // item_panelist_satisfaction yields YesNoBinding without an index.
                        case  LAYOUT_ITEMPANELISTSATISFACTION: {
                            if("layout/item_panelist_satisfaction_0".equals(tag)) {
                                return new YesNoBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_panelist_satisfaction is invalid. Received: "));
                        }
                        // ProductCardBinding takes 0 here and 1 for item_survey_question_dropdown
                        // in block 1, while item_product_list gets the separate
                        // ProductItemBinding.
                        case  LAYOUT_ITEMPRODUCT: {
                            if("layout/item_product_0".equals(tag)) {
                                return new ProductCardBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_product is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMPRODUCTLIST: {
                            if("layout/item_product_list_0".equals(tag)) {
                                return new ProductItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_product_list is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMPROFILE: {
                            if("layout/item_profile_0".equals(tag)) {
                                return new ArrowTitleItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_profile is invalid. Received: "));
                        }
                        // item_profile_survey_invite gets SurveyItemBinding, unrelated to the
                        // PointsSurveyBinding used by the other two invite items.
                        case  LAYOUT_ITEMPROFILESURVEYINVITE: {
                            if("layout/item_profile_survey_invite_0".equals(tag)) {
                                return new SurveyItemBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_profile_survey_invite is invalid. Received: "));
                        }
                        // TextInputBinding serves three layouts: item_section_header 0,
                        // item_survey_question_number 1, and item_survey_question_text 2.
                        case  LAYOUT_ITEMSECTIONHEADER: {
                            if("layout/item_section_header_0".equals(tag)) {
                                return new TextInputBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_section_header is invalid. Received: "));
                        }
                    }
                }
                // Block 1 holds 51 to 62: (51-1)/50 = 1 and (62-1)/50 = 1. A number of 101 or more
                // would match neither block and reach return null, but the table holds none.
                case 1: {
                    switch(localizedLayoutId) {
                        // This is built inline like fragment_web_view, but with one child view.
                        case  LAYOUT_ITEMSECTIONHEADERLOGO: {
                            if("layout/item_section_header_logo_0".equals(tag)) {
                                // Size 2: index 0 is the root ConstraintLayout and index 1 is the
                                // ImageView passed to the constructor, as the casts expect.
                                java.lang.Object[] bindings = ImageTextBinding.mapBindings(null, view, 2, null, null);
                                ImageView imageView = (ImageView) bindings[1];
                                ImageTextBinding binding = new ImageTextBinding(view, imageView);
                                binding.dirtyFlags = -1L;
                                ((ImageView) binding.viewData).setTag(null);
                                ((ConstraintLayout) bindings[0]).setTag(null);
                                // After the ImageView and root tags are cleared, the binding is
                                // recorded on the root view.
                                binding.setRootTag(view);
                                synchronized (binding) {
                                    // This case uses the same 8L reset value as fragment_web_view.
                                    binding.dirtyFlags = 8L;
                                }
                                binding.requestRebind();
                                return binding;
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_section_header_logo is invalid. Received: "));
                        }
                        // The last of the five MultiLayoutBinding layouts takes index 4.
                        case  LAYOUT_ITEMSURVEYHTML: {
                            if("layout/item_survey_html_0".equals(tag)) {
                                return new MultiLayoutBinding(view, 4);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_html is invalid. Received: "));
                        }
                        // This follows the activity_signup pattern with one mapped view, but the
                        // root is a LinearLayout, and the cast fails if the layout's root is
                        // another type.
                        case  LAYOUT_ITEMSURVEYQUESTION: {
                            if("layout/item_survey_question_0".equals(tag)) {
                                java.lang.Object[] bindings = EmptyLayoutBinding.mapBindings(null, view, 1, null, null);
                                EmptyLayoutBinding binding = new EmptyLayoutBinding(null, view, 1);
                                binding.dirtyFlags = -1L;
                                ((LinearLayout) bindings[0]).setTag(null);
                                binding.setRootTag(view);
                                synchronized (binding) {
                                    // This case uses the same 2L reset value as the other one-view
                                    // inline case.
                                    binding.dirtyFlags = 2L;
                                }
                                binding.requestRebind();
                                return binding;
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question is invalid. Received: "));
                        }
                        // QuestionItemBinding takes 0 for the check question, 1 for the radio
                        // question, and 2 for item_transaction.
                        case  LAYOUT_ITEMSURVEYQUESTIONCHECK: {
                            if("layout/item_survey_question_check_0".equals(tag)) {
                                return new QuestionItemBinding(view, 0);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_check is invalid. Received: "));
                        }
                        // The date question gets ItemCardBinding with no index, unlike the check
                        // and radio questions.
                        case  LAYOUT_ITEMSURVEYQUESTIONDATE: {
                            if("layout/item_survey_question_date_0".equals(tag)) {
                                return new ItemCardBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_date is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMSURVEYQUESTIONDROPDOWN: {
                            if("layout/item_survey_question_dropdown_0".equals(tag)) {
                                return new ProductCardBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_dropdown is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMSURVEYQUESTIONNUMBER: {
                            if("layout/item_survey_question_number_0".equals(tag)) {
                                return new TextInputBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_number is invalid. Received: "));
                        }
                        // The password question gets PasswordFormBinding, not one of the shared
                        // TextInputBinding variants used by the number and text questions.
                        case  LAYOUT_ITEMSURVEYQUESTIONPASSWORD: {
                            if("layout/item_survey_question_password_0".equals(tag)) {
                                return new PasswordFormBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_password is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMSURVEYQUESTIONRADIO: {
                            if("layout/item_survey_question_radio_0".equals(tag)) {
                                return new QuestionItemBinding(view, 1);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_radio is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMSURVEYQUESTIONTEXT: {
                            if("layout/item_survey_question_text_0".equals(tag)) {
                                return new TextInputBinding(view, 2);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_survey_question_text is invalid. Received: "));
                        }
                        // item_text uses ImageTextBinding's one-argument constructor, unlike
                        // item_section_header_logo, which builds the same class inline with an
                        // ImageView.
                        case  LAYOUT_ITEMTEXT: {
                            if("layout/item_text_0".equals(tag)) {
                                return new ImageTextBinding(view);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_text is invalid. Received: "));
                        }
                        case  LAYOUT_ITEMTRANSACTION: {
                            if("layout/item_transaction_0".equals(tag)) {
                                return new QuestionItemBinding(view, 2);
                            }
                            throw new java.lang.IllegalArgumentException(IntentFlags.concat(tag, "The tag for item_transaction is invalid. Received: "));
                        }
                    }
                }
            }
        }
        // Reached only for unmapped layouts, since every mapped number returns or throws above.
        // The caller gets null and can try another mapper.
        return null;
    }

    /**
     * Handles a layout inflated as several root views. The length check guards the views[0] read.
     * For a mapped layout, a first root without a tag throws. In every other case the result is
     * null.
     */
    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View[] views, int layoutId) {
        if(views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            java.lang.Object tag = views[0].getTag();
            if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Looks up the name in LayoutKeys.layoutKeys and unboxes the result. A name missing from that
     * map, such as a misspelt layout name, yields 0 rather than an exception. The cast to Integer
     * means any value stored for a known name must be an Integer.
     */
    @Override
    public final int getLayoutId(String layoutName) {
        Integer tmpVal  = (Integer) LayoutKeys.layoutKeys.get(layoutName);
        return tmpVal == null ? 0 : tmpVal;
    }

    /** The bindings keep no variable names (each takes its one variable under any id): only id 0, _all, has a name. */
    @Override
    public final String convertBrIdToString(int localId) {
        // Any id other than 0, including negative ones, gives null.
        return localId == 0 ? "_all" : null;
    }

    /**
     * Returns a new one-element list on each call, holding the androidx baseAdapters mapper, so
     * the data binding runtime also consults that library's mapper alongside this one.
     */
    @Override
    public final List collectDependencies() {
        // Capacity 1 matches the single entry added.
        ArrayList result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Local numbers run without gaps from 1 to 62, in the same order as the cases above. A
     * number's block is (n-1)/50, so its case must sit inside the block that formula picks.
     */
    private static final int LAYOUT_ACTIVITYCONFIRMEMAIL = 1;

    private static final int LAYOUT_ACTIVITYDELETEPROFILE = 2;

    private static final int LAYOUT_ACTIVITYDISCONNECTNETID = 3;

    private static final int LAYOUT_ACTIVITYDISCONNECTNETIDSETPASSWORD = 4;

    private static final int LAYOUT_ACTIVITYEDITPROFILE = 5;

    private static final int LAYOUT_ACTIVITYHANDLEDEEPLINK = 6;

    private static final int LAYOUT_ACTIVITYINVITEFRIENDS = 7;

    private static final int LAYOUT_ACTIVITYINVITEWITHLINK = 8;

    private static final int LAYOUT_ACTIVITYINVITEWITHLINKANDEMAILFORM = 9;

    private static final int LAYOUT_ACTIVITYLOGIN = 10;

    private static final int LAYOUT_ACTIVITYMAIN = 11;

    private static final int LAYOUT_ACTIVITYMYPOINTS = 12;

    private static final int LAYOUT_ACTIVITYNETIDAUTH = 13;

    private static final int LAYOUT_ACTIVITYONBOARDING = 14;

    private static final int LAYOUT_ACTIVITYOPENPUSH = 15;

    private static final int LAYOUT_ACTIVITYPASSWORDRESETCODE = 16;

    private static final int LAYOUT_ACTIVITYPRODUCTDETAIL = 17;

    private static final int LAYOUT_ACTIVITYPROFILE = 18;

    private static final int LAYOUT_ACTIVITYREGISTRATIONCOUNTRYSELECTION = 19;

    private static final int LAYOUT_ACTIVITYRESENDCONFIRMATIONEMAIL = 20;

    private static final int LAYOUT_ACTIVITYRESETPASSWORD = 21;

    private static final int LAYOUT_ACTIVITYREWARDS = 22;

    private static final int LAYOUT_ACTIVITYSIGNUP = 23;

    private static final int LAYOUT_ACTIVITYSPLASH = 24;

    private static final int LAYOUT_ACTIVITYSURVEY = 25;

    private static final int LAYOUT_ACTIVITYUPDATE = 26;

    private static final int LAYOUT_ACTIVITYUPDATEPASSWORD = 27;

    private static final int LAYOUT_DRAWERITEMHEADER = 28;

    private static final int LAYOUT_FRAGMENTHOME = 29;

    private static final int LAYOUT_FRAGMENTPROFILE = 30;

    private static final int LAYOUT_FRAGMENTREDEEM = 31;

    private static final int LAYOUT_FRAGMENTSURVEYOVERVIEW = 32;

    private static final int LAYOUT_FRAGMENTTRANSACTIONS = 33;

    private static final int LAYOUT_FRAGMENTWEBVIEW = 34;

    private static final int LAYOUT_ITEMAUDIOLISTENING = 35;

    private static final int LAYOUT_ITEMCHIP = 36;

    private static final int LAYOUT_ITEMDELETEACCOUNT = 37;

    private static final int LAYOUT_ITEMDYNAMIC = 38;

    private static final int LAYOUT_ITEMEXTERNALSURVEYINVITE = 39;

    private static final int LAYOUT_ITEMMATRIXDYNAMIC = 40;

    private static final int LAYOUT_ITEMMATRIXQUESTION = 41;

    private static final int LAYOUT_ITEMOFERWALLINVITE = 42;

    private static final int LAYOUT_ITEMONTHEROAD = 43;

    private static final int LAYOUT_ITEMONBOARDING = 44;

    private static final int LAYOUT_ITEMPANELISTSATISFACTION = 45;

    private static final int LAYOUT_ITEMPRODUCT = 46;

    private static final int LAYOUT_ITEMPRODUCTLIST = 47;

    private static final int LAYOUT_ITEMPROFILE = 48;

    private static final int LAYOUT_ITEMPROFILESURVEYINVITE = 49;

    /**
     * 50 is the last number in block 0. A layout numbered before it would push this one to 51, and
     * its case would have to move to block 1.
     */
    private static final int LAYOUT_ITEMSECTIONHEADER = 50;

    /**
     * 51 is the first number in block 1.
     */
    private static final int LAYOUT_ITEMSECTIONHEADERLOGO = 51;

    private static final int LAYOUT_ITEMSURVEYHTML = 52;

    private static final int LAYOUT_ITEMSURVEYQUESTION = 53;

    private static final int LAYOUT_ITEMSURVEYQUESTIONCHECK = 54;

    private static final int LAYOUT_ITEMSURVEYQUESTIONDATE = 55;

    private static final int LAYOUT_ITEMSURVEYQUESTIONDROPDOWN = 56;

    private static final int LAYOUT_ITEMSURVEYQUESTIONNUMBER = 57;

    private static final int LAYOUT_ITEMSURVEYQUESTIONPASSWORD = 58;

    private static final int LAYOUT_ITEMSURVEYQUESTIONRADIO = 59;

    private static final int LAYOUT_ITEMSURVEYQUESTIONTEXT = 60;

    private static final int LAYOUT_ITEMTEXT = 61;

    /**
     * 62 is the highest local number and equals the initial size of the lookup table below.
     */
    private static final int LAYOUT_ITEMTRANSACTION = 62;

    /**
     * Maps the platform's R.layout ids, which are large and scattered, to the dense local numbers
     * used by the switch. SparseIntArray grows if more entries are put, so 62 is only a starting
     * capacity.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(62);

    static {
        // Runs once when the class loads, before any getDataBinder call can read the table. A
        // layout left out here makes getDataBinder return null for it, even if it has a case
        // above.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_confirm_email, LAYOUT_ACTIVITYCONFIRMEMAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_delete_profile, LAYOUT_ACTIVITYDELETEPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_disconnect_net_id, LAYOUT_ACTIVITYDISCONNECTNETID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_disconnect_net_id_set_password, LAYOUT_ACTIVITYDISCONNECTNETIDSETPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_profile, LAYOUT_ACTIVITYEDITPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_handle_deep_link, LAYOUT_ACTIVITYHANDLEDEEPLINK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_friends, LAYOUT_ACTIVITYINVITEFRIENDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_with_link, LAYOUT_ACTIVITYINVITEWITHLINK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_with_link_and_email_form, LAYOUT_ACTIVITYINVITEWITHLINKANDEMAILFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_points, LAYOUT_ACTIVITYMYPOINTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_net_id_auth, LAYOUT_ACTIVITYNETIDAUTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_open_push, LAYOUT_ACTIVITYOPENPUSH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_password_reset_code, LAYOUT_ACTIVITYPASSWORDRESETCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_product_detail, LAYOUT_ACTIVITYPRODUCTDETAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration_country_selection, LAYOUT_ACTIVITYREGISTRATIONCOUNTRYSELECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_resend_confirmation_email, LAYOUT_ACTIVITYRESENDCONFIRMATIONEMAIL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_rewards, LAYOUT_ACTIVITYREWARDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_signup, LAYOUT_ACTIVITYSIGNUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        // activity_survey has one resource id here even though two tag variants exist; the tag,
        // not this table, picks the variant.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_survey, LAYOUT_ACTIVITYSURVEY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update, LAYOUT_ACTIVITYUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_password, LAYOUT_ACTIVITYUPDATEPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.drawer_item_header, LAYOUT_DRAWERITEMHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_redeem, LAYOUT_FRAGMENTREDEEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_survey_overview, LAYOUT_FRAGMENTSURVEYOVERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transactions, LAYOUT_FRAGMENTTRANSACTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_web_view, LAYOUT_FRAGMENTWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_audiolistening, LAYOUT_ITEMAUDIOLISTENING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chip, LAYOUT_ITEMCHIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_delete_account, LAYOUT_ITEMDELETEACCOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dynamic, LAYOUT_ITEMDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_external_survey_invite, LAYOUT_ITEMEXTERNALSURVEYINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_matrix_dynamic, LAYOUT_ITEMMATRIXDYNAMIC);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_matrix_question, LAYOUT_ITEMMATRIXQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_oferwall_invite, LAYOUT_ITEMOFERWALLINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_on_the_road, LAYOUT_ITEMONTHEROAD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_onboarding, LAYOUT_ITEMONBOARDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_panelist_satisfaction, LAYOUT_ITEMPANELISTSATISFACTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_product, LAYOUT_ITEMPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_product_list, LAYOUT_ITEMPRODUCTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile, LAYOUT_ITEMPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_profile_survey_invite, LAYOUT_ITEMPROFILESURVEYINVITE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_header, LAYOUT_ITEMSECTIONHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_section_header_logo, LAYOUT_ITEMSECTIONHEADERLOGO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_html, LAYOUT_ITEMSURVEYHTML);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question, LAYOUT_ITEMSURVEYQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_check, LAYOUT_ITEMSURVEYQUESTIONCHECK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_date, LAYOUT_ITEMSURVEYQUESTIONDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_dropdown, LAYOUT_ITEMSURVEYQUESTIONDROPDOWN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_number, LAYOUT_ITEMSURVEYQUESTIONNUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_password, LAYOUT_ITEMSURVEYQUESTIONPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_radio, LAYOUT_ITEMSURVEYQUESTIONRADIO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_survey_question_text, LAYOUT_ITEMSURVEYQUESTIONTEXT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_text, LAYOUT_ITEMTEXT);
        // Last entry. Each of the 62 local numbers appears exactly once on the right-hand side, so
        // no two layouts share a case.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_transaction, LAYOUT_ITEMTRANSACTION);
    }
}

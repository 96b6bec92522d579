/*
 * Maps this module's layout resources to their generated data-binding classes for the data-binding
 * runtime. A layout resource id is first turned into a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. That local id picks one of two lookup methods by (id - 1) / 50. The
 * chosen method checks the root view's tag against the one layout/<name>_0 string its layout must
 * carry, then constructs the matching binding class. getLayoutId goes the other way, from a tag
 * string back to a resource id through a lazily built HashMap, and convertBrIdToString names two
 * binding variable ids. All tables are private, static and filled only in static initializers, and
 * the tag strings in the switches must stay equal to the keys of InnerLayoutIdLookup.
 */
package com.veldaren.rocketl;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;
import com.veldaren.rocketl.databinding.ActivityDebugBindingImpl;
import com.veldaren.rocketl.databinding.ActivityEmailComposerBindingImpl;
import com.veldaren.rocketl.databinding.ActivityEmailDetailBindingImpl;
import com.veldaren.rocketl.databinding.ActivityReminderDetailBindingImpl;
import com.veldaren.rocketl.databinding.ActivityTestAdFeedBindingImpl;
import com.veldaren.rocketl.databinding.AdapterColorPaletteBindingImpl;
import com.veldaren.rocketl.databinding.AdapterHeaderLayoutBindingImpl;
import com.veldaren.rocketl.databinding.EmailAttachmentBindingImpl;
import com.veldaren.rocketl.databinding.FragmentAddProfilePictureBindingImpl;
import com.veldaren.rocketl.databinding.FragmentAddReminderDialogBindingImpl;
import com.veldaren.rocketl.databinding.FragmentBlockedEmailDetailBindingImpl;
import com.veldaren.rocketl.databinding.FragmentDialogAccountBindingImpl;
import com.veldaren.rocketl.databinding.FragmentDialogFunctionRateUsBindingImpl;
import com.veldaren.rocketl.databinding.FragmentEmailFaqBindingImpl;
import com.veldaren.rocketl.databinding.FragmentEmailIapPremiumBindingImpl;
import com.veldaren.rocketl.databinding.FragmentEmailSettingBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionIntroDefaultBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionIntroDefaultControlBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionRightSwipeBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionWalkthroughNotificationPermissionBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionWtAdmobNativeBindingImpl;
import com.veldaren.rocketl.databinding.FragmentFunctionWtAdmobNativeFullBarBindingImpl;
import com.veldaren.rocketl.databinding.FragmentInboxIncludeBindingImpl;
import com.veldaren.rocketl.databinding.FragmentIntroGdprBindingImpl;
import com.veldaren.rocketl.databinding.FragmentLauncherTipItemBindingImpl;
import com.veldaren.rocketl.databinding.FragmentLinkAccountBindingImpl;
import com.veldaren.rocketl.databinding.FragmentMultiKeywordWtBindingImpl;
import com.veldaren.rocketl.databinding.FragmentNewQuickReminderBindingImpl;
import com.veldaren.rocketl.databinding.FragmentPersonalHubBindingImpl;
import com.veldaren.rocketl.databinding.FragmentPersonalHubInboxBindingImpl;
import com.veldaren.rocketl.databinding.FragmentPersonalHubRemindersBindingImpl;
import com.veldaren.rocketl.databinding.FragmentReminderBindingImpl;
import com.veldaren.rocketl.databinding.FragmentScheduledResponseReminderBindingImpl;
import com.veldaren.rocketl.databinding.FragmentSetColorPaletteBindingImpl;
import com.veldaren.rocketl.databinding.FragmentSettingSetHomeScreenBindingImpl;
import com.veldaren.rocketl.databinding.FragmentStartFreshBindingImpl;
import com.veldaren.rocketl.databinding.FragmentTasksAddDialogBindingImpl;
import com.veldaren.rocketl.databinding.FragmentYahooNativeBindingImpl;
import com.veldaren.rocketl.databinding.FragmentYahooNativeVariant2BindingImpl;
import com.veldaren.rocketl.databinding.ItemBlockedSenderBindingImpl;
import com.veldaren.rocketl.databinding.ItemEmailDetailSponsoredCtaBindingImpl;
import com.veldaren.rocketl.databinding.ItemEmailErrorBindingImpl;
import com.veldaren.rocketl.databinding.ItemEmailFaqBindingImpl;
import com.veldaren.rocketl.databinding.ItemEmailLoadingBindingImpl;
import com.veldaren.rocketl.databinding.ItemEmailMessageBindingImpl;
import com.veldaren.rocketl.databinding.ItemMessageSponsoredCtaBindingImpl;
import com.veldaren.rocketl.databinding.ItemReminderBindingImpl;
import com.veldaren.rocketl.databinding.ItemReminderTaskBindingImpl;
import com.veldaren.rocketl.databinding.LayoutFeaturedContentViewSmsBindingImpl;
import com.veldaren.rocketl.databinding.LayoutProductivityCustomContentBindingImpl;
import com.veldaren.rocketl.databinding.LayoutQuickShortcutOverlayBindingImpl;
import com.veldaren.rocketl.databinding.RequestSetdefaultWidgetBindingImpl;
import com.veldaren.rocketl.databinding.ViewEmailAccountBindingImpl;
import com.veldaren.rocketl.databinding.ViewPredictionsBindingImpl;
import com.veldaren.rocketl.databinding.DialogFragmentNoGmailAccountLinkedBindingImpl;
import com.veldaren.rocketl.databinding.EmailWheelListBindingImpl;
import com.veldaren.rocketl.databinding.FragmentInboxBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, so every instance behaves the same and reads the same static tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids are what the lookup methods switch on. They must be positive, because a
   * SparseIntArray miss returns 0, and they must be distinct; the gaps between them play no part.
   * Id 3 gives (3 - 1) / 50 = 0, so internalGetViewDataBinding0 builds it and accepts only the tag
   * layout/activity_debug_0.
   */
  private static final int LAYOUT_ACTIVITYDEBUG = 3;

  /**
   * Local id 5; (5 - 1) / 50 = 0 routes it to group 0, which requires the tag
   * layout/activity_email_composer_0.
   */
  private static final int LAYOUT_ACTIVITYEMAILCOMPOSER = 5;

  /**
   * Local id 6; (6 - 1) / 50 = 0, group 0, tag layout/activity_email_detail_0.
   */
  private static final int LAYOUT_ACTIVITYEMAILDETAIL = 6;

  /**
   * Local id 10; 9 / 50 = 0, so it is built in group 0 from the tag
   * layout/activity_reminder_detail_0.
   */
  private static final int LAYOUT_ACTIVITYREMINDERDETAIL = 10;

  /**
   * Local id 11; 10 / 50 = 0, group 0, tag layout/activity_test_ad_feed_0.
   */
  private static final int LAYOUT_ACTIVITYTESTADFEED = 11;

  /**
   * Local id 13; 12 / 50 = 0, group 0, tag layout/adapter_color_palette_0.
   */
  private static final int LAYOUT_ADAPTERCOLORPALETTE = 13;

  /**
   * Local id 14; 13 / 50 = 0, group 0, tag layout/adapter_header_layout_0.
   */
  private static final int LAYOUT_ADAPTERHEADERLAYOUT = 14;

  /**
   * Local id 18; 17 / 50 = 0, group 0, tag layout/email_attachment_0.
   */
  private static final int LAYOUT_EMAILATTACHMENT = 18;

  /**
   * Local id 21; 20 / 50 = 0, group 0, tag layout/fragment_add_profile_picture_0.
   */
  private static final int LAYOUT_FRAGMENTADDPROFILEPICTURE = 21;

  /**
   * Local id 22; 21 / 50 = 0, group 0, tag layout/fragment_add_reminder_dialog_0.
   */
  private static final int LAYOUT_FRAGMENTADDREMINDERDIALOG = 22;

  /**
   * Local id 23; 22 / 50 = 0, group 0, tag layout/fragment_blocked_email_detail_0.
   */
  private static final int LAYOUT_FRAGMENTBLOCKEDEMAILDETAIL = 23;

  /**
   * Local id 25; 24 / 50 = 0, group 0, tag layout/fragment_dialog_account_0.
   */
  private static final int LAYOUT_FRAGMENTDIALOGACCOUNT = 25;

  /**
   * Local id 26; 25 / 50 = 0, group 0, tag layout/fragment_dialog_function_rate_us_0.
   */
  private static final int LAYOUT_FRAGMENTDIALOGFUNCTIONRATEUS = 26;

  /**
   * Local id 27; 26 / 50 = 0, group 0, tag layout/fragment_email_faq_0.
   */
  private static final int LAYOUT_FRAGMENTEMAILFAQ = 27;

  /**
   * Local id 28; 27 / 50 = 0, group 0, tag layout/fragment_email_iap_premium_0.
   */
  private static final int LAYOUT_FRAGMENTEMAILIAPPREMIUM = 28;

  /**
   * Local id 31; 30 / 50 = 0, group 0, tag layout/fragment_email_setting_0.
   */
  private static final int LAYOUT_FRAGMENTEMAILSETTING = 31;

  /**
   * Local id 35; 34 / 50 = 0, group 0, tag layout/fragment_function_intro_default_0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONINTRODEFAULT = 35;

  /**
   * Local id 36; 35 / 50 = 0, group 0, tag layout/fragment_function_intro_default_control_0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONINTRODEFAULTCONTROL = 36;

  /**
   * Local id 36 + 1 = 37; 36 / 50 = 0, group 0, tag layout/fragment_function_right_swipe_0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONRIGHTSWIPE = 37;

  /**
   * Local id 38; 37 / 50 = 0, group 0, tag layout/fragment_function_walkthrough_0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONWALKTHROUGH = 38;

  /**
   * Local id 39; 38 / 50 = 0, group 0, tag
   * layout/fragment_function_walkthrough_notification_permission_0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONWALKTHROUGHNOTIFICATIONPERMISSION = 39;

  /**
   * Local id 40; 39 / 50 = 0, so it is built by internalGetViewDataBinding0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVE = 40;

  /**
   * Local id 41; 40 / 50 = 0, so it is also built in group 0.
   */
  private static final int LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVEFULLBAR = 41;

  /**
   * Local id 43; 42 / 50 = 0, group 0, tag layout/fragment_inbox_include_0.
   */
  private static final int LAYOUT_FRAGMENTINBOXINCLUDE = 43;

  /**
   * Local id 44; 43 / 50 = 0, group 0, tag layout/fragment_intro_gdpr_0.
   */
  private static final int LAYOUT_FRAGMENTINTROGDPR = 44;

  /**
   * Local id 45; 44 / 50 = 0, group 0, tag layout/fragment_launcher_tip_item_0.
   */
  private static final int LAYOUT_FRAGMENTLAUNCHERTIPITEM = 45;

  /**
   * Local id 46; 45 / 50 = 0, group 0, tag layout/fragment_link_account_0.
   */
  private static final int LAYOUT_FRAGMENTLINKACCOUNT = 46;

  /**
   * Local id 47; 46 / 50 = 0, group 0, tag layout/fragment_multi_keyword_wt_0.
   */
  private static final int LAYOUT_FRAGMENTMULTIKEYWORDWT = 47;

  /**
   * Local id 48; 47 / 50 = 0, group 0, tag layout/fragment_new_quick_reminder_0.
   */
  private static final int LAYOUT_FRAGMENTNEWQUICKREMINDER = 48;

  /**
   * Local id 49; 48 / 50 = 0, group 0, tag layout/fragment_personal_hub_0.
   */
  private static final int LAYOUT_FRAGMENTPERSONALHUB = 49;

  /**
   * Local id 50 is the highest id in group 0: (50 - 1) / 50 = 49 / 50 = 0, so its case belongs in
   * internalGetViewDataBinding0.
   */
  private static final int LAYOUT_FRAGMENTPERSONALHUBINBOX = 50;

  /**
   * Local id 51 is the lowest id in group 1: (51 - 1) / 50 = 1, so its case must sit in
   * internalGetViewDataBinding1.
   */
  private static final int LAYOUT_FRAGMENTPERSONALHUBREMINDERS = 51;

  /**
   * Local id 52; 51 / 50 = 1, group 1, tag layout/fragment_reminder_0.
   */
  private static final int LAYOUT_FRAGMENTREMINDER = 52;

  /**
   * Local id 53; 52 / 50 = 1, group 1, tag layout/fragment_scheduled_response_reminder_0.
   */
  private static final int LAYOUT_FRAGMENTSCHEDULEDRESPONSEREMINDER = 53;

  /**
   * Local id 54; 53 / 50 = 1, group 1, tag layout/fragment_set_color_palette_0.
   */
  private static final int LAYOUT_FRAGMENTSETCOLORPALETTE = 54;

  /**
   * Local id 55; 54 / 50 = 1, group 1, tag layout/fragment_setting_set_home_screen_0.
   */
  private static final int LAYOUT_FRAGMENTSETTINGSETHOMESCREEN = 55;

  /**
   * Local id 56; 55 / 50 = 1, group 1, tag layout/fragment_start_fresh_0.
   */
  private static final int LAYOUT_FRAGMENTSTARTFRESH = 56;

  /**
   * Local id 57; 56 / 50 = 1, group 1, tag layout/fragment_tasks_add_dialog_0.
   */
  private static final int LAYOUT_FRAGMENTTASKSADDDIALOG = 57;

  /**
   * Local id 59; 58 / 50 = 1, so internalGetViewDataBinding1 builds it.
   */
  private static final int LAYOUT_FRAGMENTYAHOONATIVE = 59;

  /**
   * Local id 60; 59 / 50 = 1, also handled in group 1.
   */
  private static final int LAYOUT_FRAGMENTYAHOONATIVEVARIANT2 = 60;

  /**
   * Local id 65; 64 / 50 = 1, group 1, tag layout/item_blocked_sender_0.
   */
  private static final int LAYOUT_ITEMBLOCKEDSENDER = 65;

  /**
   * Local id 67; 66 / 50 = 1, group 1, tag layout/item_email_detail_sponsored_cta_0.
   */
  private static final int LAYOUT_ITEMEMAILDETAILSPONSOREDCTA = 67;

  /**
   * Local id 68; 67 / 50 = 1, group 1, tag layout/item_email_error_0.
   */
  private static final int LAYOUT_ITEMEMAILERROR = 68;

  /**
   * Local id 69; 68 / 50 = 1, group 1, tag layout/item_email_faq_0.
   */
  private static final int LAYOUT_ITEMEMAILFAQ = 69;

  /**
   * Local id 70; 69 / 50 = 1, group 1, tag layout/item_email_loading_0.
   */
  private static final int LAYOUT_ITEMEMAILLOADING = 70;

  /**
   * Local id 71; 70 / 50 = 1, group 1, tag layout/item_email_message_0.
   */
  private static final int LAYOUT_ITEMEMAILMESSAGE = 71;

  /**
   * Local id 74; 73 / 50 = 1, group 1, tag layout/item_message_sponsored_cta_0.
   */
  private static final int LAYOUT_ITEMMESSAGESPONSOREDCTA = 74;

  /**
   * Local id 76; 75 / 50 = 1, group 1, tag layout/item_reminder_0.
   */
  private static final int LAYOUT_ITEMREMINDER = 76;

  /**
   * Local id 77; 76 / 50 = 1, group 1, tag layout/item_reminder_task_0.
   */
  private static final int LAYOUT_ITEMREMINDERTASK = 77;

  /**
   * Local id 80; 79 / 50 = 1, group 1, tag layout/layout_featured_content_view_sms_0.
   */
  private static final int LAYOUT_LAYOUTFEATUREDCONTENTVIEWSMS = 80;

  /**
   * Local id 81; 80 / 50 = 1, group 1, tag layout/layout_productivity_custom_content_0.
   */
  private static final int LAYOUT_LAYOUTPRODUCTIVITYCUSTOMCONTENT = 81;

  /**
   * Local id 82; 81 / 50 = 1, group 1, tag layout/layout_quick_shortcut_overlay_0.
   */
  private static final int LAYOUT_LAYOUTQUICKSHORTCUTOVERLAY = 82;

  /**
   * Local id 85; 84 / 50 = 1, group 1, tag layout/request_setdefault_widget_0.
   */
  private static final int LAYOUT_REQUESTSETDEFAULTWIDGET = 85;

  /**
   * Local id 86; 85 / 50 = 1, group 1, tag layout/view_email_account_0.
   */
  private static final int LAYOUT_VIEWEMAILACCOUNT = 86;

  /**
   * Local id 87 is the highest in use: 86 / 50 = 1. Any local id above 100 would give index 2,
   * which getDataBinder has no case for, so it would need its own lookup method and case or it
   * would get null.
   */
  private static final int LAYOUT_VIEWPREDICTIONS = 87;
  /**
   * Declared after the highest id, but its value decides the group, not its place: (17 - 1) / 50 =
   * 0, so its case sits in internalGetViewDataBinding0.
   */
  private static final int LAYOUT_DIALOGFRAGMENTNOGMAILACCOUNTLINKED = 17;
  /**
   * Local id 19; 18 / 50 = 0, group 0, tag layout/email_wheel_list_0.
   */
  private static final int LAYOUT_EMAILWHEELLIST = 19;
  /**
   * Local id 42; 41 / 50 = 0, group 0, tag layout/fragment_inbox_0.
   */
  private static final int LAYOUT_FRAGMENTINBOX = 42;

  /**
   * Keys are R.layout resource ids and values are the local ids above. SparseIntArray.get returns
   * 0 for a missing key, which getDataBinder reads as a layout this mapper does not handle. The 87
   * is only an initial capacity, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(87);

  static {
    // Each put pairs one resource id with its local id. Order does not matter, but a repeated key
    // would keep only the last value, so each layout must appear once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug, LAYOUT_ACTIVITYDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_composer, LAYOUT_ACTIVITYEMAILCOMPOSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_email_detail, LAYOUT_ACTIVITYEMAILDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reminder_detail, LAYOUT_ACTIVITYREMINDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_ad_feed, LAYOUT_ACTIVITYTESTADFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_color_palette, LAYOUT_ADAPTERCOLORPALETTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_header_layout, LAYOUT_ADAPTERHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_attachment, LAYOUT_EMAILATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_profile_picture, LAYOUT_FRAGMENTADDPROFILEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_reminder_dialog, LAYOUT_FRAGMENTADDREMINDERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_blocked_email_detail, LAYOUT_FRAGMENTBLOCKEDEMAILDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_account, LAYOUT_FRAGMENTDIALOGACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dialog_function_rate_us, LAYOUT_FRAGMENTDIALOGFUNCTIONRATEUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email_faq, LAYOUT_FRAGMENTEMAILFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email_iap_premium, LAYOUT_FRAGMENTEMAILIAPPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email_setting, LAYOUT_FRAGMENTEMAILSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_intro_default, LAYOUT_FRAGMENTFUNCTIONINTRODEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_intro_default_control, LAYOUT_FRAGMENTFUNCTIONINTRODEFAULTCONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_right_swipe, LAYOUT_FRAGMENTFUNCTIONRIGHTSWIPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_walkthrough, LAYOUT_FRAGMENTFUNCTIONWALKTHROUGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_walkthrough_notification_permission, LAYOUT_FRAGMENTFUNCTIONWALKTHROUGHNOTIFICATIONPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_wt_admob_native, LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_function_wt_admob_native_full_bar, LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVEFULLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inbox_include, LAYOUT_FRAGMENTINBOXINCLUDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_intro_gdpr, LAYOUT_FRAGMENTINTROGDPR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_launcher_tip_item, LAYOUT_FRAGMENTLAUNCHERTIPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_link_account, LAYOUT_FRAGMENTLINKACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_multi_keyword_wt, LAYOUT_FRAGMENTMULTIKEYWORDWT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_quick_reminder, LAYOUT_FRAGMENTNEWQUICKREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_hub, LAYOUT_FRAGMENTPERSONALHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_hub_inbox, LAYOUT_FRAGMENTPERSONALHUBINBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_personal_hub_reminders, LAYOUT_FRAGMENTPERSONALHUBREMINDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reminder, LAYOUT_FRAGMENTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_scheduled_response_reminder, LAYOUT_FRAGMENTSCHEDULEDRESPONSEREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_set_color_palette, LAYOUT_FRAGMENTSETCOLORPALETTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_set_home_screen, LAYOUT_FRAGMENTSETTINGSETHOMESCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_start_fresh, LAYOUT_FRAGMENTSTARTFRESH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tasks_add_dialog, LAYOUT_FRAGMENTTASKSADDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_yahoo_native, LAYOUT_FRAGMENTYAHOONATIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_yahoo_native_variant_2, LAYOUT_FRAGMENTYAHOONATIVEVARIANT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blocked_sender, LAYOUT_ITEMBLOCKEDSENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_email_detail_sponsored_cta, LAYOUT_ITEMEMAILDETAILSPONSOREDCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_email_error, LAYOUT_ITEMEMAILERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_email_faq, LAYOUT_ITEMEMAILFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_email_loading, LAYOUT_ITEMEMAILLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_email_message, LAYOUT_ITEMEMAILMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_sponsored_cta, LAYOUT_ITEMMESSAGESPONSOREDCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reminder, LAYOUT_ITEMREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reminder_task, LAYOUT_ITEMREMINDERTASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_featured_content_view_sms, LAYOUT_LAYOUTFEATUREDCONTENTVIEWSMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_productivity_custom_content, LAYOUT_LAYOUTPRODUCTIVITYCUSTOMCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_quick_shortcut_overlay, LAYOUT_LAYOUTQUICKSHORTCUTOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.request_setdefault_widget, LAYOUT_REQUESTSETDEFAULTWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_email_account, LAYOUT_VIEWEMAILACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_predictions, LAYOUT_VIEWPREDICTIONS);
    // These last three puts map to low local ids 17, 19 and 42, so despite their place at the end
    // of the block they dispatch to group 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_no_gmail_account_linked, LAYOUT_DIALOGFRAGMENTNOGMAILACCOUNTLINKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.email_wheel_list, LAYOUT_EMAILWHEELLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inbox, LAYOUT_FRAGMENTINBOX);
  }

  /**
   * Builds the binding for a single root view. An unmapped layoutId returns null before the tag is
   * read. A mapped one needs a non-null view and tag; its local id then picks a lookup method,
   * which matches the tag and constructs the binding. For example, local id 52 gives (52 - 1) / 50
   * = 1, so internalGetViewDataBinding1 handles it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id not in the table yields 0, which fails the test below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // view must be non-null here, since getTag is called on it for every mapped layout; the
      // lookup methods compare this tag with their expected strings.
      final Object tag = view.getTag();
      // A mapped layout with no tag is an error rather than a null result, so the caller gets a
      // RuntimeException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50 per lookup method; ids start at 1
      int methodIndex = (localizedLayoutId - 1) / 50;
      // With the current constants, local ids 1 to 50 give 0 and 51 to 100 give 1: for example 50
      // gives 49 / 50 = 0 and 51 gives 50 / 50 = 1. Any other index falls out of the switch to the
      // null return.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unmapped layouts and for an index with no case, so callers must handle a null
    // binding.
    return null;
  }

  /**
   * Variant for a layout whose root is several views; only views[0] supplies the tag. Every path
   * returns null or throws: null for a null or empty array, null for an unmapped layout, a
   * RuntimeException for a mapped layout whose first view has no tag, and null otherwise.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing, so views[0] below never runs on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view form; 0 means the layout is unmapped.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No binding is constructed in this method, so a mapped layout whose first view has a tag
    // still yields null.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. It returns 0 for a null tag and for
   * any string that is not a key of InnerLayoutIdLookup, so 0 means no match to callers.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning here also means a null tag never triggers the loading of InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys initializes that nested class and fills its map.
    // The match is exact: layout/fragment_inbox_0 finds fragment_inbox, but
    // layout/fragment_inbox_1 finds nothing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxed only when non-null, so a miss gives 0 instead of a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup: 0 gives _all, 1 gives adUnit,
   * and any other id gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // Returned unchanged, so callers must allow for null.
    return tmpVal;
  }

  /**
   * Returns the other mappers the runtime combines with this one. Here that is a single mapper
   * from the androidx base adapters library, newly constructed on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds bindings for local ids 1 to 50. Each case compares the tag with the one layout/<name>_0
   * string its layout must carry, then either constructs that binding class from the component and
   * view or throws IllegalArgumentException naming the layout and the tag it received.
   */
  private  ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    // Cases match by value, so their order and the gaps between ids do not matter; the last three
    // cases hold ids 17, 19 and 42.
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYDEBUG: {
        // Calling equals on the literal accepts a tag of any type: a non-String tag simply fails
        // the comparison, and so does a tag with another suffix such as layout/activity_debug_1.
        if ("layout/activity_debug_0".equals(tag)) {
          return new ActivityDebugBindingImpl(component, view);
        }
        // The message concatenates the tag, so a non-String tag shows up by its toString value.
        throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMAILCOMPOSER: {
        if ("layout/activity_email_composer_0".equals(tag)) {
          return new ActivityEmailComposerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_email_composer is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMAILDETAIL: {
        if ("layout/activity_email_detail_0".equals(tag)) {
          return new ActivityEmailDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_email_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREMINDERDETAIL: {
        if ("layout/activity_reminder_detail_0".equals(tag)) {
          return new ActivityReminderDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_reminder_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTESTADFEED: {
        if ("layout/activity_test_ad_feed_0".equals(tag)) {
          return new ActivityTestAdFeedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_test_ad_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERCOLORPALETTE: {
        if ("layout/adapter_color_palette_0".equals(tag)) {
          return new AdapterColorPaletteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_color_palette is invalid. Received: " + tag);
      }
      case  LAYOUT_ADAPTERHEADERLAYOUT: {
        if ("layout/adapter_header_layout_0".equals(tag)) {
          return new AdapterHeaderLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for adapter_header_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_EMAILATTACHMENT: {
        if ("layout/email_attachment_0".equals(tag)) {
          return new EmailAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for email_attachment is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDPROFILEPICTURE: {
        if ("layout/fragment_add_profile_picture_0".equals(tag)) {
          return new FragmentAddProfilePictureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_profile_picture is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDREMINDERDIALOG: {
        if ("layout/fragment_add_reminder_dialog_0".equals(tag)) {
          return new FragmentAddReminderDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_reminder_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBLOCKEDEMAILDETAIL: {
        if ("layout/fragment_blocked_email_detail_0".equals(tag)) {
          return new FragmentBlockedEmailDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_blocked_email_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDIALOGACCOUNT: {
        if ("layout/fragment_dialog_account_0".equals(tag)) {
          return new FragmentDialogAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_account is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDIALOGFUNCTIONRATEUS: {
        if ("layout/fragment_dialog_function_rate_us_0".equals(tag)) {
          return new FragmentDialogFunctionRateUsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dialog_function_rate_us is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMAILFAQ: {
        if ("layout/fragment_email_faq_0".equals(tag)) {
          return new FragmentEmailFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_email_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMAILIAPPREMIUM: {
        if ("layout/fragment_email_iap_premium_0".equals(tag)) {
          return new FragmentEmailIapPremiumBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_email_iap_premium is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEMAILSETTING: {
        if ("layout/fragment_email_setting_0".equals(tag)) {
          return new FragmentEmailSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_email_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONINTRODEFAULT: {
        if ("layout/fragment_function_intro_default_0".equals(tag)) {
          return new FragmentFunctionIntroDefaultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_intro_default is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONINTRODEFAULTCONTROL: {
        if ("layout/fragment_function_intro_default_control_0".equals(tag)) {
          return new FragmentFunctionIntroDefaultControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_intro_default_control is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONRIGHTSWIPE: {
        if ("layout/fragment_function_right_swipe_0".equals(tag)) {
          return new FragmentFunctionRightSwipeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_right_swipe is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONWALKTHROUGH: {
        if ("layout/fragment_function_walkthrough_0".equals(tag)) {
          return new FragmentFunctionWalkthroughBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_walkthrough is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONWALKTHROUGHNOTIFICATIONPERMISSION: {
        if ("layout/fragment_function_walkthrough_notification_permission_0".equals(tag)) {
          return new FragmentFunctionWalkthroughNotificationPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_walkthrough_notification_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVE: {
        if ("layout/fragment_function_wt_admob_native_0".equals(tag)) {
          return new FragmentFunctionWtAdmobNativeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_wt_admob_native is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONWTADMOBNATIVEFULLBAR: {
        if ("layout/fragment_function_wt_admob_native_full_bar_0".equals(tag)) {
          return new FragmentFunctionWtAdmobNativeFullBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_function_wt_admob_native_full_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINBOXINCLUDE: {
        if ("layout/fragment_inbox_include_0".equals(tag)) {
          return new FragmentInboxIncludeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inbox_include is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINTROGDPR: {
        if ("layout/fragment_intro_gdpr_0".equals(tag)) {
          return new FragmentIntroGdprBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_intro_gdpr is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLAUNCHERTIPITEM: {
        if ("layout/fragment_launcher_tip_item_0".equals(tag)) {
          return new FragmentLauncherTipItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_launcher_tip_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLINKACCOUNT: {
        if ("layout/fragment_link_account_0".equals(tag)) {
          return new FragmentLinkAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_account is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMULTIKEYWORDWT: {
        if ("layout/fragment_multi_keyword_wt_0".equals(tag)) {
          return new FragmentMultiKeywordWtBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_multi_keyword_wt is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWQUICKREMINDER: {
        if ("layout/fragment_new_quick_reminder_0".equals(tag)) {
          return new FragmentNewQuickReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_quick_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALHUB: {
        if ("layout/fragment_personal_hub_0".equals(tag)) {
          return new FragmentPersonalHubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_hub is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALHUBINBOX: {
        if ("layout/fragment_personal_hub_inbox_0".equals(tag)) {
          return new FragmentPersonalHubInboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_hub_inbox is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFRAGMENTNOGMAILACCOUNTLINKED: {
        if ("layout/dialog_fragment_no_gmail_account_linked_0".equals(tag)) {
          return new DialogFragmentNoGmailAccountLinkedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fragment_no_gmail_account_linked is invalid. Received: " + tag);
      }
      case  LAYOUT_EMAILWHEELLIST: {
        if ("layout/email_wheel_list_0".equals(tag)) {
          return new EmailWheelListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for email_wheel_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINBOX: {
        if ("layout/fragment_inbox_0".equals(tag)) {
          return new FragmentInboxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inbox is invalid. Received: " + tag);
      }
    }
    // With the current tables, every id from 1 to 50 that INTERNAL_LAYOUT_ID_LOOKUP can return has
    // a case above. This line is reached only if a constant in that range is added to the table
    // without a matching case.
    return null;
  }

  /**
   * Builds bindings for local ids 51 to 100 in the same way as internalGetViewDataBinding0. A
   * constant of 51 or more must have its case here and not in the group 0 method, or getDataBinder
   * returns null for it.
   */
  private  ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_FRAGMENTPERSONALHUBREMINDERS: {
        if ("layout/fragment_personal_hub_reminders_0".equals(tag)) {
          return new FragmentPersonalHubRemindersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_hub_reminders is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREMINDER: {
        if ("layout/fragment_reminder_0".equals(tag)) {
          return new FragmentReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSCHEDULEDRESPONSEREMINDER: {
        if ("layout/fragment_scheduled_response_reminder_0".equals(tag)) {
          return new FragmentScheduledResponseReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_scheduled_response_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETCOLORPALETTE: {
        if ("layout/fragment_set_color_palette_0".equals(tag)) {
          return new FragmentSetColorPaletteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_set_color_palette is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSETHOMESCREEN: {
        if ("layout/fragment_setting_set_home_screen_0".equals(tag)) {
          return new FragmentSettingSetHomeScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_setting_set_home_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTARTFRESH: {
        if ("layout/fragment_start_fresh_0".equals(tag)) {
          return new FragmentStartFreshBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start_fresh is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTASKSADDDIALOG: {
        if ("layout/fragment_tasks_add_dialog_0".equals(tag)) {
          return new FragmentTasksAddDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tasks_add_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTYAHOONATIVE: {
        if ("layout/fragment_yahoo_native_0".equals(tag)) {
          return new FragmentYahooNativeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_yahoo_native is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTYAHOONATIVEVARIANT2: {
        if ("layout/fragment_yahoo_native_variant_2_0".equals(tag)) {
          return new FragmentYahooNativeVariant2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_yahoo_native_variant_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBLOCKEDSENDER: {
        if ("layout/item_blocked_sender_0".equals(tag)) {
          return new ItemBlockedSenderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_blocked_sender is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMAILDETAILSPONSOREDCTA: {
        if ("layout/item_email_detail_sponsored_cta_0".equals(tag)) {
          return new ItemEmailDetailSponsoredCtaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_email_detail_sponsored_cta is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMAILERROR: {
        if ("layout/item_email_error_0".equals(tag)) {
          return new ItemEmailErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_email_error is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMAILFAQ: {
        if ("layout/item_email_faq_0".equals(tag)) {
          return new ItemEmailFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_email_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMAILLOADING: {
        if ("layout/item_email_loading_0".equals(tag)) {
          return new ItemEmailLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_email_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEMAILMESSAGE: {
        if ("layout/item_email_message_0".equals(tag)) {
          return new ItemEmailMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_email_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGESPONSOREDCTA: {
        if ("layout/item_message_sponsored_cta_0".equals(tag)) {
          return new ItemMessageSponsoredCtaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_message_sponsored_cta is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREMINDER: {
        if ("layout/item_reminder_0".equals(tag)) {
          return new ItemReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREMINDERTASK: {
        if ("layout/item_reminder_task_0".equals(tag)) {
          return new ItemReminderTaskBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reminder_task is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFEATUREDCONTENTVIEWSMS: {
        if ("layout/layout_featured_content_view_sms_0".equals(tag)) {
          return new LayoutFeaturedContentViewSmsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_featured_content_view_sms is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPRODUCTIVITYCUSTOMCONTENT: {
        if ("layout/layout_productivity_custom_content_0".equals(tag)) {
          return new LayoutProductivityCustomContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_productivity_custom_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTQUICKSHORTCUTOVERLAY: {
        if ("layout/layout_quick_shortcut_overlay_0".equals(tag)) {
          return new LayoutQuickShortcutOverlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_quick_shortcut_overlay is invalid. Received: " + tag);
      }
      case  LAYOUT_REQUESTSETDEFAULTWIDGET: {
        if ("layout/request_setdefault_widget_0".equals(tag)) {
          return new RequestSetdefaultWidgetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for request_setdefault_widget is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWEMAILACCOUNT: {
        if ("layout/view_email_account_0".equals(tag)) {
          return new ViewEmailAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_email_account is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREDICTIONS: {
        if ("layout/view_predictions_0".equals(tag)) {
          return new ViewPredictionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_predictions is invalid. Received: " + tag);
      }
    }
    // As in group 0, every id from 51 to 100 in the current table has a case above, so this line
    // is reached only for a table entry that lacks one.
    return null;
  }

  /**
   * Holds the variable-id-to-name table read by convertBrIdToString. As a nested class it is
   * initialized on its first use, not when DataBinderMapperImpl itself loads.
   */
  private static class InnerBrLookup {
    /**
     * Holds two entries, keyed 0 and 1; any other id has no entry and reads as null.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adUnit");
    }
  }

  /**
   * Holds the tag-to-resource-id map read by getLayoutId. As a nested class, its map is built on
   * the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings the lookup methods test, and values are the R.layout ids used
     * as keys in INTERNAL_LAYOUT_ID_LOOKUP, so a tag found here leads back to the same layout in
     * getDataBinder. The 87 is only a starting capacity.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(87);

    static {
      // Keep each key equal to the string its switch case tests. Otherwise a view tagged with the
      // key here would pass getLayoutId but be rejected with IllegalArgumentException by
      // getDataBinder.
      sKeys.put("layout/activity_debug_0", R.layout.activity_debug);
      sKeys.put("layout/activity_email_composer_0", R.layout.activity_email_composer);
      sKeys.put("layout/activity_email_detail_0", R.layout.activity_email_detail);
      sKeys.put("layout/activity_reminder_detail_0", R.layout.activity_reminder_detail);
      sKeys.put("layout/activity_test_ad_feed_0", R.layout.activity_test_ad_feed);
      sKeys.put("layout/adapter_color_palette_0", R.layout.adapter_color_palette);
      sKeys.put("layout/adapter_header_layout_0", R.layout.adapter_header_layout);
      sKeys.put("layout/email_attachment_0", R.layout.email_attachment);
      sKeys.put("layout/fragment_add_profile_picture_0", R.layout.fragment_add_profile_picture);
      sKeys.put("layout/fragment_add_reminder_dialog_0", R.layout.fragment_add_reminder_dialog);
      sKeys.put("layout/fragment_blocked_email_detail_0", R.layout.fragment_blocked_email_detail);
      sKeys.put("layout/fragment_dialog_account_0", R.layout.fragment_dialog_account);
      sKeys.put("layout/fragment_dialog_function_rate_us_0", R.layout.fragment_dialog_function_rate_us);
      sKeys.put("layout/fragment_email_faq_0", R.layout.fragment_email_faq);
      sKeys.put("layout/fragment_email_iap_premium_0", R.layout.fragment_email_iap_premium);
      sKeys.put("layout/fragment_email_setting_0", R.layout.fragment_email_setting);
      sKeys.put("layout/fragment_function_intro_default_0", R.layout.fragment_function_intro_default);
      sKeys.put("layout/fragment_function_intro_default_control_0", R.layout.fragment_function_intro_default_control);
      sKeys.put("layout/fragment_function_right_swipe_0", R.layout.fragment_function_right_swipe);
      sKeys.put("layout/fragment_function_walkthrough_0", R.layout.fragment_function_walkthrough);
      sKeys.put("layout/fragment_function_walkthrough_notification_permission_0", R.layout.fragment_function_walkthrough_notification_permission);
      sKeys.put("layout/fragment_function_wt_admob_native_0", R.layout.fragment_function_wt_admob_native);
      sKeys.put("layout/fragment_function_wt_admob_native_full_bar_0", R.layout.fragment_function_wt_admob_native_full_bar);
      sKeys.put("layout/fragment_inbox_include_0", R.layout.fragment_inbox_include);
      sKeys.put("layout/fragment_intro_gdpr_0", R.layout.fragment_intro_gdpr);
      sKeys.put("layout/fragment_launcher_tip_item_0", R.layout.fragment_launcher_tip_item);
      sKeys.put("layout/fragment_link_account_0", R.layout.fragment_link_account);
      sKeys.put("layout/fragment_multi_keyword_wt_0", R.layout.fragment_multi_keyword_wt);
      sKeys.put("layout/fragment_new_quick_reminder_0", R.layout.fragment_new_quick_reminder);
      sKeys.put("layout/fragment_personal_hub_0", R.layout.fragment_personal_hub);
      sKeys.put("layout/fragment_personal_hub_inbox_0", R.layout.fragment_personal_hub_inbox);
      sKeys.put("layout/fragment_personal_hub_reminders_0", R.layout.fragment_personal_hub_reminders);
      sKeys.put("layout/fragment_reminder_0", R.layout.fragment_reminder);
      sKeys.put("layout/fragment_scheduled_response_reminder_0", R.layout.fragment_scheduled_response_reminder);
      sKeys.put("layout/fragment_set_color_palette_0", R.layout.fragment_set_color_palette);
      sKeys.put("layout/fragment_setting_set_home_screen_0", R.layout.fragment_setting_set_home_screen);
      sKeys.put("layout/fragment_start_fresh_0", R.layout.fragment_start_fresh);
      sKeys.put("layout/fragment_tasks_add_dialog_0", R.layout.fragment_tasks_add_dialog);
      sKeys.put("layout/fragment_yahoo_native_0", R.layout.fragment_yahoo_native);
      sKeys.put("layout/fragment_yahoo_native_variant_2_0", R.layout.fragment_yahoo_native_variant_2);
      sKeys.put("layout/item_blocked_sender_0", R.layout.item_blocked_sender);
      sKeys.put("layout/item_email_detail_sponsored_cta_0", R.layout.item_email_detail_sponsored_cta);
      sKeys.put("layout/item_email_error_0", R.layout.item_email_error);
      sKeys.put("layout/item_email_faq_0", R.layout.item_email_faq);
      sKeys.put("layout/item_email_loading_0", R.layout.item_email_loading);
      sKeys.put("layout/item_email_message_0", R.layout.item_email_message);
      sKeys.put("layout/item_message_sponsored_cta_0", R.layout.item_message_sponsored_cta);
      sKeys.put("layout/item_reminder_0", R.layout.item_reminder);
      sKeys.put("layout/item_reminder_task_0", R.layout.item_reminder_task);
      sKeys.put("layout/layout_featured_content_view_sms_0", R.layout.layout_featured_content_view_sms);
      sKeys.put("layout/layout_productivity_custom_content_0", R.layout.layout_productivity_custom_content);
      sKeys.put("layout/layout_quick_shortcut_overlay_0", R.layout.layout_quick_shortcut_overlay);
      sKeys.put("layout/request_setdefault_widget_0", R.layout.request_setdefault_widget);
      sKeys.put("layout/view_email_account_0", R.layout.view_email_account);
      sKeys.put("layout/view_predictions_0", R.layout.view_predictions);
      // As in the other table, these last three entries resolve to layouts whose local ids fall in
      // group 0.
      sKeys.put("layout/dialog_fragment_no_gmail_account_linked_0", R.layout.dialog_fragment_no_gmail_account_linked);
      sKeys.put("layout/email_wheel_list_0", R.layout.email_wheel_list);
      sKeys.put("layout/fragment_inbox_0", R.layout.fragment_inbox);
    }
  }
}

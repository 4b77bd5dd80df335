/*
 * Looks up the app's resources by name at runtime and groups the results under nested classes
 * named after resource types, so callers write Resource.layout.dgcs_layout_main or
 * Resource.string.dgcs_welcome() where generated R constants would otherwise go. init(Context)
 * stores the context, its Resources, a ResourceFileUtil instance and the package name in static
 * fields that the nested classes read. The int-field classes resolve every value once, when the
 * JVM first initializes that class, while string, drawable and color run a lookup through
 * ResourceFileUtil on each call. init must therefore run before any nested class is first touched.
 */
package io.fennemex.oversea.customer.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Static holder with no instance state; Resource itself needs no initialization beyond its null
 * static fields, and touching a nested class does not call init, so the caller owns the order:
 * Resource.init(context) first, then any Resource.x.y access.
 */
public class Resource {

    /**
     * Resources taken from the context passed to init; every getIdentifier call in the nested
     * classes goes through it, so it must be non-null before any of those classes is initialized.
     */
    private static Resources sLocalResources;
    /**
     * Instance returned by ResourceFileUtil.init; the string, drawable and color methods delegate
     * to it on each call, so they fail with a NullPointerException if called before init has
     * assigned it.
     */
    private static ResourceFileUtil resFileUtil;

    /**
     * Package name passed as the defPackage argument of every getIdentifier call below, which
     * limits lookups to entries defined in this package rather than in the framework's android
     * package.
     */
    private static String sPkgName;
    /**
     * The context given to init, kept for the styleable lookups, which pass it to ResourceUtil
     * rather than using the Resources and package name fields.
     */
    private static Context mContext;

    /**
     * Captures everything the nested classes read; calling it again replaces these four fields,
     * but nested int-field classes that were already initialized keep the ids they resolved the
     * first time, because their static initializers never run twice.
     */
    public static void init(Context context) {
        // Stored first, so getContext() already returns the new context while the rest of init
        // runs.
        Resource.mContext = context;
        // The Resources come from whichever context was passed, so the lookups use that context's
        // configuration as it stood when each nested class was initialized.
        sLocalResources = context.getResources();

        // ResourceFileUtil.init runs before sPkgName is assigned, so on a first call
        // getPackageName() still returns null while that call is in progress.
        resFileUtil = ResourceFileUtil.init(context);

        // Assigned last; any getIdentifier lookup that ran before this line on a first init would
        // have received a null package.
        sPkgName = context.getPackageName();
    }

    /**
     * Used unqualified by the field initializers of the nested classes, which reach this static
     * method of the enclosing class directly; it returns null until init has run.
     */
    public static Resources getResources() {
        return sLocalResources;
    }

    /**
     * Returns null before init; the nested classes pass this value as the package argument of each
     * lookup.
     */
    public static String getPackageName() {
        return sPkgName;
    }

    /**
     * Supplies the context argument to every ResourceUtil call in styleable; null until init has
     * run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * A compile-time constant, so the nested class reads it inline and does not depend on
     * Resource's own static fields having been set up; the same holds for each type-name constant
     * below.
     */
    private static final String STYLE = "style";
    /**
     * Holds style ids; the JVM runs all ten lookups together the first time any field of this
     * class is read, in textual order, and if getResources() is still null the first one throws,
     * the class is marked failed, and every later access throws NoClassDefFoundError even after
     * init has run.
     */
    public static final class style {
        /**
         * getIdentifier returns 0 when no entry with this name and type exists in the package, so
         * a missing style leaves this field at 0 instead of failing here; the failure shows up
         * only where the id is used.
         */
        public static int TextAppearance_Compat_Notification                    = getResources().getIdentifier("TextAppearance_Compat_Notification", STYLE, getPackageName());
        public static int TextAppearance_Compat_Notification_Info               = getResources().getIdentifier("TextAppearance_Compat_Notification_Info", STYLE, getPackageName());
        public static int TextAppearance_Compat_Notification_Line2              = getResources().getIdentifier("TextAppearance_Compat_Notification_Line2", STYLE, getPackageName());
        public static int TextAppearance_Compat_Notification_Time               = getResources().getIdentifier("TextAppearance_Compat_Notification_Time", STYLE, getPackageName());
        public static int TextAppearance_Compat_Notification_Title              = getResources().getIdentifier("TextAppearance_Compat_Notification_Title", STYLE, getPackageName());
        /**
         * Widget styles are looked up the same way as the text appearances above; because the
         * package is fixed to this app, a style with the same name that exists only in another
         * package resolves to 0.
         */
        public static int Widget_Compat_NotificationActionContainer             = getResources().getIdentifier("Widget_Compat_NotificationActionContainer", STYLE, getPackageName());
        public static int Widget_Compat_NotificationActionText                  = getResources().getIdentifier("Widget_Compat_NotificationActionText", STYLE, getPackageName());
        /**
         * The dgcs-prefixed styles share the getIdentifier path with the compat ones; the name
         * string must match the resource entry exactly, including case, or the field is 0.
         */
        public static int dgcs_dialog_anim                                      = getResources().getIdentifier("dgcs_dialog_anim", STYLE, getPackageName());
        public static int dgcs_dialog_close_server                              = getResources().getIdentifier("dgcs_dialog_close_server", STYLE, getPackageName());
        public static int dgcs_dialog_waiting                                   = getResources().getIdentifier("dgcs_dialog_waiting", STYLE, getPackageName());
    }

    /**
     * Passed as the defType argument, selecting the animation resource type for the three lookups
     * in anim.
     */
    private static final String ANIM = "anim";
    /**
     * Animation ids resolved once when this class is first touched; like style, its initializer
     * depends on init having run first.
     */
    public static final class anim {

        /**
         * Holds an id, not an Animation object; a caller still has to load the animation from
         * resources using this value, and a 0 here means no entry of this name was found.
         */
        public static int dgcs_dialog_anim_in            =  getResources().getIdentifier("dgcs_dialog_anim_in", ANIM, getPackageName());
        /**
         * Resolved independently of the other two fields; each lookup that finds nothing yields 0
         * without affecting its neighbours.
         */
        public static int dgcs_dialog_anim_left_in       =  getResources().getIdentifier("dgcs_dialog_anim_left_in", ANIM, getPackageName());
        /**
         * The last initializer in anim; it runs only after the two lookups above have completed
         * without throwing.
         */
        public static int dgcs_dialog_anim_out           =  getResources().getIdentifier("dgcs_dialog_anim_out", ANIM, getPackageName());
    }

    /**
     * Type name for attribute ids; like the other constants it is inlined where the attr fields
     * use it.
     */
    private static final String ATTR = "attr";
    /**
     * Attribute ids defined in this package; names such as alpha or font here resolve the app's
     * own attributes, not the framework attributes of the same name, because every lookup in this
     * class passes the app package rather than "android".
     */
    public static final class attr {

        /**
         * If the package defines no attribute named alpha, this stays 0 even though the platform
         * has one, since the lookup never searches the android package.
         */
        public static int alpha                                     = getResources().getIdentifier("alpha", ATTR, getPackageName());
        /**
         * The fast-scroll attributes are resolved one by one; a missing entry yields 0 for that
         * field only.
         */
        public static int fastScrollEnabled                         = getResources().getIdentifier("fastScrollEnabled", ATTR, getPackageName());
        public static int fastScrollHorizontalThumbDrawable         = getResources().getIdentifier("fastScrollHorizontalThumbDrawable", ATTR, getPackageName());
        public static int fastScrollHorizontalTrackDrawable         = getResources().getIdentifier("fastScrollHorizontalTrackDrawable", ATTR, getPackageName());
        public static int fastScrollVerticalThumbDrawable           = getResources().getIdentifier("fastScrollVerticalThumbDrawable", ATTR, getPackageName());
        public static int fastScrollVerticalTrackDrawable           = getResources().getIdentifier("fastScrollVerticalTrackDrawable", ATTR, getPackageName());
        /**
         * The font group continues below after a blank gap; the gap has no effect on
         * initialization order, which follows the text from top to bottom.
         */
        public static int font                                      = getResources().getIdentifier("font", ATTR, getPackageName());


        /**
         * The font-provider attribute ids are resolved in sequence with the rest of attr during
         * that class's one-time initialization.
         */
        public static int fontProviderAuthority                     = getResources().getIdentifier("fontProviderAuthority", ATTR, getPackageName());
        public static int fontProviderCerts                         = getResources().getIdentifier("fontProviderCerts", ATTR, getPackageName());
        public static int fontProviderFetchStrategy                 = getResources().getIdentifier("fontProviderFetchStrategy", ATTR, getPackageName());
        public static int fontProviderFetchTimeout                  = getResources().getIdentifier("fontProviderFetchTimeout", ATTR, getPackageName());
        public static int fontProviderPackage                       = getResources().getIdentifier("fontProviderPackage", ATTR, getPackageName());
        public static int fontProviderQuery                         = getResources().getIdentifier("fontProviderQuery", ATTR, getPackageName());
        public static int fontStyle                                 = getResources().getIdentifier("fontStyle", ATTR, getPackageName());
        public static int fontVariationSettings                     = getResources().getIdentifier("fontVariationSettings", ATTR, getPackageName());
        public static int fontWeight                                = getResources().getIdentifier("fontWeight", ATTR, getPackageName());


        /**
         * Layout-manager attributes are looked up by the same name-and-type path; their values are
         * ids, not the attribute contents.
         */
        public static int layoutManager                             =  getResources().getIdentifier("layoutManager", ATTR, getPackageName());
        public static int recyclerViewStyle                         =  getResources().getIdentifier("recyclerViewStyle", ATTR, getPackageName());
        public static int reverseLayout                             =  getResources().getIdentifier("reverseLayout", ATTR, getPackageName());

        /**
         * The sk_-prefixed attributes are looked up in this package exactly as spelled, so
         * renaming an attribute in the resources without renaming the string here leaves the field
         * at 0.
         */
        public static int sk_background                             =  getResources().getIdentifier("sk_background", ATTR, getPackageName());
        public static int sk_shadowColor                            =  getResources().getIdentifier("sk_shadowColor", ATTR, getPackageName());
        public static int sk_src                                     =  getResources().getIdentifier("sk_src", ATTR, getPackageName());
        public static int sk_style                                     =  getResources().getIdentifier("sk_style", ATTR, getPackageName());
        public static int sk_text                                     =  getResources().getIdentifier("sk_text", ATTR, getPackageName());
        public static int sk_textColor                                     =  getResources().getIdentifier("sk_textColor", ATTR, getPackageName());

        /**
         * The remaining attribute lookups follow the same rule; each field's value is whatever
         * getIdentifier returned when attr was first initialized.
         */
        public static int spanCount                                 =  getResources().getIdentifier("spanCount", ATTR, getPackageName());
        public static int stackFromEnd                              =  getResources().getIdentifier("stackFromEnd", ATTR, getPackageName());
        /**
         * A long attribute name is still a single getIdentifier call; the field name and the
         * looked-up string match character for character.
         */
        public static int swipeRefreshLayoutProgressSpinnerBackgroundColor                              =  getResources().getIdentifier("swipeRefreshLayoutProgressSpinnerBackgroundColor", ATTR, getPackageName());
        /**
         * The last lookup in attr; if any earlier initializer had thrown, this one would never run
         * and the class would be unusable.
         */
        public static int ttcIndex                     = getResources().getIdentifier("ttcIndex", ATTR, getPackageName());

    }

    /**
     * Declared for the string resource type, but the methods in string below pass plain names to
     * ResourceFileUtil and do not use it.
     */
    private static final String STRING = "string";
    /**
     * String accessors exposed as methods, so each call asks ResourceFileUtil afresh and nothing
     * is resolved at class initialization; calling them after init always reaches the current
     * resFileUtil.
     */
    public static final class string {

        /**
         * Returns whatever ResourceFileUtil.getString yields for this name; the method adds no
         * fallback, so its result on a missing name is decided by that class.
         */
        public static String status_bar_notification_info_overflow() {
            return resFileUtil.getString("status_bar_notification_info_overflow");
        }

        /**
         * Like every accessor in string, the method name and the key passed to getString are the
         * same text, so renaming one without the other changes which entry is fetched.
         */
        public static String dgcs_always_aks_question() {
            return resFileUtil.getString("dgcs_always_aks_question");
        }

        /**
         * A call made before init dereferences a null resFileUtil and throws a
         * NullPointerException.
         */
        public static String dgcs_bad_evaluate() {
            return resFileUtil.getString("dgcs_bad_evaluate");
        }

        public static String dgcs_chat_input_tips() {
            return resFileUtil.getString("dgcs_chat_input_tips");
        }

        public static String dgcs_close_server_cancel() {
            return resFileUtil.getString("dgcs_close_server_cancel");
        }

        public static String dgcs_close_server_tips() {
            return resFileUtil.getString("dgcs_close_server_tips");
        }

        public static String dgcs_close_talk_remain() {
            return resFileUtil.getString("dgcs_close_talk_remain");
        }

        public static String dgcs_commit_work_order_tips() {
            return resFileUtil.getString("dgcs_commit_work_order_tips");
        }

        /**
         * Each invocation repeats the lookup; a caller that needs the text many times can keep the
         * returned value.
         */
        public static String dgcs_customer() {
            return resFileUtil.getString("dgcs_customer");
        }

        public static String dgcs_customer_info_welcome() {
            return resFileUtil.getString("dgcs_customer_info_welcome");
        }

        /**
         * This accessor and the one below request two different keys, which differ only by a
         * _retry suffix, so each fetches its own entry.
         */
        public static String dgcs_customer_server_connect_failed() {
            return resFileUtil.getString("dgcs_customer_server_connect_failed");
        }

        public static String dgcs_customer_server_connect_failed_retry() {
            return resFileUtil.getString("dgcs_customer_server_connect_failed_retry");
        }

        /**
         * The queue-up accessors use four related keys; each method fetches one of them
         * independently.
         */
        public static String dgcs_customer_server_connect_queue_up() {
            return resFileUtil.getString("dgcs_customer_server_connect_queue_up");
        }

        public static String dgcs_customer_server_connect_queue_up_button_text() {
            return resFileUtil.getString("dgcs_customer_server_connect_queue_up_button_text");
        }

        /**
         * Returns the raw text for this key; any formatting of the returned string is up to the
         * caller.
         */
        public static String dgcs_customer_server_connect_queue_up_time() {
            return resFileUtil.getString("dgcs_customer_server_connect_queue_up_time");
        }

        public static String dgcs_customer_server_connect_queue_up_tips() {
            return resFileUtil.getString("dgcs_customer_server_connect_queue_up_tips");
        }

        public static String dgcs_customer_server_connecting() {
            return resFileUtil.getString("dgcs_customer_server_connecting");
        }

        public static String dgcs_description_question() {
            return resFileUtil.getString("dgcs_description_question");
        }

        /**
         * Two separate keys, one for history orders and one for history work orders, each looked
         * up by its own method.
         */
        public static String dgcs_empty_history_order_tips() {
            return resFileUtil.getString("dgcs_empty_history_order_tips");
        }

        public static String dgcs_empty_history_work_order_tips() {
            return resFileUtil.getString("dgcs_empty_history_work_order_tips");
        }

        public static String dgcs_evaluate_server_success() {
            return resFileUtil.getString("dgcs_evaluate_server_success");
        }

        public static String dgcs_faq_recommend_tips() {
            return resFileUtil.getString("dgcs_faq_recommend_tips");
        }

        public static String dgcs_func_close_server() {
            return resFileUtil.getString("dgcs_func_close_server");
        }

        /**
         * The key is passed exactly as spelled in the method name; no translation or mapping of
         * the name happens here.
         */
        public static String dgcs_func_dingdan() {
            return resFileUtil.getString("dgcs_func_dingdan");
        }

        public static String dgcs_func_shipin() {
            return resFileUtil.getString("dgcs_func_shipin");
        }

        public static String dgcs_func_tupian() {
            return resFileUtil.getString("dgcs_func_tupian");
        }

        public static String dgcs_game_order() {
            return resFileUtil.getString("dgcs_game_order");
        }

        public static String dgcs_game_order_data_tips() {
            return resFileUtil.getString("dgcs_game_order_data_tips");
        }

        public static String dgcs_good_evaluate() {
            return resFileUtil.getString("dgcs_good_evaluate");
        }

        /**
         * The four history-order keys are fetched independently; changing one resource entry
         * affects only its own accessor.
         */
        public static String dgcs_history_order_num() {
            return resFileUtil.getString("dgcs_history_order_num");
        }

        public static String dgcs_history_order_price() {
            return resFileUtil.getString("dgcs_history_order_price");
        }

        public static String dgcs_history_order_status() {
            return resFileUtil.getString("dgcs_history_order_status");
        }

        public static String dgcs_history_order_time() {
            return resFileUtil.getString("dgcs_history_order_time");
        }

        public static String dgcs_item_faq_bad() {
            return resFileUtil.getString("dgcs_item_faq_bad");
        }

        public static String dgcs_item_faq_good() {
            return resFileUtil.getString("dgcs_item_faq_good");
        }

        public static String dgcs_item_faq_more() {
            return resFileUtil.getString("dgcs_item_faq_more");
        }

        public static String dgcs_item_notice_feedback() {
            return resFileUtil.getString("dgcs_item_notice_feedback");
        }

        /**
         * The three commend accessors fetch separate keys; there is no shared cache between them.
         */
        public static String dgcs_item_talk_commend_dissatisfied() {
            return resFileUtil.getString("dgcs_item_talk_commend_dissatisfied");
        }

        public static String dgcs_item_talk_commend_happy() {
            return resFileUtil.getString("dgcs_item_talk_commend_happy");
        }

        public static String dgcs_item_talk_commend_soso() {
            return resFileUtil.getString("dgcs_item_talk_commend_soso");
        }

        public static String dgcs_just_emoji_reply_tips() {
            return resFileUtil.getString("dgcs_just_emoji_reply_tips");
        }

        public static String dgcs_load_failed() {
            return resFileUtil.getString("dgcs_load_failed");
        }

        public static String dgcs_load_more() {
            return resFileUtil.getString("dgcs_load_more");
        }

        public static String dgcs_loading() {
            return resFileUtil.getString("dgcs_loading");
        }

        public static String dgcs_main_fragment_title() {
            return resFileUtil.getString("dgcs_main_fragment_title");
        }

        public static String dgcs_no_customer_server() {
            return resFileUtil.getString("dgcs_no_customer_server");
        }

        public static String dgcs_no_result() {
            return resFileUtil.getString("dgcs_no_result");
        }

        /**
         * Three related not-found keys follow, each with a distinct suffix and fetched on its own.
         */
        public static String dgcs_not_found_order() {
            return resFileUtil.getString("dgcs_not_found_order");
        }

        public static String dgcs_not_found_order_msg() {
            return resFileUtil.getString("dgcs_not_found_order_msg");
        }

        public static String dgcs_not_found_order_tips() {
            return resFileUtil.getString("dgcs_not_found_order_tips");
        }

        public static String dgcs_not_found_work_order() {
            return resFileUtil.getString("dgcs_not_found_work_order");
        }

        /**
         * The key is used exactly as it stands, so the resource entry must carry the same spelling
         * for the lookup to match.
         */
        public static String dgcs_not_fount_player() {
            return resFileUtil.getString("dgcs_not_fount_player");
        }

        public static String dgcs_notice_tips() {
            return resFileUtil.getString("dgcs_notice_tips");
        }

        public static String dgcs_offline_message() {
            return resFileUtil.getString("dgcs_offline_message");
        }

        public static String dgcs_offline_msg_divider_text() {
            return resFileUtil.getString("dgcs_offline_msg_divider_text");
        }

        public static String dgcs_offline_msg_tips() {
            return resFileUtil.getString("dgcs_offline_msg_tips");
        }

        public static String dgcs_order_failed() {
            return resFileUtil.getString("dgcs_order_failed");
        }

        public static String dgcs_order_refund() {
            return resFileUtil.getString("dgcs_order_refund");
        }

        public static String dgcs_order_success() {
            return resFileUtil.getString("dgcs_order_success");
        }

        public static String dgcs_order_unusual() {
            return resFileUtil.getString("dgcs_order_unusual");
        }

        /**
         * The permission keys are each requested by their own accessor on every call.
         */
        public static String dgcs_permission_allow_install() {
            return resFileUtil.getString("dgcs_permission_allow_install");
        }

        public static String dgcs_permission_cancel() {
            return resFileUtil.getString("dgcs_permission_cancel");
        }

        public static String dgcs_permission_ensure() {
            return resFileUtil.getString("dgcs_permission_ensure");
        }

        public static String dgcs_permission_open_setting() {
            return resFileUtil.getString("dgcs_permission_open_setting");
        }

        public static String dgcs_permission_setting() {
            return resFileUtil.getString("dgcs_permission_setting");
        }

        /**
         * The same name dgcs_pop_copy is also requested as a drawable and as a layout; each use
         * goes through a different lookup, so the three are separate resources.
         */
        public static String dgcs_pop_copy() {
            return resFileUtil.getString("dgcs_pop_copy");
        }

        public static String dgcs_pop_copy_success() {
            return resFileUtil.getString("dgcs_pop_copy_success");
        }

        public static String dgcs_progress_server_title() {
            return resFileUtil.getString("dgcs_progress_server_title");
        }

        public static String dgcs_progress_server_work_order_status_hint() {
            return resFileUtil.getString("dgcs_progress_server_work_order_status_hint");
        }

        public static String dgcs_receive_work_order_tips() {
            return resFileUtil.getString("dgcs_receive_work_order_tips");
        }

        public static String dgcs_reply_detail_tips() {
            return resFileUtil.getString("dgcs_reply_detail_tips");
        }

        /**
         * Fetched fresh on each call, so a resFileUtil replaced by a later init is picked up here
         * without any further step.
         */
        public static String dgcs_request_timeout() {
            return resFileUtil.getString("dgcs_request_timeout");
        }

        public static String dgcs_rw_file_permission() {
            return resFileUtil.getString("dgcs_rw_file_permission");
        }

        public static String dgcs_server_connected() {
            return resFileUtil.getString("dgcs_server_connected");
        }

        public static String dgcs_server_connecting() {
            return resFileUtil.getString("dgcs_server_connecting");
        }

        /**
         * The server-progress keys form a group of related entries; each method still performs a
         * single independent getString call.
         */
        public static String dgcs_server_progress_customer_reply() {
            return resFileUtil.getString("dgcs_server_progress_customer_reply");
        }

        public static String dgcs_server_progress_deal_success() {
            return resFileUtil.getString("dgcs_server_progress_deal_success");
        }

        public static String dgcs_server_progress_dealing() {
            return resFileUtil.getString("dgcs_server_progress_dealing");
        }

        public static String dgcs_server_progress_question_type() {
            return resFileUtil.getString("dgcs_server_progress_question_type");
        }

        public static String dgcs_server_progress_submit_time() {
            return resFileUtil.getString("dgcs_server_progress_submit_time");
        }

        public static String dgcs_server_progress_tips() {
            return resFileUtil.getString("dgcs_server_progress_tips");
        }

        public static String dgcs_server_progress_title() {
            return resFileUtil.getString("dgcs_server_progress_title");
        }

        public static String dgcs_server_progress_title_backend_input() {
            return resFileUtil.getString("dgcs_server_progress_title_backend_input");
        }

        public static String dgcs_server_progress_wait_deal() {
            return resFileUtil.getString("dgcs_server_progress_wait_deal");
        }

        public static String dgcs_server_progress_wait_dispatch() {
            return resFileUtil.getString("dgcs_server_progress_wait_dispatch");
        }

        public static String dgcs_server_progress_work_order_num() {
            return resFileUtil.getString("dgcs_server_progress_work_order_num");
        }

        public static String dgcs_submit() {
            return resFileUtil.getString("dgcs_submit");
        }

        /**
         * Two submit-order tip keys that differ only in the middle segment, each fetched by its
         * own method.
         */
        public static String dgcs_submit_order_params_not_complete_tips() {
            return resFileUtil.getString("dgcs_submit_order_params_not_complete_tips");
        }

        public static String dgcs_submit_order_system_error_tips() {
            return resFileUtil.getString("dgcs_submit_order_system_error_tips");
        }

        public static String dgcs_submit_order_title() {
            return resFileUtil.getString("dgcs_submit_order_title");
        }

        public static String dgcs_submit_tips() {
            return resFileUtil.getString("dgcs_submit_tips");
        }

        public static String dgcs_talk_commend_invalidate() {
            return resFileUtil.getString("dgcs_talk_commend_invalidate");
        }

        public static String dgcs_talk_over_commend_tips() {
            return resFileUtil.getString("dgcs_talk_over_commend_tips");
        }

        public static String dgcs_talk_over_tips() {
            return resFileUtil.getString("dgcs_talk_over_tips");
        }

        /**
         * The image and video limit keys are separate entries fetched by separate methods.
         */
        public static String dgcs_upload_image_file_limit() {
            return resFileUtil.getString("dgcs_upload_image_file_limit");
        }

        public static String dgcs_upload_video_file_limit() {
            return resFileUtil.getString("dgcs_upload_video_file_limit");
        }

        public static String dgcs_welcome() {
            return resFileUtil.getString("dgcs_welcome");
        }

        /**
         * The last string accessor; like the others it returns the result of getString unchanged.
         */
        public static String dgcs_work_order_tips() {
            return resFileUtil.getString("dgcs_work_order_tips");
        }
    }

    /**
     * Declared for the drawable resource type; the drawable accessors below pass only names to
     * ResourceFileUtil and do not use it.
     */
    private static final String DRAWABLE = "drawable";
    /**
     * Drawable accessors exposed as methods, each calling ResourceFileUtil.getDrawable on every
     * call, so a caller receives the object returned by that call rather than one held here.
     */
    public static final class drawable {
        /**
         * Throws a NullPointerException if called before init, since resFileUtil is still null
         * then.
         */
        public static Drawable dgcs_icon_shanchu() {
            return resFileUtil.getDrawable("dgcs_icon_shanchu");
        }

        /**
         * Every accessor in drawable passes the same text as its method name to getDrawable, so
         * renaming a method without changing its string keeps the old key.
         */
        public static Drawable dgcs_icon_fssb() {
            return resFileUtil.getDrawable("dgcs_icon_fssb");
        }

        public static Drawable dgcs_icon_useful() {
            return resFileUtil.getDrawable("dgcs_icon_useful");
        }

        public static Drawable dgcs_icon_xia() {
            return resFileUtil.getDrawable("dgcs_icon_xia");
        }

        public static Drawable dgcs_icon_translate() {
            return resFileUtil.getDrawable("dgcs_icon_translate");
        }

        /**
         * The soso icon comes in default, plain and disable forms, each requested as its own name.
         */
        public static Drawable dgcs_icon_soso_default() {
            return resFileUtil.getDrawable("dgcs_icon_soso_default");
        }

        public static Drawable dgcs_icon_triangle() {
            return resFileUtil.getDrawable("dgcs_icon_triangle");
        }

        public static Drawable dgcs_icon_soso() {
            return resFileUtil.getDrawable("dgcs_icon_soso");
        }

        public static Drawable dgcs_icon_orientation() {
            return resFileUtil.getDrawable("dgcs_icon_orientation");
        }

        public static Drawable dgcs_server_progress_item_bg() {
            return resFileUtil.getDrawable("dgcs_server_progress_item_bg");
        }

        /**
         * Shares its name with a string accessor and a layout id; as a drawable it is resolved
         * only through getDrawable.
         */
        public static Drawable dgcs_pop_copy() {
            return resFileUtil.getDrawable("dgcs_pop_copy");
        }

        public static Drawable dgcs_icon_zan_xuanzhong() {
            return resFileUtil.getDrawable("dgcs_icon_zan_xuanzhong");
        }

        public static Drawable dgcs_icon_close_server() {
            return resFileUtil.getDrawable("dgcs_icon_close_server");
        }

        /**
         * This key ends in _disable while a later accessor requests dgcs_icon_useful_diable; the
         * two strings are different names and fetch different entries.
         */
        public static Drawable dgcs_icon_useful_disable() {
            return resFileUtil.getDrawable("dgcs_icon_useful_disable");
        }

        public static Drawable dgcs_icon_happy_disable() {
            return resFileUtil.getDrawable("dgcs_icon_happy_disable");
        }

        /**
         * The key is passed as spelled; the right-hand counterpart further down uses the same
         * spelling with right in place of left.
         */
        public static Drawable dgcs_icon_left_enbale() {
            return resFileUtil.getDrawable("dgcs_icon_left_enbale");
        }

        public static Drawable dgcs_img_touxiang() {
            return resFileUtil.getDrawable("dgcs_img_touxiang");
        }

        public static Drawable dgcs_img_jiazai_gou() {
            return resFileUtil.getDrawable("dgcs_img_jiazai_gou");
        }

        public static Drawable dgcs_icon_horizontal_close() {
            return resFileUtil.getDrawable("dgcs_icon_horizontal_close");
        }

        public static Drawable dgcs_icon_bofang() {
            return resFileUtil.getDrawable("dgcs_icon_bofang");
        }

        public static Drawable dgcs_icon_emoji() {
            return resFileUtil.getDrawable("dgcs_icon_emoji");
        }

        public static Drawable dgcs_icon_useless_default() {
            return resFileUtil.getDrawable("dgcs_icon_useless_default");
        }

        public static Drawable dgcs_icon_wujiaoxing_xuanzhong() {
            return resFileUtil.getDrawable("dgcs_icon_wujiaoxing_xuanzhong");
        }

        public static Drawable dgcs_icon_dissatisfied_default() {
            return resFileUtil.getDrawable("dgcs_icon_dissatisfied_default");
        }

        /**
         * The progress icons come in pairs, a plain key and a _selected key for each of the four
         * steps; each is fetched separately.
         */
        public static Drawable dgcs_icon_jindu1_selected() {
            return resFileUtil.getDrawable("dgcs_icon_jindu1_selected");
        }

        public static Drawable dgcs_img_faq_shadow() {
            return resFileUtil.getDrawable("dgcs_img_faq_shadow");
        }

        public static Drawable dgcs_icon_shang() {
            return resFileUtil.getDrawable("dgcs_icon_shang");
        }

        public static Drawable dgcs_icon_xiala() {
            return resFileUtil.getDrawable("dgcs_icon_xiala");
        }

        public static Drawable dgcs_icon_chankan() {
            return resFileUtil.getDrawable("dgcs_icon_chankan");
        }

        public static Drawable dgcs_icon_wujiaoxing() {
            return resFileUtil.getDrawable("dgcs_icon_wujiaoxing");
        }

        public static Drawable dgcs_icon_tianjiaq() {
            return resFileUtil.getDrawable("dgcs_icon_tianjiaq");
        }

        public static Drawable dgcs_icon_happy() {
            return resFileUtil.getDrawable("dgcs_icon_happy");
        }

        public static Drawable dgcs_icon_fasong() {
            return resFileUtil.getDrawable("dgcs_icon_fasong");
        }

        public static Drawable dgcs_icon_translate_loading() {
            return resFileUtil.getDrawable("dgcs_icon_translate_loading");
        }

        public static Drawable dgcs_icon_right() {
            return resFileUtil.getDrawable("dgcs_icon_right");
        }

        public static Drawable dgcs_img_kong() {
            return resFileUtil.getDrawable("dgcs_img_kong");
        }

        public static Drawable dgcs_icon_jindu1() {
            return resFileUtil.getDrawable("dgcs_icon_jindu1");
        }

        public static Drawable dgcs_icon_close() {
            return resFileUtil.getDrawable("dgcs_icon_close");
        }

        public static Drawable dgcs_icon_happy_default() {
            return resFileUtil.getDrawable("dgcs_icon_happy_default");
        }

        /**
         * Fetched on demand like the first step's pair; no ordering between the step icons is
         * enforced here.
         */
        public static Drawable dgcs_icon_jindu2_selected() {
            return resFileUtil.getDrawable("dgcs_icon_jindu2_selected");
        }

        public static Drawable dgcs_icon_jindu3() {
            return resFileUtil.getDrawable("dgcs_icon_jindu3");
        }

        public static Drawable dgcs_icon_back() {
            return resFileUtil.getDrawable("dgcs_icon_back");
        }

        public static Drawable dgcs_icon_jindu2() {
            return resFileUtil.getDrawable("dgcs_icon_jindu2");
        }

        public static Drawable dgcs_icon_useful_default() {
            return resFileUtil.getDrawable("dgcs_icon_useful_default");
        }

        public static Drawable dgcs_img_loading() {
            return resFileUtil.getDrawable("dgcs_img_loading");
        }

        public static Drawable dgcs_extends_bg() {
            return resFileUtil.getDrawable("dgcs_extends_bg");
        }

        public static Drawable dgcs_icon_cai_xuanzhong() {
            return resFileUtil.getDrawable("dgcs_icon_cai_xuanzhong");
        }

        public static Drawable dgcs_icon_tupian() {
            return resFileUtil.getDrawable("dgcs_icon_tupian");
        }

        public static Drawable dgcs_icon_xinghao() {
            return resFileUtil.getDrawable("dgcs_icon_xinghao");
        }

        public static Drawable dgcs_icon_jindu4() {
            return resFileUtil.getDrawable("dgcs_icon_jindu4");
        }

        public static Drawable dgcs_icon_jindu3_selected() {
            return resFileUtil.getDrawable("dgcs_icon_jindu3_selected");
        }

        /**
         * Returns the result of getDrawable as is; whether that can be null on a missing name is
         * decided by ResourceFileUtil.
         */
        public static Drawable dgcs_img_default() {
            return resFileUtil.getDrawable("dgcs_img_default");
        }

        public static Drawable dgcs_icon_soso_disable() {
            return resFileUtil.getDrawable("dgcs_icon_soso_disable");
        }

        public static Drawable dgcs_icon_jindu4_selected() {
            return resFileUtil.getDrawable("dgcs_icon_jindu4_selected");
        }

        public static Drawable dgcs_order_item_bg() {
            return resFileUtil.getDrawable("dgcs_order_item_bg");
        }

        public static Drawable dgcs_icon_cai_yiban() {
            return resFileUtil.getDrawable("dgcs_icon_cai_yiban");
        }

        public static Drawable dgcs_icon_server_progress() {
            return resFileUtil.getDrawable("dgcs_icon_server_progress");
        }

        public static Drawable dgcs_icon_keyborad() {
            return resFileUtil.getDrawable("dgcs_icon_keyborad");
        }

        public static Drawable dgcs_icon_jiantou() {
            return resFileUtil.getDrawable("dgcs_icon_jiantou");
        }

        public static Drawable dgcs_icon_right_enbale() {
            return resFileUtil.getDrawable("dgcs_icon_right_enbale");
        }

        /**
         * Requests the name ending in _diable exactly as written, distinct from the _disable key
         * requested earlier.
         */
        public static Drawable dgcs_icon_useful_diable() {
            return resFileUtil.getDrawable("dgcs_icon_useful_diable");
        }

        public static Drawable dgcs_icon_tianjia() {
            return resFileUtil.getDrawable("dgcs_icon_tianjia");
        }

        public static Drawable dgcs_img_cshead() {
            return resFileUtil.getDrawable("dgcs_img_cshead");
        }

        public static Drawable dgcs_icon_shibai() {
            return resFileUtil.getDrawable("dgcs_icon_shibai");
        }

        public static Drawable dgcs_icon_useless() {
            return resFileUtil.getDrawable("dgcs_icon_useless");
        }

        public static Drawable dgcs_icon_shipin() {
            return resFileUtil.getDrawable("dgcs_icon_shipin");
        }

        public static Drawable dgcs_icon_dissatisfied() {
            return resFileUtil.getDrawable("dgcs_icon_dissatisfied");
        }

        public static Drawable dgcs_icon_zan_yiban() {
            return resFileUtil.getDrawable("dgcs_icon_zan_yiban");
        }

        public static Drawable dgcs_icon_ddfs() {
            return resFileUtil.getDrawable("dgcs_icon_ddfs");
        }

        public static Drawable dgcs_icon_loading() {
            return resFileUtil.getDrawable("dgcs_icon_loading");
        }

        public static Drawable dgcs_icon_dissatisfied_disable() {
            return resFileUtil.getDrawable("dgcs_icon_dissatisfied_disable");
        }

        public static Drawable dgcs_icon_useless_disable() {
            return resFileUtil.getDrawable("dgcs_icon_useless_disable");
        }

        public static Drawable dgcs_img_jiazai() {
            return resFileUtil.getDrawable("dgcs_img_jiazai");
        }

        public static Drawable dgcs_icon_dingdan() {
            return resFileUtil.getDrawable("dgcs_icon_dingdan");
        }

        public static Drawable dgcs_icon_left() {
            return resFileUtil.getDrawable("dgcs_icon_left");
        }

        /**
         * The last drawable accessor; the same delegation rule applies.
         */
        public static Drawable dgcs_icon_jiazai_white() {
            return resFileUtil.getDrawable("dgcs_icon_jiazai_white");
        }
    }

    /**
     * Type name for integer resources, used by the single lookup in integer.
     */
    private static final String INTEGER = "integer";
    /**
     * Resolved on first access like the other int-field classes, with a single lookup.
     */
    public static final class integer {
        /**
         * Holds the resource id of the integer, not the number itself; reading the actual value
         * still needs a call on the Resources with this id, and a 0 here means the entry is
         * missing.
         */
        public static int status_bar_notification_info_maxnum               =  getResources().getIdentifier("status_bar_notification_info_maxnum", INTEGER, getPackageName());
    }

    /**
     * Declared for the color resource type; the color accessors below pass only names to
     * ResourceFileUtil and do not use it.
     */
    private static final String COLOR = "color";
    /**
     * Color accessors exposed as methods returning int; each call forwards to
     * ResourceFileUtil.getColor, so what the int represents and how a missing name is handled are
     * decided there.
     */
    public static final class color {
        /**
         * Looked up on every call, so it reflects the resFileUtil installed by the most recent
         * init.
         */
        public static int dgcs_bottom_sheet_bg() {
            return resFileUtil.getColor("dgcs_bottom_sheet_bg");
        }

        public static int dgcs_bottom_sheet_title_color() {
            return resFileUtil.getColor("dgcs_bottom_sheet_title_color");
        }

        public static int dgcs_bottom_sheet_touch_bar_bg() {
            return resFileUtil.getColor("dgcs_bottom_sheet_touch_bar_bg");
        }

        public static int dgcs_bottom_sheet_touch_bar_tips_bg() {
            return resFileUtil.getColor("dgcs_bottom_sheet_touch_bar_tips_bg");
        }

        public static int dgcs_bottom_sheet_view_bg() {
            return resFileUtil.getColor("dgcs_bottom_sheet_view_bg");
        }

        public static int dgcs_chat_bg() {
            return resFileUtil.getColor("dgcs_chat_bg");
        }

        public static int dgcs_chat_header_text_color() {
            return resFileUtil.getColor("dgcs_chat_header_text_color");
        }

        public static int dgcs_chat_input_bg() {
            return resFileUtil.getColor("dgcs_chat_input_bg");
        }

        public static int dgcs_chat_input_hint_text() {
            return resFileUtil.getColor("dgcs_chat_input_hint_text");
        }

        public static int dgcs_chat_input_text() {
            return resFileUtil.getColor("dgcs_chat_input_text");
        }

        /**
         * The close-server dialog colors are six separate keys, each with its own accessor and
         * lookup.
         */
        public static int dgcs_close_server_dialog_bg() {
            return resFileUtil.getColor("dgcs_close_server_dialog_bg");
        }

        public static int dgcs_close_server_dialog_cancel_bg() {
            return resFileUtil.getColor("dgcs_close_server_dialog_cancel_bg");
        }

        public static int dgcs_close_server_dialog_content() {
            return resFileUtil.getColor("dgcs_close_server_dialog_content");
        }

        public static int dgcs_close_server_dialog_ensure_bg() {
            return resFileUtil.getColor("dgcs_close_server_dialog_ensure_bg");
        }

        public static int dgcs_close_server_dialog_ensure_text() {
            return resFileUtil.getColor("dgcs_close_server_dialog_ensure_text");
        }

        public static int dgcs_close_server_dialog_title() {
            return resFileUtil.getColor("dgcs_close_server_dialog_title");
        }

        public static int dgcs_emoji_bg() {
            return resFileUtil.getColor("dgcs_emoji_bg");
        }

        public static int dgcs_emoji_type_bg() {
            return resFileUtil.getColor("dgcs_emoji_type_bg");
        }

        public static int dgcs_empty_tips_text_color() {
            return resFileUtil.getColor("dgcs_empty_tips_text_color");
        }

        public static int dgcs_faq_tips_matched_text() {
            return resFileUtil.getColor("dgcs_faq_tips_matched_text");
        }

        public static int dgcs_faq_tips_text() {
            return resFileUtil.getColor("dgcs_faq_tips_text");
        }

        public static int dgcs_func_bg() {
            return resFileUtil.getColor("dgcs_func_bg");
        }

        public static int dgcs_func_tips_color() {
            return resFileUtil.getColor("dgcs_func_tips_color");
        }

        public static int dgcs_item_faq_commend_bg() {
            return resFileUtil.getColor("dgcs_item_faq_commend_bg");
        }

        public static int dgcs_item_faq_pressed_bg() {
            return resFileUtil.getColor("dgcs_item_faq_pressed_bg");
        }

        public static int dgcs_item_faq_recommend_title() {
            return resFileUtil.getColor("dgcs_item_faq_recommend_title");
        }

        public static int dgcs_item_left_bg() {
            return resFileUtil.getColor("dgcs_item_left_bg");
        }

        public static int dgcs_item_left_text() {
            return resFileUtil.getColor("dgcs_item_left_text");
        }

        public static int dgcs_item_msg_btn_bg_color() {
            return resFileUtil.getColor("dgcs_item_msg_btn_bg_color");
        }

        public static int dgcs_item_msg_btn_color() {
            return resFileUtil.getColor("dgcs_item_msg_btn_color");
        }

        public static int dgcs_item_msg_cant_commend_color() {
            return resFileUtil.getColor("dgcs_item_msg_cant_commend_color");
        }

        public static int dgcs_item_msg_content_color() {
            return resFileUtil.getColor("dgcs_item_msg_content_color");
        }

        public static int dgcs_item_msg_divider_color() {
            return resFileUtil.getColor("dgcs_item_msg_divider_color");
        }

        public static int dgcs_item_msg_notice_title_color() {
            return resFileUtil.getColor("dgcs_item_msg_notice_title_color");
        }

        public static int dgcs_item_msg_tips_text() {
            return resFileUtil.getColor("dgcs_item_msg_tips_text");
        }

        public static int dgcs_item_right_bg() {
            return resFileUtil.getColor("dgcs_item_right_bg");
        }

        public static int dgcs_item_right_text() {
            return resFileUtil.getColor("dgcs_item_right_text");
        }

        public static int dgcs_load_more_text() {
            return resFileUtil.getColor("dgcs_load_more_text");
        }

        public static int dgcs_loading_dialog_bg() {
            return resFileUtil.getColor("dgcs_loading_dialog_bg");
        }

        public static int dgcs_new_msg_tips() {
            return resFileUtil.getColor("dgcs_new_msg_tips");
        }

        public static int dgcs_order_text_main_color() {
            return resFileUtil.getColor("dgcs_order_text_main_color");
        }

        public static int dgcs_order_tips_text_color() {
            return resFileUtil.getColor("dgcs_order_tips_text_color");
        }

        public static int dgcs_pic_shadow() {
            return resFileUtil.getColor("dgcs_pic_shadow");
        }

        public static int dgcs_pop_copy_text() {
            return resFileUtil.getColor("dgcs_pop_copy_text");
        }

        public static int dgcs_quick_bg() {
            return resFileUtil.getColor("dgcs_quick_bg");
        }

        public static int dgcs_quick_close_server_text() {
            return resFileUtil.getColor("dgcs_quick_close_server_text");
        }

        public static int dgcs_quick_grid_bg() {
            return resFileUtil.getColor("dgcs_quick_grid_bg");
        }

        public static int dgcs_quick_grid_border() {
            return resFileUtil.getColor("dgcs_quick_grid_border");
        }

        public static int dgcs_quick_send_item_bg() {
            return resFileUtil.getColor("dgcs_quick_send_item_bg");
        }

        public static int dgcs_quick_text() {
            return resFileUtil.getColor("dgcs_quick_text");
        }

        public static int dgcs_reply_detail_btn_bg_color() {
            return resFileUtil.getColor("dgcs_reply_detail_btn_bg_color");
        }

        public static int dgcs_reply_detail_btn_color() {
            return resFileUtil.getColor("dgcs_reply_detail_btn_color");
        }

        public static int dgcs_reply_detail_content_color() {
            return resFileUtil.getColor("dgcs_reply_detail_content_color");
        }

        public static int dgcs_reply_detail_tips_color() {
            return resFileUtil.getColor("dgcs_reply_detail_tips_color");
        }

        public static int dgcs_reply_detail_title_color() {
            return resFileUtil.getColor("dgcs_reply_detail_title_color");
        }

        public static int dgcs_server_progress_divider() {
            return resFileUtil.getColor("dgcs_server_progress_divider");
        }

        public static int dgcs_server_progress_image_bg() {
            return resFileUtil.getColor("dgcs_server_progress_image_bg");
        }

        public static int dgcs_server_progress_item_bg() {
            return resFileUtil.getColor("dgcs_server_progress_item_bg");
        }

        public static int dgcs_server_progress_status_selected_text() {
            return resFileUtil.getColor("dgcs_server_progress_status_selected_text");
        }

        public static int dgcs_server_progress_text_main_color() {
            return resFileUtil.getColor("dgcs_server_progress_text_main_color");
        }

        public static int dgcs_server_progress_time_text() {
            return resFileUtil.getColor("dgcs_server_progress_time_text");
        }

        public static int dgcs_server_progress_tips_text() {
            return resFileUtil.getColor("dgcs_server_progress_tips_text");
        }

        public static int dgcs_server_progress_work_num_color() {
            return resFileUtil.getColor("dgcs_server_progress_work_num_color");
        }

        public static int dgcs_server_progress_work_order_normal_status_color() {
            return resFileUtil.getColor("dgcs_server_progress_work_order_normal_status_color");
        }

        public static int dgcs_server_progress_work_order_success_status_color() {
            return resFileUtil.getColor("dgcs_server_progress_work_order_success_status_color");
        }

        public static int dgcs_spinner_divider() {
            return resFileUtil.getColor("dgcs_spinner_divider");
        }

        public static int dgcs_submit_order_add_image_bg_color() {
            return resFileUtil.getColor("dgcs_submit_order_add_image_bg_color");
        }

        public static int dgcs_submit_order_bg_color() {
            return resFileUtil.getColor("dgcs_submit_order_bg_color");
        }

        public static int dgcs_submit_order_border_color() {
            return resFileUtil.getColor("dgcs_submit_order_border_color");
        }

        public static int dgcs_submit_order_btn_color() {
            return resFileUtil.getColor("dgcs_submit_order_btn_color");
        }

        public static int dgcs_submit_order_content_color() {
            return resFileUtil.getColor("dgcs_submit_order_content_color");
        }

        public static int dgcs_submit_order_hint_color() {
            return resFileUtil.getColor("dgcs_submit_order_hint_color");
        }

        public static int dgcs_submit_order_input_normal_bg_color() {
            return resFileUtil.getColor("dgcs_submit_order_input_normal_bg_color");
        }

        public static int dgcs_submit_order_input_selected_bg_color() {
            return resFileUtil.getColor("dgcs_submit_order_input_selected_bg_color");
        }

        public static int dgcs_submit_order_text_color() {
            return resFileUtil.getColor("dgcs_submit_order_text_color");
        }

        public static int dgcs_submit_order_tips_color() {
            return resFileUtil.getColor("dgcs_submit_order_tips_color");
        }

        public static int dgcs_submit_spinner_selected_bg() {
            return resFileUtil.getColor("dgcs_submit_spinner_selected_bg");
        }

        public static int dgcs_theme_bg() {
            return resFileUtil.getColor("dgcs_theme_bg");
        }

        /**
         * The notification and material colors are requested through the same getColor path as the
         * dgcs ones, by exact name.
         */
        public static int notification_action_color_filter() {
            return resFileUtil.getColor("notification_action_color_filter");
        }

        public static int notification_icon_bg_color() {
            return resFileUtil.getColor("notification_icon_bg_color");
        }

        public static int ripple_material_light() {
            return resFileUtil.getColor("ripple_material_light");
        }

        /**
         * The last color accessor; like the rest it returns the int from getColor without change.
         */
        public static int secondary_text_default_material_light() {
            return resFileUtil.getColor("secondary_text_default_material_light");
        }
    }

    /**
     * Declared for the styleable kind, but the styleable fields below go through ResourceUtil
     * rather than getIdentifier, so nothing in that class reads it.
     */
    private static final String STYLEABLE = "styleable";
    /**
     * Styleable values resolved once on first access through ResourceUtil with the stored context;
     * a null context from a missing init is passed straight to those calls.
     */
    public static final class styleable {
        /**
         * Array form: getStyleableArray returns an int[] for the group name, and the int fields
         * that follow are looked up under names formed as group name, underscore, attribute name.
         */
        public static int[] ColorStateListItem                                  = ResourceUtil.getStyleableArray(getContext(), "ColorStateListItem");
        /**
         * Single int looked up by its full prefixed name through getStyleable; its value comes
         * entirely from ResourceUtil.
         */
        public static int ColorStateListItem_alpha                              = ResourceUtil.getStyleable(getContext(), "ColorStateListItem_alpha");
        public static int ColorStateListItem_android_alpha                      = ResourceUtil.getStyleable(getContext(), "ColorStateListItem_android_alpha");
        public static int ColorStateListItem_android_color                      = ResourceUtil.getStyleable(getContext(), "ColorStateListItem_android_color");

        /**
         * Second group, again an array first and then the individual prefixed entries; each call
         * is independent of the others.
         */
        public static int[] FontFamily                                          = ResourceUtil.getStyleableArray(getContext(), "FontFamily");
        public static int FontFamily_fontProviderAuthority                      = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderAuthority");
        public static int FontFamily_fontProviderCerts                          = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderCerts");
        public static int FontFamily_fontProviderFetchStrategy                  = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderFetchStrategy");
        public static int FontFamily_fontProviderFetchTimeout                   = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderFetchTimeout");
        public static int FontFamily_fontProviderPackage                        = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderPackage");
        public static int FontFamily_fontProviderQuery                          = ResourceUtil.getStyleable(getContext(), "FontFamily_fontProviderQuery");

        /**
         * A group whose entries include both android_-prefixed and unprefixed names; each string
         * is passed to ResourceUtil unchanged.
         */
        public static int[] FontFamilyFont                                      = ResourceUtil.getStyleableArray(getContext(), "FontFamilyFont");
        public static int FontFamilyFont_android_font                           = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_android_font");
        public static int FontFamilyFont_android_fontStyle                      = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_android_fontStyle");
        public static int FontFamilyFont_android_fontVariationSettings          = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_android_fontVariationSettings");
        public static int FontFamilyFont_android_fontWeight                     = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_android_fontWeight");
        public static int FontFamilyFont_android_ttcIndex                       = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_android_ttcIndex");
        public static int FontFamilyFont_font                                   = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_font");
        public static int FontFamilyFont_fontStyle                              = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_fontStyle");
        public static int FontFamilyFont_fontVariationSettings                  = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_fontVariationSettings");
        public static int FontFamilyFont_fontWeight                             = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_fontWeight");
        public static int FontFamilyFont_ttcIndex                               = ResourceUtil.getStyleable(getContext(), "FontFamilyFont_ttcIndex");

        /**
         * The gradient group has twelve entries after the array; all use the same getStyleable
         * call with a different name.
         */
        public static int[] GradientColor                                       = ResourceUtil.getStyleableArray(getContext(), "GradientColor");
        public static int GradientColor_android_centerColor                     = ResourceUtil.getStyleable(getContext(), "GradientColor_android_centerColor");
        public static int GradientColor_android_centerX                         = ResourceUtil.getStyleable(getContext(), "GradientColor_android_centerX");
        public static int GradientColor_android_centerY                         = ResourceUtil.getStyleable(getContext(), "GradientColor_android_centerY");
        public static int GradientColor_android_endColor                        = ResourceUtil.getStyleable(getContext(), "GradientColor_android_endColor");
        public static int GradientColor_android_endX                            = ResourceUtil.getStyleable(getContext(), "GradientColor_android_endX");
        public static int GradientColor_android_endY                            = ResourceUtil.getStyleable(getContext(), "GradientColor_android_endY");
        public static int GradientColor_android_gradientRadius                  = ResourceUtil.getStyleable(getContext(), "GradientColor_android_gradientRadius");
        public static int GradientColor_android_startColor                      = ResourceUtil.getStyleable(getContext(), "GradientColor_android_startColor");
        public static int GradientColor_android_startX                          = ResourceUtil.getStyleable(getContext(), "GradientColor_android_startX");
        public static int GradientColor_android_startY                          = ResourceUtil.getStyleable(getContext(), "GradientColor_android_startY");
        public static int GradientColor_android_tileMode                        = ResourceUtil.getStyleable(getContext(), "GradientColor_android_tileMode");
        public static int GradientColor_android_type                            = ResourceUtil.getStyleable(getContext(), "GradientColor_android_type");

        /**
         * Two-entry group; the array and its entries are looked up separately, so nothing here
         * checks that they agree.
         */
        public static int[] GradientColorItem                                   = ResourceUtil.getStyleableArray(getContext(), "GradientColorItem");
        public static int GradientColorItem_android_color                       = ResourceUtil.getStyleable(getContext(), "GradientColorItem_android_color");
        public static int GradientColorItem_android_offset                      = ResourceUtil.getStyleable(getContext(), "GradientColorItem_android_offset");

        /**
         * The RecyclerView group includes the same names as several attr fields, but here they are
         * styleable lookups through ResourceUtil, a separate path from the attr ids.
         */
        public static int[] RecyclerView                                        = ResourceUtil.getStyleableArray(getContext(), "RecyclerView");
        public static int RecyclerView_android_clipToPadding                    = ResourceUtil.getStyleable(getContext(), "RecyclerView_android_clipToPadding");
        public static int RecyclerView_android_descendantFocusability           = ResourceUtil.getStyleable(getContext(), "RecyclerView_android_descendantFocusability");
        public static int RecyclerView_android_orientation                      = ResourceUtil.getStyleable(getContext(), "RecyclerView_android_orientation");
        public static int RecyclerView_fastScrollEnabled                        = ResourceUtil.getStyleable(getContext(), "RecyclerView_fastScrollEnabled");
        public static int RecyclerView_fastScrollHorizontalThumbDrawable        = ResourceUtil.getStyleable(getContext(), "RecyclerView_fastScrollHorizontalThumbDrawable");
        public static int RecyclerView_fastScrollHorizontalTrackDrawable        = ResourceUtil.getStyleable(getContext(), "RecyclerView_fastScrollHorizontalTrackDrawable");
        public static int RecyclerView_fastScrollVerticalThumbDrawable          = ResourceUtil.getStyleable(getContext(), "RecyclerView_fastScrollVerticalThumbDrawable");
        public static int RecyclerView_fastScrollVerticalTrackDrawable          = ResourceUtil.getStyleable(getContext(), "RecyclerView_fastScrollVerticalTrackDrawable");
        public static int RecyclerView_layoutManager                            = ResourceUtil.getStyleable(getContext(), "RecyclerView_layoutManager");
        public static int RecyclerView_reverseLayout                            = ResourceUtil.getStyleable(getContext(), "RecyclerView_reverseLayout");
        public static int RecyclerView_spanCount                                = ResourceUtil.getStyleable(getContext(), "RecyclerView_spanCount");
        public static int RecyclerView_stackFromEnd                             = ResourceUtil.getStyleable(getContext(), "RecyclerView_stackFromEnd");

        /**
         * Last group; the single entry below is split over two lines but is one ordinary field
         * initializer.
         */
        public static int[] SwipeRefreshLayout                                  = ResourceUtil.getStyleableArray(getContext(), "SwipeRefreshLayout");
        /**
         * The long name is passed in full; it must match the entry ResourceUtil looks for or the
         * result is whatever that class returns on a miss.
         */
        public static int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor
                = ResourceUtil.getStyleable(getContext(), "SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor");
    }

    /**
     * Type name for dimension resources, used by every lookup in dimen.
     */
    private static final String DIMEN = "dimen";
    /**
     * Dimension ids resolved once on first access; each field is a resource id, not a size in
     * pixels.
     */
    public static final class dimen {
        /**
         * Like every field here, the value is an id; the caller turns it into a size through the
         * Resources, for example by asking for the pixel size of this id.
         */
        public static int compat_button_inset_horizontal_material               = getResources().getIdentifier("compat_button_inset_horizontal_material", DIMEN, getPackageName());
        public static int compat_button_inset_vertical_material                 = getResources().getIdentifier("compat_button_inset_vertical_material", DIMEN, getPackageName());
        public static int compat_button_padding_horizontal_material             = getResources().getIdentifier("compat_button_padding_horizontal_material", DIMEN, getPackageName());
        public static int compat_button_padding_vertical_material               = getResources().getIdentifier("compat_button_padding_vertical_material", DIMEN, getPackageName());
        public static int compat_control_corner_material                        = getResources().getIdentifier("compat_control_corner_material", DIMEN, getPackageName());
        public static int compat_notification_large_icon_max_height             = getResources().getIdentifier("compat_notification_large_icon_max_height", DIMEN, getPackageName());
        public static int compat_notification_large_icon_max_width              = getResources().getIdentifier("compat_notification_large_icon_max_width", DIMEN, getPackageName());
        public static int dgcs_always_ask_content_height                        = getResources().getIdentifier("dgcs_always_ask_content_height", DIMEN, getPackageName());
        /**
         * The number in the name is part of the lookup string only; the field holds an id, and the
         * size it stands for is whatever the resource entry defines.
         */
        public static int dgcs_dp_1                                             = getResources().getIdentifier("dgcs_dp_1", DIMEN, getPackageName());
        public static int dgcs_dp_10                                            = getResources().getIdentifier("dgcs_dp_10", DIMEN, getPackageName());
        public static int dgcs_dp_12                                            = getResources().getIdentifier("dgcs_dp_12", DIMEN, getPackageName());
        public static int dgcs_dp_16                                            = getResources().getIdentifier("dgcs_dp_16", DIMEN, getPackageName());
        public static int dgcs_dp_18                                            = getResources().getIdentifier("dgcs_dp_18", DIMEN, getPackageName());
        public static int dgcs_dp_2                                             = getResources().getIdentifier("dgcs_dp_2", DIMEN, getPackageName());
        public static int dgcs_dp_20                                            = getResources().getIdentifier("dgcs_dp_20", DIMEN, getPackageName());
        public static int dgcs_dp_22                                            = getResources().getIdentifier("dgcs_dp_22", DIMEN, getPackageName());
        public static int dgcs_dp_24                                            = getResources().getIdentifier("dgcs_dp_24", DIMEN, getPackageName());
        public static int dgcs_dp_26                                            = getResources().getIdentifier("dgcs_dp_26", DIMEN, getPackageName());
        public static int dgcs_dp_28                                            = getResources().getIdentifier("dgcs_dp_28", DIMEN, getPackageName());
        public static int dgcs_dp_30                                            = getResources().getIdentifier("dgcs_dp_30", DIMEN, getPackageName());
        public static int dgcs_dp_32                                            = getResources().getIdentifier("dgcs_dp_32", DIMEN, getPackageName());
        public static int dgcs_dp_34                                            = getResources().getIdentifier("dgcs_dp_34", DIMEN, getPackageName());
        public static int dgcs_dp_36                                            = getResources().getIdentifier("dgcs_dp_36", DIMEN, getPackageName());
        public static int dgcs_dp_4                                             = getResources().getIdentifier("dgcs_dp_4", DIMEN, getPackageName());
        public static int dgcs_dp_40                                            = getResources().getIdentifier("dgcs_dp_40", DIMEN, getPackageName());
        public static int dgcs_dp_42                                            = getResources().getIdentifier("dgcs_dp_42", DIMEN, getPackageName());
        public static int dgcs_dp_44                                            = getResources().getIdentifier("dgcs_dp_44", DIMEN, getPackageName());
        public static int dgcs_dp_48                                            = getResources().getIdentifier("dgcs_dp_48", DIMEN, getPackageName());
        public static int dgcs_dp_56                                            = getResources().getIdentifier("dgcs_dp_56", DIMEN, getPackageName());
        public static int dgcs_dp_6                                             = getResources().getIdentifier("dgcs_dp_6", DIMEN, getPackageName());
        public static int dgcs_dp_60                                            = getResources().getIdentifier("dgcs_dp_60", DIMEN, getPackageName());
        public static int dgcs_dp_8                                             = getResources().getIdentifier("dgcs_dp_8", DIMEN, getPackageName());
        public static int dgcs_dp_80                                            = getResources().getIdentifier("dgcs_dp_80", DIMEN, getPackageName());
        public static int dgcs_header_height                                    = getResources().getIdentifier("dgcs_header_height", DIMEN, getPackageName());
        public static int dgcs_item_msg_small_icon_size                         = getResources().getIdentifier("dgcs_item_msg_small_icon_size", DIMEN, getPackageName());
        public static int dgcs_item_msg_spacing_bottom                          = getResources().getIdentifier("dgcs_item_msg_spacing_bottom", DIMEN, getPackageName());
        public static int dgcs_item_msg_spacing_top                             = getResources().getIdentifier("dgcs_item_msg_spacing_top", DIMEN, getPackageName());
        public static int dgcs_reply_image_default_height                       = getResources().getIdentifier("dgcs_reply_image_default_height", DIMEN, getPackageName());
        public static int dgcs_star_size                                        = getResources().getIdentifier("dgcs_star_size", DIMEN, getPackageName());
        public static int dgcs_submit_big_input_height                          = getResources().getIdentifier("dgcs_submit_big_input_height", DIMEN, getPackageName());
        /**
         * Text-size dimensions are looked up like the others; the same caveat applies, since the
         * field is an id and not a text size.
         */
        public static int dgcs_text_size_10                                     = getResources().getIdentifier("dgcs_text_size_10", DIMEN, getPackageName());
        public static int dgcs_text_size_11                                     = getResources().getIdentifier("dgcs_text_size_11", DIMEN, getPackageName());
        public static int dgcs_text_size_12                                     = getResources().getIdentifier("dgcs_text_size_12", DIMEN, getPackageName());
        public static int dgcs_text_size_14                                     = getResources().getIdentifier("dgcs_text_size_14", DIMEN, getPackageName());
        public static int dgcs_text_size_15                                     = getResources().getIdentifier("dgcs_text_size_15", DIMEN, getPackageName());
        public static int dgcs_text_size_16                                     = getResources().getIdentifier("dgcs_text_size_16", DIMEN, getPackageName());
        public static int dgcs_work_order_default_height                        = getResources().getIdentifier("dgcs_work_order_default_height", DIMEN, getPackageName());
        /**
         * Fast-scroll dimensions are resolved in this package only; a missing entry yields 0.
         */
        public static int fastscroll_default_thickness                          = getResources().getIdentifier("fastscroll_default_thickness", DIMEN, getPackageName());
        public static int fastscroll_margin                                     = getResources().getIdentifier("fastscroll_margin", DIMEN, getPackageName());
        public static int fastscroll_minimum_range                              = getResources().getIdentifier("fastscroll_minimum_range", DIMEN, getPackageName());
        public static int item_touch_helper_max_drag_scroll_per_frame           = getResources().getIdentifier("item_touch_helper_max_drag_scroll_per_frame", DIMEN, getPackageName());
        public static int item_touch_helper_swipe_escape_max_velocity           = getResources().getIdentifier("item_touch_helper_swipe_escape_max_velocity", DIMEN, getPackageName());
        public static int item_touch_helper_swipe_escape_velocity               = getResources().getIdentifier("item_touch_helper_swipe_escape_velocity", DIMEN, getPackageName());
        /**
         * The notification dimensions are each resolved by exact name; a name absent from this
         * package gives 0.
         */
        public static int notification_action_icon_size                         = getResources().getIdentifier("notification_action_icon_size", DIMEN, getPackageName());
        public static int notification_action_text_size                         = getResources().getIdentifier("notification_action_text_size", DIMEN, getPackageName());
        public static int notification_big_circle_margin                        = getResources().getIdentifier("notification_big_circle_margin", DIMEN, getPackageName());
        public static int notification_content_margin_start                     = getResources().getIdentifier("notification_content_margin_start", DIMEN, getPackageName());
        public static int notification_large_icon_height                        = getResources().getIdentifier("notification_large_icon_height", DIMEN, getPackageName());
        public static int notification_large_icon_width                         = getResources().getIdentifier("notification_large_icon_width", DIMEN, getPackageName());
        public static int notification_main_column_padding_top                  = getResources().getIdentifier("notification_main_column_padding_top", DIMEN, getPackageName());
        public static int notification_media_narrow_margin                      = getResources().getIdentifier("notification_media_narrow_margin", DIMEN, getPackageName());
        public static int notification_right_icon_size                          = getResources().getIdentifier("notification_right_icon_size", DIMEN, getPackageName());
        public static int notification_right_side_padding_top                   = getResources().getIdentifier("notification_right_side_padding_top", DIMEN, getPackageName());
        public static int notification_small_icon_background_padding            = getResources().getIdentifier("notification_small_icon_background_padding", DIMEN, getPackageName());
        public static int notification_small_icon_size_as_large                 = getResources().getIdentifier("notification_small_icon_size_as_large", DIMEN, getPackageName());
        public static int notification_subtext_size                             = getResources().getIdentifier("notification_subtext_size", DIMEN, getPackageName());
        public static int notification_top_pad                                  = getResources().getIdentifier("notification_top_pad", DIMEN, getPackageName());
        public static int notification_top_pad_large_text                       = getResources().getIdentifier("notification_top_pad_large_text", DIMEN, getPackageName());
        /**
         * The last dimen lookup; it runs only if every earlier initializer in dimen completed.
         */
        public static int text_line_spacing_extra = getResources().getIdentifier("text_line_spacing_extra", DIMEN, getPackageName());
    }

    /**
     * Type name for layout resources, used by every lookup in layout.
     */
    private static final String LAYOUT = "layout";
    /**
     * Layout ids resolved once on first access; inflating with a field that stayed at 0 fails,
     * since 0 is not a valid resource id.
     */
    public static final class layout {
        /**
         * Each field here passes its own name with the layout type; a layout and a view id may
         * share a name because the type argument keeps the lookups apart.
         */
        public static int custom_dialog                                         = getResources().getIdentifier("custom_dialog", LAYOUT, getPackageName());
        public static int dgcs_dialog_close_server_tips                         = getResources().getIdentifier("dgcs_dialog_close_server_tips", LAYOUT, getPackageName());
        public static int dgcs_dialog_loading                                   = getResources().getIdentifier("dgcs_dialog_loading", LAYOUT, getPackageName());
        public static int dgcs_dialog_preview_image                             = getResources().getIdentifier("dgcs_dialog_preview_image", LAYOUT, getPackageName());
        /**
         * The same name dgcs_fragment_container is also looked up in id; here it yields the
         * layout's id, there the view id, and the two values are unrelated.
         */
        public static int dgcs_fragment_container                               = getResources().getIdentifier("dgcs_fragment_container", LAYOUT, getPackageName());
        public static int dgcs_item_always_ask                                  = getResources().getIdentifier("dgcs_item_always_ask", LAYOUT, getPackageName());
        public static int dgcs_item_always_ask_page                             = getResources().getIdentifier("dgcs_item_always_ask_page", LAYOUT, getPackageName());
        public static int dgcs_item_always_ask_page_item                        = getResources().getIdentifier("dgcs_item_always_ask_page_item", LAYOUT, getPackageName());
        public static int dgcs_item_customer_info                               = getResources().getIdentifier("dgcs_item_customer_info", LAYOUT, getPackageName());
        public static int dgcs_item_emoji                                       = getResources().getIdentifier("dgcs_item_emoji", LAYOUT, getPackageName());
        public static int dgcs_item_emoji_image                                 = getResources().getIdentifier("dgcs_item_emoji_image", LAYOUT, getPackageName());
        public static int dgcs_item_emoji_image_pager                           = getResources().getIdentifier("dgcs_item_emoji_image_pager", LAYOUT, getPackageName());
        public static int dgcs_item_emoji_pager                                 = getResources().getIdentifier("dgcs_item_emoji_pager", LAYOUT, getPackageName());
        public static int dgcs_item_faq                                         = getResources().getIdentifier("dgcs_item_faq", LAYOUT, getPackageName());
        public static int dgcs_item_faq_recommend                               = getResources().getIdentifier("dgcs_item_faq_recommend", LAYOUT, getPackageName());
        public static int dgcs_item_grid_quick                                  = getResources().getIdentifier("dgcs_item_grid_quick", LAYOUT, getPackageName());
        public static int dgcs_item_history_order                               = getResources().getIdentifier("dgcs_item_history_order", LAYOUT, getPackageName());
        public static int dgcs_item_horizontal_quick                            = getResources().getIdentifier("dgcs_item_horizontal_quick", LAYOUT, getPackageName());
        public static int dgcs_item_horizontal_quick_send                       = getResources().getIdentifier("dgcs_item_horizontal_quick_send", LAYOUT, getPackageName());
        public static int dgcs_item_left_pic                                    = getResources().getIdentifier("dgcs_item_left_pic", LAYOUT, getPackageName());
        public static int dgcs_item_left_text                                   = getResources().getIdentifier("dgcs_item_left_text", LAYOUT, getPackageName());
        public static int dgcs_item_left_video                                  = getResources().getIdentifier("dgcs_item_left_video", LAYOUT, getPackageName());
        public static int dgcs_item_load_more                                   = getResources().getIdentifier("dgcs_item_load_more", LAYOUT, getPackageName());
        public static int dgcs_item_not_found_order                             = getResources().getIdentifier("dgcs_item_not_found_order", LAYOUT, getPackageName());
        public static int dgcs_item_notice                                      = getResources().getIdentifier("dgcs_item_notice", LAYOUT, getPackageName());
        public static int dgcs_item_offline_msg_divider                         = getResources().getIdentifier("dgcs_item_offline_msg_divider", LAYOUT, getPackageName());
        public static int dgcs_item_right_order                                 = getResources().getIdentifier("dgcs_item_right_order", LAYOUT, getPackageName());
        public static int dgcs_item_right_pic                                   = getResources().getIdentifier("dgcs_item_right_pic", LAYOUT, getPackageName());
        public static int dgcs_item_right_text                                  = getResources().getIdentifier("dgcs_item_right_text", LAYOUT, getPackageName());
        public static int dgcs_item_right_video                                 = getResources().getIdentifier("dgcs_item_right_video", LAYOUT, getPackageName());
        public static int dgcs_item_server_progress                             = getResources().getIdentifier("dgcs_item_server_progress", LAYOUT, getPackageName());
        public static int dgcs_item_submit_order_image                          = getResources().getIdentifier("dgcs_item_submit_order_image", LAYOUT, getPackageName());
        public static int dgcs_item_talk_commend                                = getResources().getIdentifier("dgcs_item_talk_commend", LAYOUT, getPackageName());
        public static int dgcs_item_text_button                                 = getResources().getIdentifier("dgcs_item_text_button", LAYOUT, getPackageName());
        public static int dgcs_item_work_order_info                             = getResources().getIdentifier("dgcs_item_work_order_info", LAYOUT, getPackageName());
        public static int dgcs_layout_bottom_sheet_touch_bar                    = getResources().getIdentifier("dgcs_layout_bottom_sheet_touch_bar", LAYOUT, getPackageName());
        public static int dgcs_layout_empty                                     = getResources().getIdentifier("dgcs_layout_empty", LAYOUT, getPackageName());
        public static int dgcs_layout_empty_order                               = getResources().getIdentifier("dgcs_layout_empty_order", LAYOUT, getPackageName());
        public static int dgcs_layout_func                                      = getResources().getIdentifier("dgcs_layout_func", LAYOUT, getPackageName());
        public static int dgcs_layout_func_emoji                                = getResources().getIdentifier("dgcs_layout_func_emoji", LAYOUT, getPackageName());
        public static int dgcs_layout_keyboard                                  = getResources().getIdentifier("dgcs_layout_keyboard", LAYOUT, getPackageName());
        public static int dgcs_layout_loading                                   = getResources().getIdentifier("dgcs_layout_loading", LAYOUT, getPackageName());
        public static int dgcs_layout_main                                      = getResources().getIdentifier("dgcs_layout_main", LAYOUT, getPackageName());
        public static int dgcs_layout_msg_time                                  = getResources().getIdentifier("dgcs_layout_msg_time", LAYOUT, getPackageName());
        public static int dgcs_layout_order                                     = getResources().getIdentifier("dgcs_layout_order", LAYOUT, getPackageName());
        public static int dgcs_layout_reply_detail                              = getResources().getIdentifier("dgcs_layout_reply_detail", LAYOUT, getPackageName());
        public static int dgcs_layout_retry                                     = getResources().getIdentifier("dgcs_layout_retry", LAYOUT, getPackageName());
        public static int dgcs_layout_server_progress                           = getResources().getIdentifier("dgcs_layout_server_progress", LAYOUT, getPackageName());
        public static int dgcs_layout_spinner                                   = getResources().getIdentifier("dgcs_layout_spinner", LAYOUT, getPackageName());
        public static int dgcs_layout_submit_order                              = getResources().getIdentifier("dgcs_layout_submit_order", LAYOUT, getPackageName());
        public static int dgcs_layout_submit_order_big_input                    = getResources().getIdentifier("dgcs_layout_submit_order_big_input", LAYOUT, getPackageName());
        public static int dgcs_layout_submit_order_down_list                    = getResources().getIdentifier("dgcs_layout_submit_order_down_list", LAYOUT, getPackageName());
        public static int dgcs_layout_submit_order_images                       = getResources().getIdentifier("dgcs_layout_submit_order_images", LAYOUT, getPackageName());
        public static int dgcs_layout_submit_order_small_input                  = getResources().getIdentifier("dgcs_layout_submit_order_small_input", LAYOUT, getPackageName());
        public static int dgcs_layout_title_content                             = getResources().getIdentifier("dgcs_layout_title_content", LAYOUT, getPackageName());
        public static int dgcs_main_fragment                                    = getResources().getIdentifier("dgcs_main_fragment", LAYOUT, getPackageName());
        /**
         * Shares its name with a string and a drawable accessor, but as a layout it resolves
         * through getIdentifier to an id.
         */
        public static int dgcs_pop_copy                                         = getResources().getIdentifier("dgcs_pop_copy", LAYOUT, getPackageName());
        /**
         * The notification layouts are looked up in this package alongside the dgcs ones.
         */
        public static int notification_action                                   = getResources().getIdentifier("notification_action", LAYOUT, getPackageName());
        public static int notification_action_tombstone                         = getResources().getIdentifier("notification_action_tombstone", LAYOUT, getPackageName());
        public static int notification_template_custom_big                      = getResources().getIdentifier("notification_template_custom_big", LAYOUT, getPackageName());
        public static int notification_template_icon_group                      = getResources().getIdentifier("notification_template_icon_group", LAYOUT, getPackageName());
        public static int notification_template_part_chronometer                = getResources().getIdentifier("notification_template_part_chronometer", LAYOUT, getPackageName());
        public static int notification_template_part_time                       = getResources().getIdentifier("notification_template_part_time", LAYOUT, getPackageName());

    }

    /**
     * Type name for view ids, used by every lookup in id.
     */
    private static final String ID = "id";
    /**
     * View ids resolved once on first access; the largest nested class, so its first use triggers
     * every one of its lookups at that moment.
     */
    public static final class id {
        /**
         * Each field resolves the id of that name in this package; a view declared with that id in
         * a layout is then found by passing this value.
         */
        public static int accessibility_action_clickable_span                    = getResources().getIdentifier("accessibility_action_clickable_span", ID, getPackageName());
        /**
         * Thirty-two custom action ids, numbered 0 to 31, are listed in text order, so 10 to 19
         * appear after 1 and before 2; the order has no effect on the values.
         */
        public static int accessibility_custom_action_0                          = getResources().getIdentifier("accessibility_custom_action_0", ID, getPackageName());
        public static int accessibility_custom_action_1                          = getResources().getIdentifier("accessibility_custom_action_1", ID, getPackageName());
        public static int accessibility_custom_action_10                         = getResources().getIdentifier("accessibility_custom_action_10", ID, getPackageName());
        public static int accessibility_custom_action_11                         = getResources().getIdentifier("accessibility_custom_action_11", ID, getPackageName());
        public static int accessibility_custom_action_12                         = getResources().getIdentifier("accessibility_custom_action_12", ID, getPackageName());
        public static int accessibility_custom_action_13                         = getResources().getIdentifier("accessibility_custom_action_13", ID, getPackageName());
        public static int accessibility_custom_action_14                         = getResources().getIdentifier("accessibility_custom_action_14", ID, getPackageName());
        public static int accessibility_custom_action_15                         = getResources().getIdentifier("accessibility_custom_action_15", ID, getPackageName());
        public static int accessibility_custom_action_16                         = getResources().getIdentifier("accessibility_custom_action_16", ID, getPackageName());
        public static int accessibility_custom_action_17                         = getResources().getIdentifier("accessibility_custom_action_17", ID, getPackageName());
        public static int accessibility_custom_action_18                         = getResources().getIdentifier("accessibility_custom_action_18", ID, getPackageName());
        public static int accessibility_custom_action_19                         = getResources().getIdentifier("accessibility_custom_action_19", ID, getPackageName());
        public static int accessibility_custom_action_2                          = getResources().getIdentifier("accessibility_custom_action_2", ID, getPackageName());
        public static int accessibility_custom_action_20                         = getResources().getIdentifier("accessibility_custom_action_20", ID, getPackageName());
        public static int accessibility_custom_action_21                         = getResources().getIdentifier("accessibility_custom_action_21", ID, getPackageName());
        public static int accessibility_custom_action_22                         = getResources().getIdentifier("accessibility_custom_action_22", ID, getPackageName());
        public static int accessibility_custom_action_23                         = getResources().getIdentifier("accessibility_custom_action_23", ID, getPackageName());
        public static int accessibility_custom_action_24                         = getResources().getIdentifier("accessibility_custom_action_24", ID, getPackageName());
        public static int accessibility_custom_action_25                         = getResources().getIdentifier("accessibility_custom_action_25", ID, getPackageName());
        public static int accessibility_custom_action_26                         = getResources().getIdentifier("accessibility_custom_action_26", ID, getPackageName());
        public static int accessibility_custom_action_27                         = getResources().getIdentifier("accessibility_custom_action_27", ID, getPackageName());
        public static int accessibility_custom_action_28                         = getResources().getIdentifier("accessibility_custom_action_28", ID, getPackageName());
        public static int accessibility_custom_action_29                         = getResources().getIdentifier("accessibility_custom_action_29", ID, getPackageName());
        public static int accessibility_custom_action_3                          = getResources().getIdentifier("accessibility_custom_action_3", ID, getPackageName());
        public static int accessibility_custom_action_30                         = getResources().getIdentifier("accessibility_custom_action_30", ID, getPackageName());
        public static int accessibility_custom_action_31                         = getResources().getIdentifier("accessibility_custom_action_31", ID, getPackageName());
        public static int accessibility_custom_action_4                          = getResources().getIdentifier("accessibility_custom_action_4", ID, getPackageName());
        public static int accessibility_custom_action_5                          = getResources().getIdentifier("accessibility_custom_action_5", ID, getPackageName());
        public static int accessibility_custom_action_6                          = getResources().getIdentifier("accessibility_custom_action_6", ID, getPackageName());
        public static int accessibility_custom_action_7                          = getResources().getIdentifier("accessibility_custom_action_7", ID, getPackageName());
        public static int accessibility_custom_action_8                          = getResources().getIdentifier("accessibility_custom_action_8", ID, getPackageName());
        public static int accessibility_custom_action_9                          = getResources().getIdentifier("accessibility_custom_action_9", ID, getPackageName());
        /**
         * The action ids are looked up by name like the rest; a missing one leaves its field at 0.
         */
        public static int action_container                                       = getResources().getIdentifier("action_container", ID, getPackageName());
        public static int action_divider                                         = getResources().getIdentifier("action_divider", ID, getPackageName());
        public static int action_image                                           = getResources().getIdentifier("action_image", ID, getPackageName());
        public static int action_text                                            = getResources().getIdentifier("action_text", ID, getPackageName());
        public static int actions                                                = getResources().getIdentifier("actions", ID, getPackageName());
        public static int async                                                  = getResources().getIdentifier("async", ID, getPackageName());
        public static int blocking                                               = getResources().getIdentifier("blocking", ID, getPackageName());
        public static int chronometer                                            = getResources().getIdentifier("chronometer", ID, getPackageName());
        /**
         * The input view ids follow the naming used in the submit-order layouts; each is resolved
         * on its own.
         */
        public static int dgcs_big_input_ed_input                                = getResources().getIdentifier("dgcs_big_input_ed_input", ID, getPackageName());
        public static int dgcs_big_input_ed_input_divider                        = getResources().getIdentifier("dgcs_big_input_ed_input_divider", ID, getPackageName());
        public static int dgcs_big_input_tv_limit                                = getResources().getIdentifier("dgcs_big_input_tv_limit", ID, getPackageName());
        public static int dgcs_big_input_tv_tips                                 = getResources().getIdentifier("dgcs_big_input_tv_tips", ID, getPackageName());
        public static int dgcs_bottom_sheet                                      = getResources().getIdentifier("dgcs_bottom_sheet", ID, getPackageName());
        public static int dgcs_bottom_sheet_close                                = getResources().getIdentifier("dgcs_bottom_sheet_close", ID, getPackageName());
        public static int dgcs_bottom_sheet_shadow                               = getResources().getIdentifier("dgcs_bottom_sheet_shadow", ID, getPackageName());
        public static int dgcs_bottom_sheet_title                                = getResources().getIdentifier("dgcs_bottom_sheet_title", ID, getPackageName());
        public static int dgcs_bottom_sheet_touch_rect                           = getResources().getIdentifier("dgcs_bottom_sheet_touch_rect", ID, getPackageName());
        public static int dgcs_close_server_cancel                               = getResources().getIdentifier("dgcs_close_server_cancel", ID, getPackageName());
        public static int dgcs_close_server_ensure                               = getResources().getIdentifier("dgcs_close_server_ensure", ID, getPackageName());
        public static int dgcs_down_list_spinner                                 = getResources().getIdentifier("dgcs_down_list_spinner", ID, getPackageName());
        public static int dgcs_down_list_tv_tips                                 = getResources().getIdentifier("dgcs_down_list_tv_tips", ID, getPackageName());
        public static int dgcs_emoji_layout_content                              = getResources().getIdentifier("dgcs_emoji_layout_content", ID, getPackageName());
        public static int dgcs_emoji_layout_type                                 = getResources().getIdentifier("dgcs_emoji_layout_type", ID, getPackageName());
        public static int dgcs_emoji_layout_type_content                         = getResources().getIdentifier("dgcs_emoji_layout_type_content", ID, getPackageName());
        public static int dgcs_faq_tips                                          = getResources().getIdentifier("dgcs_faq_tips", ID, getPackageName());
        /**
         * Also present in layout; this lookup uses the id type and so gets the view id, not the
         * layout id.
         */
        public static int dgcs_fragment_container                                = getResources().getIdentifier("dgcs_fragment_container", ID, getPackageName());
        public static int dgcs_history_order_img_send                            = getResources().getIdentifier("dgcs_history_order_img_send", ID, getPackageName());
        public static int dgcs_history_order_layout_num_price                    = getResources().getIdentifier("dgcs_history_order_layout_num_price", ID, getPackageName());
        public static int dgcs_history_order_layout_num_price_hint               = getResources().getIdentifier("dgcs_history_order_layout_num_price_hint", ID, getPackageName());
        public static int dgcs_history_order_layout_time_status                  = getResources().getIdentifier("dgcs_history_order_layout_time_status", ID, getPackageName());
        public static int dgcs_history_order_layout_time_status_hint             = getResources().getIdentifier("dgcs_history_order_layout_time_status_hint", ID, getPackageName());
        public static int dgcs_history_order_tv_num                              = getResources().getIdentifier("dgcs_history_order_tv_num", ID, getPackageName());
        public static int dgcs_history_order_tv_price                            = getResources().getIdentifier("dgcs_history_order_tv_price", ID, getPackageName());
        public static int dgcs_history_order_tv_status                           = getResources().getIdentifier("dgcs_history_order_tv_status", ID, getPackageName());
        public static int dgcs_history_order_tv_time                             = getResources().getIdentifier("dgcs_history_order_tv_time", ID, getPackageName());
        public static int dgcs_images_list                                       = getResources().getIdentifier("dgcs_images_list", ID, getPackageName());
        public static int dgcs_images_tv_limit                                   = getResources().getIdentifier("dgcs_images_tv_limit", ID, getPackageName());
        public static int dgcs_images_tv_tips                                    = getResources().getIdentifier("dgcs_images_tv_tips", ID, getPackageName());
        /**
         * Another name shared with a layout entry; the id type argument gives the view id here.
         */
        public static int dgcs_item_always_ask_page                              = getResources().getIdentifier("dgcs_item_always_ask_page", ID, getPackageName());
        public static int dgcs_item_always_ask_page_item_text                    = getResources().getIdentifier("dgcs_item_always_ask_page_item_text", ID, getPackageName());
        public static int dgcs_item_always_ask_page_list                         = getResources().getIdentifier("dgcs_item_always_ask_page_list", ID, getPackageName());
        public static int dgcs_item_always_ask_title                             = getResources().getIdentifier("dgcs_item_always_ask_title", ID, getPackageName());
        public static int dgcs_item_customer_info_avatar                         = getResources().getIdentifier("dgcs_item_customer_info_avatar", ID, getPackageName());
        public static int dgcs_item_customer_info_welcome                        = getResources().getIdentifier("dgcs_item_customer_info_welcome", ID, getPackageName());
        public static int dgcs_item_emoji_icon                                   = getResources().getIdentifier("dgcs_item_emoji_icon", ID, getPackageName());
        /**
         * Shares its name with the layout dgcs_item_emoji_image; the two fields hold different
         * ids.
         */
        public static int dgcs_item_emoji_image                                  = getResources().getIdentifier("dgcs_item_emoji_image", ID, getPackageName());
        public static int dgcs_item_emoji_image_pager_list                       = getResources().getIdentifier("dgcs_item_emoji_image_pager_list", ID, getPackageName());
        public static int dgcs_item_emoji_pager_list                             = getResources().getIdentifier("dgcs_item_emoji_pager_list", ID, getPackageName());
        public static int dgcs_item_faq_cai                                      = getResources().getIdentifier("dgcs_item_faq_cai", ID, getPackageName());
        public static int dgcs_item_faq_container                                = getResources().getIdentifier("dgcs_item_faq_container", ID, getPackageName());
        public static int dgcs_item_faq_content                                  = getResources().getIdentifier("dgcs_item_faq_content", ID, getPackageName());
        public static int dgcs_item_faq_divider                                  = getResources().getIdentifier("dgcs_item_faq_divider", ID, getPackageName());
        public static int dgcs_item_faq_layout_content                           = getResources().getIdentifier("dgcs_item_faq_layout_content", ID, getPackageName());
        public static int dgcs_item_faq_layout_more                              = getResources().getIdentifier("dgcs_item_faq_layout_more", ID, getPackageName());
        public static int dgcs_item_faq_more                                     = getResources().getIdentifier("dgcs_item_faq_more", ID, getPackageName());
        public static int dgcs_item_faq_recommend_customer_server                = getResources().getIdentifier("dgcs_item_faq_recommend_customer_server", ID, getPackageName());
        public static int dgcs_item_faq_recommend_list                           = getResources().getIdentifier("dgcs_item_faq_recommend_list", ID, getPackageName());
        public static int dgcs_item_faq_title                                    = getResources().getIdentifier("dgcs_item_faq_title", ID, getPackageName());
        public static int dgcs_item_faq_zan                                      = getResources().getIdentifier("dgcs_item_faq_zan", ID, getPackageName());
        public static int dgcs_item_grid_quick_item                              = getResources().getIdentifier("dgcs_item_grid_quick_item", ID, getPackageName());
        public static int dgcs_item_horizontal_quick_item                        = getResources().getIdentifier("dgcs_item_horizontal_quick_item", ID, getPackageName());
        public static int dgcs_item_horizontal_quick_send_item                   = getResources().getIdentifier("dgcs_item_horizontal_quick_send_item", ID, getPackageName());
        public static int dgcs_item_left_img_translate                           = getResources().getIdentifier("dgcs_item_left_img_translate", ID, getPackageName());
        public static int dgcs_item_left_layout_content                          = getResources().getIdentifier("dgcs_item_left_layout_content", ID, getPackageName());
        public static int dgcs_item_left_pic_failed                              = getResources().getIdentifier("dgcs_item_left_pic_failed", ID, getPackageName());
        public static int dgcs_item_left_pic_image                               = getResources().getIdentifier("dgcs_item_left_pic_image", ID, getPackageName());
        public static int dgcs_item_left_pic_progress                            = getResources().getIdentifier("dgcs_item_left_pic_progress", ID, getPackageName());
        public static int dgcs_item_left_pic_shadow                              = getResources().getIdentifier("dgcs_item_left_pic_shadow", ID, getPackageName());
        public static int dgcs_item_left_text_content                            = getResources().getIdentifier("dgcs_item_left_text_content", ID, getPackageName());
        public static int dgcs_item_left_text_divider                            = getResources().getIdentifier("dgcs_item_left_text_divider", ID, getPackageName());
        public static int dgcs_item_left_text_translate                          = getResources().getIdentifier("dgcs_item_left_text_translate", ID, getPackageName());
        public static int dgcs_item_left_video_image                             = getResources().getIdentifier("dgcs_item_left_video_image", ID, getPackageName());
        public static int dgcs_item_msg_time                                     = getResources().getIdentifier("dgcs_item_msg_time", ID, getPackageName());
        public static int dgcs_item_notice_btn                                   = getResources().getIdentifier("dgcs_item_notice_btn", ID, getPackageName());
        public static int dgcs_item_notice_content                               = getResources().getIdentifier("dgcs_item_notice_content", ID, getPackageName());
        public static int dgcs_item_notice_tips                                  = getResources().getIdentifier("dgcs_item_notice_tips", ID, getPackageName());
        public static int dgcs_item_notice_title                                 = getResources().getIdentifier("dgcs_item_notice_title", ID, getPackageName());
        public static int dgcs_item_right_order_tv_num                           = getResources().getIdentifier("dgcs_item_right_order_tv_num", ID, getPackageName());
        public static int dgcs_item_right_order_tv_price                         = getResources().getIdentifier("dgcs_item_right_order_tv_price", ID, getPackageName());
        public static int dgcs_item_right_order_tv_status                        = getResources().getIdentifier("dgcs_item_right_order_tv_status", ID, getPackageName());
        public static int dgcs_item_right_order_tv_time                          = getResources().getIdentifier("dgcs_item_right_order_tv_time", ID, getPackageName());
        public static int dgcs_item_right_pic_failed                             = getResources().getIdentifier("dgcs_item_right_pic_failed", ID, getPackageName());
        public static int dgcs_item_right_pic_image                              = getResources().getIdentifier("dgcs_item_right_pic_image", ID, getPackageName());
        public static int dgcs_item_right_pic_progress                           = getResources().getIdentifier("dgcs_item_right_pic_progress", ID, getPackageName());
        public static int dgcs_item_right_pic_shadow                             = getResources().getIdentifier("dgcs_item_right_pic_shadow", ID, getPackageName());
        public static int dgcs_item_right_text_content                           = getResources().getIdentifier("dgcs_item_right_text_content", ID, getPackageName());
        public static int dgcs_item_right_text_failed                            = getResources().getIdentifier("dgcs_item_right_text_failed", ID, getPackageName());
        public static int dgcs_item_right_text_loading                           = getResources().getIdentifier("dgcs_item_right_text_loading", ID, getPackageName());
        public static int dgcs_item_right_video_failed                           = getResources().getIdentifier("dgcs_item_right_video_failed", ID, getPackageName());
        public static int dgcs_item_right_video_image                            = getResources().getIdentifier("dgcs_item_right_video_image", ID, getPackageName());
        public static int dgcs_item_right_video_progress                         = getResources().getIdentifier("dgcs_item_right_video_progress", ID, getPackageName());
        public static int dgcs_item_right_video_shadow                           = getResources().getIdentifier("dgcs_item_right_video_shadow", ID, getPackageName());
        public static int dgcs_item_talk_commend_dissatisfied                    = getResources().getIdentifier("dgcs_item_talk_commend_dissatisfied", ID, getPackageName());
        public static int dgcs_item_talk_commend_happy                           = getResources().getIdentifier("dgcs_item_talk_commend_happy", ID, getPackageName());
        public static int dgcs_item_talk_commend_soso                            = getResources().getIdentifier("dgcs_item_talk_commend_soso", ID, getPackageName());
        public static int dgcs_item_talk_commend_tips                            = getResources().getIdentifier("dgcs_item_talk_commend_tips", ID, getPackageName());
        public static int dgcs_item_text_button_btn                              = getResources().getIdentifier("dgcs_item_text_button_btn", ID, getPackageName());
        public static int dgcs_item_text_button_text                             = getResources().getIdentifier("dgcs_item_text_button_text", ID, getPackageName());
        public static int dgcs_item_work_order_info_divider                      = getResources().getIdentifier("dgcs_item_work_order_info_divider", ID, getPackageName());
        public static int dgcs_item_work_order_info_num                          = getResources().getIdentifier("dgcs_item_work_order_info_num", ID, getPackageName());
        public static int dgcs_item_work_order_info_time                         = getResources().getIdentifier("dgcs_item_work_order_info_time", ID, getPackageName());
        public static int dgcs_item_work_order_info_tips                         = getResources().getIdentifier("dgcs_item_work_order_info_tips", ID, getPackageName());
        public static int dgcs_layout_bottom_sheet                               = getResources().getIdentifier("dgcs_layout_bottom_sheet", ID, getPackageName());
        public static int dgcs_layout_container                                  = getResources().getIdentifier("dgcs_layout_container", ID, getPackageName());
        public static int dgcs_layout_emotion_key_board                          = getResources().getIdentifier("dgcs_layout_emotion_key_board", ID, getPackageName());
        public static int dgcs_layout_empty_tips                                 = getResources().getIdentifier("dgcs_layout_empty_tips", ID, getPackageName());
        public static int dgcs_load_more_img                                     = getResources().getIdentifier("dgcs_load_more_img", ID, getPackageName());
        public static int dgcs_load_more_text                                    = getResources().getIdentifier("dgcs_load_more_text", ID, getPackageName());
        public static int dgcs_loading_image                                     = getResources().getIdentifier("dgcs_loading_image", ID, getPackageName());
        public static int dgcs_loading_text                                      = getResources().getIdentifier("dgcs_loading_text", ID, getPackageName());
        public static int dgcs_loading_tips                                      = getResources().getIdentifier("dgcs_loading_tips", ID, getPackageName());
        public static int dgcs_loading_view                                      = getResources().getIdentifier("dgcs_loading_view", ID, getPackageName());
        public static int dgcs_main_auto_layout                                  = getResources().getIdentifier("dgcs_main_auto_layout", ID, getPackageName());
        public static int dgcs_main_chat_bottom                                  = getResources().getIdentifier("dgcs_main_chat_bottom", ID, getPackageName());
        public static int dgcs_main_chat_input                                   = getResources().getIdentifier("dgcs_main_chat_input", ID, getPackageName());
        public static int dgcs_main_container                                    = getResources().getIdentifier("dgcs_main_container", ID, getPackageName());
        public static int dgcs_main_fragment_image_close                         = getResources().getIdentifier("dgcs_main_fragment_image_close", ID, getPackageName());
        public static int dgcs_main_fragment_image_orientation                   = getResources().getIdentifier("dgcs_main_fragment_image_orientation", ID, getPackageName());
        public static int dgcs_main_fragment_img_logo                            = getResources().getIdentifier("dgcs_main_fragment_img_logo", ID, getPackageName());
        public static int dgcs_main_fragment_layout_header                       = getResources().getIdentifier("dgcs_main_fragment_layout_header", ID, getPackageName());
        public static int dgcs_main_fragment_layout_quick                        = getResources().getIdentifier("dgcs_main_fragment_layout_quick", ID, getPackageName());
        public static int dgcs_main_fragment_list                                = getResources().getIdentifier("dgcs_main_fragment_list", ID, getPackageName());
        public static int dgcs_main_fragment_quick_list                          = getResources().getIdentifier("dgcs_main_fragment_quick_list", ID, getPackageName());
        public static int dgcs_main_fragment_refresh                             = getResources().getIdentifier("dgcs_main_fragment_refresh", ID, getPackageName());
        public static int dgcs_main_fragment_tv_title                            = getResources().getIdentifier("dgcs_main_fragment_tv_title", ID, getPackageName());
        public static int dgcs_main_horizontal_close                             = getResources().getIdentifier("dgcs_main_horizontal_close", ID, getPackageName());
        public static int dgcs_main_img_emoji                                    = getResources().getIdentifier("dgcs_main_img_emoji", ID, getPackageName());
        public static int dgcs_main_img_func                                     = getResources().getIdentifier("dgcs_main_img_func", ID, getPackageName());
        public static int dgcs_main_img_server_progress                          = getResources().getIdentifier("dgcs_main_img_server_progress", ID, getPackageName());
        public static int dgcs_main_layout_func                                  = getResources().getIdentifier("dgcs_main_layout_func", ID, getPackageName());
        public static int dgcs_multi_func_tv_order                               = getResources().getIdentifier("dgcs_multi_func_tv_order", ID, getPackageName());
        public static int dgcs_multi_func_tv_pic                                 = getResources().getIdentifier("dgcs_multi_func_tv_pic", ID, getPackageName());
        public static int dgcs_multi_func_tv_video                               = getResources().getIdentifier("dgcs_multi_func_tv_video", ID, getPackageName());
        public static int dgcs_new_msg_tips                                      = getResources().getIdentifier("dgcs_new_msg_tips", ID, getPackageName());
        public static int dgcs_not_found_order                                   = getResources().getIdentifier("dgcs_not_found_order", ID, getPackageName());
        public static int dgcs_order_list                                        = getResources().getIdentifier("dgcs_order_list", ID, getPackageName());
        public static int dgcs_order_status                                      = getResources().getIdentifier("dgcs_order_status", ID, getPackageName());
        public static int dgcs_order_tips                                        = getResources().getIdentifier("dgcs_order_tips", ID, getPackageName());
        public static int dgcs_pop_copy_text                                     = getResources().getIdentifier("dgcs_pop_copy_text", ID, getPackageName());
        public static int dgcs_preview_image                                     = getResources().getIdentifier("dgcs_preview_image", ID, getPackageName());
        public static int dgcs_reply_detail_tv_contact_customer                  = getResources().getIdentifier("dgcs_reply_detail_tv_contact_customer", ID, getPackageName());
        public static int dgcs_reply_detail_tv_content                           = getResources().getIdentifier("dgcs_reply_detail_tv_content", ID, getPackageName());
        public static int dgcs_reply_detail_tv_title                             = getResources().getIdentifier("dgcs_reply_detail_tv_title", ID, getPackageName());
        public static int dgcs_retry_btn                                         = getResources().getIdentifier("dgcs_retry_btn", ID, getPackageName());
        public static int dgcs_server_progress_customer_avatar                   = getResources().getIdentifier("dgcs_server_progress_customer_avatar", ID, getPackageName());
        public static int dgcs_server_progress_customer_divider                  = getResources().getIdentifier("dgcs_server_progress_customer_divider", ID, getPackageName());
        public static int dgcs_server_progress_customer_name                     = getResources().getIdentifier("dgcs_server_progress_customer_name", ID, getPackageName());
        public static int dgcs_server_progress_customer_reply_time               = getResources().getIdentifier("dgcs_server_progress_customer_reply_time", ID, getPackageName());
        public static int dgcs_server_progress_detail_content                    = getResources().getIdentifier("dgcs_server_progress_detail_content", ID, getPackageName());
        public static int dgcs_server_progress_detail_title                      = getResources().getIdentifier("dgcs_server_progress_detail_title", ID, getPackageName());
        public static int dgcs_server_progress_layout_customer_info_reply        = getResources().getIdentifier("dgcs_server_progress_layout_customer_info_reply", ID, getPackageName());
        public static int dgcs_server_progress_layout_customer_reply             = getResources().getIdentifier("dgcs_server_progress_layout_customer_reply", ID, getPackageName());
        public static int dgcs_server_progress_layout_work_order_detail          = getResources().getIdentifier("dgcs_server_progress_layout_work_order_detail", ID, getPackageName());
        public static int dgcs_server_progress_layout_work_order_player_detail   = getResources().getIdentifier("dgcs_server_progress_layout_work_order_player_detail", ID, getPackageName());
        public static int dgcs_server_progress_list                              = getResources().getIdentifier("dgcs_server_progress_list", ID, getPackageName());
        public static int dgcs_server_progress_player_divider                    = getResources().getIdentifier("dgcs_server_progress_player_divider", ID, getPackageName());
        public static int dgcs_server_progress_player_name                       = getResources().getIdentifier("dgcs_server_progress_player_name", ID, getPackageName());
        public static int dgcs_server_progress_player_submit_time                = getResources().getIdentifier("dgcs_server_progress_player_submit_time", ID, getPackageName());
        public static int dgcs_server_progress_question_type                     = getResources().getIdentifier("dgcs_server_progress_question_type", ID, getPackageName());
        public static int dgcs_server_progress_status                            = getResources().getIdentifier("dgcs_server_progress_status", ID, getPackageName());
        public static int dgcs_server_progress_work_order_num                    = getResources().getIdentifier("dgcs_server_progress_work_order_num", ID, getPackageName());
        public static int dgcs_server_progress_work_order_status                 = getResources().getIdentifier("dgcs_server_progress_work_order_status", ID, getPackageName());
        public static int dgcs_server_progress_work_order_status_hint            = getResources().getIdentifier("dgcs_server_progress_work_order_status_hint", ID, getPackageName());
        public static int dgcs_server_progress_work_order_status_spot            = getResources().getIdentifier("dgcs_server_progress_work_order_status_spot", ID, getPackageName());
        public static int dgcs_server_progress_work_order_time                   = getResources().getIdentifier("dgcs_server_progress_work_order_time", ID, getPackageName());
        public static int dgcs_server_progress_work_order_time_hint              = getResources().getIdentifier("dgcs_server_progress_work_order_time_hint", ID, getPackageName());
        public static int dgcs_small_input_ed_input                              = getResources().getIdentifier("dgcs_small_input_ed_input", ID, getPackageName());
        public static int dgcs_small_input_ed_input_divider                      = getResources().getIdentifier("dgcs_small_input_ed_input_divider", ID, getPackageName());
        public static int dgcs_small_input_tv_limit                              = getResources().getIdentifier("dgcs_small_input_tv_limit", ID, getPackageName());
        public static int dgcs_small_input_tv_tips                               = getResources().getIdentifier("dgcs_small_input_tv_tips", ID, getPackageName());
        public static int dgcs_spinner_item                                      = getResources().getIdentifier("dgcs_spinner_item", ID, getPackageName());
        public static int dgcs_submit_order                                      = getResources().getIdentifier("dgcs_submit_order", ID, getPackageName());
        public static int dgcs_submit_order_delete_image                          = getResources().getIdentifier("dgcs_submit_order_delete_image", ID, getPackageName());
        public static int dgcs_submit_order_image                                = getResources().getIdentifier("dgcs_submit_order_image", ID, getPackageName());
        public static int dgcs_submit_order_layout_content                       = getResources().getIdentifier("dgcs_submit_order_layout_content", ID, getPackageName());
        public static int dgcs_submit_order_layout_enable_edit                   = getResources().getIdentifier("dgcs_submit_order_layout_enable_edit", ID, getPackageName());
        public static int dgcs_submit_order_scroll_view                          = getResources().getIdentifier("dgcs_submit_order_scroll_view", ID, getPackageName());
        public static int dgcs_submit_order_status                               = getResources().getIdentifier("dgcs_submit_order_status", ID, getPackageName());
        public static int dgcs_submit_order_tips                                 = getResources().getIdentifier("dgcs_submit_order_tips", ID, getPackageName());

        /**
         * The remaining ids come from the compat notification and accessibility resources and are
         * resolved the same way.
         */
        public static int dialog_button                                          = getResources().getIdentifier("dialog_button", ID, getPackageName());
        public static int forever                                                = getResources().getIdentifier("forever", ID, getPackageName());
        public static int icon                                                   = getResources().getIdentifier("icon", ID, getPackageName());
        public static int icon_group                                             = getResources().getIdentifier("icon_group", ID, getPackageName());
        public static int info                                                   = getResources().getIdentifier("info", ID, getPackageName());
        public static int italic                                                 = getResources().getIdentifier("italic", ID, getPackageName());
        public static int item_touch_helper_previous_elevation                   = getResources().getIdentifier("item_touch_helper_previous_elevation", ID, getPackageName());
        public static int line1                                                  = getResources().getIdentifier("line1", ID, getPackageName());
        public static int line3                                                  = getResources().getIdentifier("line3", ID, getPackageName());
        public static int normal                                                 = getResources().getIdentifier("normal", ID, getPackageName());
        public static int notification_background                                = getResources().getIdentifier("notification_background", ID, getPackageName());
        public static int notification_main_column                               = getResources().getIdentifier("notification_main_column", ID, getPackageName());
        public static int notification_main_column_container                     = getResources().getIdentifier("notification_main_column_container", ID, getPackageName());
        public static int right_icon                                             = getResources().getIdentifier("right_icon", ID, getPackageName());
        public static int right_side                                             = getResources().getIdentifier("right_side", ID, getPackageName());
        /**
         * The tag ids are ordinary id lookups; each field holds whatever getIdentifier returned
         * during id's initialization.
         */
        public static int tag_accessibility_actions                              = getResources().getIdentifier("tag_accessibility_actions", ID, getPackageName());
        public static int tag_accessibility_clickable_spans                      = getResources().getIdentifier("tag_accessibility_clickable_spans", ID, getPackageName());
        public static int tag_accessibility_heading                              = getResources().getIdentifier("tag_accessibility_heading", ID, getPackageName());
        public static int tag_accessibility_pane_title                           = getResources().getIdentifier("tag_accessibility_pane_title", ID, getPackageName());
        public static int tag_screen_reader_focusable                            = getResources().getIdentifier("tag_screen_reader_focusable", ID, getPackageName());
        public static int tag_transition_group                                   = getResources().getIdentifier("tag_transition_group", ID, getPackageName());
        public static int tag_unhandled_key_event_manager                        = getResources().getIdentifier("tag_unhandled_key_event_manager", ID, getPackageName());
        public static int tag_unhandled_key_listeners                            = getResources().getIdentifier("tag_unhandled_key_listeners", ID, getPackageName());
        public static int text                                                   = getResources().getIdentifier("text", ID, getPackageName());
        public static int text2                                                  = getResources().getIdentifier("text2", ID, getPackageName());
        public static int time                                                   = getResources().getIdentifier("time", ID, getPackageName());
        public static int title                                                  = getResources().getIdentifier("title", ID, getPackageName());
    }

    /**
     * Type name for boolean resources; no nested class in Resource reads it.
     */
    private static final String BOOL = "bool";

    /**
     * Type name for raw resources; nothing in Resource reads it.
     */
    private static final String RAW = "raw";

    /**
     * Type name for xml resources; nothing in Resource reads it.
     */
    private static final String XML = "xml";

    private static final String FONT = "xml";

}

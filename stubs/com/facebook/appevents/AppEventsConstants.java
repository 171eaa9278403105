/* Stand-in for the Facebook SDK's AppEventsConstants: app event names and parameter keys (stand-in values). */
package com.facebook.appevents;

/**
 * These values differ from the real SDK's constants (its purchase event, for example, is
 * fb_mobile_purchase), so event names logged through this stub don't match what the real SDK
 * sends.
 */
public final class AppEventsConstants {
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_ADDED_PAYMENT_INFO = "added_payment_info";
    public static final String EVENT_NAME_ADDED_TO_CART = "added_to_cart";
    public static final String EVENT_NAME_ADDED_TO_WISHLIST = "added_to_wishlist";
    public static final String EVENT_NAME_AD_CLICK = "ad_click";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
    public static final String EVENT_NAME_INITIATED_CHECKOUT = "initiated_checkout";
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final String EVENT_NAME_RATED = "rated";
    public static final String EVENT_NAME_SEARCHED = "searched";
    public static final String EVENT_NAME_SPENT_CREDITS = "spent_credits";
    public static final String EVENT_NAME_START_TRIAL = "start_trial";
    public static final String EVENT_NAME_SUBSCRIBE = "subscribe";
    public static final String EVENT_NAME_UNLOCKED_ACHIEVEMENT = "unlocked_achievement";
    public static final String EVENT_NAME_VIEWED_CONTENT = "viewed_content";

    public static final String EVENT_PARAM_AD_TYPE = "ad_type";
    public static final String EVENT_PARAM_CONTENT = "content";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_DESCRIPTION = "description";
    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_MAX_RATING_VALUE = "max_rating_value";
    public static final String EVENT_PARAM_NUM_ITEMS = "num_items";
    public static final String EVENT_PARAM_ORDER_ID = "order_id";
    public static final String EVENT_PARAM_PAYMENT_INFO_AVAILABLE = "payment_info_available";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "registration_method";
    public static final String EVENT_PARAM_SEARCH_STRING = "search_string";
    public static final String EVENT_PARAM_SUCCESS = "success";

    private AppEventsConstants() {
    }
}

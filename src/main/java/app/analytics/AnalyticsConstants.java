/*
 * Holds the fixed values that analytics code shares: configuration keys, lowercase field names for
 * event and device data, pieces of a JSON content-type header, a logs URL and a table name. The
 * class has no methods or mutable state; every member is a public static final value, so reading
 * one needs no instance and no call order.
 */
package app.analytics;

public class AnalyticsConstants {

    public static final String ENDPOINT = "endpoint";
    public static final String ENABLED = "enabled";
    public static final String TABLE = "table";
    public static final String ENVIRONMENT_N = "n";
    public static final String ENVIRONMENT = "env";
    public static final String PRODUCTION = "prod";

    /**
     * Event field keys; each value is the constant's name lowercased with its underscores removed.
     */
    public static final String APPLICATION_KEY = "applicationkey";
    public static final String DEMAND_SOURCE_NAME = "demandsourcename";
    public static final String SESSION_ID = "sessionid";
    public static final String SDK_VERSION = "sdkversion";
    public static final String PRODUCT_TYPE = "producttype";
    public static final String IS_BIDDING_INSTANCE = "isbiddinginstance";
    public static final String EVENT_ID = "eventid";
    public static final String GENERAL_MESSAGE = "generalmessage";
    public static final String CONTROLLER_SOURCE = "controllersource";
    public static final String CALL_FAIL_REASON = "callfailreason";
    public static final String TIMING_VALUE = "timingvalue";
    public static final String REWARDED = "rewarded";

    /**
     * Device and app field keys, spelled in the same lowercase, underscore-free style as the event
     * keys above.
     */
    public static final String DEVICE_OS = "deviceos";
    public static final String DEVICE_OS_VERSION = "deviceosversion";
    public static final String DEVICE_API_LEVEL = "deviceapilevel";
    public static final String CONNECTION_TYPE = "connectiontype";
    public static final String BUNDLE_ID = "bundleid";
    public static final String APPLICATION_USER_ID = "applicationuserid";
    public static final String DEVICE_OEM = "deviceoem";
    public static final String DEVICE_MODEL = "devicemodel";

    public static final String TAG = "sdk5Events";
    public static final String DATA = "data";
    public static final String ORIGIN = "origin";

    /**
     * Pieces for a Content-Type header that names a JSON body and the UTF-8 charset; how they are
     * joined is up to callers.
     */
    public static final String MIME_TYPE_JSON = "application/json";
    public static final String ENCODING_UTF8 = "utf-8";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CHARSET = "charset";
    public static final String EVENTS_PATH = "events";

    public static final String LOGS_URL = "https://logs.analytics.example/logs";
    public static final String AD_UNIT_EVENTS_TABLE = "supersonic.adunitanalytics.ad_unit_events";

    public static final char KEY_VALUE_SEPARATOR = '=';
    public static final String LOG_EVENT_FAILED_MESSAGE = "logEvent failed eventsTracker doesn't exist";
    public static final String IN_APP_BIDDING = "inAppBidding";
    public static final String N_PREFIX = "n_";
    public static final boolean DEFAULT_ENABLED = true;

    /**
     * Typed as Object while holding String literals, so callers see only Object methods on them
     * unless they cast.
     */
    public static final Object INITIALIZED_INSTANCE = "initialized instance";
    public static final Object UNINITIALIZED_INSTANCE = "uninitialized instance";

}

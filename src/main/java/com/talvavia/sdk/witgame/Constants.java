/*
 * Holds the SDK's shared keys, transfer states, request and result codes, storage paths, API base
 * and broadcast actions; it has no behaviour of its own.
 */
package com.talvavia.sdk.witgame;

public final class Constants {

    public static final String KEY_DOWNLOAD_MESSAGE = "appDownloadMessage";
    public static final String KEY_APP_SIZE = "app_size";
    public static final String KEY_APP_CURRENT_SIZE = "app_current_size";
    public static final String KEY_APP_DOWNLOAD_URL = "app_download_url";

    /**
     * Transfer states run from 0 to 3. Code that compares these values depends on their numeric
     * order.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;
    /**
     * Ends with "/", so IMAGE_DIR becomes "shunbgn_sdk/images/" and VERSION_DIR needs no extra
     * separator.
     */
    public static final String SDK_ROOT_DIR = "shunbgn_sdk/";
    public static final String IMAGE_DIR = SDK_ROOT_DIR + "images/";
    /**
     * Taken from the build's BuildConfig, so VERSION_DIR changes with each SDK version.
     */
    public static final String SDK_VERSION_STRING = BuildConfig.SDK_VERSION_NAME;
    public static final String PLATFORM = "android";
    /**
     * With SDK_VERSION_NAME "1.1.6" this is "shunbgn_sdk/sdk_v1.1.6". Unlike IMAGE_DIR, it has no
     * trailing slash.
     */
    public static final String VERSION_DIR = SDK_ROOT_DIR + "sdk_v" + SDK_VERSION_STRING;
    /**
     * Payment parameter keys; the three specific ones extend PAY_PARAMS_KEY's text with a suffix,
     * e.g. "payParams_age".
     */
    public static final String PAY_PARAMS_KEY = "payParams";
    public static final String PAY_PARAMS_JUAN_ID_KEY = "payParams_juan_id";
    public static final String PAY_PARAMS_AGE_KEY = "payParams_age";
    public static final String PAY_PARAMS_IS_TAPTAP_KEY ="payParams_is_taptap";
    /**
     * Four consecutive request codes, 100001 to 100004; they are separate from RESULT_CODE_OK
     * (10000) and RESULT_CODE_CANCEL (10001), which are result codes with one digit fewer.
     */
    public static final int REQUEST_CODE_FIRST = 100001;
    public static final int REQUEST_CODE_SECOND = 100002;
    public static final int REQUEST_CODE_THIRD = 100003;
    public static final int REQUEST_CODE_FOURTH = 100004;
    public static final String FILE_PREFIX = "filex";
    /**
     * Local and remote prefixes differ only in their first character, "0" or "1", before the
     * underscore.
     */
    public static final String LOCAL_FILE_PREFIX = "0_";
    public static final String REMOTE_FILE_PREFIX = "1_";
    /**
     * Equals LOCAL_FILE_PREFIX followed by "-1".
     */
    public static final String DEFAULT_FILE_KEY = "0_-1";
    public static final String PAY_TYPE_KEY = "payType";
    public static final String PAY_WAY_ID_KEY = "payWayId";

    /**
     * BusinessApiProxy uses this value when the manifest meta-data SHUNBGN_SDK_API_BASE_URL is
     * absent, blank or unreadable; it ends with "/", so endpoint paths such as "user/login" append
     * directly.
     */
    public static final String API_BASE_URL = "https://appsdk.provider.example/";

    /**
     * These differ from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so never mix the two
     * sets.
     */
    public static final int RESULT_CODE_OK = 10000;
    public static final int RESULT_CODE_CANCEL = 10001;

    public static class LoginType {
        public static final String LOGIN = "login";
        public static final String EXIT_LOGIN = "exitLogin";
        public static final String FLOAT_VIEW_SHOW = "floatViewShow";
        public static final String QQ_AGENT_LOGIN = "QQAgentLogin";
    }

    /**
     * The action prefix is com.talvavia.gnsdk, not this package name. Receivers must match these
     * strings exactly.
     */
    public static final String ACTION_FLOAT_REMOVE = "com.talvavia.gnsdk.ACTION_VIEW_FLOAT_REMOVE";

    public static final String ACTION_DOWNLOAD_PROGRESS = "com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_PROGRESS";

    public static final String ACTION_DOWNLOAD_OK = "com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_OK";

    public static final String ACTION_DOWNLOAD_FAIL = "com.talvavia.gnsdk.ACTION_APP_DOWNLOAD_FAIL";
}

/*
 * Stand-in for the QQ sign-in SDK's constants (the SDK is not served): the keys QQPlugin passes to
 * login, and the request code and result key of the sign-in screen.
 */
package com.tencent.connect.common;

public final class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_ENABLE_SHOW_DOWNLOAD_URL = "enable_show_download_url";
    /** Extra of the sign-in screen's result: the sign-in response as JSON text. */
    public static final String KEY_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}

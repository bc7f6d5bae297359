/*
 * Stand-in for the QQ SDK's HTTP helper (the SDK is not served): only the two exception types that
 * IRequestListener names.
 */
package com.tencent.open.utils;

public final class HttpUtils {

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    private HttpUtils() {
    }
}

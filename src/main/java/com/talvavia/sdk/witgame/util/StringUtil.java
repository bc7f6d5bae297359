package com.talvavia.sdk.witgame.util;

/**
 * 字符串工具
 */
public final class StringUtil {

    /**
     * Keeps ASCII letters, digits and '_', the characters an account name may hold.
     */
    public static String filterAccountName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

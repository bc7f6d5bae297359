/*
 * Each constant carries the Android resource type name, "id" or "string", which value() returns.
 */
package com.talvavia.sdk.witgame.common.annotation;

/**
 * 可注入的资源类型
 */
public enum ResInjectType {
    VIEW("id"),
    STRING("string");

    private final String value;

    ResInjectType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}

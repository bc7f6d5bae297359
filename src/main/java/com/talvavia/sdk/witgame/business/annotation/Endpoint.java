/*
 * Runtime-retained method annotation; BusinessApiProxy appends its value to the base URL to form
 * each request URL.
 */
package com.talvavia.sdk.witgame.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口路径, 相对于API地址, 例如 "user/login"。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {
    String value();
}

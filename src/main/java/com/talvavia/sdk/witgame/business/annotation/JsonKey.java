/*
 * Runtime-retained field annotation that names the key in a result's data from which that field is
 * filled.
 */
package com.talvavia.sdk.witgame.business.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * data 中的键名; name 为空时用 value, 都为空时用字段名。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String name() default "";

    String value() default "";
}

/*
 * Runtime field annotation: name gives the resource name and type picks the ResInjectType, such as
 * a view id or string.
 */
package com.talvavia.sdk.witgame.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 资源注入：字段由 ViewInjector 按资源名和类型赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
    String name();

    ResInjectType type();
}

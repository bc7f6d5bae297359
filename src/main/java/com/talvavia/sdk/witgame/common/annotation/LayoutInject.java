/*
 * Kept at runtime and allowed only on types, so ViewInjector can read the layout name from a class
 * by reflection.
 */
package com.talvavia.sdk.witgame.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局注入：类所用布局文件的资源名，由 ViewInjector 设为内容视图
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    String value();
}

package com.talvavia.sdk.witgame.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One table column of a BaseEntity field. BaseEntity skips fields whose name or type is blank, so
 * the type defaults to VARCHAR.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    String type() default "VARCHAR";
}

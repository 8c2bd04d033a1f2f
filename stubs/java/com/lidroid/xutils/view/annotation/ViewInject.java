/*
 * Stand-in for xUtils 2's @ViewInject, written for this project from its callers: a field gets the
 * view with this id when ViewUtils.inject runs (about 590 fields in activities, fragments and
 * view holders).
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}

/*
 * Stand-in for xUtils 2's @OnTouch, written for this project from its callers: ViewUtils.inject sets
 * a View.OnTouchListener on the views with these ids, calling the annotated method.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
    int[] value();
}

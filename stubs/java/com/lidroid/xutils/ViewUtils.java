/*
 * Stand-in for xUtils 2's ViewUtils, written for this project from its callers: inject(activity)
 * and inject(handler, view) for activities, fragments, pop-ups and view holders. Fills the
 * handler's @ViewInject fields with the views of those ids and sets a listener on the views named
 * by its @OnClick, @OnItemClick, @OnChildClick, @OnGroupClick, @OnFocusChange and @OnTouch methods,
 * by reflection. As in xUtils, only the handler's own class is read, and an id that is not in the
 * view leaves the field or view untouched, so a handler can be injected from several views.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnChildClick;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnGroupClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    /**
     * Event annotation, the listener it stands for and the view's setter of that listener.
     */
    private static final Object[][] EVENTS = {
            {OnClick.class, View.OnClickListener.class, "setOnClickListener"},
            {OnItemClick.class, AdapterView.OnItemClickListener.class, "setOnItemClickListener"},
            {OnChildClick.class, ExpandableListView.OnChildClickListener.class, "setOnChildClickListener"},
            {OnGroupClick.class, ExpandableListView.OnGroupClickListener.class, "setOnGroupClickListener"},
            {OnFocusChange.class, View.OnFocusChangeListener.class, "setOnFocusChangeListener"},
            {OnTouch.class, View.OnTouchListener.class, "setOnTouchListener"},
    };

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View view) {
        Class<?> handlerType = handler.getClass();
        for (Field field : handlerType.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            View found = view.findViewById(viewInject.value());
            if (found != null) {
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (Exception e) {
                    Log.e(TAG, "inject " + handlerType.getName() + "." + field.getName(), e);
                }
            }
        }
        for (Method method : handlerType.getDeclaredMethods()) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                for (Object[] event : EVENTS) {
                    if (event[0] == annotation.annotationType()) {
                        setListener(handler, method, annotation, view, (Class<?>) event[1], (String) event[2]);
                    }
                }
            }
        }
    }

    private static void setListener(Object handler, Method method, Annotation annotation, View root,
                                    Class<?> listenerType, String setterName) {
        try {
            int[] ids = (int[]) annotation.annotationType().getMethod("value").invoke(annotation);
            method.setAccessible(true);
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                    new Class<?>[]{listenerType}, new EventHandler(handler, method));
            for (int id : ids) {
                View target = root.findViewById(id);
                if (target != null) {
                    target.getClass().getMethod(setterName, listenerType).invoke(target, listener);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "inject event " + handler.getClass().getName() + "." + method.getName(), e);
        }
    }

    /**
     * Forwards the listener's call to the handler's annotated method.
     */
    private static class EventHandler implements InvocationHandler {
        private final Object handler;
        private final Method method;

        EventHandler(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public Object invoke(Object proxy, Method listenerMethod, Object[] args) throws Throwable {
            if (listenerMethod.getDeclaringClass() == Object.class) {
                if ("equals".equals(listenerMethod.getName())) {
                    return proxy == args[0];
                } else if ("hashCode".equals(listenerMethod.getName())) {
                    return System.identityHashCode(proxy);
                }
                return "listener for " + method;
            }
            try {
                return method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}

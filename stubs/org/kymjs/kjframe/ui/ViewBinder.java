// Replacement for the KJFrame @BindView injection, written from the app's calls.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of target (its class and superclasses below stop) with views found
 * under root, and hands clicks of click = true views to the given listener.
 */
public final class ViewBinder {

    private ViewBinder() {
    }

    public static void bind(Object target, View root, Class<?> stop, View.OnClickListener click) {
        for (Class<?> c = target.getClass(); c != null && c != stop; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("cannot bind " + c.getName() + "." + field.getName(), e);
                }
                if (bind.click() && view != null) {
                    view.setOnClickListener(click);
                }
            }
        }
    }
}

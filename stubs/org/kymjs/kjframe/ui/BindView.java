// Replacement for the KJFrame class BindView, written from the app's calls.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a KJActivity or SupportFragment to be filled with the view of the given id;
 * with click = true the view's clicks go to widgetClick(View).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}

/*
 * Declares a runtime type-use annotation carrying one int, linked to MarkerAnnotation through
 * f0_2.
 */
package annotation.meta;

import h6.f0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2(MarkerAnnotation.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface PriorityAnnotation {
    // Defaults to 0, so the annotation can be written without a value.
    int value() default 0;
}

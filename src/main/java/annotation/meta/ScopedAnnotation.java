/*
 * Declares an element-free runtime annotation for type uses and type parameters, tied to
 * MarkerAnnotation through w_2 rather than f0_2.
 */
package annotation.meta;

import h6.w_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@w_2(MarkerAnnotation.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ScopedAnnotation {
}

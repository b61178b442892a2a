/*
 * Declares an element-free runtime annotation for type uses and type parameters. Its f0_2 list is
 * empty, while PriorityAnnotation and TaggedAnnotation name this one in theirs.
 */
package annotation.meta;

import h6.f0_2;
import h6.g0_2;
import h6.h_2;
import h6.i0_2;
import h6.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2({})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@h_2
@q_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface MarkerAnnotation {
}

/*
 * Declares an element-free annotation kept at runtime for type uses and type parameters. Its
 * meta-annotations tie it to PriorityAnnotation and TaggedAnnotation through f0_2, and to the i0_2
 * bound constants.
 */
package annotation.meta;

import h6.f0_2;
import h6.g0_2;
import h6.i0_2;
import h6.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@h6.e(i0_2.LOWER_BOUND)
@f0_2({PriorityAnnotation.class, TaggedAnnotation.class})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@q_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface CompositeAnnotation {
}

/*
 * Holds one string at runtime. The empty @Target means Java allows it only as a member value
 * inside another annotation.
 */
package annotation.meta;

import h6.f0_2;
import h6.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2(MarkerAnnotation.class)
@q_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface TaggedAnnotation {
    String value() default "";
}

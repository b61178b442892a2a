/*
 * Declares an element-free runtime annotation for type uses and type parameters. It has an empty
 * f0_2 list plus h_2, the same pair MarkerAnnotation carries.
 */
package annotation.typeuse;

import h6.f0_2;
import h6.h_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2({})
@h_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeMarkerAnnotation {}

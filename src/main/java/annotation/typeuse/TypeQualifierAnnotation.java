/*
 * Declares an element-free runtime annotation for type uses and type parameters. It is linked to
 * TypeMarkerAnnotation through f0_2, and BoundedTypeAnnotation names it in turn.
 */
package annotation.typeuse;

import h6.f0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2(TypeMarkerAnnotation.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeQualifierAnnotation {}

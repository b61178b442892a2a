/*
 * Declares an element-free runtime annotation for type uses and type parameters. Like
 * CompositeAnnotation, it carries e(LOWER_BOUND) and both explicit bound constants, and it names
 * TypeQualifierAnnotation through f0_2.
 */
package annotation.typeuse;

import h6.e;
import h6.f0_2;
import h6.g0_2;
import h6.i0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@e(i0_2.LOWER_BOUND)
@f0_2(TypeQualifierAnnotation.class)
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface BoundedTypeAnnotation {}

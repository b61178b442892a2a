/*
 * Type-use qualifier placed directly under LocalTypeArgument, with no default locations of its own
 * and an optional Class value that defaults to Object.class.
 */
package typeannotations;

import qualifiers.ParentQualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ParentQualifiers(LocalTypeArgument.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeArgument {
    Class<?> value() default Object.class;
}

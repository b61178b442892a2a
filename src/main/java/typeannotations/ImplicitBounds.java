/*
 * Runtime type-use qualifier applied by default to implicit upper bounds, implicit lower bounds
 * and exception parameters. It sits directly under LocalTypeArgument and carries the
 * @HierarchyDefault meta-annotation.
 */
package typeannotations;

import qualifiers.DefaultLocations;
import qualifiers.HierarchyDefault;
import qualifiers.ParentQualifiers;
import qualifiers.UseLocation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@DefaultLocations({UseLocation.IMPLICIT_UPPER_BOUND, UseLocation.IMPLICIT_LOWER_BOUND, UseLocation.EXCEPTION_PARAMETER})
@ParentQualifiers(LocalTypeArgument.class)
@HierarchyDefault
public @interface ImplicitBounds {
}

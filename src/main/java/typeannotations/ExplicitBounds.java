/*
 * Runtime-retained type-use qualifier allowed only on explicit lower and upper bounds.
 * @ParentQualifiers places it beneath both TypeArgument and ImplicitBounds in the qualifier
 * hierarchy.
 */
package typeannotations;

import qualifiers.AllowedLocations;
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
@AllowedLocations({UseLocation.EXPLICIT_LOWER_BOUND, UseLocation.EXPLICIT_UPPER_BOUND})
@ParentQualifiers({TypeArgument.class, ImplicitBounds.class})
public @interface ExplicitBounds {
}

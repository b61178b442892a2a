/*
 * Top of this qualifier hierarchy, since its @ParentQualifiers list is empty. It is the default
 * for local and resource variables, and it carries an optional Class value that is Object.class
 * when omitted.
 */
package typeannotations;

import qualifiers.DefaultLocations;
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
@ParentQualifiers({})
@DefaultLocations({UseLocation.LOCAL_VARIABLE, UseLocation.RESOURCE_VARIABLE})
public @interface LocalTypeArgument {
    Class<?> value() default Object.class;
}

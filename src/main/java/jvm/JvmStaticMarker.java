package jvm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the synthetic $annotations holders of Kotlin @JvmStatic properties; no effect.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JvmStaticMarker {
}

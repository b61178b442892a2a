package okio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.RetentionLevel;
import meta.RetentionScope;
import meta.TargetKind;
import meta.Targets;

@kotlin.Metadata(bv = {}, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lokio/q;",
        "", "okio"}, k = 1, mv = {1, 5, 1})
@kotlin.Deprecated(level = kotlin.DeprecationLevel.HIDDEN, message = "This annotation is obsolete and should be removed.")
@RetentionScope(RetentionLevel.SOURCE)
@Targets(allowedTargets = {TargetKind.CLASS, TargetKind.FUNCTION, TargetKind.PROPERTY})
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface q_2 {
}

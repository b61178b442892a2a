/*
 * Holds an empty static method marked as available since Kotlin 1.6.
 */
package compat;

import kotlin.SinceKotlin;

public final class Compat {
    @SinceKotlin(version = "1.6")
    public static void noOp() {
    }
}

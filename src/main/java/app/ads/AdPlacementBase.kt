/*
 * Gives ad entries a shared key, the two declarations' string forms joined by a dot.
 */
package app.ads

import symbol.ModuleClassDeclaration
import symbol.PropertyDeclaration

abstract class AdPlacementBase(moduleClassDec: ModuleClassDeclaration, property: PropertyDeclaration) {
    val key: String = "${moduleClassDec}.${property}"
    abstract fun requireFunctionName(): String
}

/*
 * Describes an app-open ad placement and renders it as text; unlike the other entries it builds
 * its own dotted key instead of extending AdPlacementBase.
 */
package app.ads

import adconfig.AppOpenAdConfig
import symbol.ModuleClassDeclaration
import symbol.PropertyDeclaration

@com.google.devtools.ksp.a_2
class AppOpenAdEntry(
    private val moduleClassDec: ModuleClassDeclaration,
    private val property: PropertyDeclaration,
    private val annotation: AppOpenAdConfig,
) {
    val key: String = "${moduleClassDec}.${property}"
    val adType: String = "AdType.AppOpen"

    /**
     * Renders a pair expression, key to AdEntityInfo(...).
     */
    fun toEntityInfo(): String =
        """            $key to AdEntityInfo(
                adId = $key,
                placement = "${annotation.placement}",
                adType = $adType,
                autoPreload = ${annotation.autoPreload}
            )"""
}

/*
 * Describes a native ad placement whose key comes from AdPlacementBase; toEntityInfo renders it
 * from the annotation's placement and autoPreload values.
 */
package app.ads

import adconfig.NativeAdConfig
import symbol.ModuleClassDeclaration
import symbol.PropertyDeclaration

@com.google.devtools.ksp.a_2
class NativeAdEntry(
    moduleClassDec: ModuleClassDeclaration,
    property: PropertyDeclaration,
    annotation: NativeAdConfig,
) : AdPlacementBase(moduleClassDec, property) {
    val config: NativeAdConfig = annotation
    val adType: String = "AdType.Native"

    override fun requireFunctionName(): String = "requireNativeAdData"

    /**
     * Placement is wrapped in quotes, while key, adType and autoPreload are spliced in unquoted,
     * so they appear as bare expressions.
     */
    fun toEntityInfo(): String =
        """            $key to AdEntityInfo(
                adId = $key,
                placement = "${config.placement}",
                adType = $adType,
                autoPreload = ${config.autoPreload}
            )"""
}

/*
 * Describes an interstitial ad placement, taking its key from AdPlacementBase and keeping the
 * annotation as config, which toEntityInfo reads to render the entry text.
 */
package app.ads

import adconfig.InterstitialAdConfig
import symbol.ModuleClassDeclaration
import symbol.PropertyDeclaration

@com.google.devtools.ksp.a_2
class InterstitialAdEntry(
    moduleClassDec: ModuleClassDeclaration,
    property: PropertyDeclaration,
    annotation: InterstitialAdConfig,
) : AdPlacementBase(moduleClassDec, property) {
    val config: InterstitialAdConfig = annotation
    val adType: String = "AdType.Interstitial"

    /**
     * Returns only the function's name as text; nothing is invoked here.
     */
    override fun requireFunctionName(): String = "requireInterstitialAdData"

    fun toEntityInfo(): String =
        """            $key to AdEntityInfo(
                adId = $key,
                placement = "${config.placement}",
                adType = $adType,
                autoPreload = ${config.autoPreload}
            )"""
}

/*
 * Describes a reward ad placement, combining the inherited key with the annotation's settings to
 * render one text entry.
 */
package app.ads

import adconfig.RewardAdConfig
import symbol.ModuleClassDeclaration
import symbol.PropertyDeclaration

@com.google.devtools.ksp.a_2
class RewardAdEntry(
    moduleClassDec: ModuleClassDeclaration,
    property: PropertyDeclaration,
    annotation: RewardAdConfig,
) : AdPlacementBase(moduleClassDec, property) {
    val config: RewardAdConfig = annotation
    val adType: String = "AdType.Reward"

    override fun requireFunctionName(): String = "requireRewardAdData"

    /**
     * The raw string keeps its leading spaces, so each rendered line is indented exactly as typed
     * here.
     */
    fun toEntityInfo(): String =
        """            $key to AdEntityInfo(
                adId = $key,
                placement = "${config.placement}",
                adType = $adType,
                autoPreload = ${config.autoPreload}
            )"""
}

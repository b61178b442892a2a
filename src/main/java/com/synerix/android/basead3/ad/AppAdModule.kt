package com.synerix.android.basead3.ad

/**
 * The app's ad units, keyed by ad id.
 */
open class AppAdModule(val adInfoMap: Map<String, AdEntityInfo>)

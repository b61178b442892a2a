/*
 * The index is an ObservableInt starting at page 0, so data-bound views update whenever it is set.
 */
package com.bravidor.speedtestmaster.premium.viewmodel

import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel

/** The banner page shown on the premium pager, which its indicator dots follow. */
class PremiumPagerViewModel : ViewModel() {
    val pagerIndex = ObservableInt(0)
}

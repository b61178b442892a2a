package com.synerix.android.basead3.ad

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** A loaded ad that can draw itself into a container with a given layout. */
interface AdLayoutRenderer {
    fun render(container: ViewGroup, @LayoutRes layoutRes: Int)
}

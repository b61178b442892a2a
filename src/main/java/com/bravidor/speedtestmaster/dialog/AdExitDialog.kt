/*
 * Exit confirmation dialog that can show a native ad above its buttons. Construction sets the
 * layout, wires the close and exit buttons, and renders an already loaded native ad if one exists.
 * onStart then sizes the window and blocks cancelling. Exit runs the optional callback and
 * dismisses, while close only dismisses.
 */
package com.bravidor.speedtestmaster.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.synerix.android.basead3.SynerixAd
import com.synerix.android.basead3.ad.NativeAdController
import com.bravidor.speedtestmaster.ad.AdPlacements
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.utils.DensityUtil

class AdExitDialog(activity: Activity, private var onExitAction: (() -> Unit)? = null) : Dialog(activity, R.style.i5) {
    init {
        setContentView(R.layout.j1)
        val pClose = findViewById<TextView>(R.id.Rf)
        pClose?.setOnClickListener { v -> onCloseClick(v) }
        val pExit = findViewById<TextView>(R.id.ng)
        pExit?.setOnClickListener { v -> onExitClick(v) }

        loadAd()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onExitClick(view: View) {
        onExitAction?.invoke()
        dismiss()
    }

    private fun loadAd() {
        // Reads the placement's current value without waiting; a null anywhere in the chain leaves
        // the ad container empty.
        val ad = SynerixAd.platform?.observeNative(AdPlacements.NATIVE_AD)?.value?.data as NativeAdController?
        if (ad != null) {
            val container = findViewById<FrameLayout>(R.id.x0)
            ad.renderInto(container, R.layout.t1)
        }
    }

    override fun onStart() {
        super.onStart()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Width is 90% of the exact screen width, e.g. 1080 px gives 972, and the height wraps the
        // content.
        window?.setLayout((DensityUtil.getExactScreenWidth(context) * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

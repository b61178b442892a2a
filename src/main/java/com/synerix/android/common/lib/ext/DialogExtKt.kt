/*
 * Shows dialogs unless their context is an Activity that is finishing. The builder variant returns
 * the created dialog either way.
 */
package com.synerix.android.common.lib.ext

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

fun AlertDialog.Builder.safetyShow(): AlertDialog {
    val dialog = this.create()
    dialog.safetyShow()
    return dialog
}

fun Dialog.safetyShow() {
    if ((context as? Activity)?.isFinishing == true) {
        return
    }
    show()
}

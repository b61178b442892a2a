/*
 * Shows a one-time consent dialog that blocks the screen until the user taps agree, and remembers
 * the answer in a stored preference flag. showConsentInfoDialog inflates the layout and uses
 * linkifyText to turn two policy phrases in the info text into tappable links. It also starts a
 * countdown that keeps the agree button disabled until the countdown ends. Agreeing clears the
 * flag and dismisses the dialog, while refusing only shows a toast. Each link opens the policy web
 * screen with the policy's enum name as an extra.
 */
package com.bravidor.speedtestmaster.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.application.SpeedTestApplication.getApp
import com.bravidor.speedtestmaster.base.AppUtil
import com.bravidor.speedtestmaster.policy.PolicyDocument
import com.bravidor.speedtestmaster.policy.PolicyWebActivity
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil
import com.bravidor.speedtestmaster.utils.SpeedTestUtils
import me.grantland.widget.AutofitTextView

object PrivacyConsentDialog {

    /**
     * Preference key; a stored false means consent was already given.
     */
    private const val CONSENT_INFO_DIALOG = "consent_info_dialog"

    /**
     * Defaults to true when the key was never written, so a fresh install sees the dialog;
     * onAgreeClick is the only writer here.
     */
    val isShowConsentInfoDialog: Boolean
        get() = BaseSharedPreferencesUtil.getBoolean(CONSENT_INFO_DIALOG, true)

    fun showConsentInfoDialog(activity: Activity) {
        // Does nothing once consent is stored, so callers may invoke this on every launch.
        if (isShowConsentInfoDialog) {
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.c1, null)
            val tvAgree: AutofitTextView = view.findViewById(R.id.i2)
            val tvRefuse = view.findViewById<TextView>(R.id.fg)
            // Agree starts disabled with a "(5)" suffix, matching the first visible tick of the
            // six-second timer below.
            tvAgree.text = getApp().getString(R.string.O ,"(5)")
            tvAgree.isEnabled = false
            val tvInfo = view.findViewById<TextView>(R.id.cg)
            val target1 = getApp().getString(R.string.Ce)
            // Both links go into the same view, and the second call starts from the spanned text
            // left by the first, so the terms link keeps its span.
            linkifyText(activity, tvInfo, target1, PolicyDocument.TERMS_OF_SERVICE.name)
            val target2 = getApp().getString(R.string.M8)
            linkifyText(activity, tvInfo, target2, PolicyDocument.PRIVACY_POLICY.name)
            val alertDialog = AlertDialog.Builder(activity).setView(view).create()
            tvAgree.setOnClickListener { v -> onAgreeClick(alertDialog, v) }
            tvRefuse.setOnClickListener { v -> onRefuseClick(activity, v) }
            // With both cancel paths off, neither back press nor an outside tap can close it; only
            // agree dismisses.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setCancelable(false)
            alertDialog.show()
            AppUtil.logEvent("alert_privacy_show")

            // 创建倒计时
            object : CountDownTimer(6000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors the remaining time, e.g. 4980 ms gives 4 and the
                    // label shows "(4)".
                    val second = millisUntilFinished / 1000
                    if (second > 0) {
                        tvAgree.text = getApp().getString(R.string.O,"(" + second + ")")
                    } else {
                        tvAgree.text = getApp().getString(R.string.O,"")
                        // 倒计时结束，同意按钮可以点击
                        tvAgree.isEnabled = true
                    }
                }
                // Final state whether or not a zero-second tick was delivered: the suffix is
                // cleared and the button enabled.
                override fun onFinish() {
                    tvAgree.text = getApp().getString(R.string.O,"")
                    tvAgree.isEnabled = true
                }
            }.start()
        }
    }

    /**
     * Wraps the first occurrence of targetString in the view's current text with a clickable span
     * and a colour span over [start, start + length); for text "Read Terms" and target "Terms"
     * that is 5 to 10.
     */
    private fun linkifyText(activity: Activity, textView: TextView, targetString: String, name: String) {
        val builder = SpannableStringBuilder()
        builder.append(textView.text)
        val clickableSpan: ClickableSpan = PolicyLinkSpan(activity, name)
        val url = "$targetString"
        val startIndexOfLink = textView.text.toString().indexOf(url)
        val endIndexOfLink = startIndexOfLink + url.length
        // Skips the span when the target is absent (indexOf gives -1) or empty, which would give a
        // zero-length range.
        if (startIndexOfLink >= 0 && startIndexOfLink != endIndexOfLink) {
            builder.setSpan(
                clickableSpan,
                startIndexOfLink,
                endIndexOfLink,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = builder
        val foregroundColorSpan = ForegroundColorSpan(SpeedTestUtils.getColor(R.color.dd))
        if (startIndexOfLink >= 0 && startIndexOfLink != endIndexOfLink) {
            builder.setSpan(
                foregroundColorSpan,
                startIndexOfLink,
                endIndexOfLink,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the view does not deliver taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Assigned again after the colour span is added, so the view shows both spans.
        textView.text = builder
    }

    private fun onAgreeClick(alertDialog: AlertDialog, view: View) {
        // Storing false stops later showConsentInfoDialog calls from showing the dialog.
        BaseSharedPreferencesUtil.putBoolean(CONSENT_INFO_DIALOG, false)

        alertDialog.dismiss()
        AppUtil.logEvent("alert_privacy_allow")
    }

    private fun onRefuseClick(activity: Activity, view: View) {
        // The dialog is left open, so refusing never closes it.
        Toast.makeText(activity, getApp().getString(R.string.h3), Toast.LENGTH_SHORT).show()
    }

    private class PolicyLinkSpan(
        val activity: Activity,
        private val name: String
    ) : ClickableSpan() {
        /**
         * Opens PolicyWebActivity with the enum constant name under the "name" extra.
         */
        override fun onClick(widget: View) {
            activity.startActivity(Intent(activity, PolicyWebActivity::class.java).putExtra("name", name))
        }

        /**
         * Keeps the default link styling from super but removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}

/*
 * Shows a one-time, non-cancellable consent dialog whose body text carries two tappable policy
 * titles, each opening PolicyWebActivity with the matching PolicyDocument name as the "name"
 * extra. A stored "consent_info_dialog" flag starts true and is set false only by the agree
 * button, so later calls show nothing. Declining opens a reminder dialog whose OK button calls
 * showConsentInfoDialog again, so the two dialogs alternate until the user agrees.
 */
package com.bravidor.speedtestmaster.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.policy.PolicyDocument;
import com.bravidor.speedtestmaster.policy.PolicyWebActivity;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

import me.grantland.widget.AutofitTextView;

public class ConsentInfo {

    /**
     * Makes the first occurrence of name in the view's text a link without underline, coloured
     * text_green; name must occur in the text, since start comes from indexOf. Because the builder
     * appends the view's current Spanned text, spans added by an earlier call are copied, so the
     * second call keeps the first link.
     */
    private static void setTextStyle(Activity context, TextView textView, String name, String type) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(textView.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                context.startActivity(new Intent(context, PolicyWebActivity.class).putExtra("name", type));
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        int start = textView.getText().toString().indexOf(name);
        int end = start + name.length();
        ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);

        // The colour span is added after the first setText, so the setText at the end is what puts
        // the coloured builder on screen.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(SpeedTestUtils.getColor(R.color.text_green));
        ssb.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    public static void showConsentInfoDialog(Activity activity) {
        if (activity == null) {
            return;
        }

        // Defaults to true, so the dialog appears until the agree button stores false.
        boolean enable = BaseSharedPreferencesUtil.getBoolean("consent_info_dialog", true);
        if (enable) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) return;
            View view = inflater.inflate(R.layout.layout_consent_info_dialog, null);
            AutofitTextView agree = view.findViewById(R.id.atvAgree);
            TextView disagree = view.findViewById(R.id.tvDisagree);
            TextView content = view.findViewById(R.id.tvContent);

            setTextStyle(activity, content, "《用户协议》", PolicyDocument.TERMS_OF_SERVICE.name());
            setTextStyle(activity, content, "《隐私政策》", PolicyDocument.PRIVACY_POLICY_CN.name());

            // Outside taps and back presses are turned off below, so only the two buttons close
            // this dialog.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
            agree.setOnClickListener(v -> {
                BaseSharedPreferencesUtil.putBoolean("consent_info_dialog", false);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                AppUtil.logEvent("alert_privacy_allow");
            });

            disagree.setOnClickListener(v -> {
                // Opens the reminder first; its OK button reopens this consent dialog, since the
                // flag is still true.
                showEnforcementDialog(activity);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            AppUtil.logEvent("alert_privacy_show");
        }
    }


    private static void showEnforcementDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) return;

        // Also non-cancellable, so OK is the only way out, and it leads back to the consent
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("请同意《用户协议》、《隐私政策》再使用我们的服务。")
                .setCancelable(false);

        dialog.setPositiveButton(R.string.ok, (dialog1, which) -> showConsentInfoDialog(activity))
                .show()
                .setCanceledOnTouchOutside(false);
    }
}

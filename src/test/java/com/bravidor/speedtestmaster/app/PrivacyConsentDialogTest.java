/*
 * Robolectric test of the flow of PrivacyConsentDialog on a FragmentActivity. The agree view
 * starts disabled and the refuse view leaves the dialog up. The first link in the info text opens
 * PolicyWebActivity on the terms. After six simulated seconds, agreeing closes the dialog and
 * clears isShowConsentInfoDialog. Native graphics mode and a fixed 360×640 dp xhdpi screen give
 * Screens.save a real rendering of the dialog.
 */
package com.bravidor.speedtestmaster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.Screens;
import com.bravidor.speedtestmaster.policy.PolicyDocument;
import com.bravidor.speedtestmaster.policy.PolicyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The consent dialog links the terms and the privacy policy to the policy screen, lets the user
 * agree only after its countdown, and is not shown again once agreed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrivacyConsentDialogTest {

    @Test
    public void agreeingAfterTheCountdownEndsTheConsent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppTheme is set before the dialog is shown, so the dialog is built under that theme.
        activity.setTheme(R.style.AppTheme);
        PrivacyConsentDialog.INSTANCE.showConsentInfoDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView agree = dialog.findViewById(R.id.i2);
        // R.id.i2 stays disabled until the countdown ends.
        assertFalse(agree.isEnabled());
        dialog.findViewById(R.id.fg).performClick();
        assertTrue("refusing does not close it", dialog.isShowing());

        TextView info = dialog.findViewById(R.id.cg);
        // The links are ClickableSpans in the text of R.id.cg. Exactly two are expected, and the
        // first opens the terms.
        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(info);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(PolicyDocument.TERMS_OF_SERVICE.name(), policy.getStringExtra(PolicyWebActivity.EXTRA_NAME));

        // Six simulated seconds run the countdown to its end, so the screenshot shows the agree
        // view enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Screens.save("settings/consent-dialog", dialog.getWindow().getDecorView());
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertFalse(dialog.isShowing());
        // Agreeing both dismisses the dialog and turns isShowConsentInfoDialog false.
        assertFalse(PrivacyConsentDialog.INSTANCE.isShowConsentInfoDialog());
    }
}

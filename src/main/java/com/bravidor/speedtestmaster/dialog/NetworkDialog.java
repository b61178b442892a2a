/*
 * A dialog with two buttons, each doing its action and then closing the dialog.
 */
package com.bravidor.speedtestmaster.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.reward.RewardManager;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.utils.ShareUtil;

/**
 * Shown when today's free tests are used up: sharing earns more tests (granted when the app comes
 * back to the foreground), premium removes the limit.
 */
public class NetworkDialog extends Dialog {

    public NetworkDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_network);
        findViewById(R.id.network_dialog_share).setOnClickListener(v -> {
            AppUtil.logEvent("share_reward_click");
            // The flag is set before the share sheet opens, so the reward granted on return can
            // tell that this share happened.
            RewardManager.getInstance().setUseShareMethod(true);
            ShareUtil.share(activity);
            dismiss();
        });
        findViewById(R.id.network_dialog_premium).setOnClickListener(v -> {
            // REWARD_DIALOG's value tells the paywall which entrance opened it.
            PremiumActivity.start(activity, PurchaseEntrance.REWARD_DIALOG.getValue());
            dismiss();
        });
    }
}

/*
 * Gauge view for ping results that moves a needle and two number labels to a round-trip value, and
 * opens an info dialog from the right label. BaseGaugeView supplies needleView, rightLabel,
 * titleText and valueText, and inflates the layout from getResource. The constructor relies on
 * that layout, because it looks up the dial scale right after super. reset returns everything to
 * zero with the scale hidden. updateAngle shows the scale again and maps an RTT to a needle angle.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.core.TextAnimator;
import com.bravidor.speedtestmaster.toolbox.base.BaseGaugeView;
import com.bravidor.speedtestmaster.view.dialscale.DialScaleView;
import com.bravidor.speedtestmaster.view.dialscale.angle.FixedAngleCalculator;

public class PingDialView extends BaseGaugeView {

    protected DialScaleView dialScaleView;

    public PingDialView(Context context) {
        super(context);
        dialScaleView = findViewById(R.id.I4);
        // When the needle asks for the dial to adjust, the scale is redrawn with postInvalidate,
        // which can be called off the UI thread.
        needleView.setAdjustDialScaleListener(() -> refreshDial());

        Drawable drawable = getResources().getDrawable(R.mipmap.l0);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        rightLabel.setCompoundDrawables(null, null, drawable, null);
        rightLabel.setOnClickListener(v -> onInfoClick(v));
    }

    private void refreshDial() {
        dialScaleView.postInvalidate();
    }

    private void onInfoClick(View view) {
        AppUtil.logEvent("Page_Ping_Click_LTips");
        showInfoDialog();
    }

    private AlertDialog infoDialog;

    private void showInfoDialog() {
        // The dialog is built once and reused. A later tap reshows it only if it has been closed.
        if (infoDialog != null) {
            if (!infoDialog.isShowing()) {
                infoDialog.show();
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.p1, null);
        infoDialog = builder.setTitle(R.string.Za).setView(view).show();
    }

    @Override
    protected int getResource() {
        return R.layout.C1;
    }

    public void reset() {
        dialScaleView.hideScale();
        needleView.setRotateAngle(0);
        TextAnimator.setIntValue(titleText, 0);
        TextAnimator.setIntValue(valueText, 0);
    }

    public void updateAngle(int rtt) {
        dialScaleView.enableAndRedraw();
        // The calculator's float angle is truncated to an int for the needle.
        float sweepAngle = FixedAngleCalculator.getFixedInstance().valueToAngle(rtt);
        needleView.setRotateAngle((int) sweepAngle);
        TextAnimator.setIntValue(titleText, rtt);
        TextAnimator.setIntValue(valueText, rtt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissed on detach so the dialog does not outlive the view's window.
        if (null != infoDialog) {
            infoDialog.dismiss();
        }
    }
}

/*
 * A compound view that inflates its own layout into itself and pairs a status icon with a URL text
 * that starts as the app's default ping URL. Callers can read, replace or recolour the text, and
 * disabling the view fades the icon.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;

public class PingUrlView extends LinearLayout {
  private ImageView statusIcon;
  private TextView urlText;

  public PingUrlView(Context context) {
    super(context);
    initView();
  }

  private void initView() {
    View.inflate(getContext(), R.layout.L1, this);
    statusIcon = findViewById(R.id.a8);
    urlText = findViewById(R.id.Yh);
    urlText.setText(AppUtil.getDefaultPingUrl());
  }

  public String getText() {
    return urlText.getText().toString();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    if (enabled) {
      statusIcon.setImageAlpha(255);
    } else {
      // 255 is full opacity and 153 is 60% of it, so a disabled view keeps the icon visible but
      // dimmed.
      statusIcon.setImageAlpha(153);
    }
  }

  public void setText(String text) {
    urlText.setText(text);
  }

  public void setTextColor(@ColorInt int color) {
    urlText.setTextColor(color);
  }
}

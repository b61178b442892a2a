/*
 * A popup showing a title and body taken from string resource ids. It inflates its layout, sets a
 * background, elevation and a width of 80% of the screen, and dismisses itself when its content is
 * tapped.
 */
package com.bravidor.speedtestmaster.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;

public class MessagePopup extends PopupWindow {

    TextView titleView;
    TextView contentView;

    public MessagePopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_message, null, false);
        // A tap anywhere on the inflated root dismisses the popup.
        contentView.setOnClickListener(this::dismissOnClick);
        setContentView(contentView);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_message));
        titleView = contentView.findViewById(R.id.tvTitle);
        // this.contentView is the TextView field; the local contentView is the inflated root, and
        // the id comes from another package's R class.
        this.contentView = contentView.findViewById(com.internet.speedtest.check.wifi.meter.R.id.tvContent);
        setElevation(context.getResources().getDimension(R.dimen.popup_elevation));
        // If the reported width is 1080 px, the popup is 864 px wide after the int cast.
        setWidth((int) (DensityUtil.getExactScreenWidth(context) * 0.8f));
    }

    private void dismissOnClick(View v) {
        dismiss();
    }

    /**
     * Both arguments are string resource ids, resolved by TextView.setText(int).
     */
    public void setTexts(int title, int content) {
        titleView.setText(title);
        contentView.setText(content);
    }

}

/*
 * Placeholder for Wi-Fi tools with a button that logs an optional event and opens Wi-Fi. Styled
 * attributes are read in the constructor, which then inflates the layout, so the background,
 * message, text color and icon are fixed at construction. The click event is set afterwards
 * through setTurnOnWifiClickEvent.
 */
package com.bravidor.speedtestmaster.toolbox.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.SpeedTestUtils;

/**
 * Empty View for some tools using Wi-Fi
 */
public class NoWiFiEmptyView extends LinearLayout {

    private TextView turnOnButton;

    private int backgroundColor;

    private int textColor;

    private String messageText;

    private int iconResId;

    private String turnOnWifiEvent;

    public NoWiFiEmptyView(Context context) {
        // With null attributes, every styled value falls back to its default.
        this(context, null);
    }

    public NoWiFiEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public NoWiFiEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable  AttributeSet attrs) {
        // Values are read by indices 0 to 3 of this styleable array, so the order of its
        // attributes must match these indices.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.et);
        backgroundColor = typedArray.getColor(0, context.getResources().getColor(R.color.hd));
        // Has no default; when it is null or empty, initView keeps the layout's own text.
        messageText = typedArray.getString(1);
        textColor = typedArray.getColor(2, SpeedTestUtils.getColor(R.color.Gc));
        iconResId = typedArray.getResourceId(3, R.mipmap.B0);
        // Recycled before initView because the values have already been copied into fields.
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.y1,this);
        findViewById(R.id.nc).setBackgroundColor(backgroundColor);
        ((ImageView) findViewById(R.id.H6)).setImageResource(iconResId);
        TextView textView = findViewById(R.id.ai);
        if (!TextUtils.isEmpty(messageText)) {
            textView.setText(messageText);
        }
        textView.setTextColor(textColor);
        turnOnButton = findViewById(R.id.ui);
        turnOnButton.setOnClickListener(this::onTurnOnWifiClick);
    }

    private void onTurnOnWifiClick(View v) {
        // The event is logged only when a caller has set one; the Wi-Fi action runs either way.
        if (!TextUtils.isEmpty(turnOnWifiEvent)) {
            AppUtil.logEvent(turnOnWifiEvent);
        }
        SpeedTestUtils.openWifi(getContext());
    }

    /**
     * May be called at any time after construction, because the value is read again on each click.
     */
    public void setTurnOnWifiClickEvent(String event) {
        this.turnOnWifiEvent = event;
    }
}

/*
 * A centred text line showing the level text from the fragment, or a dashed placeholder through
 * showEmpty.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;

public class SignalValueView extends LinearLayout {

    private TextView valueText;

    public SignalValueView(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        setGravity(Gravity.CENTER);
        View.inflate(getContext(), R.layout.g2, this);
        valueText = findViewById(R.id.C4);
    }

    public void showEmpty() {
        // The dashed placeholder means no reading is shown; it is used after a stop and when WiFi
        // is lost.
        setValue("— —");
    }

    public void setValue(String value) {
        valueText.setText(value);
    }
}

/*
 * Builds a row of three equal-width cells showing packet loss, packets sent and packets received
 * for a finished ping. Every cell inflates the same layout, so each value TextView is found by the
 * one shared id inside its own cell and kept in its own field. The row stays invisible, while
 * keeping its space, until bindResult fills it.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.vo.PingResult;

public class PingPacketStatsView extends LinearLayout {

    private TextView lossView;
    private TextView transmittedView;
    private TextView receivedView;

    public PingPacketStatsView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtil.dip2px(getContext(), 18), 0, 0);
        setLayoutParams(params);
        View header = createStatItem(context, R.string.W7);
        lossView = header.findViewById(R.id.C4);
        addView(header);
        View sent = createStatItem(context, R.string.a8);
        transmittedView = sent.findViewById(R.id.C4);
        addView(sent);
        View received = createStatItem(context, R.string.Z7);
        receivedView = received.findViewById(R.id.C4);
        addView(received);
        setVisibility(INVISIBLE);
    }

    private View createStatItem(Context context, @StringRes int titleRes) {
        // The layout is inflated without a parent, so its root params are dropped and replaced
        // with weight 1.0 params. This gives each of the three cells a third of the width.
        View view = LayoutInflater.from(context).inflate(R.layout.H1, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        TextView title = view.findViewById(R.id.qf);
        title.setText(titleRes);
        return view;
    }

    /**
     * Makes the row visible on the first call. Nothing here hides it again.
     */
    public void bindResult(PingResult result) {
        setVisibility(VISIBLE);
        lossView.setText(result.getPacketLoss());
        transmittedView.setText(result.getPacketsTransmitted());
        receivedView.setText(result.getPacketsReceived());
    }
}

/*
 * Binds a row with the base holder's fields, uses its own background color when unchecked and the
 * shared drawable when checked, and sends a row tap to the click listener when one is set.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder;

import android.view.View;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import speedtest.listener.ChannelClickListener;

public class DinkHolder extends ChannelBaseHolder {

    /**
     * view holder
     * @param itemView item view
     */
    public DinkHolder(View itemView) {
        super(itemView);
    }

    private static void notifyDinkClick(ChannelClickListener l, ChannelResult ch, View view) {
        if (l != null) {
            l.onItemClick(ch);
        }
    }

    @Override
    public void bind(ChannelResult result, ChannelClickListener l) {
        super.bindResult(result);

        if (result.isChecked()) {
            itemView.setBackgroundResource(R.drawable.l3);
        } else {
            itemView.setBackgroundColor(context.getResources().getColor(R.color.Gc));
        }

        itemView.setOnClickListener(view -> DinkHolder.notifyDinkClick(l, result, view));
    }
}

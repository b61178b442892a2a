/*
 * Binds a group row that can be expanded. It shows an arrow for the open or closed state and the
 * child count in place of the BSSID. A tap toggles the group through a ChannelExpandListener; in
 * the adapter this inserts or removes the child rows.
 */
package com.bravidor.speedtestmaster.toolbox.wifianalysis.expand.holder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.utils.DensityUtil;
import com.bravidor.speedtestmaster.vo.ChannelResult;

import speedtest.listener.ChannelExpandListener;

/**
 * Wi-Fi Channel Ranking item, it can be expanded to show its child items.
 */
public class ParentHolder extends ChannelBaseHolder {
    /**
     * view holder
     * @param itemView item view
     */
    public ParentHolder(View itemView) {
        super(itemView);
    }

    private void onParentClick(ChannelResult parent,
                               ChannelExpandListener l, View view) {
        AppUtil.logEvent("Page_WifiChannel_ClickAp");
        // The arrow is switched to the new state first. The listener is then called while
        // parent.isExpand() still holds the old state, and the flag is flipped afterwards.
        boolean isExpand = !parent.isExpand();
        updateArrow(isExpand);
        if (l != null) {
            if (parent.isExpand()) {
                l.onCollapse(parent);
                parent.setExpand(false);
            } else{
                l.onExpand(parent);
                parent.setExpand(true);
            }
        }
    }

    private synchronized void updateArrow(boolean isExpand) {
        Drawable icon;
        if (isExpand) {
            icon = context.getResources().getDrawable(R.mipmap.V);
        } else {
            icon = context.getResources().getDrawable(R.mipmap.X);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        ssidText.setCompoundDrawables(null, null, icon, null);

        ssidText.setCompoundDrawablePadding(DensityUtil.dip2px(context, 4));
    }

    /**
     * bind data to view
     * @param result channel result
     */
    public void bindParent(ChannelResult result, ChannelExpandListener l) {
        super.bindResult(result);
        if (result == null) {
            return;
        }
        // Parent rows never show the interference marker, whatever bindResult decided.
        interferenceView.setVisibility(View.GONE);
        // update arrow
        updateArrow(result.isExpand());

        if (!CollectionUtils.isEmpty(result.getChildList())) {
            // For example, 3 children shows the label followed by " 3". With no children, the
            // BSSID set by bindResult stays.
            bssidText.setText(context.getString(R.string.I) + " " + result.getChildList().size());
        }

        itemView.setOnClickListener(v -> ParentHolder.this.onParentClick(result, l, v));
    }
}

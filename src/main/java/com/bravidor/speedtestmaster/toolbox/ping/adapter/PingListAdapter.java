/*
 * Renders the ping target list, which mixes section header rows with target rows. Each target row
 * shows a name and either a loading indicator or the minimum round-trip time in ms. setItems
 * replaces the whole list, and updateItem swaps in a fresh result for the entry with the same URL
 * so that only that row is redrawn. Tapping a target row logs an analytics event when the item
 * carries one. It then opens PingActivity with the item for premium users, or the premium purchase
 * screen for everyone else. getItemViewType picks the layout from isSectionHeader, and
 * onBindViewHolder branches on the holder class created for that type.
 */
package com.bravidor.speedtestmaster.toolbox.ping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.premium.AdvancedPingPremiumActivity;
import com.bravidor.speedtestmaster.premium.PremiumStatus;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;
import com.bravidor.speedtestmaster.toolbox.ping.PingActivity;
import com.bravidor.speedtestmaster.view.DotPollingView;
import com.bravidor.speedtestmaster.vo.PingItemVO;

import java.util.ArrayList;
import java.util.List;

public class PingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, resolve colors and start activities.
     */
    private Context context;
    private List<PingItemVO> items = new ArrayList<>();
    /**
     * View type codes, returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int headerType = 1;
    private final int itemType = 2;

    public PingListAdapter(Context context) {
        this.context = context;
    }

    @ColorRes
    private int getRttColor(float rtt) {
        if (rtt <= 0F) {
            return R.color.Gc;
        } else if (rtt < 100F) {
            return R.color.D2;
        } else if (rtt <= 130F) {
            return R.color.se;
        } else if (rtt > 130F) {
            return R.color.Yb;
        }
        return R.color.Gc;
    }

    private void onItemClick(PingItemVO item, View view) {
        // The item's name goes into the event bundle under the key Type.
        if (!TextUtils.isEmpty(item.getLogEvent())) {
            Bundle bundle = new Bundle();
            bundle.putString("Type", item.getName());
            AppUtil.logEvent(item.getLogEvent(), bundle);
        }
        if (PremiumStatus.INSTANCE.hasPremiumAccess()) {
            Intent intent = new Intent(context, PingActivity.class);
            // The whole item is passed as the extra ping_item_args, so PingItemVO must be
            // Serializable or Parcelable for putExtra to accept it.
            intent.putExtra("ping_item_args", item);
            context.startActivity(intent);
        } else {
            // Go Premium
            AdvancedPingPremiumActivity.start(context, PurchaseEntrance.PING_LIST.getValue());
        }
    }

    /**
     * Matches entries by URL rather than by reference and replaces only the first match. An item
     * with no URL, or an empty list, is ignored. The method is synchronized against other
     * updateItem calls.
     */
    public synchronized void updateItem(PingItemVO item) {
        if (item == null || TextUtils.isEmpty(item.getUrl()) || CollectionUtils.isEmpty(items)) return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) continue;
            if (TextUtils.equals(item.getUrl(), items.get(i).getUrl())) {
                items.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setItems(List<PingItemVO> items) {
        this.items.clear();
        // The entries are copied into the adapter's own list, so the caller's list can change
        // afterwards without affecting the rows.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (!CollectionUtils.isEmpty(this.items)) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (!CollectionUtils.isEmpty(this.items)) {
            PingItemVO item = this.items.get(position);
            if (item != null && item.isSectionHeader()) return headerType;
            return itemType;
        }
        // -1 matches neither type code. With an empty list getItemCount is zero, so the framework
        // asks for no positions.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final PingItemVO item = items.get(position);
        if (item == null) return;
        if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder headerViewHolder = (SectionHeaderViewHolder) holder;
            String category = "";
            if (!TextUtils.isEmpty(item.getCategory())) {
                category = item.getCategory();
            }
            headerViewHolder.titleView.setText(category);
        } else if (holder instanceof PingItemViewHolder) {
            PingItemViewHolder pingItemViewHolder = (PingItemViewHolder) holder;
            String name = "";
            if (!TextUtils.isEmpty(item.getName())) {
                name = item.getName();
            }
            pingItemViewHolder.titleView.setText(name);
            // set ping result
            if (item.isCustomizedItem()) {
                // 自定义项单独处理
                if (PremiumStatus.INSTANCE.hasPremiumAccess()) {
                    ((PingItemViewHolder) holder).iconView.setVisibility(View.GONE);
                } else {
                    ((PingItemViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                }
                // Custom entries show neither dots nor a time. Only the icon's visibility depends
                // on premium access.
                pingItemViewHolder.loadingView.setVisibility(View.GONE);
                pingItemViewHolder.rttView.setVisibility(View.INVISIBLE);
            } else {
                pingItemViewHolder.iconView.setVisibility(View.GONE);
                // While loading, the dots replace the time. INVISIBLE keeps the time's space so
                // the row does not shift.
                if (item.isLoading()) {
                    ((PingItemViewHolder) holder).loadingView.setVisibility(View.VISIBLE);
                    ((PingItemViewHolder) holder).rttView.setVisibility(View.INVISIBLE);
                } else {
                    ((PingItemViewHolder) holder).loadingView.setVisibility(View.GONE);
                    pingItemViewHolder.rttView.setVisibility(View.VISIBLE);
                    String result = "— —";
                    // A minimum RTT of 0 or less is shown as a dash placeholder and takes the
                    // non-positive color from getRttColor.
                    if (item.getMinRTT() > 0) {
                        result = String.valueOf(item.getMinRTT());
                    }
                    pingItemViewHolder.rttView.setText(result);
                    int textColor = getRttColor(item.getMinRTT());
                    pingItemViewHolder.rttView.setTextColor(context.getResources().getColor(textColor));
                }
            }
            // The handler is set on every bind, so a recycled holder always opens the item now at
            // its position. Header rows get no handler.
            holder.itemView.setOnClickListener(view -> onItemClick(item, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than headerType, including -1, gets the target row layout.
        if (viewType == headerType) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.V0, parent, false);
            return new SectionHeaderViewHolder(headerView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.W0, parent, false);
        return new PingItemViewHolder(view);
    }

    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private SectionHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hi);
            TextView pingRttUnit = itemView.findViewById(R.id.fi);
            // The unit suffix is appended to the column heading once, when the holder is created.
            pingRttUnit.setText(context.getResources().getString(R.string.T4).concat(" (ms)"));
        }
    }

    private class PingItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView rttView;
        private DotPollingView loadingView;
        private ImageView iconView;

        private PingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            Drawable background = ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.z3);
            itemView.setBackground(background);
            titleView = itemView.findViewById(R.id.hi);
            rttView = itemView.findViewById(R.id.ki);
            loadingView = itemView.findViewById(R.id.f9);
            iconView = itemView.findViewById(R.id.h8);
        }
    }
}

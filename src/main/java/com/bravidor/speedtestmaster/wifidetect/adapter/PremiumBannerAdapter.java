/*
 * Adapter with exactly one row, a banner inflated from the f1 layout; tapping the banner opens
 * PremiumActivity with the TOOL_DETECTER purchase entrance value.
 */
package com.bravidor.speedtestmaster.wifidetect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.PremiumActivity;
import com.bravidor.speedtestmaster.premium.PurchaseEntrance;

public class PremiumBannerAdapter extends RecyclerView.Adapter<PremiumBannerAdapter.BannerViewHolder> {

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Takes the context from the row's view, so the adapter holds no activity reference.
     */
    private static void onBannerClicked(BannerViewHolder holder, View v) {
        PremiumActivity.start(holder.itemView.getContext(), PurchaseEntrance.TOOL_DETECTER.getValue());
    }

    /**
     * The listener is set on every bind, and the position is ignored because there is only one
     * row.
     */
    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> onBannerClicked(holder, v));
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f1, parent, false);
        return new BannerViewHolder(view);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}

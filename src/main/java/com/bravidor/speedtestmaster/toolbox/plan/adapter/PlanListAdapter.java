/*
 * Keeps its own copy of the plan strings and binds each one to the tv_plan text of an item_plan
 * cell. Taps are reported with the position through an optional ItemClickListener. setPlans
 * replaces the whole copy and redraws every cell.
 */
package com.bravidor.speedtestmaster.toolbox.plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.speedtest.check.wifi.meter.R;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

/**
 * Cells of the preset data plans ("500M", "1G", ...); a tap reports the cell's position.
 */
public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.PlanHolder> {
    private final LayoutInflater inflater;
    /**
     * A private copy, so later changes to the list given to setPlans do not show until it is
     * called again.
     */
    private final List<String> plans = new ArrayList<>();
    private ItemClickListener<Integer> onItemClickListener;

    public PlanListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPlans(List<String> plans) {
        this.plans.clear();
        this.plans.addAll(plans);
        // A full refresh, so no per-item animations run.
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to count minus 1.
     */
    public String getItem(int position) {
        return plans.get(position);
    }

    public void setOnItemClickListener(ItemClickListener<Integer> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanHolder(inflater.inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        holder.plan.setText(plans.get(position));
        // The position is read at click time rather than captured at bind, so it stays right after
        // moves. It can be RecyclerView.NO_POSITION (-1) once the holder is unbound, and the
        // listener then receives that value as it is.
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives taps.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView plan;

        PlanHolder(View itemView) {
            super(itemView);
            plan = itemView.findViewById(R.id.tv_plan);
        }
    }
}

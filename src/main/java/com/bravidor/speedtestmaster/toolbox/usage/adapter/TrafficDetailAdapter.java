/*
 * Shows TrafficDataUsageItem rows whose texts come preformatted from the item. DayHolder looks the
 * views up once per row view and reuses them on every bind. The list given to setItems is held as
 * is, not copied, and getItems returns that same list. Changes to it show on the next bind, but
 * rows refresh by themselves only through setItems.
 */
package com.bravidor.speedtestmaster.toolbox.usage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.vo.TrafficDataUsageItem;
import com.internet.speedtest.check.wifi.meter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the daily mobile usage: the date (today's in the accent colour) and the data used.
 */
public class TrafficDetailAdapter extends RecyclerView.Adapter<TrafficDetailAdapter.DayHolder> {
    private final Context context;
    private List<TrafficDataUsageItem> items = new ArrayList<>();

    public TrafficDetailAdapter(Context context) {
        this.context = context;
    }

    public List<TrafficDataUsageItem> getItems() {
        return items;
    }

    public void setItems(List<TrafficDataUsageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new DayHolder(LayoutInflater.from(context).inflate(R.layout.item_traffic_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        TrafficDataUsageItem item = items.get(position);
        holder.date.setText(item.getDate());
        // Today's row is set apart only by its colour.
        holder.date.setTextColor(ContextCompat.getColor(context, item.isToday() ? R.color.green_color2 : R.color.text_black_brown));
        // Value and unit are joined with a space, e.g. 1.5 and MB give "1.5 MB".
        holder.mobileData.setText(item.getMobileData() + " " + item.getMobileDataUnit());
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView mobileData;

        DayHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            mobileData = itemView.findViewById(R.id.tv_mobile_data);
        }
    }
}

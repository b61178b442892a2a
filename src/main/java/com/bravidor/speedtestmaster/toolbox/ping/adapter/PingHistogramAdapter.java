/*
 * Feeds a horizontal strip of ping bars, one PingHistogramView per recorded value. addValue
 * appends a value and keeps maxValue equal to the largest value seen, because every bar's height
 * is drawn relative to that maximum. When the maximum changes, all bars are rebound; otherwise
 * only the new bar is inserted. Bar width is set at bind time so that ten bars and their spacing
 * fill the screen.
 */
package com.bravidor.speedtestmaster.toolbox.ping.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.ping.view.PingHistogramView;
import com.bravidor.speedtestmaster.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PingHistogramAdapter extends RecyclerView.Adapter<PingHistogramAdapter.HistogramViewHolder> {

    private Context context;
    private List<Integer> values;
    private AtomicInteger maxValue;

    public PingHistogramAdapter(Context context) {
        this.context = context;
        this.values = new ArrayList<>();
        this.maxValue = new AtomicInteger();
    }

    public void addValue(int value) {
        this.values.add(value);
        // The whole list is scanned on each add. Example: with values 40 and 60 and a max of 60,
        // adding 50 keeps the max at 60 and inserts only position 2. Adding 90 raises the max to
        // 90 and rebinds every bar, so the older bars shrink.
        Integer newMaxValue = Collections.max(this.values);
        if (newMaxValue.equals(this.maxValue.get())) {
            notifyItemInserted(values.size() - 1);
        } else {
            this.maxValue.set(newMaxValue);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // This does not notify the RecyclerView. PingHistogramListView.clear removes the child
        // views itself.
        this.values.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull HistogramViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.histogramView.getLayoutParams();
        // 整个屏幕展示10个
        layoutParams.width = (DensityUtil.getExactScreenWidth((Activity) context) - DensityUtil.dip2px(context, 8) * 10) / 10;
        holder.histogramView.setLayoutParams(layoutParams);
        holder.histogramView.setValues(values.get(position), maxValue.get());
    }

    @NonNull
    @Override
    public HistogramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.E1, parent, false);
        return new HistogramViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class HistogramViewHolder extends RecyclerView.ViewHolder {

        private PingHistogramView histogramView;

        private HistogramViewHolder(@NonNull View itemView) {
            super(itemView);
            histogramView = itemView.findViewById(R.id.u6);
        }
    }
}

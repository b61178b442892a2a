/*
 * Wraps a horizontal RecyclerView and its PingHistogramAdapter so callers can append ping values
 * and clear the strip without touching the adapter directly.
 */
package com.bravidor.speedtestmaster.toolbox.ping.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.ping.adapter.PingHistogramAdapter;

public class PingHistogramListView extends LinearLayout {

    private RecyclerView recyclerView;
    private PingHistogramAdapter adapter;

    public PingHistogramListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.D1, this);
        recyclerView = findViewById(R.id.v6);
        adapter = new PingHistogramAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
                false));
        recyclerView.setAdapter(adapter);
    }

    public void clear() {
        adapter.clear();
        // The adapter's clear sends no notification, so the child views are removed here to empty
        // the strip.
        recyclerView.removeAllViews();
    }

    public void addValue(int value) {
        adapter.addValue(value);
        // Scrolls to the newest bar so the latest value stays in view.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }
}

/*
 * Shows a list of HotResource entries in a RecyclerView, one text row per entry, and reports taps
 * to an optional listener. The constructor copies the given list into its own ArrayList, so later
 * changes to the caller's list do not reach the adapter, and no method here replaces or refreshes
 * the entries. Each bound row gets a click handler that passes its entry through onItemClick to
 * the listener set by setOnItemClickListener.
 */
package com.bravidor.speedtestmaster.toolbox.ping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.vo.HotResource;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

public class HotResourceAdapter extends RecyclerView.Adapter<HotResourceAdapter.HotResourceViewHolder> {

    private List<HotResource> resources;
    private Context context;
    private ItemClickListener<HotResource> itemClickListener;

    public HotResourceAdapter(Context context, List<HotResource> resources) {
        this.resources = new ArrayList<>();
        this.context = context;
        this.resources.clear();
        this.resources.addAll(resources);
    }

    /**
     * Taps that arrive before a listener is set are dropped. The view argument is not used.
     */
    private void onItemClick(HotResource resource, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(resource);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HotResourceViewHolder holder, int position) {
        HotResource resource = resources.get(position);
        // A null entry leaves the row's text as it was but still gets a click handler, which
        // passes null to the listener.
        if (resource != null) {
            holder.nameView.setText(resource.getName());
        }
        holder.itemView.setOnClickListener(view -> onItemClick(resource, view));
    }

    @NonNull
    @Override
    public HotResourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.S3, parent, false);
        return new HotResourceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.resources.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class HotResourceViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private HotResourceViewHolder(@NonNull View itemView) {
            super(itemView);
            // Rows are looked up by the framework id text1, so the S3 layout must contain a
            // TextView with that id.
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}

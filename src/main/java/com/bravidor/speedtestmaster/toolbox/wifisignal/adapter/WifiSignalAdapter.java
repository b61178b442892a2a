/*
 * Keeps recorded RSSI values in a list in insertion order and shows each one as a row with its
 * 1-based position and its value, both formatted through string resources in the US locale.
 * addItem appends and notifies only the new last position, so existing rows are not rebound.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiSignalAdapter extends RecyclerView.Adapter<WifiSignalAdapter.SignalItemViewHolder> {

    /**
     * Grows only through addItem; nothing caps it here, because the 100-record limit sits in
     * SignalRecordView.
     */
    private List<Integer> rssiValues;
    private Context context;

    public WifiSignalAdapter(Context context) {
        this.context = context;
        this.rssiValues = new ArrayList<>();
    }

    public void addItem(int rssi) {
        rssiValues.add(rssi);
        notifyItemInserted(rssiValues.size() - 1);
    }

    public void clearItems() {
        // Only empties the list; SignalRecordView.clearRecords pairs it with removing the list's
        // child views.
        rssiValues.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull SignalItemViewHolder holder, int position) {
        // Rows are numbered from 1, so position 0 is formatted as 1 and position 4 as 5; the US
        // locale keeps the digits ASCII whatever the device language.
        holder.indexText.setText(String.format(Locale.US, context.getString(R.string.e5), position + 1));
        holder.valueText.setText(String.format(Locale.US, context.getString(R.string.V8), rssiValues.get(position)));
    }

    @NonNull
    @Override
    public SignalItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.i2, parent, false);
        return new SignalItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return rssiValues.size();
    }

    public class SignalItemViewHolder extends RecyclerView.ViewHolder {

        private TextView indexText;
        private TextView valueText;

        private SignalItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.indexText = itemView.findViewById(R.id.qf);
            this.valueText = itemView.findViewById(R.id.C4);
        }
    }
}

/*
 * Holds the recorded RSSI list: an empty hint until the first record, then a vertical RecyclerView
 * backed by WifiSignalAdapter. addRecord caps the list at 100 entries, shows a toast instead of
 * adding once the cap is reached, and scrolls to each new entry.
 */
package com.bravidor.speedtestmaster.toolbox.wifisignal.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.wifisignal.adapter.WifiSignalAdapter;

public class SignalRecordView extends LinearLayout {

    private TextView emptyHint;
    private RecyclerView recordList;
    private WifiSignalAdapter recordAdapter;

    public SignalRecordView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.e2, this);
        emptyHint = findViewById(R.id.Gb);

        recordList = findViewById(R.id.wc);
        recordAdapter = new WifiSignalAdapter(context);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        recordList.setAdapter(recordAdapter);
    }

    public void clearRecords() {
        // Clears the adapter's data and the list's child views; the list and hint keep their
        // current visibility.
        recordAdapter.clearItems();
        recordList.removeAllViews();
    }

    public void addRecord(int rssi) {
        // With 100 records held, the 101st is refused, so positions run from 0 to 99.
        if (recordAdapter.getItemCount() >= 100) {
            Toast.makeText(getContext(), R.string.U8, Toast.LENGTH_SHORT).show();
            return;
        }

        // Visibility is switched on every add, which changes nothing after the first one.
        emptyHint.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
        recordAdapter.addItem(rssi);
        // Scrolls to the newest row, which is always last.
        recordList.scrollToPosition(recordAdapter.getItemCount() - 1);
    }
}

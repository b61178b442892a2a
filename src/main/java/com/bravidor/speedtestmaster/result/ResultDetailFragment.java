/*
 * Reads a Record parcelable from the arguments and writes seven formatted lines into the layout;
 * with no arguments or no record, the layout's own texts stay. Each line shows "-" when its value
 * is null. Speeds go through the SpeedFormatter of the current unit state. The rank, out of 100,
 * is divided by 100 before percent formatting, so 87 becomes 0.87, and a negative rank also shows
 * "-".
 */
package com.bravidor.speedtestmaster.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;

/**
 * The result of one test: download, upload, ping, jitter, packet loss, rank and ISP of the record
 * passed as argument "record" (arguments "history" and "is_network_switched" tell where it came from).
 */
public class ResultDetailFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_result_detail, container, false);
        Record record = getArguments() != null ? getArguments().getParcelable("record") : null;
        if (record != null) {
            // Taken once per view creation, so a unit change shows only after the view is built
            // again.
            SpeedFormatter speedFormatter = UnitStateFactory.getUnitState().getSpeedFormatter();
            setText(root, R.id.result_download, getString(R.string.result_download, record.getDownloadSpeed() == null ? "-" : speedFormatter.format(record.getDownloadSpeed())));
            setText(root, R.id.result_upload, getString(R.string.result_upload, record.getUploadSpeed() == null ? "-" : speedFormatter.format(record.getUploadSpeed())));
            // Latency and stddev are joined to "ms" as they are, so their own number formatting
            // shows unchanged.
            setText(root, R.id.result_ping, getString(R.string.result_ping, record.getLatency() == null ? "-" : record.getLatency() + "ms"));
            setText(root, R.id.result_jitter, getString(R.string.result_jitter, record.getStddev() == null ? "-" : record.getStddev() + "ms"));
            // Packet loss is passed raw, with no unit or rounding, so the string resource decides
            // how it looks.
            setText(root, R.id.result_loss, getString(R.string.result_loss, record.getPacketLoss() == null ? "-" : record.getPacketLoss()));
            // The rank is the percent of results this one beats (the server's, else the local list's).
            setText(root, R.id.result_rank, getString(R.string.result_rank, record.getRank() == null || record.getRank() < 0
                    ? "-" : FormatterUtils.formatPercent(record.getRank() / 100.0)));
            setText(root, R.id.result_isp, getString(R.string.result_isp, record.getIsp() == null ? "-" : record.getIsp()));
        }
        return root;
    }

    /**
     * Casts without a check, so each id must name a TextView in fragment_result_detail.
     */
    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}

/*
 * Writes the stored speed-test history to results.csv in the app's files directory and offers it
 * through the system share sheet. loadHeaders must fill the shared header list first.
 * exportRecords then queries all records newest first. When the query completes, writeCsv writes a
 * header row plus one row per record and hands the file to shareFile.
 */
package com.bravidor.speedtestmaster.history.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.base.unit.UnitStateFactory;
import com.bravidor.speedtestmaster.db.DbProvider;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.history.sync.RecordQueryHandler;
import com.bravidor.speedtestmaster.utils.DateUtil;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CsvExporter {

    private static final String FILE_NAME = "results.csv";
    private static final String TAG = "b";

    /**
     * Filled by loadHeaders; if it is still empty when writeCsv runs, the first line of the file
     * is blank.
     */
    private List<String> headers = new ArrayList<>();

    private static class InstanceHolder {

        private static final CsvExporter INSTANCE = new CsvExporter();
    }

    public static CsvExporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void exportRecords(final Context context) {
        if (context == null) {
            return;
        }
        // Reads every column of every record, sorted by TIME descending; the results reach
        // onRecordsLoaded after the query completes, not before this method returns.
        new RecordQueryHandler(SpeedTestApplication.getInstance2().getContentResolver(),
                records -> onRecordsLoaded(context, records))
                .startQuery(0, null, DbProvider.CONTENT_URI_RECORD, null,
                        null, null, "TIME DESC");
    }

    private void onRecordsLoaded(Context context, List<Record> records) {
        writeCsv(context, records);
    }

    private void writeCsv(Context context, List<Record> records) {
        try {
            // FileWriter without append mode replaces any earlier results.csv, so each export
            // holds only the current records.
            File file = new File(context.getFilesDir(), FILE_NAME);
            FileWriter fileWrite = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWrite);
            int sizeTitle = headers.size();
            // Only the last header has no trailing comma, so ten headers give nine commas.
            for (int i = 0; i < sizeTitle; i++) {
                if (i == sizeTitle - 1) {
                    bufferedWriter.write(headers.get(i));
                } else {
                    bufferedWriter.write(headers.get(i) + ",");
                }
            }
            bufferedWriter.newLine();

            //内容
            SpeedFormatter speedFormatter = UnitStateFactory.getUnitState().getSpeedFormatter();
            // Each row has ten fields in header order: time, network name, unit name, latency,
            // formatted and raw download, formatted and raw upload, internal IP and external IP.
            for (int j = 0; j < records.size(); j++) {
                Record record = records.get(j);
                bufferedWriter.write(DateUtil.format("yyyy-MM-dd HH:mm", record.getTime().getTime()).concat(","));
                bufferedWriter.write(record.getNetTypeName().concat(","));
                bufferedWriter.write(UnitStateFactory.getUnitState().getUnitName(context).concat(","));
                bufferedWriter.write(record.getLatency().toString().concat(","));

                // A null map or an empty "data" entry is written as a two-dash placeholder; the
                // raw download value follows in the next column either way.
                Map<String, String> map = speedFormatter.formatTrafficForMap(record.getDownloadSpeed());
                if (map == null) {
                    bufferedWriter.write("\u2014 \u2014".concat(","));
                } else {
                    String data = map.get("data");
                    if (TextUtils.isEmpty(data)) {
                        bufferedWriter.write("\u2014 \u2014".concat(","));
                    } else {
                        bufferedWriter.write(data.concat(","));
                    }
                }
                bufferedWriter.write(record.getDownloadSpeed().toString().concat(","));

                // A zero or negative upload writes 0 in both upload columns, which keeps ten
                // fields per row.
                if (record.getUploadSpeed() > 0) {
                    Map<String, String> upMap = speedFormatter.formatTrafficForMap(record.getUploadSpeed());
                    if (upMap == null) {
                        bufferedWriter.write("\u2014 \u2014".concat(","));
                    } else {
                        String upData = upMap.get("data");
                        if (TextUtils.isEmpty(upData)) {
                            bufferedWriter.write("\u2014 \u2014".concat(","));
                        } else {
                            bufferedWriter.write(upData.concat(","));
                        }
                    }
                    bufferedWriter.write(record.getUploadSpeed().toString().concat(","));
                } else {
                    bufferedWriter.write("0,");
                    bufferedWriter.write("0,");
                }

                bufferedWriter.write(record.getInternalIp().concat(","));
                // The external IP ends the row, so no comma follows it.
                bufferedWriter.write(record.getExternalIp());
                bufferedWriter.newLine();
            }
            // Sharing starts only after the file is flushed and closed; any exception on the way
            // is printed and no share sheet opens.
            bufferedWriter.flush();
            bufferedWriter.close();
            shareFile(context, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first stops repeated calls from duplicating headers; the ten strings are added in
     * column order.
     */
    public void loadHeaders(Context context) {
        if (context == null) {
            return;
        }

        //title
        headers.clear();
        headers.add(context.getString(R.string.M2));
        headers.add(context.getString(R.string.ie));
        headers.add(context.getString(R.string.je));
        headers.add(context.getString(R.string.T4));
        headers.add(context.getString(R.string.p3));
        headers.add(context.getString(R.string.o3));
        headers.add(context.getString(R.string.ze));
        headers.add(context.getString(R.string.ye));
        headers.add(context.getString(R.string.L4));
        headers.add(context.getString(R.string.T3));
    }

    private void shareFile(Context context, File file) {
        if (context == null) {
            return;
        }
        // The content URI plus the read-grant flag lets the chosen app open a file in private app
        // storage.
        Uri uri = FileProvider.getUriForFile(context, "com.internet.speedtest.check.wifi.meter.fileProvider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/csv");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser shows an app picker titled with a resource string.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.b1)));
    }

}

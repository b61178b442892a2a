/*
 * Binds speed-test records from the database to list rows that show the network icon and name,
 * time, ping, download and upload. The fragment fills it through setRecords, which copies into the
 * adapter's own list, and may sort that list in place through getRecords before calling
 * notifyDataSetChanged. Speeds go through a SpeedFormatter that refreshFormatter replaces when the
 * unit changes. getView reuses row views through ViewHolder tags.
 */
package com.bravidor.speedtestmaster.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.db.Record;
import com.bravidor.speedtestmaster.utils.FormatterUtils;
import com.bravidor.speedtestmaster.utils.SignalIconRepository;
import com.bravidor.speedtestmaster.utils.speedformatter.FormatterFactory;
import com.bravidor.speedtestmaster.utils.speedformatter.SpeedFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// RecordAdapter
// Extends: BaseAdapter
public class RecordAdapter
    extends BaseAdapter {
    private final Context context;
    /**
     * Not final, because refreshFormatter swaps it for one built with the current unit.
     */
    private SpeedFormatter formatter;
    private final SimpleDateFormat dateFormat;
    private List<Record> records = new ArrayList<>();

    // region nested type
    public static class ViewHolder {
        /**
         * Row views are found once per inflated row and kept in its tag, so recycled rows skip
         * findViewById.
         */
        public TextView netTypeView;
        public TextView dateView;
        public TextView pingView;
        public TextView downloadView;
        public TextView uploadView;
    }
    // endregion

    public RecordAdapter(Context context) {
        this.context = context;
        formatter = FormatterFactory.getInstance().createDefaultFormatter();
        // A space separates date and time so getView can split them onto two lines.
        dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    }

    private void applyIcon(@NonNull TextView textView, @DrawableRes int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size; the icon goes above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        textView.setCompoundDrawables(null, drawable, null, null);
    }

    public Record getItem(int position) {
        return records.get(position);
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        // Its own list is cleared first, so the argument must not be the list returned by
        // getRecords, or the adapter ends up empty.
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void refreshFormatter() {
        formatter = FormatterFactory.getInstance().createDefaultFormatter();
        notifyDataSetChanged();
    }

    public int getCount() {
        return records.size();
    }

    public long getItemId(int position) {
        // The position serves as the ID, so IDs change when rows are sorted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RecordAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m1,
                null);

            viewHolder = new RecordAdapter.ViewHolder();
            viewHolder.netTypeView = convertView.findViewById(R.id.Jg);
            viewHolder.dateView = convertView.findViewById(
                com.internet.speedtest.check.wifi.meter.R.id.tvDate);
            viewHolder.pingView = convertView.findViewById(
                com.internet.speedtest.check.wifi.meter.R.id.tvPing);
            viewHolder.downloadView = convertView.findViewById(
                R.id.hg);
            viewHolder.uploadView = convertView.findViewById(R.id.Hh);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordAdapter.ViewHolder) convertView.getTag();
        }

        Record record = records.get(position);
        if (record == null) {
            return null;
        } else {
            Long nDownloadSpeed = record.getDownloadSpeed();
            Long nUploadSpeed = record.getUploadSpeed();
            Map<String, String> downloadFormat;
            Map<String, String> uploadFormat;
            // Missing or -1 download speeds are formatted as 0.
            if (nDownloadSpeed != null && -1L != nDownloadSpeed) {
                downloadFormat = formatter.formatTrafficForMap(
                    nDownloadSpeed.longValue());
            } else {
                downloadFormat = formatter.formatTrafficForMap(0L);
            }
            boolean isTesting;
            if (nUploadSpeed != null && -1L != nUploadSpeed) {
                uploadFormat = formatter.formatTrafficForMap(nUploadSpeed);
                // Upload is shown only when above 0; null, -1 or 0 shows the dash placeholder.
                isTesting = nUploadSpeed > 0;
            } else {
                uploadFormat = formatter.formatTrafficForMap(0L);
                isTesting = false;
            }
            int iconRes;
            // Records from the NETFLIX test scene get a fixed icon; the rest get a signal icon
            // chosen from strength and a flag that is false only when the net type is 1.
            if (record.getTestScene().intValue() == TestModeRouter.NETFLIX.ordinal()) {
                iconRes = R.mipmap.y0;
            } else {
                iconRes = SignalIconRepository.INSTANCE.getIconByStrengthLevel(record.getSignalStrength(), record.getNetType().shortValue() != 1);
            }
            applyIcon(viewHolder.netTypeView, iconRes);
            viewHolder.netTypeView.setText(record.getNetTypeName());
            String formattedDateTime = dateFormat.format(record.getTime().getTime());
            if (!TextUtils.isEmpty(formattedDateTime)) {
                // Puts the date on the first line and the time on the second.
                viewHolder.dateView.setText(formattedDateTime.replace(" ", "\n"));
            }
            viewHolder.pingView
                .setText(record.getLatency().intValue() <= 0
                    ? "— —" :
                    FormatterUtils.formatInt(record.getLatency().intValue()));
            // Only the number under the key "data" is shown; the unit name is set on the column
            // headers.
            viewHolder.downloadView.setText(FormatterUtils.formatFloat(downloadFormat.get("data")));
            if (isTesting) {
                viewHolder.uploadView.setText(FormatterUtils.formatFloat(uploadFormat.get("data")));
            } else {
                viewHolder.uploadView.setText("— —");
            }

            return convertView;
        }
    }
}

/*
 * RecyclerView adapter that shows one row per discovered device, with its IP, a display name, an
 * icon from DeviceDisplayHelper and a favorite checkbox. Favorites are a list of IP strings
 * persisted under the "favorite_mac_list" key. That list is loaded once when the adapter is
 * created and written back in full on each toggle. The local IP is also read once at creation and
 * decides which row gets the special name format.
 */
package com.bravidor.speedtestmaster.wifidetect.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;
import com.bravidor.speedtestmaster.base.NetworkUtil;
import com.bravidor.speedtestmaster.bean.DeviceInfo;
import com.bravidor.speedtestmaster.utils.BaseSharedPreferencesUtil;
import com.bravidor.speedtestmaster.utils.CollectionUtils;
import com.bravidor.speedtestmaster.wifidetect.base.DeviceDisplayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    /**
     * setDevices replaces this with the caller's own list, not a copy, so clearDevices then
     * empties that list too.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private String localIp = NetworkUtil.getLocalIp();
    private List<String> favoriteIps = BaseSharedPreferencesUtil.getList("favorite_mac_list");

    /**
     * Logs the click first, then skips rows that have no IP. A CheckBox toggles before its click
     * listener runs, so isChecked already holds the new state: checked adds the IP, and unchecked
     * removes its first occurrence.
     */
    private void onFavoriteToggled(DeviceInfo info, DeviceViewHolder holder, View v) {
        AppUtil.logEvent("Page_WifiSquat_Click_Mark");
        if (TextUtils.isEmpty(info.getIp())) {
            return;
        }
        if (holder.favoriteCheck.isChecked()) {
            favoriteIps.add(info.getIp());
        } else {
            favoriteIps.remove(info.getIp());
        }
        BaseSharedPreferencesUtil.setList("favorite_mac_list", favoriteIps);
    }


    public void clearDevices() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DeviceInfo info = devices.get(position);
        // Rows with no device or no IP are cleared, since the holder may show a previous device.
        if (info == null || TextUtils.isEmpty(info.getIp())) {
            holder.ipText.setText("");
            holder.nameText.setText("");
            holder.icon.setImageDrawable(null);
            holder.favoriteCheck.setOnClickListener(null);
            holder.favoriteCheck.setChecked(false);
            return;
        }
        holder.ipText.setText(info.getIp());

        // For the local device, the f7 format string receives the device name; Locale.US keeps the
        // formatting independent of the user's locale.
        if (info.getIp().equals(localIp)) {
            String name = String.format(Locale.US, holder.itemView.getContext().getString(R.string.f7), info.getDeviceName());
            holder.nameText.setText(name);
        } else {
            // Other devices with no name fall back to a type name chosen from the manufacturer.
            if (TextUtils.isEmpty(info.getDeviceName())) {
                holder.nameText.setText(DeviceDisplayHelper.getDeviceTypeNameRes(info));
            } else {
                holder.nameText.setText(info.getDeviceName());
            }
        }

        holder.icon.setImageResource(DeviceDisplayHelper.getDeviceIconRes(info));

        // The checked state is restored before the listener is bound, and setChecked doesn't fire
        // an OnClickListener, so resetting a recycled row never changes the favorites.
        if (CollectionUtils.isEmpty(favoriteIps)) {
            holder.favoriteCheck.setChecked(false);
        } else {
            if (favoriteIps.contains(info.getIp())) {
                holder.favoriteCheck.setChecked(true);
            } else {
                holder.favoriteCheck.setChecked(false);
            }
        }
        // Rebound on every bind so the listener captures this row's DeviceInfo rather than the one
        // the holder showed before.
        holder.favoriteCheck.setOnClickListener(v -> onFavoriteToggled(info, holder, v));
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g1, parent, false);
        return new DeviceViewHolder(v);
    }

    public void setDevices(List<DeviceInfo> deviceList) {
        this.devices = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView ipText;
        private CheckBox favoriteCheck;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.A6);
            nameText = itemView.findViewById(R.id.F4);
            ipText = itemView.findViewById(R.id.E4);
            favoriteCheck = itemView.findViewById(R.id.I5);
        }
    }
}

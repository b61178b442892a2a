/*
 * Keeps its own copy of the rows and formats them at bind time. Each bind asks
 * TrafficStatsProvider for the app's icon by package name and turns the raw byte counts into text.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor.app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.provider.TrafficStatsProvider
import com.internet.speedtest.check.wifi.meter.R

/**
 * Rows of the per-app traffic list: icon, name, mobile, Wi-Fi and total traffic of one app.
 */
class AppTrafficAdapter : RecyclerView.Adapter<AppTrafficAdapter.Holder>() {
    private val items = ArrayList<AppTrafficVO>()

    /**
     * Copies into its own list, so later changes to the caller's list don't reach the rows; every
     * row is then rebound.
     */
    fun setData(list: List<AppTrafficVO>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_traffic, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The holder caches nothing, so views and the icon are looked up again on every bind.
        holder.itemView.findViewById<ImageView>(R.id.ivIcon).setImageDrawable(TrafficStatsProvider.getAppIcon(item.packageName))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.label
        holder.itemView.findViewById<TextView>(R.id.tvMobile).text = TrafficStatsProvider.formatTraffic(item.mobileBytes)
        holder.itemView.findViewById<TextView>(R.id.tvWifi).text = TrafficStatsProvider.formatTraffic(item.wifiBytes)
        holder.itemView.findViewById<TextView>(R.id.tvTotal).text = TrafficStatsProvider.formatTraffic(item.totalBytes)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}

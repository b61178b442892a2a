/*
 * Copies the given TrafficVO list and binds its ready-made texts to the row views; nothing is
 * formatted here.
 */
package com.bravidor.speedtestmaster.toolbox.traffic_monitor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.internet.speedtest.check.wifi.meter.R

/**
 * Rows of the traffic list: date, mobile, Wi-Fi and total traffic of one day.
 */
class TrafficListAdapter : RecyclerView.Adapter<TrafficListAdapter.Holder>() {
    private val items = ArrayList<TrafficVO>()

    /**
     * Replaces every row. Because the list is copied, later changes to the caller's list are not
     * seen.
     */
    fun setData(list: List<TrafficVO>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_traffic_day, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // INVISIBLE keeps the indicator's space, so rows with and without it stay aligned.
        holder.itemView.findViewById<View>(R.id.indicator).visibility =
            if (item.showIndicator) View.VISIBLE else View.INVISIBLE
        holder.itemView.findViewById<TextView>(R.id.tvDate).text = item.dateString
        holder.itemView.findViewById<TextView>(R.id.tvMobile).text = item.mobileText
        holder.itemView.findViewById<TextView>(R.id.tvWifi).text = item.wifiText
        holder.itemView.findViewById<TextView>(R.id.tvTotal).text = item.totalText
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}

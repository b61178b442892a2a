package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.bravidor.speedtestmaster.R
import com.bravidor.speedtestmaster.terabox.bean.SkuItem
import com.bravidor.speedtestmaster.utils.purchase.PurchaseEventAgent

/**
 * The products of a paywall, one row each (icon, period, price, discount label); a tap selects the
 * row and hands its product on.
 */
class SkuListAdapter(private val context: Context, private val source: String) :
    RecyclerView.Adapter<SkuListAdapter.SkuHolder>() {

    private val items = mutableListOf<SkuItem>()
    private var onSkuClick: ((SkuDetails) -> Unit)? = null

    class SkuHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_sku_icon)
        val period: TextView = view.findViewById(R.id.tv_sku_period)
        val price: TextView = view.findViewById(R.id.tv_sku_price)
        val discount: TextView = view.findViewById(R.id.tv_sku_discount)
    }

    fun setOnSkuClickListener(listener: (SkuDetails) -> Unit) {
        onSkuClick = listener
    }

    fun setItems(list: List<SkuItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuHolder =
        SkuHolder(LayoutInflater.from(context).inflate(R.layout.item_terabox_sku, parent, false))

    override fun onBindViewHolder(holder: SkuHolder, position: Int) {
        val item = items[position]
        val details = item.skuDetails
        item.iconId?.let { holder.icon.setImageResource(it) }
        holder.period.text = item.periodTextId?.let { context.getString(it) } ?: details?.title
        holder.price.text = details?.price
        holder.discount.visibility = if (item.isShowDiscountLabel) View.VISIBLE else View.GONE
        holder.itemView.setBackgroundResource(if (item.isSelected) R.drawable.C3 else R.drawable.u3)
        holder.itemView.setOnClickListener {
            items.forEach { it.isSelected = it === item }
            notifyDataSetChanged()
            details?.let {
                PurchaseEventAgent.onSelectProduct(context, source, it.sku)
                onSkuClick?.invoke(it)
            }
        }
    }

    override fun getItemCount() = items.size
}

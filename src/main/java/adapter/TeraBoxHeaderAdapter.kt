package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bravidor.speedtestmaster.R

/** The head of the TeraBox paywall: its title and the button that closes it. */
class TeraBoxHeaderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_terabox_header, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<View>(R.id.iv_close).setOnClickListener { onClose?.invoke() }
    }

    override fun getItemCount() = 1
}

/*
 * Shows a list of ProductVO rows and tracks a single selection in selectedPosition. updateProducts
 * replaces the list and moves the selection to the first product flagged as default. A row click
 * moves the selection to that row, rebinds all rows so each row's selected state is redrawn, and
 * passes the product to the registered listener. getSelectedProduct reads the same index and
 * returns null only while the list is empty.
 */
package com.bravidor.speedtestmaster.premium.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

public class PeriodOptionAdapter extends RecyclerView.Adapter<PeriodOptionAdapter.PeriodViewHolder> {
    private static final String TAG = "h";
    /**
     * Starts at 0 and keeps its value when a new list has no default product.
     */
    private int selectedPosition;
    private Context context;
    private List<ProductVO> products = new ArrayList<>();
    private ItemClickListener<ProductVO> itemClickListener;

    public PeriodOptionAdapter(Context context) {
        this.context = context;
    }

    public class PeriodViewHolder extends RecyclerView.ViewHolder {
        TextView periodText;
        TextView priceText;
        TextView saveText;

        private PeriodViewHolder(View view) {
            super(view);
            periodText = view.findViewById(R.id.ri);
            priceText = view.findViewById(R.id.qi);
            saveText = view.findViewById(R.id.li);
        }
    }

    private void onItemClicked(int position, View view) {
        selectedPosition = position;
        // The full rebind clears the highlight on the previously selected row and refreshes the
        // position captured by each row's click lambda.
        notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(products.get(selectedPosition));
        }
    }

    private void selectDefaultProduct() {
        for (int i = 0; i < products.size(); i ++) {
            if (products.get(i).isDefaultSelected()) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it do not appear until a
     * notify call.
     */
    public List<ProductVO> getProducts() {
        return products;
    }

    public ProductVO getSelectedProduct() {
        if (!CollectionUtils.isEmpty(products)) {
            return products.get(selectedPosition);
        }
        return null;
    }

    @Override public void onBindViewHolder(@NonNull PeriodViewHolder holder, int position) {
        ProductVO model = products.get(position);
        if (model == null) {
            return;
        }

        holder.priceText.setText(model.getPrice());
        // Removes colons, including the full-width form, from the period text before display.
        String period = model.getPeriodText(context).replace(":", "").replace("：", "").replace(":", "");
        holder.periodText.setText(period);
        // Both the row and the save label get the selected flag, which setSelected exposes to
        // their drawable states.
        holder.saveText.setSelected(position == selectedPosition);
        holder.itemView.setSelected(position == selectedPosition);
        // When the product has a save text, the label is shown and filled. When it has none, the
        // label's visibility is left as it was.
        if (!TextUtils.isEmpty(model.getSave())) {
            holder.saveText.setVisibility(View.VISIBLE);
            holder.saveText.setText(model.getSave());
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull @Override
    public PeriodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.N1, parent, false);
        return new PeriodViewHolder(view);
    }

    public void updateProducts(List<ProductVO> inputProducts) {
        products.clear();
        products.addAll(inputProducts);
        selectDefaultProduct();
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return !CollectionUtils.isEmpty(products) ? products.size() : 0;
    }

    public void setOnItemClickListener(ItemClickListener<ProductVO> l) {
        this.itemClickListener = l;
    }
}

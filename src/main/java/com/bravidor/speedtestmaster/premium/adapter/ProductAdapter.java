/*
 * Binds ProductVO rows, each showing a period, a price and an optional save label, and marks one
 * row as selected through its container background. updateProducts replaces the list and selects
 * the first product flagged as default. A click selects that row, rebinds every row so the
 * backgrounds update, and forwards the product to the listener. getSelectedProduct returns the
 * product at the selected index, or null while the list is empty.
 */
package com.bravidor.speedtestmaster.premium.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Index into products. It stays at 0, or at its previous value, when an update has no default
     * product.
     */
    private int selectedPosition;
    private Context context;
    private List<ProductVO> products = new ArrayList<>();
    private ItemClickListener<ProductVO> itemClickListener;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView periodText;
        TextView priceText;
        TextView saveText;

        private ProductViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.W8);
            periodText = view.findViewById(R.id.pi);
            priceText = view.findViewById(R.id.qi);
            saveText = view.findViewById(R.id.li);
        }
    }

    private void onItemClicked(int position, View view) {
        selectedPosition = position;
        // Without this full rebind, the previously selected row would keep the selected
        // background.
        notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(products.get(selectedPosition));
        }
    }

    private void selectDefaultProduct() {
        // Stops at the first flagged product, so when several are flagged the earliest one wins.
        for (int i = 0; i < products.size(); i ++) {
            if (products.get(i).isDefaultSelected()) {
                selectedPosition = i;
                break;
            }
        }
    }

    public List<ProductVO> getProducts() {
        return products;
    }

    /**
     * An empty list gives null instead of an index error.
     */
    public ProductVO getSelectedProduct() {
        if (!CollectionUtils.isEmpty(products)) {
            return products.get(selectedPosition);
        }
        return null;
    }

    @Override public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        ProductVO model = products.get(position);
        if (model == null) {
            return;
        }
        holder.periodText.setText(model.getPeriodText(context));
        holder.priceText.setText(model.getPrice());
        // Drawable C3 marks the selected row and u3 marks every other row; both branches are
        // needed because holders are recycled.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(R.drawable.C3);
        } else {
            holder.container.setBackgroundResource(R.drawable.u3);
        }
        if (!TextUtils.isEmpty(model.getSave())) {
            holder.saveText.setVisibility(View.VISIBLE);
            holder.saveText.setText(model.getSave());
        } else {
            holder.saveText.setVisibility(View.GONE);
        }
        // The lambda captures this bind's position, which stays current because every selection
        // change rebinds all rows.
        holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
    }

    @NonNull @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.G1, parent, false);
        return new ProductViewHolder(view);
    }

    public void updateProducts(List<ProductVO> inputProducts) {
        products.clear();
        products.addAll(inputProducts);
        selectDefaultProduct();
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        // products is never null here, so this returns its size, which is 0 when the list is
        // empty.
        return !CollectionUtils.isEmpty(products) ? products.size() : 0;
    }

    public void setOnItemClickListener(ItemClickListener<ProductVO> l) {
        this.itemClickListener = l;
    }
}

/*
 * RecyclerView adapter that lists every TestModeRouter value in declaration order. Each row shows
 * the mode's icon and text, a selection mark on the mode NetflixTestState currently holds, and a
 * divider on every row but the last. A tap passes the row's router to the listener, if one is set,
 * and then rebinds all rows. The mark therefore follows whatever mode the listener stored.
 */
package com.bravidor.speedtestmaster.base.testmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.core.fancy.NetflixTestState;

import java.util.Arrays;
import java.util.List;

import listener.ItemClickListener;

public class TestModeAdapter extends RecyclerView.Adapter<TestModeAdapter.Holder> {

    private Context context;
    /**
     * A fixed-size list backed by the enum's values, so the row count equals the number of
     * constants.
     */
    private List<TestModeRouter> testModeRouters = Arrays.asList(TestModeRouter.values());
    private ItemClickListener<TestModeRouter> onItemClickListener;

    public TestModeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return !CollectionUtils.isEmpty(testModeRouters) ? testModeRouters.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TestModeRouter router = testModeRouters.get(position);
        if (router != null) {
            holder.icon.setImageResource(router.getIconResId());
            holder.text.setText(router.getTextResId());
            // The current mode is read at bind time, so only a rebind moves the mark.
            final TestModeRouter testMode = NetflixTestState.getInstance().getTestMode();
            if (router.equals(testMode)) {
                holder.select.setImageResource(R.mipmap.r1);
            } else {
                // Clearing the image is needed because recycled holders may still show the mark
                // from another row.
                holder.select.setImageBitmap(null);
            }
            // Both branches set visibility because a recycled holder keeps whatever state its
            // previous row left.
            if(position == testModeRouters.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(v -> {
                if(onItemClickListener != null) {
                    onItemClickListener.onItemClick(router);
                }
                // Runs after the listener, so the rows rebind with the mode the listener may have
                // just set.
                notifyDataSetChanged();
            });
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params but the view is not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.V1, parent ,false);
        return new Holder(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        ImageView select;
        View divider;

        private Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.c8);
            text = view.findViewById(R.id.si);
            select = view.findViewById(R.id.l8);
            divider = view.findViewById(R.id.R4);
        }
    }

    public void setOnItemClickListener(ItemClickListener<TestModeRouter> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Shows a grid of preset data-plan sizes in megabyte or gigabyte form and reports taps as plain
 * numbers. The plans come from two string arrays, and the adapter holds one of them at a time,
 * chosen by unitM, which the owning screen reads with isUnitM and sets with setUnitM. Tapping the
 * last item swaps the list to the other unit and reports an empty string. Any other tap reports
 * the item's number with its unit letter removed.
 */
package com.bravidor.speedtestmaster.toolbox.traffic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.toolbox.plan.adapter.PlanListAdapter;
import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataPlanListView extends ScrollView {
    private PlanListAdapter planAdapter;
    private List<String> mPlans = new ArrayList<>();
    private List<String> gPlans = new ArrayList<>();
    /**
     * Starts true, so the megabyte plans show first; the owner reads it to pick the byte
     * conversion.
     */
    private boolean unitM = true;
    private ItemClickListener<String> itemClickListener;

    public DataPlanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_package_list_view, this);
        RecyclerView packageList = findViewById(R.id.rv_package_list);
        String[] mPlansArray = getResources().getStringArray(R.array.traffic_plan_m);
        String[] gPlansArray = getResources().getStringArray(R.array.traffic_plan_g);
        mPlans = Arrays.asList(mPlansArray);
        gPlans = Arrays.asList(gPlansArray);

        // The span count equals the number of megabyte plans, so those all fit in one row.
        packageList.setLayoutManager(new GridLayoutManager(getContext(), mPlansArray.length));
        packageList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        packageList.setAdapter(planAdapter = new PlanListAdapter(getContext()));
        planAdapter.setPlans(unitM ? mPlans : gPlans);
        planAdapter.setOnItemClickListener((pos) -> {
            String tag;
            // The last position acts as the unit toggle; the flip happens before the listener is
            // told, so isUnitM already returns the new unit.
            if (pos == planAdapter.getItemCount() - 1) {
                // 最后一项切换 M/G 单位
                tag = "";
                if (unitM) {
                    planAdapter.setPlans(gPlans);
                    unitM = false;
                } else {
                    planAdapter.setPlans(mPlans);
                    unitM = true;
                }
            } else {
                if (unitM) {
                    tag = "M";
                } else {
                    tag = "G";
                }
                // Splits on the unit letter and normalises through Double, e.g. an item 500M gives
                // "500.0"; Double.valueOf throws if the text before the letter is not a number.
                tag = String.valueOf(Double.valueOf(planAdapter.getItem(pos).split(tag)[0]));
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(tag);
            }
        });
    }

    public boolean isUnitM() {
        return unitM;
    }

    public void setOnItemClickListener(ItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Swaps the adapter only on a real change, so passing the current unit does nothing.
     */
    public void setUnitM(boolean isMb) {
        if (unitM != isMb) {
            unitM = isMb;
            planAdapter.setPlans(isMb ? mPlans : gPlans);
        }
    }
}

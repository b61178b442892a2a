/*
 * Shows a fixed list of Result values. Each row has a value, an optional unit and a title. The
 * constructor copies the given list, and nothing afterwards adds, removes or refreshes entries, so
 * the rows reflect the list as it was passed in.
 */
package com.bravidor.speedtestmaster.toolbox.ping.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.vo.Result;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    private List<Result> results;
    private Context context;

    public ResultAdapter(Context context, List<Result> results) {
        this.results = new ArrayList<>();
        this.context = context;
        this.results.clear();
        this.results.addAll(results);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        Result result = results.get(position);
        // A null entry binds nothing.
        if (result != null) {
            holder.valueView.setText(result.getResult());
            if (!TextUtils.isEmpty(result.getUnit())) {
                // VISIBLE is set again here because a recycled holder may have had its unit hidden
                // by an earlier row with no unit.
                holder.unitView.setVisibility(View.VISIBLE);
                holder.unitView.setText(result.getUnit());
            } else {
                // 单位的宽度占着 隐藏用gone
                holder.unitView.setVisibility(View.GONE);
            }
            // If getTitleResid returns an int, TextView.setText looks it up as a string resource
            // id and throws if no such resource exists.
            holder.titleView.setText(result.getTitleResid());
        }

    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.J1, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private TextView valueView;
        private TextView unitView;
        private TextView titleView;

        private ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.Mb);
            unitView = itemView.findViewById(R.id.xi);
            titleView = itemView.findViewById(R.id.qf);
        }
    }
}

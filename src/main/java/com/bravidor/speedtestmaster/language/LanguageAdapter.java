/*
 * Shows every language name from LanguageManager's map as a list row, marking one as selected with
 * a colour and a check icon. The selection starts from the saved or device-matched name; a click
 * on another row replaces it, redraws all rows and passes the name to the listener. If no name is
 * selected, binding the first row makes it the selection.
 */
package com.bravidor.speedtestmaster.language;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;

import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    private Context context;
    /**
     * Copied once from the map's keys, so row order follows the map's insertion order and later
     * changes to the map are not seen.
     */
    private List<String> languageNames = new ArrayList<>();
    private String selectedLanguage;
    private ItemClickListener<String> itemClickListener;

    public LanguageAdapter(Context context) {
        this.context = context;
        this.languageNames.addAll(LanguageManager.getInstance().languageMap.keySet());
        selectedLanguage = LanguageManager.getInstance().getSelectedLanguageName();
    }

    private void selectLanguage(String language, View view) {

        // Clicking the row already selected does nothing, so the listener fires only on a real
        // change.
        if (!TextUtils.equals(selectedLanguage, language)) {
            selectedLanguage = language;
            // Redraws every row so the old check mark is cleared and the new one shown.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(language);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

        String languageName = languageNames.get(position);
        if (!TextUtils.isEmpty(languageName)) {
            holder.languageName.setText(languageName);
        }
        // With no selection, row 0 is marked and becomes the selection; e.g. a device language
        // outside the map leaves the name empty, so "English", the first key, gets checked.
        if ((TextUtils.isEmpty(selectedLanguage) && position == 0) ||
                (!TextUtils.isEmpty(selectedLanguage) && TextUtils.equals(selectedLanguage, languageName))) {
            selectedLanguage = languageName;

            holder.languageName.setTextColor(context.getResources().getColor(R.color.dd));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {

            holder.languageName.setTextColor(context.getResources().getColor(R.color.Gc));
            holder.checkIcon.setVisibility(View.GONE);
        }

        // The last row has no divider under it.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            selectLanguage(languageName, v);
        });
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.o1, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languageNames.size();
    }

    public void setOnItemClickListener(ItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView languageName;
        private ImageView checkIcon;
        private View divider;

        private LanguageViewHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.ei);
            checkIcon = itemView.findViewById(R.id.d8);
            divider = itemView.findViewById(R.id.U4);
        }
    }
}

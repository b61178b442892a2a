/*
 * A vertical form of suggestion rows above an add button. The constructor fills it from the
 * application's drafts. Each row is two EditTexts kept as a pair in rows, in screen order, and
 * getDrafts reads them back into CheckItems. Adding a row by the button reports that row's
 * position to the listener once it is laid out.
 */
package com.bravidor.speedtestmaster.localization.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.application.SpeedTestApplication;
import com.bravidor.speedtestmaster.bean.CheckItem;
import com.bravidor.speedtestmaster.localization.listener.OnAddCheckItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of translation suggestions, each a text as the app shows it and the suggested text. It
 * starts from the drafts kept on the application (or one empty row); "add" appends a row.
 */
public class CheckItemListView extends LinearLayout {
    /**
     * Each entry is {original, suggestion}; getDrafts relies on index 0 being the original and
     * index 1 the suggestion.
     */
    private final List<EditText[]> rows = new ArrayList<>();
    private final LinearLayout rowContainer;
    private OnAddCheckItemListener onAddCheckItemListener;

    public CheckItemListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        rowContainer = new LinearLayout(context);
        rowContainer.setOrientation(VERTICAL);
        addView(rowContainer);
        TextView addButton = new TextView(context);
        addButton.setText(R.string.localization_add);
        addButton.setPadding(0, 24, 0, 24);
        addButton.setOnClickListener(v -> onAddClick());
        addView(addButton);

        // Only a null or empty draft list gives one blank row; otherwise there is one row per
        // draft, in the drafts' order.
        List<CheckItem> drafts = SpeedTestApplication.getInstance().getDrafts();
        if (drafts == null || drafts.isEmpty()) {
            addRow(null);
        } else {
            for (CheckItem draft : drafts) {
                addRow(draft);
            }
        }
    }

    public void setOnAddCheckItemListener(OnAddCheckItemListener onAddCheckItemListener) {
        this.onAddCheckItemListener = onAddCheckItemListener;
    }

    /**
     * The rows with any text, in order; rows left empty are not drafts.
     */
    public List<CheckItem> getDrafts() {
        List<CheckItem> drafts = new ArrayList<>();
        for (EditText[] row : rows) {
            String original = row[0].getText().toString();
            String suggestion = row[1].getText().toString();
            // A row with either field filled is kept. For example, original "Start" with a blank
            // suggestion becomes a CheckItem with an empty suggestion, while a row with both
            // fields blank is skipped.
            if (!TextUtils.isEmpty(original) || !TextUtils.isEmpty(suggestion)) {
                CheckItem item = new CheckItem();
                item.setOriginalItem(original);
                item.setSuggestion(suggestion);
                drafts.add(item);
            }
        }
        return drafts;
    }

    private void onAddClick() {
        View row = addRow(null);
        // The listener is set after the constructor, so the rows built there never report. The
        // posted offset adds three tops: this view in its parent, the container in this view, and
        // the row in the container. For example, 100 + 0 + 400 gives 500.
        if (onAddCheckItemListener != null) {
            // The row has its place once laid out.
            row.post(() -> onAddCheckItemListener.scrollToPosition(getTop() + rowContainer.getTop() + row.getTop()));
        }
    }

    private View addRow(CheckItem draft) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(VERTICAL);
        EditText original = createField(R.string.localization_original, draft == null ? null : draft.getOriginalItem());
        EditText suggestion = createField(R.string.localization_suggestion, draft == null ? null : draft.getSuggestion());
        row.addView(original);
        row.addView(suggestion);
        rowContainer.addView(row);
        // The pair is appended in the same order the row enters the container, which keeps rows in
        // screen order.
        rows.add(new EditText[]{original, suggestion});
        return row;
    }

    private EditText createField(int hint, String text) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        // The multi-line flag lets long texts wrap inside the field.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // setText(null) shows an empty field, so a new row shows only its hints.
        field.setText(text);
        return field;
    }
}

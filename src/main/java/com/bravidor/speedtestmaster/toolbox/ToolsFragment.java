/*
 * Fills tools_list with one item_tool row per ToolType from the registry, skipping types marked as
 * ad entries. Each row shows the type's title and a start-side icon. A click logs the type's click
 * event and starts ToolBoxActivity with the type's ordinal.
 */
package com.bravidor.speedtestmaster.toolbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.AppUtil;

/**
 * The tools tab: one row per tool of the registry; a click opens that tool.
 */
public class ToolsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tools, container, false);
        LinearLayout list = root.findViewById(R.id.tools_list);
        for (ToolType toolType : ToolBoxRegistry.instance.getToolTypes()) {
            if (toolType.isAdEntry()) {
                continue;
            }
            // Inflated with the list as parent but not attached, so its layout params come from
            // the container before addView.
            TextView row = (TextView) inflater.inflate(R.layout.item_tool, list, false);
            row.setText(toolType.getTitleRes());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(toolType.getIconRes(), 0, 0, 0);
            row.setOnClickListener(v -> onToolClick(toolType));
            list.addView(row);
        }
        return root;
    }

    private void onToolClick(ToolType toolType) {
        AppUtil.logEvent(toolType.getClickEvent());
        // The ordinal is the enum position, so reordering ToolType changes the index the activity
        // receives.
        ToolBoxActivity.start(getContext(), toolType.ordinal());
    }
}

/*
 * A full-width dialog at the bottom of the screen, with a transparent background, listing the test
 * modes. When a row is clicked, onRouterSelected notifies the caller's listener and then records
 * the mode in the shared NetflixTestState. If the NETFLIX mode has no URLs yet, it asks
 * FastComUrlFetcher to load them, then closes the dialog. The window is styled in onCreateDialog
 * and sized in onStart, and the list is wired in onViewCreated.
 */
package com.bravidor.speedtestmaster.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.base.testmode.TestModeAdapter;
import com.bravidor.speedtestmaster.base.testmode.TestModeRouter;
import com.bravidor.speedtestmaster.core.fancy.FastComUrlFetcher;
import com.bravidor.speedtestmaster.core.fancy.NetflixTestState;

import listener.ItemClickListener;

public class TestModePickerDialog extends DialogFragment {

    private ItemClickListener<TestModeRouter> selectListener;
    /**
     * The listener is called before NetflixTestState is updated, so it still sees the previous
     * mode there. dismissAllowingStateLoss lets the dialog close even after the host's state has
     * been saved.
     */
    private void onRouterSelected(final TestModeRouter router) {
        if (selectListener != null) {
            selectListener.onItemClick(router);
        }
        NetflixTestState.getInstance().setTestMode(router);
        if (router == TestModeRouter.NETFLIX) {
            // URLs are fetched only when none are held yet, so picking NETFLIX again reuses the
            // URLs already loaded.
            if (CollectionUtils.isEmpty(NetflixTestState.getInstance().getNetflixUrls())) {
                FastComUrlFetcher.getInstance().loadUrls();
            }
        }
        dismissAllowingStateLoss();
    }

    public void setSelectListener(ItemClickListener<TestModeRouter> selectListener) {
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without an activity, the plain dialog is returned with no window styling.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before DialogFragment installs the content view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.Y4);
        }

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.U1, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart because the window is attached by then; the width is the full screen
            // width and the height follows the content.
            getDialog().getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.vc);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TestModeAdapter adapter = new TestModeAdapter(getContext());
        // Each row click passes its mode to onRouterSelected.
        adapter.setOnItemClickListener(item -> onRouterSelected(item));
        recyclerView.setAdapter(adapter);
    }
}

/*
 * Shows a TrafficAppViewModel's text in the header view and refreshes it whenever that model or
 * its observable text field changes. Setting the model raises bit 0x2, a change in the text field
 * raises 0x1 through the slot-0 observer, and invalidateAll raises 0x4; each of these schedules a
 * rebind. executeBindings snapshots and clears the bits, re-registers the observer on the current
 * field and writes its value. The section layouts and value texts are only located here, not
 * bound.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel;

public class TrafficStatsSummaryBinding extends TrafficStatsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Views with ids but no expressions go to slots 2 to 7; slot 0 is the root and slot 1 the
     * header, both found by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.clMobile, 2);
        sViewsWithIds.put(R.id.tvMobile, 3);
        sViewsWithIds.put(R.id.clWifi, 4);
        sViewsWithIds.put(R.id.tvWifi, 5);
        sViewsWithIds.put(R.id.clTotal, 6);
        sViewsWithIds.put(R.id.tvTotal, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public TrafficStatsSummaryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots in all, handed to the superclass in its mobile, total, wifi, header and
        // value order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TrafficStatsSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 gives the single observer slot used for the model's text field.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[2], (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[4], (TextView) bindings[1], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[5]);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the header carried binding tags, so only their tags are cleared.
        this.headerText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 sets the view model; any other id returns false.
        if (4 == variableId) {
            setTrafficViewModel((TrafficAppViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTrafficViewModel(@Nullable TrafficAppViewModel trafficViewModel) {
        this.mTrafficViewModel = trafficViewModel;
        synchronized (this) {
            // 0x2 is inside the 0x7 mask, so a new model re-reads and re-observes its text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration, made in executeBindings with the model's text field.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelText((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelText(ObservableField<String> trafficViewModelText, int fieldId) {
        // fieldId 0 means the field's whole value changed; other ids are reported as not handled.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock keeps changes that arrive during binding for a
            // later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String viewModelTextGet = null;
        TrafficMonitorViewModel trafficViewModel = mTrafficViewModel;
        ObservableField<String> viewModelText = null;

        // All three bits share mask 0x7, so any change re-reads the text.
        if ((dirtyFlags & 0x7L) != 0) {
                if (trafficViewModel != null) {
                    // read trafficViewModel.text
                    viewModelText = trafficViewModel.getText();
                }
                // Moves the observer to the current field, or drops it when there is no model, so
                // an old model's field stops triggering rebinds.
                updateRegistration(0, viewModelText);

                if (viewModelText != null) {
                    // read trafficViewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no model, or a field that holds nothing, the header receives null text.
            this.headerText.setText(viewModelTextGet);
        }
    }
}

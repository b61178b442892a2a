/*
 * Binds a traffic monitor screen. A traffic view model is handed to an included header binding,
 * and the model's observable trafficEnabled flag sets whether the polling dots are visible. The
 * list view is only looked up for outside code; nothing is bound to it here. Setting the view
 * model, or a change in the flag, sets a bit in mDirtyFlags and schedules executeBindings. That
 * pass snapshots and clears the bits under synchronized(this), updates the affected views and then
 * runs the header's own pending bindings.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import databinding.VisibilityBindingAdapters;

public class TrafficMonitorBindingImpl extends TrafficMonitorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots: the root in 0, the polling view in 1 through its tag, the header layout
        // included under the root into slot 2, and the list in 3 found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_app_traffic_header"},
            new int[] {2},
            new int[] {com.bravidor.speedtestmaster.R.layout.layout_app_traffic_header});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.rvList, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TrafficMonitorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TrafficMonitorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots: the trafficEnabled field in slot 0 and the header binding in
        // slot 1.
        super(bindingComponent, root, 2
            , (com.bravidor.speedtestmaster.databinding.TrafficStatsBinding) bindings[2]
            , (com.bravidor.speedtestmaster.view.DotPollingView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Containing the header ties its rebind requests and pending state to this binding.
        setContainedBinding(this.appTrafficHeader);
        this.dotPolling.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 appears in both masks used in executeBindings, 0xd and 0xc, so every branch
                // reruns.
                mDirtyFlags = 0x8L;
        }
        // The header keeps separate dirty flags, so it is invalidated on its own.
        appTrafficHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the header counts as pending work for this binding too.
        if (appTrafficHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false.
        if (4 == variableId) {
            setTrafficMonitorViewModel((com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTrafficMonitorViewModel(@Nullable com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel TrafficMonitorViewModel) {
        this.trafficMonitorViewModel = TrafficMonitorViewModel;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xc, so a new view model is handed to the header and the
            // flag is reread from it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header receives the same lifecycle owner as this binding.
        appTrafficHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the trafficEnabled field and slot 1 the header; an unknown slot returns false
        // and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeTrafficMonitorViewModelTrafficEnabled((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeHeaderBinding((com.bravidor.speedtestmaster.databinding.TrafficStatsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTrafficMonitorViewModelTrafficEnabled(androidx.databinding.ObservableField<java.lang.Boolean> TrafficMonitorViewModelTrafficEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeHeaderBinding(com.bravidor.speedtestmaster.databinding.TrafficStatsBinding HeaderBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 is in neither 0xd nor 0xc, so a header change updates nothing
                        // here except the header's own pass at the end of executeBindings.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean trafficMonitorViewModelTrafficEnabledGet = false;
        androidx.databinding.ObservableField<java.lang.Boolean> trafficMonitorViewModelTrafficEnabled = null;
        com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel trafficMonitorViewModel = this.trafficMonitorViewModel;
        java.lang.Boolean trafficMonitorViewModelTrafficEnabledGetJavaLangObjectNull = null;

        // 0xd is invalidate, view model or flag. For example, a flag change alone (0x1) rereads
        // the flag and updates the dots but does not hand the model to the header again.
        if ((dirtyFlags & 0xdL) != 0) {



                if (trafficMonitorViewModel != null) {
                    // read trafficMonitorViewModel.trafficEnabled
                    trafficMonitorViewModelTrafficEnabled = trafficMonitorViewModel.getTrafficEnabled();
                }
                // Passing null removes the listener from the previously observed field.
                updateRegistration(0, trafficMonitorViewModelTrafficEnabled);


                // A null model, field or value becomes false after safeUnbox, which hides the
                // dots.
                if (trafficMonitorViewModelTrafficEnabled != null) {
                    // read trafficMonitorViewModel.trafficEnabled.get()
                    trafficMonitorViewModelTrafficEnabledGetJavaLangObjectNull = trafficMonitorViewModelTrafficEnabled.get();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(trafficMonitorViewModel.trafficEnabled.get())
                trafficMonitorViewModelTrafficEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox(trafficMonitorViewModelTrafficEnabledGetJavaLangObjectNull);
        }
        // 0xc is invalidate or view model: the header gets the model only when it was replaced or
        // everything was invalidated.
        if ((dirtyFlags & 0xcL) != 0) {

            this.appTrafficHeader.setTrafficViewModel(trafficMonitorViewModel);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The dots are visible only while trafficEnabled is true.
            VisibilityBindingAdapters.setVisibleGone(this.dotPolling, trafficMonitorViewModelTrafficEnabledGet);
        }
        // The header runs its pending bindings after it has received the model, so the new model
        // takes effect in this same pass.
        executeBindingsOn(appTrafficHeader);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): trafficMonitorViewModel.trafficEnabled
        flag 1 (0x2L): appTrafficHeader
        flag 2 (0x4L): trafficMonitorViewModel
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}

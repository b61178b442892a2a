/*
 * Shows the trafficItem's text field in mobileText. setTrafficItem, or a change of that
 * ObservableField, sets bits in mDirtyFlags and requests a rebind. executeBindings takes the bits,
 * re-registers the current field as local field 0 and writes its value. The bits are 0x1 for a
 * field change, 0x2 for a replaced item and 0x4 for full invalidation; the wifi, total and title
 * views receive no values in this class.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel;

@SuppressWarnings("unchecked")
public class TrafficStatsTextBinding extends TrafficStatsBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views with these ids land in slots 2, 3 and 4; slot 0 is the root and slot 1 is found by
        // its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMobile, 2);
        sViewsWithIds.put(R.id.tvWifi, 3);
        sViewsWithIds.put(R.id.tvTotal, 4);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces that with 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public TrafficStatsTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root and four text views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TrafficStatsTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the superclass as mobileText 1, wifiText 2, totalText 4 and titleText 3;
        // there is one local field, the observed text field.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tag that mapBindings used to find slot 1.
        this.mobileText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id changes nothing and returns false.
        if (4 == variableId) {
            setTrafficItem((TrafficMonitorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTrafficItem(@Nullable TrafficMonitorViewModel trafficItem) {
        this.mTrafficItem = trafficItem;
        synchronized(this) {
            mDirtyFlags |= 2L;
        }
        // Uses the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the ObservableField that executeBindings registers with
                // updateRegistration.
                return onChangeTextField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextField(ObservableField<String> TextField, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the field's whole value changed; bit 0x1 makes the next pass read it
            // again.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            // Copy and clear under the lock, so a change that arrives during binding sets fresh
            // bits and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel trafficItem = mTrafficItem;
        java.lang.String trafficItemTextFieldGet = null;
        androidx.databinding.ObservableField<java.lang.String> trafficItemTextField = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x7L) != 0) {
                // read trafficItem.getTextField()
                trafficItemTextField = null;
                if (trafficItem != null) {
                    trafficItemTextField = trafficItem.getTextField();
                }
                // Moves the observer to the current field, or drops it when the item or its field
                // is null.
                updateRegistration(0, trafficItemTextField);
                if ((trafficItemTextField) != null) {

                    // read trafficItem.getTextField().get()

                    trafficItemTextFieldGet = trafficItemTextField.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // A null item, field or value passes null, which a TextView shows as empty text.
            this.mobileText.setText(trafficItemTextFieldGet);
        }
    }
}

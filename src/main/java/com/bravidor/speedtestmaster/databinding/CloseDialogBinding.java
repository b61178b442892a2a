/*
 * Keeps backgroundImage in step with the view model's selected index. setViewModel and changes of
 * the selected-index StateFlow set bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits, re-registers the flow it observes as local field 0 and passes the
 * flow's current value to PremiumBindingAdapters.setPremiumTopBg. The bits are 0x1 for a new flow
 * value, 0x2 for a replaced view model and 0x4 for full invalidation.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.internet.speedtest.check.wifi.meter.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

import databinding.PremiumBindingAdapters;

import kotlinx.coroutines.flow.StateFlow;

@SuppressWarnings("unchecked")
public class CloseDialogBinding extends CloseDialogBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The close button's id puts it in slot 2 of the bindings array; slot 0 is the root and
        // slot 1, the background image, is found by its tag.
        sViewsWithIds.put(R.id.ivClose, 2);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces that with 0x4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;

    public CloseDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots to fill: root, background image and close button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CloseDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the selected-index StateFlow registered in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tag that mapBindings used to locate the view, as is done for the root below.
        this.backgroundImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            setViewModel((PremiumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PremiumViewModel viewModel) {
        this.mViewModel = viewModel;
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
                // Returning true lets the base class schedule a rebind for this change.
                return onChangeCloseState((StateFlow<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCloseState(StateFlow<Integer> CloseState, int fieldId) {
        switch (fieldId) {
            // fieldId 0 means the flow emitted a new value; bit 0x1 makes the next pass re-read
            // it.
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
            // Copy and clear under the lock, so a change that arrives while binding sets fresh
            // bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer closeStateGetValue = null;
        int closeStateSafeUnboxIntegerGetValue = 0;
        com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel viewModel = mViewModel;
        StateFlow<Integer> closeState = null;

        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x7L) != 0) {
                // read viewModel.getSelectedIndex()
                closeState = null;
                if (viewModel != null) {
                    closeState = viewModel.getSelectedIndex();
                }
                // Moves the observer from any earlier flow to this one, or drops it when
                // closeState is null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, closeState);
                // A null view model, flow or value leaves the index at 0; for example, with no
                // view model set, setPremiumTopBg receives 0.
                if ((closeState) != null) {

                    // read viewModel.getSelectedIndex().getValue()

                    closeStateGetValue = closeState.getValue();

                    // read viewModel.getSelectedIndex().getValue().safeUnbox()
                    closeStateSafeUnboxIntegerGetValue = ViewDataBinding.safeUnbox(closeStateGetValue);
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs for any of the three bits, so a new view model, a new flow value or
            // invalidateAll all refresh the background.
            PremiumBindingAdapters.setPremiumTopBg(this.backgroundImage, closeStateSafeUnboxIntegerGetValue);
        }
    }
}

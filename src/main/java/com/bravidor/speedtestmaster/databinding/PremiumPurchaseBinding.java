/*
 * Keeps a purchase screen's price, period and feature texts and a spacer in step with a
 * PremiumViewModel whose three SKU flows and count flow are observed. Setting the model, or any
 * flow emitting, raises a bit in mDirtyFlags and schedules a rebind. executeBindings then
 * snapshots and clears those bits, re-reads only the values the raised bits touch, re-registers
 * the flow observers and pushes the results through the binding adapters. Bits 0x1, 0x2 and 0x4
 * stand for the first, second and third SKU flows, 0x8 for count, 0x10 for the model itself and
 * 0x20 for a full invalidation.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

import databinding.PremiumBindingAdapters;
import databinding.VisibilityBindingAdapters;

import kotlinx.coroutines.flow.StateFlow;

public class PremiumPurchaseBinding extends PremiumBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids that carry no binding expression to fixed slots 5 and 6 of the array
     * mapBindings returns; slots 0 to 4 hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.I3, 5);
        sViewsWithIds.put(R.id.Ki, 6);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    @NonNull
    private final Space mboundView1;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x20, which
     * still makes the first executeBindings refresh everything.
     */
    private long mDirtyFlags = -1L;

    public PremiumPurchaseBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 the spacer, 2 to 4 the three text views, and 5 and 6 the
        // id-mapped views handed to the superclass.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PremiumPurchaseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves one observer slot per flow, matching ids 0 to 3 used by onFieldChange and
        // updateStateFlowRegistration.
        super(bindingComponent, root, 4, (LinearLayoutCompat) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (View) bindings[6]);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the tags on bound views removes the markers mapBindings used to find them;
        // setRootTag then ties this binding to the root view for later lookups.
        this.mboundView0.setTag(null);
        this.mboundView1 = (Space) bindings[1];
        this.mboundView1.setTag(null);
        this.textPrice.setTag(null);
        this.textPeriod.setTag(null);
        this.textFeature.setTag(null);
        setRootTag(root);

        // Queues the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
        // Only variable id 4 is accepted; any other id returns false, so the caller knows this
        // layout has no such variable.
        if (4 == variableId) {
            setPremiumModel((PremiumViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPremiumModel(@Nullable PremiumViewModel premiumModel) {
        this.premiumModel = premiumModel;
        synchronized (this) {
            // 0x10 is in every mask that executeBindings checks, so a new model re-reads all four
            // flows and re-targets all observers.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateStateFlowRegistration: 0 to 2 are the SKU flows
        // and 3 is count, and the unchecked casts rely on that pairing.
        switch (localFieldId) {
            case 0:
                return onChangeFirstSku((StateFlow<SkuDetails>) object, fieldId);
            case 1:
                return onChangeSecondSku((StateFlow<SkuDetails>) object, fieldId);
            case 2:
                return onChangeThirdSku((StateFlow<SkuDetails>) object, fieldId);
            case 3:
                return onChangeCount((StateFlow<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstSku(StateFlow<SkuDetails> premiumModelFirstSku, int fieldId) {
        // fieldId 0 means the flow's value itself changed; any other id is ignored and reported as
        // not handled.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSecondSku(StateFlow<SkuDetails> premiumModelSecondSku, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeThirdSku(StateFlow<SkuDetails> premiumModelThirdSku, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCount(StateFlow<Integer> premiumModelCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock lets a change that arrives during binding set
            // fresh bits and schedule another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StateFlow<SkuDetails> premiumModelFirstSku = null;
        StateFlow<SkuDetails> premiumModelSecondSku = null;
        Integer defaultValue = null;
        StateFlow<SkuDetails> premiumModelThirdSku = null;
        PremiumViewModel premiumModel = this.premiumModel;
        SkuDetails premiumModelSecondSkuValue = null;
        StateFlow<Integer> premiumModelCount = null;
        boolean premiumModelCountValue = false;
        SkuDetails premiumModelFirstSkuValue = null;
        SkuDetails premiumModelThirdSkuValue = null;

        // 0x3f covers all six bits, so any pending change enters this block.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x37 is the three SKU bits plus model and full invalidation; a count-only change
            // (0x8) skips re-reading the SKUs.
            if ((dirtyFlags & 0x37L) != 0) {
                if (premiumModel != null) {
                    // read premiumModel.firstSku
                    premiumModelFirstSku = premiumModel.getFirstSku();
                    // read premiumModel.secondSku
                    premiumModelSecondSku = premiumModel.getSecondSku();
                    // read premiumModel.thirdSku
                    premiumModelThirdSku = premiumModel.getThirdSku();
                }
                // Each call moves the observer in that slot to the current flow, or drops it when
                // the model is null, so a replaced flow no longer triggers rebinds.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, premiumModelFirstSku);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 1, premiumModelSecondSku);
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, premiumModelThirdSku);

                if (premiumModelFirstSku != null) {
                    // read premiumModel.firstSku.getValue()
                    premiumModelFirstSkuValue = premiumModelFirstSku.getValue();
                }
                if (premiumModelSecondSku != null) {
                    // read premiumModel.secondSku.getValue()
                    premiumModelSecondSkuValue = premiumModelSecondSku.getValue();
                }
                if (premiumModelThirdSku != null) {
                    // read premiumModel.thirdSku.getValue()
                    premiumModelThirdSkuValue = premiumModelThirdSku.getValue();
                }
            }
            // 0x38 is count plus model and full invalidation.
            if ((dirtyFlags & 0x38L) != 0) {
                if (premiumModel != null) {
                    // read premiumModel.count
                    premiumModelCount = premiumModel.getCount();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 3, premiumModelCount);

                // A missing model or a null count unboxes to 0, so the flag below is false; for
                // example, count 3 gives true and count 0 gives false.
                if (premiumModelCount != null) {
                    // read premiumModel.count.getValue()
                    defaultValue = premiumModelCount.getValue();
                }

                // read safeUnbox(premiumModel.count.getValue()) != 0
                premiumModelCountValue = ViewDataBinding.safeUnbox(defaultValue) != 0;
            }
        }
        // Spacer visibility follows count and is only touched when count, the model or everything
        // is dirty.
        if ((dirtyFlags & 0x38L) != 0) {
            VisibilityBindingAdapters.setVisibleGone(this.mboundView1, premiumModelCountValue);
        }
        // 0x32 picks only the second SKU among the flows: if just the first SKU emits (0x1), the
        // current price is left alone while the original price and saving below are recomputed.
        if ((dirtyFlags & 0x32L) != 0) {
            PremiumBindingAdapters.setCurrentPriceNum(this.textPrice, premiumModelSecondSkuValue);
        }
        if ((dirtyFlags & 0x37L) != 0) {
            // Both adapters receive the SKUs in the order second, third, first; a null model
            // passes three nulls.
            PremiumBindingAdapters.setOriginalPrice(this.textPeriod, premiumModelSecondSkuValue, premiumModelThirdSkuValue, premiumModelFirstSkuValue);
            PremiumBindingAdapters.setSaveAmount(this.textFeature, premiumModelSecondSkuValue, premiumModelThirdSkuValue, premiumModelFirstSkuValue);
        }
    }
}

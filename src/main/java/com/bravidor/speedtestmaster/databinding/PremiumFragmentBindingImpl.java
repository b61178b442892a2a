/*
 * Connects a premium view model to a layout that holds three included child bindings. The polling
 * dots show only while loading is true. The top block, the pricing block and the title show only
 * when the SKU list is non-empty. The discount percent goes to a text adapter. Setting the view
 * model, or a change in an observed value, sets a bit in mDirtyFlags and schedules
 * executeBindings. That pass snapshots and clears the bits under synchronized(this), reads only
 * the view-model values whose bits are set, re-registers their observers and updates the views. It
 * then runs the child bindings' own pending work.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LifecycleOwner;

import databinding.PremiumBindingAdapters;
import databinding.VisibilityBindingAdapters;
import kotlinx.coroutines.flow.StateFlow;

public class PremiumFragmentBindingImpl extends PremiumFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots is the size of the array mapBindings fills; the inner LinearLayout in slot 1
        // hosts three includes, placed in slots 5, 6 and 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"layout_premium_top", "layout_premium_skus", "include_discount_price_button"},
            new int[] {5, 6, 7},
            new int[] {com.bravidor.speedtestmaster.R.layout.layout_premium_top, com.bravidor.speedtestmaster.R.layout.layout_premium_skus, com.bravidor.speedtestmaster.R.layout.include_discount_price_button});
        // Null means no slot is filled by view-id lookup; the plain views are found through their
        // binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final com.bravidor.speedtestmaster.databinding.PremiumPricingBinding mboundView7;
    @NonNull
    private final android.widget.TextView mboundView3;

    public PremiumFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns the eight-element array whose indexes
        // the private constructor reads below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PremiumFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observable slots, matching ids 0 to 4 handled in
        // onFieldChange; slots 7 and 5 become the two public included bindings, 2 the polling view
        // and 4 the title.
        super(bindingComponent, root, 5
            , (com.bravidor.speedtestmaster.databinding.PremiumBinding) bindings[7]
            , (com.bravidor.speedtestmaster.databinding.CloseDialogBaseBinding) bindings[5]
            , (com.bravidor.speedtestmaster.view.DotPollingView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // Registering each included binding as contained ties its rebind requests and lifecycle
        // handling to this binding.
        setContainedBinding(this.premiumTop);
        setContainedBinding(this.premiumSkus);
        // Clearing the tag removes the marker mapBindings used to find the view, leaving the tag
        // free once mapping is done.
        this.dotPollingView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView7 = (com.bravidor.speedtestmaster.databinding.PremiumPricingBinding) bindings[6];
        setContainedBinding(this.mboundView7);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.titleText.setTag(null);
        // Tagging the root with this binding lets a later bind or getBinding on the same view
        // return this instance instead of mapping again.
        setRootTag(root);
        // Forces a first pass; with no view model yet, loading reads as false and the SKU count as
        // 0, so the dots and the premium blocks start hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x40 bit is set, and every mask tested in executeBindings (0x73, 0x61,
                // 0x62, 0x70, 0x60) contains it, so every branch runs on the next pass.
                mDirtyFlags = 0x40L;
        }
        // Each child keeps its own dirty flags, so each child is invalidated separately.
        premiumSkus.invalidateAll();
        mboundView7.invalidateAll();
        premiumTop.invalidateAll();
        // requestRebind schedules executeBindings for a later frame rather than running it now;
        // executePendingBindings forces it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding or any included binding has bits set; the checks
            // stop at the first one that does.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (premiumSkus.hasPendingBindings()) {
            return true;
        }
        if (mboundView7.hasPendingBindings()) {
            return true;
        }
        if (premiumTop.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id this binding accepts; any other id leaves the state untouched
        // and returns false.
        if (4 == variableId) {
            setPremiumViewModel((com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPremiumViewModel(@Nullable com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel PremiumViewModel) {
        this.premiumViewModel = PremiumViewModel;
        synchronized(this) {
            // Every mask in executeBindings includes 0x20, so a new view model rereads loading,
            // the SKU list and the discount and is pushed to all three children.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property listeners with the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Lifecycle-aware values such as LiveData and StateFlow are observed only once an owner is
        // set, so the same owner is handed to all three children.
        super.setLifecycleOwner(lifecycleOwner);
        premiumSkus.setLifecycleOwner(lifecycleOwner);
        mboundView7.setLifecycleOwner(lifecycleOwner);
        premiumTop.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot number is the one given at registration: executeBindings registers slots 0, 1
        // and 4. An unknown slot returns false, so nothing is marked dirty.
        switch (localFieldId) {
            case 0 :
                return onChangePremiumViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePremiumViewModelSkuList((StateFlow<java.util.List<com.android.billingclient.api.SkuDetails>>) object, fieldId);
            case 2 :
                return onChangePremiumTop((com.bravidor.speedtestmaster.databinding.PremiumBinding) object, fieldId);
            case 3 :
                return onChangePremiumSkus((com.bravidor.speedtestmaster.databinding.CloseDialogBaseBinding) object, fieldId);
            case 4 :
                return onChangePremiumViewModelDiscountPercent((StateFlow<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets the loading bit 0x1 and returns true; any other id returns false and
     * schedules no rebind.
     */
    private boolean onChangePremiumViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PremiumViewModelLoading, int fieldId) {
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
    /**
     * Sets 0x2, which the 0x62 branches test to recompute the SKU count and the three
     * visibilities.
     */
    private boolean onChangePremiumViewModelSkuList(StateFlow<java.util.List<com.android.billingclient.api.SkuDetails>> PremiumViewModelSkuList, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x4. No mask in executeBindings tests 0x4 or 0x8, so these bits only lead to a pass
     * whose effect here is the children's pending work at the end.
     */
    private boolean onChangePremiumTop(com.bravidor.speedtestmaster.databinding.PremiumBinding PremiumTop, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePremiumSkus(com.bravidor.speedtestmaster.databinding.CloseDialogBaseBinding PremiumSkus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Sets 0x10, which only the two 0x70 branches test, rereading the discount and updating the
     * text view.
     */
    private boolean onChangePremiumViewModelDiscountPercent(StateFlow<java.lang.Integer> PremiumViewModelDiscountPercent, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StateFlow<java.util.List<com.android.billingclient.api.SkuDetails>> premiumViewModelSkuList = null;
        int premiumViewModelDiscountPercentNum = 0;
        com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel premiumViewModel = this.premiumViewModel;
        java.lang.Boolean premiumViewModelLoadingGetJavaLangObjectNull = null;
        java.lang.Integer premiumViewModelDiscountPercentGetJavaLangObjectNull = null;
        int premiumViewModelSkuListGetSize = 0;
        boolean premiumViewModelSkuListGetSizeGreater0 = false;
        java.util.List<com.android.billingclient.api.SkuDetails> premiumViewModelSkuListGet = null;
        boolean premiumViewModelLoadingGetUnbox = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> premiumViewModelLoading = null;
        StateFlow<java.lang.Integer> premiumViewModelDiscountPercent = null;

        // 0x73 joins the loading, SKU list, discount, view-model and invalidate bits; when none of
        // them is set, the view model is not read at all.
        if ((dirtyFlags & 0x73L) != 0) {


            // 0x61 is invalidate, view model or loading. For example, a loading change alone gives
            // dirty 0x1: it passes this test, fails 0x62 and 0x70, and so only the dots are
            // updated.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (premiumViewModel != null) {
                        // read premiumViewModel.loading
                        premiumViewModelLoading = premiumViewModel.getLoading();
                    }
                    // Registration runs even with null, so the observer on a previous LiveData is
                    // dropped when the view model is replaced or cleared.
                    updateLiveDataRegistration(0, premiumViewModelLoading);


                    // A null view model, a null LiveData or a null value all reach safeUnbox as
                    // null and become false, which hides the dots.
                    if (premiumViewModelLoading != null) {
                        // read premiumViewModel.loading.getValue()
                        premiumViewModelLoadingGetJavaLangObjectNull = premiumViewModelLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(premiumViewModel.loading.getValue())
                    premiumViewModelLoadingGetUnbox = androidx.databinding.ViewDataBinding.safeUnbox(premiumViewModelLoadingGetJavaLangObjectNull);
            }

            if ((dirtyFlags & 0x62L) != 0) {



                    if (premiumViewModel != null) {
                        // read premiumViewModel.skuList
                        premiumViewModelSkuList = premiumViewModel.getSkuList();
                    }
                    // Re-points slot 1 at the current SKU flow, replacing whatever flow was
                    // observed before; passing null stops observation.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 1, premiumViewModelSkuList);


                    if (premiumViewModelSkuList != null) {
                        // read premiumViewModel.skuList.getValue()
                        premiumViewModelSkuListGet = premiumViewModelSkuList.getValue();
                    }


                    // A missing flow or list leaves the size at 0. A list of 3 gives 3 > 0, which
                    // is true, while an empty or missing list gives false and hides the premium
                    // blocks.
                    if (premiumViewModelSkuListGet != null) {
                        // read premiumViewModel.skuList.getValue().size()
                        premiumViewModelSkuListGetSize = premiumViewModelSkuListGet.size();
                    }


                    // read premiumViewModel.skuList.getValue().size() > 0
                    premiumViewModelSkuListGetSizeGreater0 = (premiumViewModelSkuListGetSize) > (0);
            }

            if ((dirtyFlags & 0x70L) != 0) {



                    if (premiumViewModel != null) {
                        // read premiumViewModel.discountPercent
                        premiumViewModelDiscountPercent = premiumViewModel.getDiscountPercent();
                    }
                    // Slot 4 follows the discount flow; a null flow or value becomes 0 through
                    // safeUnbox below.
                    ViewDataBindingKtx.updateStateFlowRegistration(this, 4, premiumViewModelDiscountPercent);


                    if (premiumViewModelDiscountPercent != null) {
                        // read premiumViewModel.discountPercent.getValue()
                        premiumViewModelDiscountPercentGetJavaLangObjectNull = premiumViewModelDiscountPercent.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(premiumViewModel.discountPercent.getValue())
                    premiumViewModelDiscountPercentNum = androidx.databinding.ViewDataBinding.safeUnbox(premiumViewModelDiscountPercentGetJavaLangObjectNull);
            }
        }
        // The children receive the view model only when it was replaced or everything was
        // invalidated, not on each loading, list or discount change.
        if ((dirtyFlags & 0x60L) != 0) {

            this.premiumTop.setPremiumModel(premiumViewModel);
            this.premiumSkus.setViewModel(premiumViewModel);
            this.mboundView7.setPremiumViewModel(premiumViewModel);
        }
        // One boolean drives three views, so the top block, the pricing block and the title are
        // shown or gone together.
        if ((dirtyFlags & 0x62L) != 0) {

            VisibilityBindingAdapters.setVisibleGone(this.premiumTop.getRoot(), premiumViewModelSkuListGetSizeGreater0);
            VisibilityBindingAdapters.setVisibleGone(this.mboundView7.getRoot(), premiumViewModelSkuListGetSizeGreater0);
            VisibilityBindingAdapters.setVisibleGone(this.titleText, premiumViewModelSkuListGetSizeGreater0);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The dots are visible only while loading is true.
            VisibilityBindingAdapters.setVisibleGone(this.dotPollingView, premiumViewModelLoadingGetUnbox);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The discount percent, 0 when absent, is handed to the adapter that writes the text
            // view from slot 3.
            PremiumBindingAdapters.setSkuDesc(this.mboundView3, premiumViewModelDiscountPercentNum);
        }
        // The children run their own pending bindings last, after receiving the view model above,
        // so they apply the new model in this same pass.
        executeBindingsOn(premiumSkus);
        executeBindingsOn(mboundView7);
        executeBindingsOn(premiumTop);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): premiumViewModel.loading
        flag 1 (0x2L): premiumViewModel.skuList
        flag 2 (0x4L): premiumTop
        flag 3 (0x8L): premiumSkus
        flag 4 (0x10L): premiumViewModel.discountPercent
        flag 5 (0x20L): premiumViewModel
        flag 6 (0x40L): invalidateAll
    flag mapping end*/
}

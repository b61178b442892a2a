/*
 * Drives a plan chooser built from three included SKU item bindings, an icon and a container, all
 * fed by a PremiumViewModel. The view model's selected-index flow, three SKU flows and loading
 * LiveData are observed as local fields 2, 4, 5, 6 and 7, while the included bindings take fields
 * 0, 1 and 3. A change in any of these, or a new view model, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings reads the bits once, re-reads and re-registers only the
 * sources whose bits are set, updates the views and then runs the included bindings. Plan clicks
 * return through onIndexedClick, which calls selectSku with that plan's position.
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
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.generated.callback.IndexedClickListener;
import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;

import databinding.VisibilityBindingAdapters;

import kotlinx.coroutines.flow.StateFlow;

@SuppressWarnings("unchecked")
public class PremiumPlansBinding extends PremiumPricingBinding implements IndexedClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven binding slots; slot 1, the container, includes the same item layout three times,
        // placed in slots 3, 4 and 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, new String[] {"layout_item_sku", "layout_item_sku", "layout_item_sku"}, new int[] {3, 4, 5}, new int[] {R.layout.n1, R.layout.n1, R.layout.n1});
        sViewsWithIds = new SparseIntArray();
        // The view with this id goes to slot 6; slot 0 is the root, and slots 1 and 2 are found by
        // their tags.
        sViewsWithIds.put(R.id.l6, 6);
    }

    /**
     * Bit layout: 0x1, 0x2 and 0x8 for the included bindings, 0x4 selected index, 0x10 second SKU,
     * 0x20 first SKU, 0x40 third SKU, 0x80 loading state, 0x100 new view model and 0x200 full
     * invalidation. The -1 start is replaced by 0x200 in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Built once in the constructor with source index 2, so a click on the view it is attached to
     * reaches case 2 of onIndexedClick.
     */
    @Nullable
    private final View.OnClickListener mobileClickListener;
    /**
     * Source index 3; attached to planOne in executeBindings.
     */
    @Nullable
    private final View.OnClickListener wifiClickListener;
    /**
     * Source index 1; attached to planTwo in executeBindings.
     */
    @Nullable
    private final View.OnClickListener totalClickListener;

    public PremiumPlansBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PremiumPlansBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight local fields, numbered as in onFieldChange.
        super(bindingComponent, root, 8
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.bravidor.speedtestmaster.databinding.SkuItemBinding) bindings[5]
            , (com.bravidor.speedtestmaster.databinding.SkuItemBinding) bindings[3]
            , (com.bravidor.speedtestmaster.databinding.SkuItemBinding) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );
        this.iconView.setTag(null);
        // Makes each included binding a child of this one, so their rebind requests are routed
        // here.
        setContainedBinding(this.planOne);
        setContainedBinding(this.planTwo);
        setContainedBinding(this.planThree);
        this.planContainer.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mobileClickListener = new IndexedClickListener(this, 2);
        wifiClickListener = new IndexedClickListener(this, 3);
        totalClickListener = new IndexedClickListener(this, 1);
        // Must come after the listeners exist, because the first pass attaches them to the plan
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidation bit; every mask in executeBindings includes 0x200, so
                // a single pass rebuilds every view.
                mDirtyFlags = 512L;
        }
        // The included bindings are invalidated too, so they redo all their own bindings when
        // executeBindingsOn runs them.
        planTwo.invalidateAll();
        planThree.invalidateAll();
        planOne.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included binding also counts as pending here.
        if (planTwo.hasPendingBindings()) {
            return true;
        }
        if (planThree.hasPendingBindings()) {
            return true;
        }
        if (planOne.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false and changes nothing.
        if (4 == variableId) {
            setPremiumViewModel((PremiumViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPremiumViewModel(@Nullable PremiumViewModel PremiumViewModel) {
        this.mPremiumViewModel = PremiumViewModel;
        synchronized(this) {
            // Bit 0x100 lies in every read mask, so all view-model sources are read again and
            // re-registered against the new instance.
            mDirtyFlags |= 256L;
        }
        // Uses the same id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // These local field numbers match the ids given to updateStateFlowRegistration and
                // updateLiveDataRegistration in executeBindings.
                return onChangeItem1Binding((com.bravidor.speedtestmaster.databinding.SkuItemBinding) object, fieldId);
            case 1 :
                return onChangeItem2Binding((com.bravidor.speedtestmaster.databinding.SkuItemBinding) object, fieldId);
            case 2 :
                return onChangeSelectedIndex((StateFlow<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeItem3Binding((com.bravidor.speedtestmaster.databinding.SkuItemBinding) object, fieldId);
            case 4 :
                return onChangeSkuDetails4((StateFlow<com.android.billingclient.api.SkuDetails>) object, fieldId);
            case 5 :
                return onChangeSkuDetails5((StateFlow<com.android.billingclient.api.SkuDetails>) object, fieldId);
            case 6 :
                return onChangeSkuDetails6((StateFlow<com.android.billingclient.api.SkuDetails>) object, fieldId);
            case 7 :
                return onChangeLoadingState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets bit 0x8, which no mask tested in executeBindings contains; its effect is a pending
     * rebind that reaches the included bindings through executeBindingsOn.
     */
    private boolean onChangeItem3Binding(com.bravidor.speedtestmaster.databinding.SkuItemBinding Item3Binding, int fieldId) {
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
     * Same pattern with bit 0x2.
     */
    private boolean onChangeItem2Binding(com.bravidor.speedtestmaster.databinding.SkuItemBinding Item2Binding, int fieldId) {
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
     * Same pattern with bit 0x1.
     */
    private boolean onChangeItem1Binding(com.bravidor.speedtestmaster.databinding.SkuItemBinding Item1Binding, int fieldId) {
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
     * fieldId 0 means the LiveData emitted a new value; bit 0x80 makes the next pass re-read the
     * loading state.
     */
    private boolean onChangeLoadingState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> LoadingState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Third SKU flow, read under mask 0x340.
     */
    private boolean onChangeSkuDetails6(StateFlow<SkuDetails> SkuDetails6, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * First SKU flow, read under mask 0x320.
     */
    private boolean onChangeSkuDetails5(StateFlow<SkuDetails> SkuDetails5, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x4 feeds the icon's selected state and the highlight of all three plans.
     */
    private boolean onChangeSelectedIndex(StateFlow<Integer> SelectedIndex, int fieldId) {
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
    /**
     * Second SKU flow, read under mask 0x310.
     */
    private boolean onChangeSkuDetails4(StateFlow<SkuDetails> SkuDetails4, int fieldId) {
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings share this binding's lifecycle owner, so what they observe follows
        // the same lifecycle.
        planTwo.setLifecycleOwner(lifecycleOwner);
        planThree.setLifecycleOwner(lifecycleOwner);
        planOne.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void onIndexedClick(int sourceIndex, android.view.View callbackArg_0) {
        switch(sourceIndex) {
            case 1: {
                // localize variables for thread safety
                // premiumViewModel
                com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel premiumViewModel = mPremiumViewModel;
                // premiumViewModel != null
                boolean premiumViewModelJavaLangObjectNull = false;



                premiumViewModelJavaLangObjectNull = (premiumViewModel) != (null);
                if (premiumViewModelJavaLangObjectNull) {


                    premiumViewModel.selectSku(callbackArg_0, 0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // premiumViewModel
                com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel premiumViewModel = mPremiumViewModel;
                // premiumViewModel != null
                boolean premiumViewModelJavaLangObjectNull = false;



                premiumViewModelJavaLangObjectNull = (premiumViewModel) != (null);
                if (premiumViewModelJavaLangObjectNull) {


                    premiumViewModel.selectSku(callbackArg_0, 2);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // premiumViewModel
                com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel premiumViewModel = mPremiumViewModel;
                // premiumViewModel != null
                boolean premiumViewModelJavaLangObjectNull = false;



                premiumViewModelJavaLangObjectNull = (premiumViewModel) != (null);
                if (premiumViewModelJavaLangObjectNull) {


                    premiumViewModel.selectSku(callbackArg_0, 1);
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so changes that arrive during the pass set new bits and
        // schedule another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel premiumViewModel = mPremiumViewModel;
        LiveData<java.lang.Boolean> premiumViewModelLoadingState = null;
        java.lang.Boolean premiumViewModelLoadingStateGetValue = null;
        com.android.billingclient.api.SkuDetails premiumViewModelSkuDetails6GetValue = null;
        StateFlow<SkuDetails> premiumViewModelSkuDetails4 = null;
        com.android.billingclient.api.SkuDetails premiumViewModelSkuDetails5GetValue = null;
        com.android.billingclient.api.SkuDetails premiumViewModelSkuDetails4GetValue = null;
        StateFlow<SkuDetails> premiumViewModelSkuDetails6 = null;
        StateFlow<SkuDetails> premiumViewModelSkuDetails5 = null;
        StateFlow<Integer> premiumViewModelSelectedIndex = null;
        boolean premiumViewModelSelectedIndexSafeUnbox1 = false;
        boolean premiumViewModelLoadingStateSafeUnbox0 = false;
        java.lang.Integer premiumViewModelSelectedIndexGetValue = null;
        int premiumViewModelSelectedIndexSafeUnbox = 0;
        boolean premiumViewModelLoadingStateSafeUnbox = false;
        boolean premiumViewModelSelectedIndexSafeUnbox2 = false;
        boolean premiumViewModelSelectedIndexSafeUnbox0 = false;

        // 0x3f4 is the union of every read mask below, so this block runs whenever any view-model
        // source needs reading.
        if ((dirtyFlags & 0x3f4L) != 0) {
            // 0x340 covers invalidation, a new view model or a third-SKU change.
            if ((dirtyFlags & 0x340L) != 0) {
                // read premiumViewModel.getThirdSku()
                premiumViewModelSkuDetails6 = null;
                if (premiumViewModel != null) {
                    premiumViewModelSkuDetails6 = premiumViewModel.getThirdSku();
                }
                // Points observer id 6 at the current flow, or clears it when the view model or
                // flow is null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 6, premiumViewModelSkuDetails6);
                if ((premiumViewModelSkuDetails6) != null) {

                    // read premiumViewModel.getThirdSku().getValue()

                    premiumViewModelSkuDetails6GetValue = premiumViewModelSkuDetails6.getValue();
                }
            }

            // Example: with a selected index of 1, the comparisons against 0, 1 and 2 give false,
            // true and false. A null view model, flow or value leaves the index at 0, which makes
            // the == 0 result true.
            if ((dirtyFlags & 0x304L) != 0) {
                // read premiumViewModel.getSelectedIndex()
                premiumViewModelSelectedIndex = null;
                if (premiumViewModel != null) {
                    premiumViewModelSelectedIndex = premiumViewModel.getSelectedIndex();
                }
                // Points observer id 2 at the current selected-index flow, or clears it when null.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 2, premiumViewModelSelectedIndex);
                if ((premiumViewModelSelectedIndex) != null) {

                    // read premiumViewModel.getSelectedIndex().getValue()

                    premiumViewModelSelectedIndexGetValue = premiumViewModelSelectedIndex.getValue();

                    // read premiumViewModel.getSelectedIndex().getValue().safeUnbox()
                    premiumViewModelSelectedIndexSafeUnbox = ViewDataBinding.safeUnbox(premiumViewModelSelectedIndexGetValue);
                }


                // read premiumViewModel.getSelectedIndex().getValue().safeUnbox() == 0
                premiumViewModelSelectedIndexSafeUnbox0 = (premiumViewModelSelectedIndexSafeUnbox) == (0);
                // read premiumViewModel.getSelectedIndex().getValue().safeUnbox() == 1
                premiumViewModelSelectedIndexSafeUnbox1 = (premiumViewModelSelectedIndexSafeUnbox) == (1);
                // read premiumViewModel.getSelectedIndex().getValue().safeUnbox() == 2
                premiumViewModelSelectedIndexSafeUnbox2 = (premiumViewModelSelectedIndexSafeUnbox) == (2);
            }

            // A null LiveData or a null value unboxes to false, so the negated flag becomes true
            // and the plans below stay visible.
            if ((dirtyFlags & 0x380L) != 0) {
                // read premiumViewModel.getLoadingState()
                premiumViewModelLoadingState = null;
                if (premiumViewModel != null) {
                    premiumViewModelLoadingState = premiumViewModel.getLoadingState();
                }
                // The loading state is a LiveData, so it uses the LiveData registration rather
                // than the StateFlow one, under local field 7.
                updateLiveDataRegistration(7, premiumViewModelLoadingState);
                if ((premiumViewModelLoadingState) != null) {

                    // read premiumViewModel.getLoadingState().getValue()

                    premiumViewModelLoadingStateGetValue = premiumViewModelLoadingState.getValue();
                }


                // read premiumViewModel.getLoadingState().getValue().safeUnbox()
                premiumViewModelLoadingStateSafeUnbox = ViewDataBinding.safeUnbox(premiumViewModelLoadingStateGetValue);
                // read !premiumViewModel.getLoadingState().getValue().safeUnbox()
                premiumViewModelLoadingStateSafeUnbox0 = ViewDataBinding.safeUnbox(!premiumViewModelLoadingStateSafeUnbox);
            }

            // 0x320 covers invalidation, a new view model or a first-SKU change.
            if ((dirtyFlags & 0x320L) != 0) {
                // read premiumViewModel.getFirstSku()
                premiumViewModelSkuDetails5 = null;
                if (premiumViewModel != null) {
                    premiumViewModelSkuDetails5 = premiumViewModel.getFirstSku();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 5, premiumViewModelSkuDetails5);
                if ((premiumViewModelSkuDetails5) != null) {

                    // read premiumViewModel.getFirstSku().getValue()

                    premiumViewModelSkuDetails5GetValue = premiumViewModelSkuDetails5.getValue();
                }
            }

            // 0x310 covers invalidation, a new view model or a second-SKU change.
            if ((dirtyFlags & 0x310L) != 0) {
                // read premiumViewModel.getSecondSku()
                premiumViewModelSkuDetails4 = null;
                if (premiumViewModel != null) {
                    premiumViewModelSkuDetails4 = premiumViewModel.getSecondSku();
                }
                ViewDataBindingKtx.updateStateFlowRegistration(this, 4, premiumViewModelSkuDetails4);
                if ((premiumViewModelSkuDetails4) != null) {

                    // read premiumViewModel.getSecondSku().getValue()

                    premiumViewModelSkuDetails4GetValue = premiumViewModelSkuDetails4.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x304L) != 0) {

            // planOne is highlighted at index 2, planTwo at 0 and planThree at 1, matching the
            // positions set below; iconView shares planThree's condition.
            VisibilityBindingAdapters.setSelectedState(this.iconView, premiumViewModelSelectedIndexSafeUnbox1);
            this.planOne.setHighlighted(premiumViewModelSelectedIndexSafeUnbox2);
            this.planTwo.setHighlighted(premiumViewModelSelectedIndexSafeUnbox0);
            this.planThree.setHighlighted(premiumViewModelSelectedIndexSafeUnbox1);
        }
        // Only invalidation sets 0x200, so listeners and fixed positions are assigned on the first
        // pass and after invalidateAll, not on every data change.
        if ((dirtyFlags & 0x200L) != 0) {

            // Each plan's listener sends the position that its setPosition call gives it: planOne
            // 2, planTwo 0 and planThree 1.
            this.planOne.getRoot().setOnClickListener(wifiClickListener);
            this.planOne.setPosition(2);
            this.planTwo.getRoot().setOnClickListener(totalClickListener);
            this.planTwo.setPosition(0);
            this.planThree.getRoot().setOnClickListener(mobileClickListener);
            this.planThree.setPosition(1);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // planOne shows the third SKU's value; a null view model or flow passes null.
            this.planOne.setSku(premiumViewModelSkuDetails6GetValue);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Only planTwo and planThree receive the not-loading flag; planOne's visibility is not
            // set here.
            VisibilityBindingAdapters.setVisibleGone(this.planTwo.getRoot(), premiumViewModelLoadingStateSafeUnbox0);
            VisibilityBindingAdapters.setVisibleGone(this.planThree.getRoot(), premiumViewModelLoadingStateSafeUnbox0);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            // planTwo shows the first SKU's value; a null view model or flow passes null.
            this.planTwo.setSku(premiumViewModelSkuDetails5GetValue);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // planThree shows the second SKU's value; a null view model or flow passes null.
            this.planThree.setSku(premiumViewModelSkuDetails4GetValue);
        }
        // Runs the included bindings' pending work now, so the setters above reach their views
        // within this same pass.
        executeBindingsOn(planTwo);
        executeBindingsOn(planThree);
        executeBindingsOn(planOne);
    }
}

/*
 * Marks which of three page indicators is selected, following an observable page index held by a
 * pager view model. Setting the view model, or a change in the index, sets a dirty bit guarded by
 * synchronized(this) and schedules executeBindings. That pass reads the index once and hands index
 * == 0, == 1 and == 2 to the dot adapter for the first, second and third indicator. The skip view,
 * pager and close button are only looked up for outside code; nothing is bound to them here.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import databinding.PremiumBindingAdapters;

public class PremiumPagerBindingImpl extends PremiumPagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4, 5 and 6 are found by view id rather than by binding tag, so their tags are
        // never cleared below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.skipView, 4);
        sViewsWithIds.put(com.bravidor.speedtestmaster.R.id.bannerPager, 5);
        sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.ivClose, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PremiumPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots in all: the root in 0, the three indicators in 1 to 3 through their tags,
        // and the id-mapped views in 4 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PremiumPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single local observable slot is needed, the page index registered in slot 0.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the tag-mapped views have their binding tags cleared; the views found by id keep
        // theirs.
        this.indicatorOne.setTag(null);
        this.indicatorTwo.setTag(null);
        this.indicatorThree.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate bit; the only mask in executeBindings is 0x7, which
                // contains it.
                mDirtyFlags = 0x4L;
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
        // Accepts only variable id 4; any other id returns false and changes nothing.
        if (4 == variableId) {
            setPagerViewModel((com.bravidor.speedtestmaster.premium.viewmodel.PremiumPagerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPagerViewModel(@Nullable com.bravidor.speedtestmaster.premium.viewmodel.PremiumPagerViewModel PagerViewModel) {
        this.pagerViewModel = PagerViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable; any other slot returns false.
                return onChangePagerViewModelPagerIndex((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangePagerViewModelPagerIndex(androidx.databinding.ObservableInt PagerViewModelPagerIndex, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets bit 0x1 and returns true, which leads to a rebind; other ids are
            // ignored.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int pagerViewModelPagerIndexGet = 0;
        boolean bindingsdatabindingBannerViewBindingsPagerIndexEq1 = false;
        boolean bindingsdatabindingBannerViewBindingsPagerIndexEq0 = false;
        androidx.databinding.ObservableInt pagerViewModelPagerIndex = null;
        com.bravidor.speedtestmaster.premium.viewmodel.PremiumPagerViewModel pagerViewModel = this.pagerViewModel;
        boolean bindingsdatabindingBannerViewBindingsPagerIndexEq2 = false;

        // Every defined bit lies in 0x7, so any pass with a dirty bit rereads the index.
        if ((dirtyFlags & 0x7L) != 0) {



                if (pagerViewModel != null) {
                    // read pagerViewModel.pagerIndex
                    pagerViewModelPagerIndex = pagerViewModel.getPagerIndex();
                }
                // Registering with null drops the listener on the old ObservableInt when the view
                // model is replaced or cleared.
                updateRegistration(0, pagerViewModelPagerIndex);


                // A null view model or index leaves the index at 0, which selects the first dot.
                // For example, index 2 gives false, false, true, so only the third dot is
                // selected, and an index outside 0 to 2 selects none.
                if (pagerViewModelPagerIndex != null) {
                    // read pagerViewModel.pagerIndex.get()
                    pagerViewModelPagerIndexGet = pagerViewModelPagerIndex.get();
                }

                // read pagerViewModel.pagerIndex.get() == 1
                bindingsdatabindingBannerViewBindingsPagerIndexEq1 = (pagerViewModelPagerIndexGet) == (1);
                // read pagerViewModel.pagerIndex.get() == 0
                bindingsdatabindingBannerViewBindingsPagerIndexEq0 = (pagerViewModelPagerIndexGet) == (0);
                // read pagerViewModel.pagerIndex.get() == 2
                bindingsdatabindingBannerViewBindingsPagerIndexEq2 = (pagerViewModelPagerIndexGet) == (2);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Each indicator gets its own equality result, so at most one dot is marked selected
            // at a time.
            PremiumBindingAdapters.setSelectDot(this.indicatorOne, bindingsdatabindingBannerViewBindingsPagerIndexEq0);
            PremiumBindingAdapters.setSelectDot(this.indicatorTwo, bindingsdatabindingBannerViewBindingsPagerIndexEq1);
            PremiumBindingAdapters.setSelectDot(this.indicatorThree, bindingsdatabindingBannerViewBindingsPagerIndexEq2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pagerViewModel.pagerIndex
        flag 1 (0x2L): pagerViewModel
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}

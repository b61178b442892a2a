/*
 * Setting the view model, or a change in the observed loading LiveData, sets a dirty bit and
 * requests a rebind. executeBindings then clears every bit and rebinds from scratch, whichever bit
 * was set. The one observable slot, local field 0, is that LiveData, which is why the super
 * constructor is passed 1. mapBindings fills three slots, with the list at index 1 and the dots at
 * index 2.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.premium.viewmodel.PremiumViewModel;
import com.bravidor.speedtestmaster.view.DotPollingView;

/**
 * Binding of activity_terabox_premium: the list of the paywall, and the loading dots shown while
 * the view model's loading is true. Dirty bits: 0x1 loading, 0x2 view model, 0x4 full.
 */
public class TeraBoxPremiumBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final DotPollingView loadingView;
    @Nullable
    private PremiumViewModel viewModel;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x4; any
     * non-zero value means a rebind is due.
     */
    private long mDirtyFlags = -1L;

    public TeraBoxPremiumBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private TeraBoxPremiumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.recyclerView = (RecyclerView) bindings[1];
        this.loadingView = (DotPollingView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Nullable
    public PremiumViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(@Nullable PremiumViewModel viewModel) {
        // The field is written outside the lock, which guards only the flags.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the view model can be set only through setViewModel.
        return false;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the loading LiveData registered in executeBindings; returning true asks the
        // base class to rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before reading, so a change that arrives during this pass sets a
            // bit again and causes another pass.
            mDirtyFlags = 0;
        }
        LiveData<Boolean> loading = viewModel != null ? viewModel.getLoading() : null;
        // Moves the registration to the current view model's LiveData, or drops it for a null view
        // model, so a replaced view model no longer triggers rebinds.
        updateLiveDataRegistration(0, loading);
        // A null view model, or a LiveData with no value yet, unboxes to false.
        VisibilityBindingAdapters.setVisibleGone(loadingView, safeUnbox(loading != null ? loading.getValue() : null));
    }
}

/*
 * Renders one SKU row: the sku's price, period text and icon. The highlighted flag decides which
 * divider shows, whether the icon shows, the container background and the price colour. Setters
 * store the value, raise a bit in mDirtyFlags and request a rebind; executeBindings snapshots and
 * clears the bits and reapplies only the views those bits affect. Bit 0x1 is sku, 0x4 highlighted
 * and 0x8 a full invalidation. No observable fields are registered, so changes inside a SkuDetails
 * are not picked up until setSku runs again.
 */
package com.bravidor.speedtestmaster.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.android.billingclient.api.SkuDetails;
import com.bravidor.speedtestmaster.R;

import databinding.VisibilityBindingAdapters;
import databinding.PremiumBindingAdapters;

public class SkuItemViewBinding extends SkuItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because every view in the row is found through its binding tag.
     */
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final ConstraintLayout mboundView0;

    @NonNull
    private final ImageView mboundView2;

    /**
     * Every bit is set at construction; invalidateAll then narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public SkuItemViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, all filled from binding tags: 0 is the root, 1 the container, 2 the icon, 3
        // the bottom divider, 4 the top divider, 5 the title and 6 the price.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private SkuItemViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means this row has no observer slots, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0, (View) bindings[4], (View) bindings[3], (ConstraintLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[6]);

        this.topDivider.setTag(null);
        this.bottomDivider.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.container.setTag(null);
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        // Ids 3, 1 and 2 select sku, position and highlighted; any other id returns false.
        if (3 == variableId) {
            setSku((SkuDetails) variable);
        } else if (1 == variableId) {
            setPosition((Integer) variable);
        } else if (2 == variableId) {
            setHighlighted((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSku(@Nullable SkuDetails sku) {
        this.mSku = sku;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPosition(@Nullable Integer position) {
        // Only stores the value, with no dirty bit, property notification or rebind, so a new
        // position changes nothing on screen by itself.
        this.mPosition = position;
    }

    @Override
    public void setHighlighted(@Nullable Boolean highlighted) {
        this.mHighlighted = highlighted;
        synchronized (this) {
            // 0x4 falls in mask 0xc, so only the highlight-driven views are reapplied.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String skuK = null;
        boolean highlightedBinderBackgroundContainerDrawableN6Drawablem6 = false;
        int highlightedTextViewColorTc = 0;
        SkuDetails sku = mSku;
        Boolean highlighted = mHighlighted;
        Drawable highlightedBinderBackgroundContainerDrawableN6Drawablem6ContainerContextGetDrawableN6Drawablem6 = null;
        boolean highlightedViewGONE1 = false;

        // 0x9 means sku or a full invalidation; a null sku leaves the price text null.
        if ((dirtyFlags & 0x9L) != 0) {
            if (sku != null) {
                // read sku.k()
                skuK = sku.getPrice();
            }
        }
        // 0xc means highlighted or a full invalidation; a null highlighted unboxes to false.
        if ((dirtyFlags & 0xcL) != 0) {
            // read safeUnbox(highlighted)
            highlightedBinderBackgroundContainerDrawableN6Drawablem6 = ViewDataBinding.safeUnbox(highlighted);
            if((dirtyFlags & 0xcL) != 0) {
                if(highlightedBinderBackgroundContainerDrawableN6Drawablem6) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

            // read !safeUnbox(highlighted)
            highlightedViewGONE1 = !highlightedBinderBackgroundContainerDrawableN6Drawablem6;

        // read safeUnbox(highlighted) ? R.color.Tc : R.color.Xc
        highlightedTextViewColorTc = ((ViewDataBinding.getColorFromResource(this.priceText, (highlightedBinderBackgroundContainerDrawableN6Drawablem6) ? (R.color.Tc) : (R.color.Xc))));

                // Highlighted rows get drawable n6 as the container background and the others get
                // m6, both loaded through AppCompatResources with the container's context.
                if(highlightedBinderBackgroundContainerDrawableN6Drawablem6) {

                        // read AppCompatResources.getDrawable(container.getContext(), R.drawable.n6)
                        highlightedBinderBackgroundContainerDrawableN6Drawablem6ContainerContextGetDrawableN6Drawablem6 = AppCompatResources.getDrawable(this.container.getContext(), R.drawable.n6);
                }
                else {

                        // read AppCompatResources.getDrawable(container.getContext(), R.drawable.m6)
                        highlightedBinderBackgroundContainerDrawableN6Drawablem6ContainerContextGetDrawableN6Drawablem6 = AppCompatResources.getDrawable(this.container.getContext(), R.drawable.m6);
                }
        }
        // With highlighted true, the top divider gets true, the bottom divider false, the icon
        // true and the price colour Tc; with false or null each flag flips and the colour is Xc.
        if ((dirtyFlags & 0xcL) != 0) {
            VisibilityBindingAdapters.setVisibleOrNot(this.topDivider, highlightedBinderBackgroundContainerDrawableN6Drawablem6);
            VisibilityBindingAdapters.setVisibleGone(this.bottomDivider, highlightedViewGONE1);
            VisibilityBindingAdapters.setVisibleGone(this.mboundView2, highlightedBinderBackgroundContainerDrawableN6Drawablem6);
            ViewBindingAdapter.setBackground(this.container, highlightedBinderBackgroundContainerDrawableN6Drawablem6ContainerContextGetDrawableN6Drawablem6);
            this.priceText.setTextColor(highlightedTextViewColorTc);
        }
        // Icon and period are set straight from the sku, so both adapters receive null when no sku
        // is set.
        if ((dirtyFlags & 0x9L) != 0) {
            PremiumBindingAdapters.setSkuIcon(this.mboundView2, sku);
            PremiumBindingAdapters.setSkuPeriod(this.titleText, sku);
            TextViewBindingAdapter.setText(this.priceText, skuK);
        }
    }
}

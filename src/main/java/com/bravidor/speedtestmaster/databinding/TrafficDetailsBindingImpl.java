/*
 * Binds a TrafficMonitorViewModel's four observable fields to the views of a traffic details row:
 * title, subtitle and value go into three text views, and a visible flag drives the icon. Each
 * piece of state has a bit in mDirtyFlags. Setters and field-change callbacks set bits, and a
 * rebind is then requested. executeBindings takes and clears the bits under the lock and updates
 * only the views whose bits were set. Each observable field is registered under a local id from 0
 * to 3, which matches its dirty bit, so onFieldChange can route the callback.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.internet.speedtest.check.wifi.meter.R;

import databinding.VisibilityBindingAdapters;

public class TrafficDetailsBindingImpl extends TrafficDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // tvTotal is the one view found by its id; it lands in binding slot 5, which the
        // constructor passes as the first view to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvTotal, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootContainer;
    @NonNull
    private final com.bravidor.speedtestmaster.view.RtlCompatImageView mIcon;

    public TrafficDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a six-slot array (slots 0 to 5) with one view per slot; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TrafficDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable fields this binding can register, local ids 0 to 3. Slots
        // 5, 3, 1 and 2 go to the superclass in its constructor order; slot 0 is the root
        // container and slot 4 the icon.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mRootContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag on each bound view once its slot has been filled.
        this.mRootContainer.setTag(null);
        this.mIcon = (com.bravidor.speedtestmaster.view.RtlCompatImageView) bindings[4];
        this.mIcon.setTag(null);
        this.wifiText.setTag(null);
        this.totalText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even before a view
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is bit 5, the all-bits marker; every mask in executeBindings includes 0x20,
                // so each view is refreshed on the next pass.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, that is between a change and the executeBindings that
            // clears mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id of trafficItem, the same id setTrafficItem reports through
        // notifyPropertyChanged; any other id is left unset and reported back as false.
        if (4 == variableId) {
            setTrafficItem((com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTrafficItem(@Nullable com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel TrafficItem) {
        // Bit 4 makes all four field reads run again against the new object, which also moves the
        // observer registrations off the previous view model's fields.
        this.mTrafficItem = TrafficItem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument that executeBindings passed to updateRegistration for
        // that field: 0 title, 1 subtitle, 2 visible, 3 value.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelSubtitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelVisible((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        // Only fieldId 0 marks the bit dirty; returning true lets the base class schedule a
        // rebind, and false ignores the event. The other three handlers follow the same pattern
        // with bits 1, 2 and 3.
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
    private boolean onChangeViewModelSubtitle(androidx.databinding.ObservableField<java.lang.String> ViewModelSubtitle, int fieldId) {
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
    private boolean onChangeViewModelVisible(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelVisible, int fieldId) {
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
    private boolean onChangeViewModelValue(androidx.databinding.ObservableField<java.lang.String> ViewModelValue, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during the rest of
            // this method sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleViewModelTitleGet = null;
        com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel trafficItem = this.mTrafficItem;
        java.lang.String valueViewModelValueGet = null;
        java.lang.String subtitleViewModelSubtitleGet = null;
        boolean visibleViewModelVisibleGet = false;

        // 0x3f covers bits 0 to 5, so this block runs whenever anything is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 combines title's bit 0, the trafficItem bit 4 and the all bit 5. The title is
            // read again when its field changed, the view model was replaced, or everything was
            // invalidated. Example: after setTrafficItem, dirtyFlags is 0x10, and 0x10 & 0x31 is
            // nonzero, so this block runs.
            if ((dirtyFlags & 0x31L) != 0) {
                    // read trafficItem != null
                    boolean trafficItemJavaLangObjectNull = false;
                    // read trafficItem.title
                    androidx.databinding.ObservableField<java.lang.String> trafficItemTitle = null;
                    // read trafficItem.title.get()
                    java.lang.String trafficItemTitleGet = null;


                    trafficItemJavaLangObjectNull = (trafficItem) != (null);
                    if (trafficItemJavaLangObjectNull) {


                        trafficItemTitle = trafficItem.getTitle();
                    }
                    // Called even when trafficItemTitle is null, so a listener on the previous
                    // view model's title is dropped; slot 0 then watches the new field, if any.
                    updateRegistration(0, trafficItemTitle);

                    if (trafficItemTitle != null) {
                        // read trafficItem.title.get()
                        trafficItemTitleGet = trafficItemTitle.get();
                    }
                // With a null view model or a null field the title stays null, and setText then
                // shows empty text.
                titleViewModelTitleGet = trafficItemTitleGet;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    // read trafficItem != null
                    boolean trafficItemJavaLangObjectNull = false;
                    // read trafficItem.subtitle
                    androidx.databinding.ObservableField<java.lang.String> trafficItemSubtitle = null;
                    // read trafficItem.subtitle.get()
                    java.lang.String trafficItemSubtitleGet = null;


                    trafficItemJavaLangObjectNull = (trafficItem) != (null);
                    if (trafficItemJavaLangObjectNull) {


                        trafficItemSubtitle = trafficItem.getSubtitle();
                    }
                    updateRegistration(1, trafficItemSubtitle);

                    if (trafficItemSubtitle != null) {
                        // read trafficItem.subtitle.get()
                        trafficItemSubtitleGet = trafficItemSubtitle.get();
                    }
                subtitleViewModelSubtitleGet = trafficItemSubtitleGet;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    // read trafficItem != null
                    boolean trafficItemJavaLangObjectNull = false;
                    // read trafficItem.visible
                    androidx.databinding.ObservableField<java.lang.Boolean> trafficItemVisible = null;
                    // read trafficItem.visible.get()
                    java.lang.Boolean trafficItemVisibleGet = null;


                    trafficItemJavaLangObjectNull = (trafficItem) != (null);
                    if (trafficItemJavaLangObjectNull) {


                        trafficItemVisible = trafficItem.getVisible();
                    }
                    updateRegistration(2, trafficItemVisible);

                    if (trafficItemVisible != null) {
                        // read trafficItem.visible.get()
                        trafficItemVisibleGet = trafficItemVisible.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(trafficItem.visible.get())
                    visibleViewModelVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(trafficItemVisibleGet);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                    // read trafficItem != null
                    boolean trafficItemJavaLangObjectNull = false;
                    // read trafficItem.value
                    androidx.databinding.ObservableField<java.lang.String> trafficItemValue = null;
                    // read trafficItem.value.get()
                    java.lang.String trafficItemValueGet = null;


                    trafficItemJavaLangObjectNull = (trafficItem) != (null);
                    if (trafficItemJavaLangObjectNull) {


                        trafficItemValue = trafficItem.getValue();
                    }
                    updateRegistration(3, trafficItemValue);

                    if (trafficItemValue != null) {
                        // read trafficItem.value.get()
                        trafficItemValueGet = trafficItemValue.get();
                    }
                valueViewModelValueGet = trafficItemValueGet;
            }
        }
        // View updates use the same masks as the reads above, so each setter runs only when its
        // value was recomputed in this pass.
        if ((dirtyFlags & 0x34L) != 0) {

            VisibilityBindingAdapters.setVisibleGone(this.mIcon, visibleViewModelVisibleGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The title field goes to wifiText, the subtitle to titleText and the value to
            // totalText.
            this.wifiText.setText(titleViewModelTitleGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.totalText.setText(valueViewModelValueGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.titleText.setText(subtitleViewModelSubtitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): trafficItem.title
        flag 1 (0x2L): trafficItem.subtitle
        flag 2 (0x4L): trafficItem.visible
        flag 3 (0x8L): trafficItem.value
        flag 4 (0x10L): trafficItem
        flag 5 (0x20L): null
    flag mapping end*/
}

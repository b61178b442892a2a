/*
 * Binds a TrafficMonitorViewModel to the traffic monitor layout and passes the same model to the
 * two included header and total bindings. It shows or hides the total layout, the status text and
 * the polling view according to the model's loading and connected fields. Changes are recorded as
 * bits in mDirtyFlags, set by setTrafficModel, invalidateAll or the observable-field callbacks
 * routed through onFieldChange. requestRebind later leads to executeBindings, which clears the
 * bits under the lock and reruns only the sections whose bits were set. Each run re-registers
 * listeners on the current fields and then flushes the included bindings.
 */
package com.bravidor.speedtestmaster.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.bravidor.speedtestmaster.R;

import databinding.VisibilityBindingAdapters;

public class TrafficMonitorBindingImpl2 extends TrafficMonitorBinding2  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The 6 is the length of the array mapBindings fills: slot 0 is the root, slots 3 and 4
    // receive the bindings of the two included layouts placed under that root, and slot 5 receives
    // the view looked up by id below.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
            new String[] {"layout_traffic_header", "layout_traffic_total"},
            new int[] {3, 4},
            new int[] {R.layout.layout_traffic_header,
                R.layout.layout_traffic_total});
    sViewsWithIds = new SparseIntArray();
    // This view is found by its id rather than by a binding tag and lands in slot 5 of the
    // bindings array.
    sViewsWithIds.put(com.internet.speedtest.check.wifi.meter.R.id.rvList, 5);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout layoutRoot;

  public TrafficMonitorBindingImpl2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and returns the six-slot array that the private
    // constructor casts from.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private TrafficMonitorBindingImpl2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the number of observable slots, matching cases 0 to 3 in onFieldChange. The array
    // indices must line up with the base constructor's parameter order: slot 1 is the
    // DotPollingView and slot 2 the status TextView.
    super(bindingComponent, root, 4
      , (com.bravidor.speedtestmaster.databinding.TrafficStatsBinding2) bindings[3]
      , (com.bravidor.speedtestmaster.databinding.TrafficDetailsBinding) bindings[4]
      , (com.bravidor.speedtestmaster.view.DotPollingView) bindings[1]
      , (androidx.recyclerview.widget.RecyclerView) bindings[5]
      , (android.widget.TextView) bindings[2]
      );
    // Marking the included bindings as contained forwards their rebind requests to this binding,
    // so they run inside its pass.
    setContainedBinding(this.includeHeader);
    setContainedBinding(this.includeTotal);
    // Clears the tags that were used to locate these views during mapping.
    this.dotPollingView.setTag(null);
    this.layoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.layoutRoot.setTag(null);
    this.textStatus.setTag(null);
    // Stores this binding on the root view so DataBindingUtil can find it again from that view;
    // invalidateAll then schedules the first full pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than or-ing is enough here, because 0x20 falls in every mask
        // executeBindings tests (0x36, 0x32, 0x34 and 0x30), so the next pass runs every section.
        mDirtyFlags = 0x20L;
    }
    // The included bindings are invalidated too, since their own bindings run when this binding's
    // pass calls executeBindingsOn on them.
    includeHeader.invalidateAll();
    includeTotal.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either included binding counts as pending here, because executeBindings
    // flushes both of them.
    if (includeHeader.hasPendingBindings()) {
        return true;
    }
    if (includeTotal.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 4 is the id of the trafficModel variable
    if (4 == variableId) {
      setTrafficModel((com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTrafficModel(@Nullable com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel TrafficModel) {
    this.trafficModel = TrafficModel;
    synchronized(this) {
      // Bit 0x10 falls in masks 0x30, 0x32 and 0x34, so a new model, even null, causes both fields
      // to be re-read and is pushed to both includes.
      mDirtyFlags |= 0x10L;
    }
    // The change is reported under the same id that setVariable accepts; requestRebind then
    // schedules executeBindings.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // The included bindings get the same owner, so they observe under this binding's lifecycle.
    super.setLifecycleOwner(lifecycleOwner);
    includeHeader.setLifecycleOwner(lifecycleOwner);
    includeTotal.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration; slots 1 and 2 are registered in
    // executeBindings for the loading and connected fields. Returning true means the change needs
    // a rebind, and any other slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeIncludeTotal((com.bravidor.speedtestmaster.databinding.TrafficDetailsBinding) object, fieldId);
      case 1 :
        return onChangeModelLoading((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 2 :
        return onChangeModelConnected((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
      case 3 :
        return onChangeIncludeHeader((com.bravidor.speedtestmaster.databinding.TrafficStatsBinding2) object, fieldId);
    }
    return false;
  }
  // field id 0 means the whole object changed
  private boolean onChangeIncludeTotal(com.bravidor.speedtestmaster.databinding.TrafficDetailsBinding IncludeTotal, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  /**
   * ObservableField reports a change to its own value with fieldId 0, so a change to loading sets
   * bit 0x2 and the next pass re-reads getLoading().
   */
  private boolean onChangeModelLoading(androidx.databinding.ObservableField<java.lang.Boolean> ModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  /**
   * A change to connected sets bit 0x4, which only the 0x34 sections test, so just dotPollingView
   * is updated.
   */
  private boolean onChangeModelConnected(androidx.databinding.ObservableField<java.lang.Boolean> ModelConnected, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeIncludeHeader(com.bravidor.speedtestmaster.databinding.TrafficStatsBinding2 IncludeHeader, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Flags are copied and reset inside the lock, so a change arriving during this pass sets fresh
    // bits for another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean modelLoadingGetBoolean = false;
    androidx.databinding.ObservableField<java.lang.Boolean> modelConnectedGet = null;
    java.lang.Boolean modelLoadingGetBox = null;
    androidx.databinding.ObservableField<java.lang.Boolean> modelLoadingGet = null;
    java.lang.Boolean modelConnectedGetBox = null;
    com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel trafficModel = this.trafficModel;
    boolean booleanGetNot0 = false;
    boolean modelConnectedGetBoolean = false;

    // For example, when only the loading field has changed, dirtyFlags is 0x2: the 0x32 block runs
    // and the 0x34 block is skipped.
    if ((dirtyFlags & 0x36L) != 0) {
            if ((dirtyFlags & 0x32L) != 0) {

                // With a null model, modelLoadingGet stays null and safeUnbox turns the null
                // Boolean into false, so the total layout is passed false and textStatus is passed
                // true.
                if (trafficModel != null) {
                    // read trafficModel.getLoading()
                    modelLoadingGet = trafficModel.getLoading();
                }
                // Registering slot 1 again points the listener at the current model's loading
                // field, so after a model swap the new field is observed.
                updateRegistration(1, modelLoadingGet);

                // read (trafficModel.getLoading()).get()
                modelLoadingGetBox = (modelLoadingGet != null) ? modelLoadingGet.get() : null;

                // read androidx.databinding.ViewDataBinding.safeUnbox((trafficModel.getLoading()).get())
                modelLoadingGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(modelLoadingGetBox);

                // read !androidx.databinding.ViewDataBinding.safeUnbox((trafficModel.getLoading()).get())
                booleanGetNot0 = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!modelLoadingGetBoolean));
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (trafficModel != null) {
                    // read trafficModel.getConnected()
                    modelConnectedGet = trafficModel.getConnected();
                }
                // The connected field follows the same pattern in slot 2; with a null model,
                // dotPollingView is passed false.
                updateRegistration(2, modelConnectedGet);

                // read (trafficModel.getConnected()).get()
                modelConnectedGetBox = (modelConnectedGet != null) ? modelConnectedGet.get() : null;

                // read androidx.databinding.ViewDataBinding.safeUnbox((trafficModel.getConnected()).get())
                modelConnectedGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(modelConnectedGetBox);
            }
    }
    // Only a new model or full invalidation (0x30) pushes the model into the includes; a change to
    // loading or connected alone does not.
    if ((dirtyFlags & 0x30L) != 0) {

                includeHeader.setTrafficItem(trafficModel);
                includeTotal.setTrafficItem(trafficModel);
    }
    if ((dirtyFlags & 0x32L) != 0) {

                VisibilityBindingAdapters.setVisible(this.includeTotal.getRoot(), modelLoadingGetBoolean);
                // textStatus always receives the opposite of the value given to the total layout's
                // root, so exactly one of the two is passed true.
                VisibilityBindingAdapters.setVisible(this.textStatus, booleanGetNot0);
    }
    if ((dirtyFlags & 0x34L) != 0) {

                VisibilityBindingAdapters.setVisible(this.dotPollingView, modelConnectedGetBoolean);
    }
    // Flushing the includes after setTrafficItem lets them apply the new model within this same
    // pass.
    executeBindingsOn(includeHeader);
    executeBindingsOn(includeTotal);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): includeTotal
      flag 1 (0x2L): trafficModel.getLoading()
      flag 2 (0x4L): trafficModel.getConnected()
      flag 3 (0x8L): includeHeader
      flag 4 (0x10L): trafficModel
      flag 5 (0x20L): invalidate all
    flag mapping end*/
}

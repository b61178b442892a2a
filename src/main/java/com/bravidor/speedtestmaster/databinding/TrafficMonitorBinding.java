package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.app.TrafficAppViewModel;
import com.bravidor.speedtestmaster.view.DotPollingView;

/**
 * Abstract binding for the traffic_monitor_activity layout. The concrete subclass does the view lookup and
 * the dirty-flag work; this class only holds the bound views and the view-model variable.
 */
public abstract class TrafficMonitorBinding extends ViewDataBinding {
  /**
   * Non-null because the constructor receives it from the bindings array built at inflate time.
   */
  @NonNull
  public final TrafficStatsBinding appTrafficHeader;

  @NonNull
  public final DotPollingView dotPolling;

  @NonNull
  public final RecyclerView recyclerList;

  /**
   * Bindable, so the setter's notifyPropertyChanged call can reach property observers.
   */
  @Bindable
  protected TrafficAppViewModel trafficMonitorViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass may register, indexed from
   * zero.
   */
  protected TrafficMonitorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TrafficStatsBinding appTrafficHeader, DotPollingView dotPolling, RecyclerView recyclerList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appTrafficHeader = appTrafficHeader;
    this.dotPolling = dotPolling;
    this.recyclerList = recyclerList;
  }

  /**
   * Implemented by the subclass, which also marks the view model dirty and schedules a rebind.
   */
  public abstract void setTrafficMonitorViewModel(@Nullable TrafficAppViewModel trafficMonitorViewModel);

  /**
   * Returns the last value passed to the setter; null until one is set.
   */
  @Nullable
  public TrafficAppViewModel getTrafficMonitorViewModel() {
    return trafficMonitorViewModel;
  }

  /**
   * Uses the default binding component and inflates without a parent.
   */
  @NonNull
  public static TrafficMonitorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true, root must be non-null for the view to be attached.
   */
  @NonNull
  public static TrafficMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout, using {@code root} as parent and attaching to it if
   * {@code attachToRoot} is set.
   *
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  @NonNull
  public static TrafficMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast relies on the layout resource mapping to this binding type.
    return (TrafficMonitorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.traffic_monitor_activity, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates the layout without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  @NonNull
  public static TrafficMonitorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent, layout params from the XML root are not applied until the view is added
    // somewhere.
    return (TrafficMonitorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.traffic_monitor_activity, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an already inflated traffic_monitor_activity layout.
   */
  public static TrafficMonitorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the given {@code View} to this layout's bindings.
   *
   * @param bindingComponent The binding component used to resolve any particular bindings.
   */
  @Deprecated
  public static TrafficMonitorBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Reuses any binding already tagged on the view, otherwise creates one.
    return ((TrafficMonitorBinding)bind(bindingComponent, view, R.layout.traffic_monitor_activity));
  }
}

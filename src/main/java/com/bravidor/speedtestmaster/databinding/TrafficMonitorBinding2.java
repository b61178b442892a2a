/*
 * Declares the views and included sub-bindings of R.layout.traffic_monitor together with a
 * bindable TrafficMonitorViewModel. It also supplies static factories that inflate that layout or
 * wrap an already inflated view, filling in DataBindingUtil's default component when none is
 * given. Two fields are bindings of included layouts rather than views, so their views are reached
 * through those bindings. TrafficMonitorBindingImpl2 implements setTrafficModel and decides which
 * views react to the model.
 */
package com.bravidor.speedtestmaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel;
import com.bravidor.speedtestmaster.view.DotPollingView;

public abstract class TrafficMonitorBinding2 extends ViewDataBinding {
  /**
   * A binding, not a view; the included layout's root view is reached with
   * includeHeader.getRoot(), and the model is handed to it through setTrafficItem by the subclass.
   */
  @NonNull
  public final TrafficStatsBinding2 includeHeader;

  /**
   * Also a binding of an included layout; its root view is the one shown or hidden according to
   * the model's loading field.
   */
  @NonNull
  public final TrafficDetailsBinding includeTotal;

  @NonNull
  public final DotPollingView dotPollingView;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final TextView textStatus;

  /**
   * Assigned only through setTrafficModel; the getter returns the last stored value, which may be
   * null.
   */
  @Bindable
  protected TrafficMonitorViewModel trafficModel;

  protected TrafficMonitorBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TrafficStatsBinding2 includeHeader, TrafficDetailsBinding includeTotal,
      DotPollingView dotPollingView, RecyclerView recyclerList, TextView textStatus) {
    // The base class is initialised with the number of observable slots before the fields are
    // stored; TrafficMonitorBindingImpl2 passes 4.
    super(_bindingComponent, _root, _localFieldCount);
    this.includeHeader = includeHeader;
    this.includeTotal = includeTotal;
    this.dotPollingView = dotPollingView;
    this.recyclerList = recyclerList;
    this.textStatus = textStatus;
  }

  public abstract void setTrafficModel(@Nullable TrafficMonitorViewModel trafficModel);

  @Nullable
  public TrafficMonitorViewModel getTrafficModel() {
    return trafficModel;
  }

  @NonNull
  public static TrafficMonitorBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TrafficMonitorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrafficMonitorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.traffic_monitor under root, attaching only when attachToRoot is true, and
    // returns the binding created for it.
    return ViewDataBinding.<TrafficMonitorBinding2>inflateInternal(inflater, R.layout.traffic_monitor, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TrafficMonitorBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the inflated view unattached, so the caller must add getRoot() to a
    // container.
    return ViewDataBinding.<TrafficMonitorBinding2>inflateInternal(inflater, R.layout.traffic_monitor, null, false, component);
  }

  public static TrafficMonitorBinding2 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrafficMonitorBinding2 bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from R.layout.traffic_monitor, the id
    // handed to the lookup.
    return (TrafficMonitorBinding2)bind(component, view, R.layout.traffic_monitor);
  }
}

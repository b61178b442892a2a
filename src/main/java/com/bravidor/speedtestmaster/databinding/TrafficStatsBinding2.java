/*
 * Abstract binding for a traffic stats layout with mobile, wifi, total and title text views and a
 * TrafficMonitorViewModel variable named trafficItem. Every static inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or bind with the layout R.layout.Z1, using the default
 * binding component when none is passed. TrafficStatsTextBinding extends it and implements
 * setTrafficItem.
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

import com.bravidor.speedtestmaster.R;
import com.bravidor.speedtestmaster.toolbox.traffic_monitor.TrafficMonitorViewModel;

public abstract class TrafficStatsBinding2 extends ViewDataBinding {

  @NonNull
  public final TextView mobileText;

  @NonNull
  public final TextView wifiText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView titleText;

  /**
   * Written only by a subclass's setTrafficItem; getTrafficItem returns null until an item has
   * been set.
   */
  @Bindable
  protected TrafficMonitorViewModel mTrafficItem;

  /**
   * _localFieldCount tells the base class how many observable sources a subclass may register.
   */
  protected TrafficStatsBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TextView mobileText, TextView wifiText, TextView totalText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobileText = mobileText;
    this.wifiText = wifiText;
    this.totalText = totalText;
    this.titleText = titleText;
  }

  public abstract void setTrafficItem(@Nullable TrafficMonitorViewModel trafficItem);

  @Nullable
  public TrafficMonitorViewModel getTrafficItem() {
    return mTrafficItem;
  }

  @NonNull
  public static TrafficStatsBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Resolves the default binding component, then inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TrafficStatsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrafficStatsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies layout params, and attachToRoot decides whether the inflated view
    // is added to it.
    return ViewDataBinding.<TrafficStatsBinding2>inflateInternal(inflater, R.layout.Z1, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TrafficStatsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TrafficStatsBinding2>inflateInternal(inflater, R.layout.Z1, null, false, component);
  }

  public static TrafficStatsBinding2 bind(@NonNull View view) {
    // Resolves the default binding component before binding the existing view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrafficStatsBinding2 bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an inflated R.layout.Z1 layout.
    return (TrafficStatsBinding2)bind(component, view, R.layout.Z1);
  }
}
